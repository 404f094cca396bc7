/*
 * Keeps the per-shot descriptors of a data FIFO and an AD FIFO for an acquisition sequence, and
 * locates each shot's records inside three circular buffers. Descriptors are first collected with
 * the add methods. initDataDescId then sorts them, numbers them and sizes each shot's descriptor
 * record. Only after that, and after setFifos and the pointer setters, can initAllOffsets or
 * initOffsets walk the descriptor FIFO and fill in offsets and sizes. The filled descriptors are
 * read back through the index lookups or saved as XML by writeDescToFile.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.ralbetor.xml.dtd2java.XmlClassLoader;
import fr.ralbetor.xml.dtd2java.XmlWriter;
import fr.m2m.m2kapi.acqaccessor.ADSave;
import fr.m2m.m2kapi.acqaccessor.AcqaccessorFactory;
import fr.m2m.m2kapi.acqaccessor.ControlDataDescSave;
import fr.m2m.m2kapi.acqaccessor.DataDescSave;
import fr.m2m.m2kapi.acqaccessor.DataSave;
import fr.m2m.m2kapi.acqaccessor.ShotDescSave;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.FifoPtr;
import fr.callarex.multims8.MultiMs8Exception;

public class FifoOutDesc {
	/**
	 * Read position where the first shot record starts in the descriptor FIFO; both offset walks
	 * use only its dataPtr.
	 */
	private transient FifoPtr ptrDescCour;
	/**
	 * Start position in the AD FIFO; initAllOffsets assigns AD offsets one after another from here
	 * across all shots.
	 */
	private transient FifoPtr ptrADCour;

	/**
	 * One ShotDesc per shot for the data FIFO; the offset walks index it by the shot number read
	 * from the FIFO.
	 */
	public ShotDesc[] fifoDataDesc;
	/**
	 * AD descriptors per shot; every user of this array treats null as having no AD data.
	 */
	public ShotDesc[] fifoADDesc;
	/**
	 * Totals filled by initDataDescId: the record bytes of all shots, the summed AD sizes and the
	 * summed data sizeRef.
	 */
	public int controleDescSize;
	public int controleADSize;
	public int controleDataSize;
	/**
	 * Byte length of each shot's record in the descriptor FIFO, indexed like fifoDataDesc.
	 */
	protected int[] shotDescSize;

	/**
	 * Physical shot numbers in the order their records appear in the descriptor FIFO.
	 */
	public int[] shotOrder;

	/**
	 * Position of each shot's record in the descriptor FIFO, indexed by physical shot number.
	 */
	public long[] offsetDesc;

	public FifoOut fifoData;

	public FifoOut fifoDesc;

	public FifoOut fifoAD;

	/**
	 * Bytes before the carto positions in a shot record: a 4-byte shot number, an 8-byte data
	 * pointer read as a long, then 8 more bytes.
	 */
	public static final int OFFSET_POS_CARTO = 5 * 4;

	/**
	 * Number of 4-byte carto positions stored in each shot record after the fixed header.
	 */
	protected int nbPosCartoByShot = 0;

	/**
	 * addDataDesc can return a different array, so the field is reassigned on every call; a shot
	 * number seen for the first time gets a new ShotDesc.
	 */
	public void addDescFifoData(int numShot, DataDesc dd) {
		fifoDataDesc = addDataDesc(fifoDataDesc, dd, numShot);
	}

	public void addDescFifoData(DataDesc[] dd, int numShot) {
		for (int i = 0; i < dd.length; i++) {
			addDescFifoData(numShot, dd[i]);
		}
	}

	public void addDescFifoAD(int numShot, DataDesc dd) {
		fifoADDesc = addDataDesc(fifoADDesc, dd, numShot);
	}

	public void addDescFifoAD(DataDesc[] dd, int numShot) {
		for (int i = 0; i < dd.length; i++) {
			addDescFifoAD(numShot, dd[i]);
		}
	}

	/**
	 * Only the descriptor arrays are dropped; sizes, order and offsets stay until initDataDescId
	 * runs again.
	 */
	public void reset() {
		fifoDataDesc = null;
		fifoADDesc = null;
	}

	public void setFifos(FifoOut _fifoData, FifoOut _fifoDesc, FifoOut _fifoAD) {
		fifoData = _fifoData;
		fifoDesc = _fifoDesc;
		fifoAD = _fifoAD;
	}

	@Deprecated
	public void setPointeurFifoData(FifoPtr ptr) {
	}

	public void setPointeurFifoAD(FifoPtr ptr) {
		ptrADCour = ptr;
	}

	public void setPointeurFifoDesc(FifoPtr ptr) {
		ptrDescCour = ptr;
	}

	/**
	 * Scratch buffers reused by the offset walks so that each ByteBufferUtil.get call needs no new
	 * array; tabLecture grows to the largest data count seen.
	 */
	int[] dataRead = new int[1];
	long[] longRead = new long[1];
	int[] tabLecture = null;

	/**
	 * For each shot record, taken in turn from ptrDescCour, this records the shot order and record
	 * offset and reads the data pointer and the shot size. It then sets each data descriptor's
	 * offset and size from the sizes stored in the record, and lays out the matching AD
	 * descriptors end to end. Needs initDataDescId first, for shotDescSize, shotOrder and
	 * offsetDesc.
	 */
	public void initAllOffsets() {
		int nbShotDesc = fifoDataDesc.length;
		int ptrDescDebutShot = ptrDescCour.dataPtr;
		int ptrData = 0;
		int ptrAD = ptrADCour.dataPtr;

		int fifoDataSize = fifoData.getSize();
		int fifoDescSize = fifoDesc.getSize();
		int fifoADSize = fifoAD.getSize();
		for (int i = 0; i < nbShotDesc; i++) {
			// The record start keeps growing across shots and is folded back only once here, so
			// this holds while it stays below twice the FIFO size.
			int ptrDesc = ptrDescDebutShot;
			if (ptrDesc >= fifoDescSize) {
				ptrDesc -= fifoDescSize;
			}
			ByteBufferUtil.get(dataRead, 0, 1, fifoDesc.buff, ptrDesc);
			int numShotPhy = dataRead[0];
			shotOrder[i] = numShotPhy;
			// Only a valid shot number moves the start to the next record; e.g. with 2 carto
			// positions and 3 data, shotDescSize is 20 + 8 + 12 = 40 bytes.
			if (numShotPhy >= 0 && numShotPhy < shotDescSize.length) {
				ptrDescDebutShot += shotDescSize[numShotPhy];
			} else {
				System.out.println("initAllOffsets: tir en dehors du nombre de tir, ptr : " + ptrDesc);
				AcquisitionEngine.getInstance().setException(
						new MultiMs8Exception("Erreur numTir : " + numShotPhy));
			}
			shotOrder[i] = numShotPhy;
			offsetDesc[numShotPhy] = ptrDesc;
			offsetDesc[numShotPhy] = ptrDesc;
			ptrDesc += 4;
			if (ptrDesc >= fifoDescSize) {
				ptrDesc -= fifoDescSize;
			}
			// The 8-byte value after the shot number is the shot's start in the data FIFO, and the
			// first int there is the shot size.
			ByteBufferUtil.get(longRead, 0, 1, fifoDesc.buff, ptrDesc);
			ptrData = (int) longRead[0];
			ByteBufferUtil.get(dataRead, 0, 1, fifoData.buff, ptrData);
			int size = dataRead[0];
			// skip the rest of the shot header and the carto positions to reach the data sizes
			ptrDesc += 4 * 4 + nbPosCartoByShot * 4;
			if (ptrDesc >= fifoDescSize) {
				ptrDesc -= fifoDescSize;
			}
			DataDesc[] tabD = fifoDataDesc[numShotPhy].datasDesc;
			if (tabLecture == null || tabLecture.length < tabD.length) {
				tabLecture = new int[tabD.length];
			}
			ByteBufferUtil.get(tabLecture, 0, tabD.length, fifoDesc.buff, ptrDesc);
			for (int numD = 0; numD < tabD.length; numD++) {
				// The first data begins at ptrData itself, where the size was read, and each later
				// one follows the previous; e.g. start 100 with sizes 8 and 16 gives offsets 100
				// and 108 and leaves ptrData at 124, less the FIFO size on wrap.
				tabD[numD].offset = ptrData;
				tabD[numD].size = tabLecture[numD];
				ptrData += tabLecture[numD];
				if (ptrData >= fifoDataSize) {
					ptrData -= fifoDataSize;
				}
			}
			fifoDataDesc[numShotPhy].size = size;
			// AD sizes are already known, so only offsets are set; ptrAD is not reset per shot, so
			// AD blocks follow one another in record order.
			if (fifoADDesc != null) {
				for (int j = 0; j < fifoADDesc.length; j++) {
					if (fifoADDesc[j].numTir == numShotPhy) {
						int sizeTotal = 0;
						ShotDesc sd = fifoADDesc[j];
						DataDesc[] tabAD = sd.datasDesc;
						for (int numAD = 0; numAD < tabAD.length; numAD++) {
							tabAD[numAD].offset = ptrAD;
							ptrAD += tabAD[numAD].size;
							sizeTotal += tabAD[numAD].size;
							if (ptrAD >= fifoADSize) {
								ptrAD -= fifoADSize;
							}
						}
						sd.size = sizeTotal;
					}
				}
			}
		}
	}

	/**
	 * Lighter walk that records shot order, record offsets and each shot's total size, but sets no
	 * data offsets and leaves the AD position untouched.
	 */
	public void initOffsets() {
		int nbShotDesc = fifoDataDesc.length;
		int ptrDescDebutShot = ptrDescCour.dataPtr;
		int ptrData = 0;


		int fifoDescSize = fifoDesc.getSize();
		for (int i = 0; i < nbShotDesc; i++) {
			int ptrDesc = ptrDescDebutShot;
			if (ptrDesc >= fifoDescSize) {
				ptrDesc -= fifoDescSize;
			}
			ByteBufferUtil.get(dataRead, 0, 1, fifoDesc.buff, ptrDesc);
			int numShotPhy = dataRead[0];
			shotOrder[i] = numShotPhy;
			if (numShotPhy >= 0 && numShotPhy < shotDescSize.length) {
				ptrDescDebutShot += shotDescSize[numShotPhy];
				offsetDesc[numShotPhy] = ptrDesc;
			} else {
				System.out.println("initOffsets: numTir en dehors du nombre de tir ");
				// An unknown shot number is logged and mapped to shot 0, whose size is then
				// overwritten; the record start does not advance.
				numShotPhy = 0;
			}

			ptrDesc += 4;
			if (ptrDesc >= fifoDescSize) {
				ptrDesc -= fifoDescSize;
			}
			ByteBufferUtil.get(longRead, 0, 1, fifoDesc.buff, ptrDesc);
			ptrData = (int) longRead[0];
			ByteBufferUtil.get(dataRead, 0, 1, fifoData.buff, ptrData);
			int size = dataRead[0];


			fifoDataDesc[numShotPhy].size = size;
		}
		// AD shot sizes are summed from their data sizes only when the first AD shot still has
		// size 0.
		if (fifoADDesc != null && fifoADDesc[0].size == 0) {
			for (int i = 0; i < fifoADDesc.length; i++) {
				ShotDesc sd = fifoADDesc[i];
				int sizeAD = 0;
				for (int j = 0; j < sd.datasDesc.length; j++) {
					sizeAD += sd.datasDesc[j].size;
				}
				sd.size = sizeAD;
			}
		}
	}

	/**
	 * Finds the ShotDesc whose numTir equals numShot, or appends a new one, then adds dd to it;
	 * callers must keep the returned array, since it is the one ShotDesc.addShotDesc returned when
	 * a shot was added.
	 */
	public ShotDesc[] addDataDesc(ShotDesc[] tab, DataDesc dd, int numShot) {
		ShotDesc sd = ShotDesc.getShotDesc(tab, numShot);
		if (sd == null) {
			sd = new ShotDesc();
			sd.numTir = numShot;
			tab = ShotDesc.addShotDesc(tab, sd);
		}
		sd.addDataDesc(dd);
		return tab;
	}

	/**
	 * Runs after all descriptors are added and before any offset walk: it allocates the per-shot
	 * arrays, sorts both descriptor arrays and gives every descriptor a unique id, data first and
	 * then AD.
	 */
	public void initDataDescId() {
		int idCour = 0;
		int nbShot = fifoDataDesc.length;

		shotDescSize = new int[nbShot];
		shotOrder = new int[nbShot];
		offsetDesc = new long[nbShot];

		ShotDesc.sort(fifoDataDesc);

		// E.g. two data shots with 3 and 2 descriptors get ids 0 to 4, and the AD ids start at 5.
		for (int numShot = 0; numShot < fifoDataDesc.length; numShot++) {
			DataDesc[] tabData = fifoDataDesc[numShot].datasDesc;
			for (int numData = 0; numData < tabData.length; numData++) {
				tabData[numData].identifiant = idCour++;
			}
		}
		controleDescSize = 0;
		controleDataSize = 0;

		for (int numShot = 0; numShot < nbShot; numShot++) {
			// Record length is the fixed header, plus the carto positions, plus one 4-byte size
			// per data.
			shotDescSize[numShot] = FifoOutDesc.OFFSET_POS_CARTO + 4 * nbPosCartoByShot;
			shotDescSize[numShot] += fifoDataDesc[numShot].datasDesc.length * 4;
			DataDesc[] tabDesc = fifoDataDesc[numShot].datasDesc;
			for (int numData = 0; numData < tabDesc.length; numData++) {
				controleDataSize += tabDesc[numData].sizeRef;
			}
			controleDescSize += shotDescSize[numShot];
		}

		controleADSize = 0;
		if (fifoADDesc != null) {
			ShotDesc.sort(fifoADDesc);
			for (int numShot = 0; numShot < fifoADDesc.length; numShot++) {
				DataDesc[] tabData = fifoADDesc[numShot].datasDesc;
				for (int numData = 0; numData < tabData.length; numData++) {
					tabData[numData].identifiant = idCour++;
					controleADSize += tabData[numData].size;
				}
			}
		}
	}

	/**
	 * Descriptor arrays are cloned element by element and the int and long arrays are copied,
	 * while the FifoOut buffers are shared; controleDataSize and the transient pointers keep this
	 * object's values.
	 */
	public void setEqualTo(FifoOutDesc src) {
		if (src.fifoDataDesc != null) {
			fifoDataDesc = new ShotDesc[src.fifoDataDesc.length];
			for (int i = 0; i < src.fifoDataDesc.length; i++) {
				fifoDataDesc[i] = (ShotDesc) src.fifoDataDesc[i].clone();
			}
		}
		if (src.fifoADDesc != null) {
			fifoADDesc = new ShotDesc[src.fifoADDesc.length];
			for (int i = 0; i < src.fifoADDesc.length; i++) {
				fifoADDesc[i] = (ShotDesc) src.fifoADDesc[i].clone();
			}
		}
		controleDescSize = src.controleDescSize;
		controleADSize = src.controleADSize;
		if (src.shotDescSize != null) {
			shotDescSize = new int[src.shotDescSize.length];
			System.arraycopy(src.shotDescSize, 0, shotDescSize, 0, shotDescSize.length);
		}
		if (src.shotOrder != null) {
			shotOrder = new int[src.shotOrder.length];
			System.arraycopy(src.shotOrder, 0, shotOrder, 0, shotOrder.length);
		}
		if (src.offsetDesc != null) {
			offsetDesc = new long[src.offsetDesc.length];
			System.arraycopy(src.offsetDesc, 0, offsetDesc, 0, offsetDesc.length);
		}

		fifoData = src.fifoData;
		fifoDesc = src.fifoDesc;
		fifoAD = src.fifoAD;
		nbPosCartoByShot = src.nbPosCartoByShot;
	}

	/**
	 * Builds a ControlDataDescSave holding one ShotDescSave per shot, with its AD and data
	 * descriptor lists, and writes it as XML to fileName without backing up an existing file.
	 */
	public void writeDescToFile(String fileName, boolean coderReadInFrame) throws AppliException {
		ControlDataDescSave cdds = AcqaccessorFactory.createControlDataDescSave();
		cdds.setNbCartoByShot(nbPosCartoByShot);
		int nbShot = 0;
		if (fifoDataDesc != null) {
			nbShot = fifoDataDesc.length;
		} else if (fifoADDesc != null) {
			nbShot = fifoADDesc.length;
		} else {
			// Nothing is written when both descriptor arrays are null.
			return;
		}
		ShotDesc sd = null;
		int nbCoderInFrame = 0;
		for (int i = 0; i < nbShot; i++) {
			ShotDescSave sds = AcqaccessorFactory.createShotDescSave();
			// AD descriptors are looked up by a numTir equal to the loop index, while data
			// descriptors below are taken by array position.
			sd = this.getShotDesc(fifoADDesc, i);
			if (sd != null) {
				DataDesc[] tabDD = sd.datasDesc;
				if (tabDD != null) {
					ADSave ads = AcqaccessorFactory.createADSave();
					sds.setADSave(ads);
					// With more than 8 AD descriptors, consecutive runs sharing an indice merge
					// into one type-101 entry with a value count; e.g. nine descriptors with
					// indices 0,0,0,0,0,1,1,1,1 give two entries with counts 5 and 4.
					if (tabDD.length > 8)
					{
						DataDescSave dds = AcqaccessorFactory.createDataDescSave();
						dds.setIndice(-1);
						int nbVal = 0;
						for (int j = 0; j < tabDD.length; j++) {
							// The indice check skips the very first descriptor, because its entry
							// still holds -1.
							if (dds.getIndice() != tabDD[j].indice && dds.getIndice() >= 0) {
								dds.setNbValue(nbVal);
								ads.addDataDescSaves(dds);
								dds = AcqaccessorFactory.createDataDescSave();
								dds.setIndice(-1);
								nbVal = 0;
							}

							dds.setClassType(tabDD[j].classType);
							dds.setIsArray(tabDD[j].array);
							dds.setType(101);
							dds.setIndice(tabDD[j].indice);
							nbVal++;
						}

						dds.setNbValue(nbVal);
						ads.addDataDescSaves(dds);
					} else {
						for (int j = 0; j < tabDD.length; j++) {
							DataDescSave dds = AcqaccessorFactory.createDataDescSave();
							dds.setClassType(tabDD[j].classType);
							dds.setIsArray(tabDD[j].array);
							dds.setType(tabDD[j].dataType);
							dds.setIndice(tabDD[j].indice);
							ads.addDataDescSaves(dds);
						}
					}
				}
			}
			if (fifoDataDesc != null) {
				sd = fifoDataDesc[i];
				DataDesc[] tabDD = sd.datasDesc;
				if (tabDD != null) {
					DataSave ads = AcqaccessorFactory.createDataSave();
					sds.setDataSave(ads);
					for (int j = 0; j < tabDD.length; j++) {
						DataDescSave dds = AcqaccessorFactory.createDataDescSave();
						dds.setClassType(tabDD[j].classType);
						dds.setIsArray(tabDD[j].array);
						dds.setType(tabDD[j].dataType);
						dds.setIndice(tabDD[j].indice);
						ads.addDataDescSaves(dds);
						// Only shot 0 sets the coder count, from a type-3 descriptor's size in
						// 4-byte units (12 bytes gives 3); a later type-3 descriptor overrides an
						// earlier one.
						if (i == 0 && tabDD[j].dataType == 3) {
							nbCoderInFrame = tabDD[j].size / 4;
						}
					}
				}
			}
			cdds.addShotDescSaves(sds);
		}
		// -1 is written when coders are not read in the frame.
		if (coderReadInFrame) {
			cdds.setNbCodersInFrame(nbCoderInFrame);
		} else {
			cdds.setNbCodersInFrame(-1);
		}
		// The writer follows the DTD named by the factory and also writes default values.
		XmlClassLoader classLoader = new XmlClassLoader();
		classLoader.parseDtd(AcqaccessorFactory.getDtdPublicId(), AcqaccessorFactory.getDtdName());
		XmlWriter xmlwr = new XmlWriter(classLoader);
		xmlwr.setWriteDefaultValues(true);
		xmlwr.setBackupOldFiles(false);
		xmlwr.write(cdds, fileName);
	}

	/**
	 * Returns the first entry whose numTir matches, or null when tab is null or nothing matches.
	 */
	public ShotDesc getShotDesc(ShotDesc[] tab, int numTir) {
		ShotDesc res = null;
		if (tab == null)
			return null;
		for (int i = 0; i < tab.length; i++) {
			if (tab[i].numTir == numTir) {
				return tab[i];
			}
		}
		return null;
	}

	@Override
	public Object clone() {
		FifoOutDesc clone = new FifoOutDesc();
		if (this.fifoDataDesc != null) {
			clone.fifoDataDesc = new ShotDesc[this.fifoDataDesc.length];
			for (int i = 0; i < this.fifoDataDesc.length; i++) {
				clone.fifoDataDesc[i] = (ShotDesc) this.fifoDataDesc[i].clone();
			}
		}
		if (this.fifoADDesc != null) {
			clone.fifoADDesc = new ShotDesc[this.fifoADDesc.length];
			for (int i = 0; i < this.fifoADDesc.length; i++) {
				clone.fifoADDesc[i] = (ShotDesc) this.fifoADDesc[i].clone();
			}
		}
		return clone;
	}

	/**
	 * Sum of the shot sizes that the offset walks read from the data FIFO.
	 */
	public int computeControleDataSize() {
		int nbShot = fifoDataDesc.length;
		int size = 0;
		for (int i = 0; i < nbShot; i++) {
			size += fifoDataDesc[i].size;
		}
		return size;
	}

	/**
	 * numData is an index into fifoDataDesc; returns the position of the first descriptor of the
	 * given dataType, or -1 for an unknown shot or no match.
	 */
	public int getIndiceFirstData(int numData, int typeToFind) {
		int indice = -1;
		if (numData >= 0 && numData < fifoDataDesc.length) {
			int nbDataDesc = fifoDataDesc[numData].datasDesc.length;
			for (int i = 0; i < nbDataDesc; i++) {
				if (fifoDataDesc[numData].datasDesc[i].dataType == typeToFind) {
					indice = i;
					break;
				}
			}
		}
		return indice;
	}

	/**
	 * The search includes indiceCurrent itself, so to find the following match the caller passes
	 * the previous result plus one.
	 */
	public int getIndiceNextData(int numData, int typeToFind, int indiceCurrent) {
		int indice = -1;
		if (numData >= 0 && numData < fifoDataDesc.length) {
			int nbDataDesc = fifoDataDesc[numData].datasDesc.length;
			for (int i = indiceCurrent; i < nbDataDesc; i++) {
				if (fifoDataDesc[numData].datasDesc[i].dataType == typeToFind) {
					indice = i;
					break;
				}
			}
		}
		return indice;
	}

	/**
	 * Returns the position of the numDataOfType-th descriptor of the type, counted from 0; e.g.
	 * types 3,1,3,3 searched for type 3 with count 1 give 2, and -1 comes back when fewer exist.
	 */
	public int getIndiceData(int numData, int typeToFind, int numDataOfType) {
		int indice = -1;
		int cptData = 0;
		if (numData >= 0 && numData < fifoDataDesc.length) {
			int nbDataDesc = fifoDataDesc[numData].datasDesc.length;
			for (int i = 0; i < nbDataDesc; i++) {
				if (fifoDataDesc[numData].datasDesc[i].dataType == typeToFind) {
					if (cptData == numDataOfType) {
						indice = i;
						break;
					}
					cptData++;
				}
			}
		}
		return indice;
	}

	/**
	 * Same search in the AD descriptors, where indexTir is an array position rather than a numTir;
	 * a null AD array gives -1.
	 */
	public int getIndiceAD(int indexTir, int typeToFind, int numDataOfType) {
		int indice = -1;
		int cptData = 0;
		if (indexTir >= 0 && fifoADDesc != null && indexTir < fifoADDesc.length) {
			int nbDataDesc = fifoADDesc[indexTir].datasDesc.length;
			for (int i = 0; i < nbDataDesc; i++) {
				if (fifoADDesc[indexTir].datasDesc[i].dataType == typeToFind) {
					if (cptData == numDataOfType) {
						indice = i;
						break;
					}
					cptData++;
				}
			}
		}
		return indice;
	}

	public void setNbPosCartoByShot(int nbPos) {
		nbPosCartoByShot = nbPos;
	}

	public int getNbPosCartoByShot() {
		return nbPosCartoByShot;
	}

	public int getShotOrder(int numShot) {
		return shotOrder[numShot];
	}

	/**
	 * Folds an offset that ran past the descriptor buffer back once, using its capacity; with
	 * capacity 1000, 1200 gives 200, while exactly 1000 is returned unchanged.
	 */
	public int getOffsetFifoRolling(int offsetNoLimit) {
		int sizeFifo = fifoDesc.buff.capacity();
		if (offsetNoLimit > sizeFifo) {
			offsetNoLimit -= sizeFifo;
		}
		return offsetNoLimit;
	}
}
