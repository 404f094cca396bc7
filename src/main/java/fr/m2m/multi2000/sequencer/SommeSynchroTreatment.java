package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.ByteBufferFifo;

/**
 * Copies each card's selected registers and a time reference from the input fifo into the main
 * data fifo, for shots whose descriptor has a type 22 entry.
 */
public class SommeSynchroTreatment implements Treatment {

	// peer : Sequencer
	private Sequencer peer = null;

	// hardDesc
	private HardDescriptor hardDesc = null;

	// reg : DataRegister
	private DataRegister reg = null;

	// fifoData : FifoOut
	private FifoOut fifoData;

	// fifoIn : ByteBufferFifo[]
	private ByteBufferFifo[] fifoIn;

	// sommeSynchroDataDesc : DataDesc[]
	private DataDesc[] sommeSynchroDataDesc = null;

	// sizeWritten : int[1]
	private final int sizeWritten[] = new int[1];

	private short[] currentDataToWrite = null;
	private short[] currentDataToRead = null;
	private int nbVoies = 0;


  /*
   * (non-Javadoc)
   * 
   * @see
   * fr.m2m.multi2000.sequencer.Treatment#init(fr.m2m.multi2000.fifo.ByteBufferFifo
   * [], fr.m2m.multi2000.sequencer.FifoOut[],
   * fr.m2m.multi2000.sequencer.DataRegister,
   * fr.m2m.multi2000.sequencer.HardDescriptorContainer,
   * fr.m2m.multi2000.sequencer.Sequencer)
   */
  public void init(ByteBufferFifo[] fifoIn, FifoOut[] fifoOut,
      DataRegister reg, HardDescriptorContainer desc, Sequencer seq) {
    this.peer = seq;
    this.fifoIn = fifoIn;
    this.reg = reg;
    try {
		nbVoies = ((Number) desc.getHardDescriptor()[0]
		  .getParam("nbVoies")).intValue();
		currentDataToWrite = new short[nbVoies+1];
		currentDataToRead = new short[nbVoies*3];
	} catch (AppliException e) {
		e.printStackTrace();
	}
    

    // Search for the main output fifo
    for (int i = 0; i < fifoOut.length; i++) {
      // Type 1 marks the main data fifo; if several match, the last one is kept.
      if (fifoOut[i].type == 1) {
        fifoData = fifoOut[i];
      }
    }

    // Store the hardDesc only once
    setHardDescriptor(desc);

    // Add description of the informations be put in the main data fifo
    FifoOutDesc fifoOutDesc = seq.getFifoOutDesc(0);
    if ((sommeSynchroDataDesc != null) && (fifoOutDesc != null)) {
      int nbShots = desc.getNbShot();

      for (int numShotPhysiqueHard = 0; numShotPhysiqueHard < nbShots; 
      numShotPhysiqueHard++) {

        // Add the sum synchro in the main data fifo
        if (sommeSynchroDataDesc[numShotPhysiqueHard] != null) {
          DataDesc dd = new DataDesc();
          dd.dataType = 22;
          dd.classType = 1;
          dd.array = true;
          // Must equal the byte count process() writes: nbVoies+1 shorts, e.g. 16 channels give 17
          // shorts = 34 bytes.
          dd.sizeRef = nbVoies*2+2;
          fifoOutDesc.addDescFifoData(numShotPhysiqueHard, dd);
        }
      }
    }
  }

  /**
   * For each shot, takes the first type 22 entry of datasDesc, falling back to headerDesc; the
   * slot stays null if neither has one.
   */
  public void setHardDescriptor(HardDescriptor hard) {
    hardDesc = hard;
    int nbTir = hardDesc.getNbShot();
    sommeSynchroDataDesc = new DataDesc[nbTir];
    int nbData;
    for (int i = 0; i < nbTir; i++) {
      ShotDesc sd = hardDesc.getShotDesc(i);
      nbData = 0;
      if (sd.datasDesc != null)
        nbData = sd.datasDesc.length;
      boolean found = false;
      for (int numData = 0; numData < nbData; numData++) {
        if (sd.datasDesc[numData].dataType == 22) {
          sommeSynchroDataDesc[i] = sd.datasDesc[numData];
          found = true;
          break;
        }
      }
      if (!found) {
        DataDesc[] tabDesc = sd.headerDesc;
        for (int numData = 0; numData < tabDesc.length; numData++) {
          if (tabDesc[numData].dataType == 22) {
            sommeSynchroDataDesc[i] = tabDesc[numData];
            found = true;
            break;
          }
        }
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.m2m.multi2000.sequencer.Treatment#process(fr.m2m.multi2000.sequencer.ShotDesc,int)
   */
  public void process(ShotDesc currentShotDesc, int numFifoIn) throws AppliException {
    int numShotPhysiqueCour = currentShotDesc.numTir;
    // Shots with no type 22 entry write nothing and register nothing.
    if (sommeSynchroDataDesc[numShotPhysiqueCour] == null) {
      return;
    }

    // Copy the 3 registers per channel as shorts
    ByteBufferUtil.get(currentDataToRead, 0, nbVoies*3, 
        fifoIn[numFifoIn].buff,
        sommeSynchroDataDesc[numShotPhysiqueCour].offset);

    // Copy all the current data to write in the 16bits value
    int tailleToWrite = nbVoies*2+2; // Size Time ref + voies
    short val;
    short valReal;
    short valTpsRef = 0;

    // nb carte
    int nbcarte = nbVoies / 8;

    // Register offset to get the value
    int offset;

    int temp = 0;

    int write = 0;

    // Copy the value
    for(int i=0; i<nbcarte; i++){
      // Takes the odd registers 1,3,...,15 of the card's block; for card 1, k=0 reads index 25 and
      // writes index 8.
      for(int k=0,j=1; k <8; k++,j=j+2) {
        offset = j + temp;
        val = currentDataToRead[offset];
        valReal = val;
        currentDataToWrite[write+k] = valReal;
      }
      if (i == 0){
        // The time reference comes from index 17 of the first card only.
        valTpsRef = currentDataToRead[17];
      }
      temp = temp + 24;
      write = write + 8;
    }

         // Put the time ref in the last position
         currentDataToWrite[nbVoies] = valTpsRef;


    // Copy the sum synchro output values
    int ptrData = fifoData.getWritePtr(peer.dataPtr, tailleToWrite);
    // -1 means the fifo has no room; the shot fails rather than overwriting data.
    if (ptrData == -1) {
      throw new AppliException("Plus de place pour écrire dans fifo Data");
    }
    // nbVoies+1 shorts are written, which is tailleToWrite bytes.
    ByteBufferUtil.set(currentDataToWrite, 0, nbVoies+1,
        fifoData.buff, ptrData);
    peer.dataWritten(tailleToWrite);
    sizeWritten[0] = tailleToWrite;
    reg.datasWritten(ptrData, sizeWritten);
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.m2m.multi2000.sequencer.Treatment#stop()
   */
  public void stop() {
  }

}
