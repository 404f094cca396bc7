package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.ByteBufferFifo;

/**
 * Génère les données sortie par la fifo principale correspondant à l'état des TTL en entrée.
 */
public class TTLTreatment implements Treatment {

  /**
   * Bytes written for the output TTL: NB_TTL_OUTPUT*3, i.e. 12 shorts.
   */
  private final static int SIZE_OUTPUT = 24;
  private final static int NB_TTL_INPUT = 16;
  private final static int NB_TTL_OUTPUT = 8;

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

  // TTLHeaderPos : in the header, pos of TTL in data.
  private int TTLHeaderPos = -1;

  // inputTtlDataDesc : DataDesc[]
  private DataDesc[] inputTtlDataDesc = null;
  private int[] inputTTLFirstIndice;

  private int[] outputTTLFirstIndice;
  private DataDesc[] outputTtlDataDesc = null;

  // sizeWritten : int[1] and int[2]
  private final int sizeWritten1[] = new int[1];
  private final int sizeWritten2[] = new int[2];

  private final byte[] currentDataToWrite = new byte[NB_TTL_INPUT];
  /**
   * 8*3/2 = 12 shorts, the 24 output bytes.
   */
  private final short[] currentShortDataToWrite = new short[NB_TTL_OUTPUT*3/2];
  private final short[] currentDataToRead = new short[8];
  private boolean allShot = false;

  // Gestion de la pause automatique :
  // Numéro d'une entrée TTL à utiliser pour une mesure automatique
  // des séquence de pause et reprise.
  private int TTLForPause = -1;
  /**
   * True while a pause was requested and no reprise sent yet, so each edge triggers one call only.
   */
  private boolean pauseRequest = false;

  public TTLTreatment(boolean allShot) {
    this.allShot = allShot;
  }

  public void init(ByteBufferFifo[] fifoIn, FifoOut[] fifoOut,
      DataRegister reg, HardDescriptorContainer desc, Sequencer seq) {
    this.peer = seq;
    this.fifoIn = fifoIn;
    this.reg = reg;

    // Search for the main output fifo
    for (int i = 0; i < fifoOut.length; i++) {
      if (fifoOut[i].type == 1) {
        fifoData = fifoOut[i];
      }
    }

    // Store the hardDesc only once
    setHardDescriptor(desc);

    // Add description of the informations be put in the main data fifo
    FifoOutDesc fifoOutDesc = seq.getFifoOutDesc(0);
    if (fifoOutDesc != null) {
      int nbShots = desc.getNbShot();
      // Without allShot only shot 0 is described, matching process(), which ignores other shots.
      if (!allShot) nbShots = 1;

      for (int numShotPhysiqueHard = 0; numShotPhysiqueHard < nbShots; 
      numShotPhysiqueHard++) {

        // Add the TTL in the main data fifo
        if (TTLHeaderPos >= 0) {
          DataDesc dd = new DataDesc();
          dd.dataType = 10;
          dd.classType = 0;
          dd.indice = inputTTLFirstIndice[numShotPhysiqueHard];
          dd.array = true;
          dd.sizeRef = NB_TTL_INPUT;
          fifoOutDesc.addDescFifoData(numShotPhysiqueHard, dd);
        }

        // Add the TTL Output in the main data fifo
        if (outputTtlDataDesc[numShotPhysiqueHard] != null) {
          DataDesc dd = new DataDesc();
          dd.dataType = 25;
          dd.classType = 0;
          dd.indice = outputTTLFirstIndice[numShotPhysiqueHard];
          dd.array = true;
          dd.sizeRef = SIZE_OUTPUT;
          fifoOutDesc.addDescFifoData(numShotPhysiqueHard, dd);
        }
      }
    }

    // Gestion de la sequence de pause :
    // numéro de la TTL lu dans une propriété système
    String TTLString = System.getProperty("fr.m2m.multi2000.sequencer.TTLTreatment.TTL_Enable_Acqui");
    if (TTLString != null) {
      try {
        // An unparsable value leaves -1, which disables the automatic pause.
        TTLForPause = Integer.parseInt(TTLString);
      } catch (Exception e) {
      }
    }
    // Automatic pause only applies in engine mode 2.
    if (AcquisitionEngine.getInstance().getMode() != 2) {
      TTLForPause = -1;
    }
    // Reset so a new init never starts with a pending pause.
    pauseRequest = false;
  }

