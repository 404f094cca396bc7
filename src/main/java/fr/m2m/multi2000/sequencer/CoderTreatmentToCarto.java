package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.m2kapi.acqaccessorextend.AcqAccessorImpl;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.meca.transformer.CodersPluggedTransformer;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.multi2000.tools.OverlappingTools;

import java.util.ArrayList;

public class CoderTreatmentToCarto implements Treatment, CoderTransformationDelegate {

	private static final int SIZEOF_INT = Integer.SIZE / 8;	// mecanic
	private static final int SIZEOF_FLOAT = Float.SIZE / 8;
	private static final int SIZEOF_LONG = Long.SIZE / 8;	// time

	private ByteBufferFifo[] fifoIn;
	private DataDesc[] dataDescTime;
	private DataDesc[] dataDescCoder;
	private DataRegister reg;
	private FifoOut fifoData; 
	private Sequencer peer;
	private final Coder[] coders;
	private Coder[] usedCoders;
	private int nbOutputT2Time;
	private int nbOutputT2Meca;
	private int[] keptTimeValues;
	private int[] keptMecaValues;
	private CodersPluggedTransformer timeTransformer, mecaTransformer;
	private boolean[] t1DataKeptStates;
	private boolean[] codersStates;
	private float[] outputData;
	private int outputDataT1DataKeptOffset;
	private double[] values;
	private double[] filteredValues;
	private int nbT1DataKeptMeca;
	private boolean T1DataKeptTime = false;
	private int nbCodeurTemps = 1;
	private final int[] sizeWritten = new int[1];
	private int[][] tabIntCour;
	private long[][] tabLongCour;
	private float[] tabCarto = null;
	
	int[] tabCartoOrder = null;
	
	private static DresourceBundle res = DresourceBundle.getBundle(CoderTreatmentToCarto.class);

	private static final boolean printAllCodeur = false;
	
	private OverlappingTools.OverlappingProcessing overlappingProcessing;
		

	public CoderTreatmentToCarto(Coder[] coders) {
		this.coders = coders;
	}

	// INIT

