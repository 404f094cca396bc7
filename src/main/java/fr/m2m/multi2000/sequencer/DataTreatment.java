package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.ByteBufferFifo;

/**
 * Un traitement de copie de données<br>
 * Regarde si elle possède des données à collecter parmis ceux définies dans le
 * descripteur matériel <br>
 * Les collecte si il en existe<br>
 * 
 */ 
public class DataTreatment implements Treatment {

  protected Sequencer peer;

  protected DataRegister reg;

  protected FifoOut fifoData;

  protected ByteBufferFifo[] fifoIn;

  /** Liste des données décrites dans le sous système appele à être copiées */
  private DataDesc[] shotDataToCopyDescs;

  /**
   * Liste des données décrites dans la HardDescription à partir des données
   * décrites dans le sous système
   */
  protected DataDesc[][] dataToCopyDescs;

  /**
   * Définition du type des données à collecter parmi le type donné par
   * {setTypeId}
   */
  private int minTypeId;

  /**
   * Définition du type des données à collecter parmi le type donné par
   * {setTypeId}
   */
  private int maxTypeId;

  /** Zone utilisée pour la demande d'écriture dans le tampon des données */
  protected int[] sizeWritten;

  public void init(ByteBufferFifo[] fifoIn, FifoOut[] fifoOut, DataRegister reg,
                   HardDescriptorContainer desc, Sequencer seq) {
    peer = seq;
    this.fifoIn = fifoIn;
    this.reg = reg;
    // recherche du fifo de données parmi les fifos de sortie
    for (int i = 0; i < fifoOut.length; i++) {
      // The first data fifo found is used. Any later TYPE_DATAS fifo is ignored.
      if (fifoOut[i].type == FifoOut.TYPE_DATAS) {
        fifoData = fifoOut[i];
        break;
      }
    }
    setHardDescriptor(desc);

    FifoOutDesc fifoOutDesc = seq.getFifoOutDesc(0);
    if (dataToCopyDescs != null && fifoOutDesc != null) {
      final int nbShots = desc.getNbShot();
      DataDesc[] shotDescs = null;
      for (int numShotPhysiqueHard = 0; numShotPhysiqueHard < nbShots; numShotPhysiqueHard++) {
        shotDescs = dataToCopyDescs[numShotPhysiqueHard];
        if (shotDescs != null) {
          for (int i = 0; i < shotDescs.length; i++) {
            if (shotDescs[i] != null) {
              // A clone is registered, not the descriptor held here. The row index is the physical
              // shot number.
              fifoOutDesc.addDescFifoData(numShotPhysiqueHard, (DataDesc)(shotDescs[i].clone()));
            }
          }
        }
      }
    }
    // There is one slot per configured descriptor, matching the second dimension of
    // dataToCopyDescs.
    sizeWritten = new int[shotDataToCopyDescs.length];
  }

  /** Recherche dans le descriptif materiel les données à copier */
  protected void setHardDescriptor(HardDescriptorContainer hardDesc) {
    final int nbTir = hardDesc.getNbShot();
    // shotDataToCopyDescs must be set through setShotDataToCopyDescs before init, or this line
    // fails. Its length caps how many matching descriptors a single shot may hold.
    dataToCopyDescs = new DataDesc[nbTir][shotDataToCopyDescs.length];

    for (int i = 0; i < nbTir; i++) {
      ShotDesc sd = hardDesc.getShotDesc(i);
      final int nbData = sd.datasDesc.length;
      for (int numData = 0, numDataCour = 0; numData < nbData; numData++) {
        final DataDesc df = sd.datasDesc[numData];
        // The descriptor's position in the shot is not kept. Matching descriptors are packed from
        // index 0 in the order they appear, and the remaining slots stay null.
        if (isDataTypeToCopy(df.dataType)) {
          dataToCopyDescs[i][numDataCour++] = sd.datasDesc[numData];
        }
      }
    }
  }

  /**
   * Définit les données collectées à partir d'un seul typeId
   */
  public void setTypeId(int typeId) {
    this.setTypeId(typeId, typeId);
  }

  private boolean isDataTypeToCopy(int dataType) {
    // Both bounds are inclusive. Until setTypeId is called, both are 0, so only type 0 is
    // collected.
    if (dataType >= minTypeId && dataType <= maxTypeId) return true;
    else return false;
  }

  /**
   * Définit les données collectées à partir d'un intervalle de typeId
   */
  public void setTypeId(int mintypeId, int maxTypeId) {
    this.minTypeId = mintypeId;
    this.maxTypeId = maxTypeId;
  }

  public void process(ShotDesc currentShotDesc, int numFifoIn) throws AppliException {
    // initialisations
    if (dataToCopyDescs == null) return;

    final int numShotPhysiqueCour = currentShotDesc.numTir;
    // numTir must be below the shot count given at init, or the array access fails.
    final DataDesc[] shotDescs = dataToCopyDescs[numShotPhysiqueCour];
    if (shotDescs == null) return;
    DataDesc desc = null;

    // Copie dans le fifoData les données du type sélectionné
    int ptrData = 0;
    for (int i = 0; i < shotDescs.length; i++) {
      desc = shotDescs[i];
      if (desc != null) {
        // Récupération d'un zone pour écriture dans le fifoData
        int tailleToWrite = desc.size;
        ptrData = fifoData.getWritePtr(peer.dataPtr, tailleToWrite);
        // The shot is abandoned. Descriptors copied before this one stay written and counted in
        // peer.
        if (ptrData == -1) { throw new AppliException("Plus de place pour écrire dans fifo Data"); }

        // Copie dans le fifoData
        ByteBufferUtil.rollingCopy(fifoIn[numFifoIn].buff, desc.offset, desc.size,
                                   fifoData.buff, ptrData, null);

        // Incrément du pointeur d'écriture
        peer.dataWritten(tailleToWrite);
        // Slots of null descriptors are not rewritten here and keep their earlier value.
        sizeWritten[i] = tailleToWrite;
      }
    }

    // Enregistrement de la copie
    reg.datasWritten(ptrData, sizeWritten);
  }

  public void stop() {}

  public void setShotDataToCopyDescs(DataDesc[] shotDataToCopyDescs) {
    this.shotDataToCopyDescs = shotDataToCopyDescs;
  }
}