  public void setHardDescriptor(HardDescriptor hard) {
    hardDesc = hard;
    int nbTir = hardDesc.getNbShot();
    inputTTLFirstIndice = new int[nbTir];
    outputTTLFirstIndice = new int[nbTir];
    inputTtlDataDesc = new DataDesc[nbTir];
    outputTtlDataDesc = new DataDesc[nbTir];
    for (int numTir=0; numTir<nbTir; numTir++) {
      ShotDesc sd = hardDesc.getShotDesc(numTir);
      DataDesc[] tabDHeader = sd.headerDesc;
      DataDesc[] tabData = sd.datasDesc;

      // Seek TTL in header
      if (tabDHeader != null) {
        boolean searchTTL = true;
        // Sizes of header entries before the first TTL entry are summed; -1 if none. Recomputed
        // for every shot, so the last shot with a header decides.
        TTLHeaderPos = 0;
        for(int i=0; i<tabDHeader.length; i++) {
          // No break: the last type 10 entry is the one kept for the shot.
          if (tabDHeader[i].dataType==10) {
            searchTTL = false;
            inputTtlDataDesc[numTir] = tabDHeader[i];
            inputTTLFirstIndice[numTir] = tabDHeader[i].indice;
          }
          if (searchTTL) TTLHeaderPos += tabDHeader[i].size;
        }
        if (searchTTL) TTLHeaderPos = -1;
      }

      // Seek TTL output in data
      int nbData = 0;
      if (tabData != null) nbData = tabData.length;
      for (int numData = 0; numData < nbData; numData++) {
        if (tabData[numData].dataType == 25) {
          outputTtlDataDesc[numTir] = tabData[numData];
          outputTTLFirstIndice[numTir] = tabData[numData].indice;
        }
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.m2m.multi2000.sequencer.Treatment#process(fr.m2m.multi2000.sequencer.ShotDesc,int)
   */
  public void process(ShotDesc currentShotDesc, int numFifoIn) 
  throws AppliException {
    int numShotPhysiqueCour = currentShotDesc.numTir;
    if (!allShot && (numShotPhysiqueCour != 0)) return;

    // Copy the 16bits value
    ByteBufferUtil.get(currentDataToRead, 0, 1, 
        fifoIn[numFifoIn].buff,
        inputTtlDataDesc[numShotPhysiqueCour].offset);

    // Split the 16bits value in 16 8bits value
    short allValues = currentDataToRead[0];
    int tailleToWrite = NB_TTL_INPUT;
    short val;

    for (int i = 0; i < NB_TTL_INPUT; i++) {
      // Bit i becomes byte i; 0x0005 gives 1,0,1,0,... up to 16 bytes.
      val = (short) (allValues>>i);
      val = (short) (val & 0x1);
      currentDataToWrite[i] = (byte) val;

      // Gestion de la pause automatique
      if (TTLForPause == i) {
        if (val == 0) {
          if (pauseRequest == false) {
            // TTL à 0 : pause
            AcquisitionEngine.getInstance().pause();
            pauseRequest = true;
          }
        } else {
          if (pauseRequest) {
            // TTL revenue à 1 : reprise
            AcquisitionEngine.getInstance().reprise();
            pauseRequest = false;
          }
        }
      }
    }

    // Copy the 16 ttl last state input data
    int ptrData = fifoData.getWritePtr(peer.dataPtr, tailleToWrite);
    if (ptrData == -1) {
      throw new AppliException("Plus de place pour écrire dans fifo Data");
    }
    ByteBufferUtil.set(currentDataToWrite, 0, NB_TTL_INPUT,
        fifoData.buff, ptrData);
    peer.dataWritten(tailleToWrite);
    sizeWritten1[0] = tailleToWrite;

    // Copy the 24 ttl output values
    if (outputTtlDataDesc[numShotPhysiqueCour] != null) {
      int nbShortToRead = NB_TTL_OUTPUT*3/2;
      int tailleToWriteoutput = NB_TTL_OUTPUT*3;

      // Reserved after the first block is committed, so the output block follows the input bytes.
      int ptrDataOutput = fifoData.getWritePtr(peer.dataPtr, tailleToWriteoutput);
      if (ptrDataOutput == -1) {
        throw new AppliException("Plus de place pour écrire dans fifo Data");
      }
      // The 24 output bytes are copied unchanged as 12 shorts.
      ByteBufferUtil.get(currentShortDataToWrite, 0, nbShortToRead,
          fifoIn[numFifoIn].buff, outputTtlDataDesc[numShotPhysiqueCour].offset);
      ByteBufferUtil.set(currentShortDataToWrite, 0, nbShortToRead,
          fifoData.buff, ptrDataOutput);
      tailleToWrite = tailleToWriteoutput;
      peer.dataWritten(tailleToWrite);
      sizeWritten2[0] = sizeWritten1[0];
      sizeWritten2[1] = tailleToWrite;
      // Both blocks are registered from the first block's pointer with their two sizes.
      reg.datasWritten(ptrData, sizeWritten2);
    } else {
      reg.datasWritten(ptrData, sizeWritten1);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.m2m.multi2000.sequencer.Treatment#stop()
   */
  public void stop() {
  }

}