	public void init(ByteBufferFifo[] fifoIn, FifoOut[] fifoOut, DataRegister reg, HardDescriptorContainer desc, Sequencer seq) {
		this.fifoIn = fifoIn;
		this.reg = reg;
		this.peer = seq;
		
		// On recupere la description de sortie de ce traitement
		FifoOutDesc fifoOutDesc = seq.getFifoOutDesc(0);
		if (fifoOutDesc == null) return;
		
		values = new double[coders.length];

		// Recuperation du nb de CODEUR TEMPS (ie T1)
		nbCodeurTemps = desc.getNbCodeurTemps();

		int i;
		for (i = 0; i < fifoOut.length; i++) {
			if (fifoOut[i].type == 1) {
				fifoData = fifoOut[i];
				break;
			}
		}
		

		int nbShots = desc.getNbShot();
		dataDescTime = new DataDesc[nbShots];
		dataDescCoder = new DataDesc[nbShots];
		tabLongCour = new long[nbShots][];
		tabIntCour = new int[nbShots][];
		
		// Recuperation des codeurs utilises
		usedCoders = getUsedCoders();
		
		// Initialisation des données concernant les transformateurs
		initTransformersData();
		
		
		tabCartoOrder = computeCartoOrder(seq.getTabCarto());
		

		// Parcours de l'ensemble des tirs
		int numShotPhysiqueHard;
		for (numShotPhysiqueHard = 0; numShotPhysiqueHard < nbShots; numShotPhysiqueHard++) {
			// Recuperation de chaque description de tir pour initialisation des buffers courants
			ShotDesc s = desc.getShotDesc(numShotPhysiqueHard);
			// On parcours les descripteurs de donnees pour trouver le TEMPS
			int inputTimeSizeBytes = 0;

			int numDataDesc;
			for (numDataDesc = 0; numDataDesc < s.headerDesc.length; numDataDesc++) {
				if (s.headerDesc[numDataDesc].dataType == 2) {
					// CODEUR TEMPS
					if (dataDescTime[numShotPhysiqueHard] != null) {
						throw new RuntimeException("Erreur programmation: Plusieurs types Coder temps définis.");
					}
					if (s.headerDesc[numDataDesc].classType != 3) {
						throw new RuntimeException("Erreur programmation: Coder temps n'est pas un long.");
					}
					dataDescTime[numShotPhysiqueHard] = s.headerDesc[numDataDesc];
					inputTimeSizeBytes = s.headerDesc[numDataDesc].size;
				}
			}

			// On parcours les descripteurs de donnees pour trouver le tableau des CODEURS MECANIQUES

			int inputCoderSizeBytes = 0;

			for (numDataDesc = 0; numDataDesc < s.headerDesc.length; numDataDesc++) {
				// CODEUR MECA
				if (s.headerDesc[numDataDesc].dataType == 3) {
					if (dataDescCoder[numShotPhysiqueHard] != null) {
						throw new RuntimeException("Erreur programmation: Plusieurs types Coder mécanique définis.");
					}
					if (s.headerDesc[numDataDesc].classType != 2) {
						throw new RuntimeException("Erreur programmation: Coder mécanique n'est pas un int.");
					}

					dataDescCoder[numShotPhysiqueHard] = s.headerDesc[numDataDesc];
					inputCoderSizeBytes = s.headerDesc[numDataDesc].size;
				}
			}


			if (inputTimeSizeBytes > 0) {
				tabLongCour[numShotPhysiqueHard] = new long[inputTimeSizeBytes / SIZEOF_LONG];
			}

			if (inputCoderSizeBytes > 0) {
				tabIntCour[numShotPhysiqueHard] = new int[inputCoderSizeBytes / SIZEOF_INT];
			}
			
			// On initialise les donnees de la description de sortie
			int nbCartoTotal = 0;
			
			if (dataDescTime[numShotPhysiqueHard] != null) {  // Si Time existe dans les fifos
				
				if (nbOutputT2Time > 0) {  // Si sequenceur Coder active T2 Time 
					nbCartoTotal += nbOutputT2Time;
				}
			}

			if (dataDescCoder[numShotPhysiqueHard] != null) {  // Si Coder existe dans les fifos
				
				if (nbOutputT2Meca > 0) { // Si sequenceur Coder active T2 Meca
					nbCartoTotal += nbOutputT2Meca;
				}
				fifoOutDesc.setNbPosCartoByShot(nbCartoTotal);
				
				// Description sortie Fifo Data
				if (T1DataKeptTime) { // Si sequenceur Coder active T1 de la catégorie TIME
					DataDesc dd = new DataDesc();
					dd.dataType = 2;
					dd.classType = 4;
					dd.size = SIZEOF_FLOAT * 1;
					dd.array = true;
					fifoOutDesc.addDescFifoData(numShotPhysiqueHard, dd);
				}
				
				if (nbT1DataKeptMeca > 0) { // Si sequenceur Coder active T1 de la catégorie MECA
					DataDesc dd = new DataDesc();
					dd.dataType = 3;
					dd.classType = 4;
					dd.size = SIZEOF_FLOAT * nbT1DataKeptMeca;
					dd.array = true;
					fifoOutDesc.addDescFifoData(numShotPhysiqueHard, dd);
				}
			}
			
			tabCarto = new float[nbCartoTotal];
		}
		
		
		initOverlappingProcessing();
	}
	
	private void initOverlappingProcessing() {
		try {
			boolean hasOverlappingAxis = false;
			double offset = 0;
			// Parcours de la liste des codeurs utilisés si : - Emission du Trigger autorisé ET - axe de destination utilisé par le transformateur MECA
			for (Coder c : usedCoders) {
				if (c.getTriggerIncAuto() > 0 && mecaTransformer.getDelegate().getDestUsedAxis()[c.getIndice() - 1]) {
					hasOverlappingAxis = true;
					offset = c.getOffset();
				}
			}
			if (hasOverlappingAxis) {
				AcqAccessorImpl.GridAxis[] gridAxis = AcquisitionEngine.getInstance().getGridAxis();
				overlappingProcessing = OverlappingTools.OverlappingFactory.createOverlappingProcessing(gridAxis);
				OverlappingTools.Overlapping.getInstance().init(offset);
			}
		} catch (Exception e) {
			overlappingProcessing = null;
		}
	}
	
	
	private int[] computeCartoOrder(int[] cartoOrder) {
		if (cartoOrder == null) {
			return null;
		}
		int[] tab = new int[nbOutputT2Time + nbOutputT2Meca];
		if (cartoOrder.length > 1) {  // le A et le B ont ete selectionnes
			if (cartoOrder[0] > cartoOrder[1]) {
				tab[0] = 1;
				tab[1] = 0;
			} else {
				tab[0] = 0;
				tab[1] = 1;
			}
		} else {
			tab[0] = 0;
		}
		return tab;
	}
 

	// TRAITEMENT

	public void process(ShotDesc currentShotDes, int numFifoIn) throws AppliException {
		
		try {			
		
			if (outputData == null) {
				return;
			}
			
			int numShotPhysiqueCour = currentShotDes.numTir;
	
			Coder coder = null;
			
			// Extraction des données de la fifo
			if (tabLongCour[numShotPhysiqueCour] != null) {
				ByteBufferUtil.get(tabLongCour[numShotPhysiqueCour], 0, tabLongCour[numShotPhysiqueCour].length, fifoIn[numFifoIn].buff, dataDescTime[numShotPhysiqueCour].offset);
			}
			if (tabIntCour[numShotPhysiqueCour] != null) {
				ByteBufferUtil.get(tabIntCour[numShotPhysiqueCour], 0, tabIntCour[numShotPhysiqueCour].length, fifoIn[numFifoIn].buff, dataDescCoder[numShotPhysiqueCour].offset);
			}
			
			long numValue = 0;
			
			int numCoderUsed = 0;
			int outputId = 0;
			boolean inputFound = false;

			for (int numCoder = 0; numCoder < codersStates.length; numCoder++) {  // parcours des items de la liste des codeurs
				if (codersStates[numCoder]) {  // si le codeur a une coche dans la liste
						
					coder = usedCoders[numCoderUsed];

					if (numCoder == 0) { // On cherche les valeurs correspondantes dans le TEMPS
						long[] input = tabLongCour[numShotPhysiqueCour];
						
						if (input == null) {
							continue;
						}
						inputFound = true;
						
						numValue = input[coder.getInput()];
					} else {  // On cherche les valeurs correspondantes dans les CODEURS MECA
						int[] input = tabIntCour[numShotPhysiqueCour];
						
						if (input == null) {
							continue;
						}
						inputFound = true;
						
						if (coder.getInput() - 1 < input.length) {
							numValue = input[coder.getInput() - 1];
						}
					}

					numCoderUsed++;
						
					values[numCoder] = (float)coder.getValue(numValue);  // calcul de la nouvelle valeur du codeur
					coder.setCurrentValue(values[numCoder]);
					
					// Remplissage de la fifo de sortie "Data"
					if (t1DataKeptStates[numCoder]) {
						outputData[outputDataT1DataKeptOffset + outputId] = (float)values[numCoder];
						outputId++;
					}
				}
			}
			
			if (!inputFound) {		// Pas de calcul si pas de valeur en entree
				return;
			}

			double[] outputs = null;
			outputId = 0;
			CodersPluggedTransformer transformer;
			int nbCartoWritten = 0;
			
			// Envoi des valeurs dans la fifo de sortie "Carto" ... cas du T2 TIME
			transformer = timeTransformer;
			
			if (transformer != null) {
				outputs = transformer.transform(getFilteredValues(keptTimeValues));
				for (int i = 0; i < outputs.length; i++) {
					if (tabCartoOrder == null) {
						tabCarto[nbCartoWritten++] = (float)outputs[i];
					} else {
						tabCarto[tabCartoOrder[nbCartoWritten++]] = (float)outputs[i];
					}
				}
			}
			
			// Envoi des valeurs dans la fifo de sortie "Carto" ... cas du T2 MECA
			transformer = mecaTransformer;
			
			if (transformer != null) {
				outputs = transformer.transform(getFilteredValues(keptMecaValues));
				for (int i = 0; i < outputs.length; i++) {
					if (tabCartoOrder == null) {
						tabCarto[nbCartoWritten++] = (float)outputs[i];
					} else {
						tabCarto[tabCartoOrder[nbCartoWritten++]] = (float)outputs[i];
					}
				}
				if (overlappingProcessing != null) {
					tabCarto[1] = overlappingProcessing.processing(tabCarto[0]);
				}
			}


			if (nbT1DataKeptMeca > 0 || T1DataKeptTime) {	// envoi dans la fifo DATA
				int nbSave = nbT1DataKeptMeca;
				if (T1DataKeptTime) {
					nbSave++;
				}
				int sizeBytes = nbSave * SIZEOF_FLOAT;

				int ptrData = fifoData.getWritePtr(peer.dataPtr, sizeBytes);
				
				if (ptrData == -1) {
					throw new AppliException("Plus de place pour écrire dans fifo Data");
				}
				
				int offsetTab = 0;
				
				if (T1DataKeptTime) {
					ByteBufferUtil.set(outputData, outputDataT1DataKeptOffset, 1, fifoData.buff, ptrData);
					peer.dataWritten(SIZEOF_FLOAT);
					notifyRegisterDataWritten(1, ptrData);
					offsetTab = 1;
				}
				if (nbT1DataKeptMeca > 0) {
					ByteBufferUtil.set(outputData, outputDataT1DataKeptOffset + offsetTab, nbT1DataKeptMeca, fifoData.buff, ptrData + (offsetTab * SIZEOF_FLOAT));
					peer.dataWritten(SIZEOF_FLOAT * nbT1DataKeptMeca);
					notifyRegisterDataWritten(nbT1DataKeptMeca, ptrData);
				}
			}
			
			// envoi de la position pour l'affichage
			if (nbCartoWritten > 0) {
				reg.setCartoPos(tabCarto);
			}
		} 
		catch(AppliException ae) {
			throw ae;
		} 
		catch(Exception e) {
			throw new AppliException(e);
		} 
	}

	public boolean stopSeq() {
		return false;
	}
	
	// memo des donnees ecrite dans la fifo Data
	private int notifyRegisterDataWritten(int nbData, int srcOffset) {
		int sizeBytes = nbData * SIZEOF_FLOAT;
		if (sizeBytes > 0) {
			this.sizeWritten[0] = sizeBytes;
			this.reg.datasWritten(srcOffset, sizeWritten);
		}
		return sizeBytes;
	}
	
	
	// Initialise simplement quelques donnees utilisees par les transformateurs
	private void initTransformersData() {
		int nbOutput = 0;
		
		// Recuperation de la taille du resultat de la transformation du T2 TIME (= 0 si pas de transformation => equivaut a la position TIME)
		this.nbOutputT2Time = 0;
		if (timeTransformer != null) {
			this.nbOutputT2Time = timeTransformer.getOutputLength();
		}
		nbOutput += this.nbOutputT2Time;
		
		// Recuperation de la taille du resultat de la transformation du T2 MECA (= 0 si pas de transformation => equivaut a la position MECA)
		this.nbOutputT2Meca = 0;
		if (mecaTransformer != null) {
			this.nbOutputT2Meca = mecaTransformer.getOutputLength();
		}
		nbOutput += this.nbOutputT2Meca;
	
		// Calcul du nombre total de valeurs à ecrire en sortie dans la fifo Data
		this.outputDataT1DataKeptOffset = nbOutput;
		nbOutput += this.getNbT1DataKeptStates();
		
		// Allocation du tableau de valeurs de sortie a ecrire dans la fifo Data
		this.outputData = null;
		if (nbOutput > 0) {
			this.outputData = new float[nbOutput];
		}
	
		// Recupere nb de coders de la catégorie MECA déclaré en T1 Data
		nbT1DataKeptMeca = getNbT1DataKept(false);
		// Recupere nb de coders de la catégorie TIME déclaré en T1 Data
		if (getNbT1DataKept(true) > 0) {
			T1DataKeptTime = true;
		} else {
			T1DataKeptTime = false;
		}
	}

	/** 
	 * Retourne le nombre de booleens=true dans t1DataKeptStates
	 * @return Le nombre de booleens a vrai dans t1DataKeptStates 
	 */
	private int getNbT1DataKeptStates() {
		int count = 0;
		
		if (this.t1DataKeptStates != null) {
			for (int i = 0; i < this.t1DataKeptStates.length; i++) {
				if (this.t1DataKeptStates[i]) {
					count++;
				}				
			}
		}
		return count;
		
	}
	
	
	private Coder[] getUsedCoders() {
		
		if (this.coders.length != this.codersStates.length) {
			throw new IllegalStateException("coders and codersStates arrays should have the same length");
		}
		ArrayList list = new ArrayList();
		
		for (int i = 0; i < this.codersStates.length; i++) {  // ajout de tous les codeurs utilises
			if (this.codersStates[i]) {
				list.add(this.coders[i]);
			}
		}
		
		if (list.size() < 1) {
			return null;
		}
		return (Coder[])list.toArray(new Coder[list.size()]);
	}
	
	
	
	public void setCodersStates(boolean[] codersStates) {
		
		this.codersStates = codersStates;
		
		keptTimeValues = new int[] {0};				// Première valeur de "Valeurs codeurs" tjrs codeur Time
		
		ArrayList list = new ArrayList();
		
		// Cherche les index des entrees utilisees
		for (int i = 0; i < codersStates.length; i++) {		// ajout des items cochés dans une liste temporaire
			if (codersStates[i]) {
				list.add(new Integer(i));
			}
		}
		
		// Si rien n'a ete trouve, on ne fait rien...
		int size = list.size();
		if (size < 1) {
			keptMecaValues = null;
			return;
		}
		
	    // Allocation d'un int[] contenant les index des codeurs ayant une coche dans la premiere table de "coders"
		int nbTempsCoches = 0;
		while (nbTempsCoches < size && ((Integer)list.get(nbTempsCoches)).intValue() < nbCodeurTemps) {
			nbTempsCoches++;
		}
		keptMecaValues = new int[size - nbTempsCoches];  // tableau des codeurs MECA= index des codeurs cochés de la liste sans les codeurs TEMPS
		
		for (int i = 0; i < keptMecaValues.length; i++) {  //Remplissage des valeurs dans le tableau des index 
			keptMecaValues[i] = ((Integer)list.get(i + nbTempsCoches)).intValue(); // + nbTempsCoches car les codeurs meca suivent les codeurs TEMPS cochés dans la liste (items de la liste d'avant dans l'onglet "codeurs")
		}
	}

	public void setTimeTransformer(CodersPluggedTransformer transformer) {
		this.timeTransformer = transformer;
	}

	public void setMecaTransformer(CodersPluggedTransformer transformer) {
		this.mecaTransformer = transformer;
	}
	
	public void setT1DataKeptStates(boolean[] keptStates) {
		this.t1DataKeptStates = keptStates;
	}
	
	/**
	 * Conte le nombre de "true" dans les parties TIME  or MECA du tableau "t1DataKeptStates", ie conte le nombre de coders de TIME or MECA cochés.
	 * 
	 * @param time If true les données time sinon  meca
	 * @return Le nombre de true dans la partie TIME or MECA 
	 */
	private int getNbT1DataKept(boolean time) {
		int nb = 0;
		if (time) {  // parcours de la partie TIME
			if (this.t1DataKeptStates[0]) {
				nb++;
			} 
		} else {  // parcours de la partie MECA
			for (int i = 1; i < this.t1DataKeptStates.length; i++) {
				if (t1DataKeptStates[i]) {
					nb++;
				}				
			}
		}
		return nb;
	}
	
    /**
    * Retourne un tableau de double ne contenant que les valeurs "kept" des codeurs.
    * 
    * @param kept Les index des valeurs à conserver
    * @return Un tableau de double ne contenant que les valeurs à conserver
    */
   private double[] getFilteredValues(int[] kept) {
	   if (this.filteredValues == null || this.filteredValues.length != kept.length) {
		   this.filteredValues = new double[kept.length];
	   }
	   for (int i = 0; i < this.filteredValues.length; i++) {
		   this.filteredValues[i] = this.values[kept[i]];
	   }
	   return this.filteredValues;
   }
   
	//DELEGATION METHODS
	public void setStep(double step) {}

	public void setEncoderPrimTraj(int encoderPrimTraj) {}

	public void setEncoderSecTraj(int encoderSecTraj) {}

	public void setAcquiLimiter(boolean enableAcquiLimiter) {}

	public void stop() {}

}
