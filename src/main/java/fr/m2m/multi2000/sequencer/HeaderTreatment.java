/*
 * Decodes the header of each acquired shot from a circular input byte FIFO and emits per-shot
 * records for the sequencer. init picks the data and descriptor output FIFOs, registers per-shot
 * output descriptors and, through setHardDescriptor, caches the byte offsets of known header
 * fields. process then runs once per shot: it reads fields at the sequencer's data pointer,
 * computes field offsets and the shot size, and writes the shot number, the integer 4 and optional
 * 2-byte flags. pause blocks until process finishes the last shot of a cycle, and stop closes the
 * optional raw dump file. TimeStatistic collects per-shot timing when statistics are on.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.multi2000.tools.FrameDiagnostic;
import fr.callarex.deviceextend.AutoFocusDeviceImpl;
import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.deviceextend.MultixPP;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.deviceinterface.AutoFocusDevice;
import fr.callarex.deviceinterface.MS8UsMDevice;
import fr.callarex.panther.coderfoc.CoderFocalisation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Per-acquisition state lives in fields (shot counter, pause handshake, trigger history, raw
 * file), and init resets the counter and trigger history, so each new acquisition should go
 * through init before process.
 */
public class HeaderTreatment implements Treatment
{
   
   private Sequencer peer = null;
   private HardDescriptor hardDesc=null;
   private DataRegister reg = null;

   /**
    * Byte offsets of recognised header fields, measured from the start of a shot header and filled
    * by setHardDescriptor. A value of -1 means the field is absent, and process then skips reading
    * it.
    */
   private int shotDescPos=-1;
   private int ascanPresentPos=-1;
   private int cycleTimeMinPos=-1;
   private int cycleTimeAppliedPos=-1;
   private int cycleTimePowerPCPos=-1;
   private int dataReadyPowerPCPos=-1;
   private int typeTriggerPos=-1;
   

   
   /**
    * fifoData is the output FIFO whose type is 1 and fifoDesc the one whose type is 2. If several
    * share a type the last one in the array wins, and if none matches the field stays null.
    */
   private FifoOut fifoData;
   private FifoOut fifoDesc;
   
   /**
    * Input FIFOs, indexed by the numFifoIn argument of process. Each is read as a ring whose
    * length is getSize().
    */
   private ByteBufferFifo[] fifoIn;
   /**
    * Software shot counter. It supplies the shot number when the header has no shot-number field,
    * and pause and init reset it to 0.
    */
   private int tirCourant=0;
   /**
    * One-element scratch arrays reused on every shot, so the per-shot path does not allocate for
    * these reads and writes.
    */
   private final int[] currentDataToWrite=new int[1];
   private final long[] timeEmbedded=new long[1];
   /**
    * Four ints read just after the embedded timestamp. Indices 0, 2 and 3 are passed to
    * TimeStatistic.addTime.
    */
   private final int[] indiceTir=new int[4];
   
   private boolean isPaused = false;
   /**
    * Set by process when it handles the last shot of a cycle. pause waits on lockPause until it
    * becomes true.
    */
   private boolean pauseAccept=false;
   
   /**
    * Acquisition engine mode captured at init and set to -1 by stop. Mode 2 enables the raw dump
    * file and the coder trigger tracking.
    */
   private int acquisitionEngineModeCour;
   
   
   //TEST ecriture fichier raw
   private boolean modeRaw=true;
   /**
    * Raw dump output, opened only when the engine mode is 2 and the modeRaw option is set. If
    * opening fails, rawChannel stays null and process skips dumping.
    */
   FileOutputStream rawFile;
   FileChannel rawChannel;
   /**
    * Index of the input FIFO whose shots are dumped. It is latched to the first FIFO that delivers
    * shot 0 and stays -1 until then.
    */
   int numFifoSave=-1;
   ByteBuffer rawBuffer;
   //FIN
   
   //Pour diagnostic focalisation sur codeur
   int typeTriggerOld=-1;
   /**
    * True when the last PantherDevice found in init returned a non-null coder focalisation object.
    * process clears it once that coder stops running.
    */
   boolean focSurCodeurActive=false;
   CoderFocalisation coderFoc;
   
   /**
    * Static, so one setting applies to every instance. When true, process reads the embedded
    * timestamps and feeds timeStatistic.
    */
   static public boolean computeStatistiques=false;
   private boolean debugAcquisition=false;
   private boolean hasEmbeddedPlugin = false;
   
   
   // initialisation du traitment
   @Override
   public void init(ByteBufferFifo[] fifoIn,FifoOut[] fifoOut,DataRegister reg,HardDescriptorContainer desc,Sequencer seq)
   {
      peer=seq;
      this.fifoIn=fifoIn;
      this.reg=reg;

      //Remise a Zero du compteur de tir.
      tirCourant = 0;
      // Overrides the field default of true: the raw dump is only considered when the server
      // option is defined.
      modeRaw=ApplicationServeur.isOptionDefined("modeRaw");
      debugAcquisition=FrameDiagnostic.getInstance().isFrameDebugAvailable();

      //Remise a Zero du dernier typeTrigger pour les données associées au codeur, utilisée si Focalisation codeur activée,
      typeTriggerOld=-1;
      
      for (int i=0;i<fifoOut.length;i++)
      {
         if(fifoOut[i].type==1) fifoData=fifoOut[i];
         if(fifoOut[i].type==2) fifoDesc=fifoOut[i];
      }
      // Only the first hardware descriptor is checked for an embedded plugin. When one is present,
      // every shot gets an extra 2-byte saturation flag in the output.
      HardDescriptor[] hardDescriptor = desc.getHardDescriptor();
      if (hardDescriptor.length > 0 && hardDescriptor[0] != null && hardDescriptor[0] instanceof MS8UsMDeviceEx && ((MS8UsMDeviceEx)hardDescriptor[0]).getEmbeddedPlugin() != null)
         hasEmbeddedPlugin = true;  
      //Rechercher si l'intance de la focalisation par codeur est active ou non
      for (int i=0;i<hardDescriptor.length;i++)
      {
             if (hardDescriptor[i] instanceof PantherDevice)
             {
                coderFoc=((PantherDevice)hardDescriptor[i]).getCoderFocalisation();
                if (coderFoc!=null) focSurCodeurActive=true;
                else focSurCodeurActive=false;
                
             }
      }
      
      // desc is the container itself, so hardDesc becomes the container. Header offsets and nbShot
      // must be set up here before the descriptor loop below uses them.
      setHardDescriptor(desc);
      int nbShot=hardDesc.getNbShot();
      // Maps each shot index to the index of the hardware descriptor that produced it.
      int[] indiceApp=desc.getIndiceAppParTir();
      
      FifoOutDesc fifoOutDesc = seq.getFifoOutDesc(0);
      if (fifoOutDesc != null) {
         // For every shot, registers one 4-byte entry, then an optional 2-byte entry for the SAUL
         // reset flag, then one for the plugin saturation flag. This order and these sizes must
         // match what process writes for the same shot, or readers of the FIFO would misalign.
         for (int i=0;i<nbShot;i++)
         {
            DataDesc dd;
            dd = new DataDesc();
            dd.dataType=16;
            dd.classType=2;
            dd.array=false;
            dd.sizeRef=4;
            fifoOutDesc.addDescFifoData(i,dd);
            
            HardDescriptor hd=desc.getHardDescriptor()[indiceApp[i]];
            // Every descriptor reached through indiceApp must be an MS8UsMDevice, otherwise this
            // cast throws ClassCastException. The autofocus test repeats the one process uses
            // before writing the reset flag.
            AutoFocusDevice device = ((MS8UsMDevice)hd).getAutoFocusDevice();
            if (device != null && ((AutoFocusDeviceImpl)device).isProcessActif(i) && 
                  ((AutoFocusDeviceImpl)device).isDataResetLawsAvailable(i)&&ApplicationServeur.isOptionDefined("SAUL"))
            {
               dd = new DataDesc();
               dd.dataType = 33;
               dd.classType=1;
               dd.array = false;
               dd.sizeRef = 2;
               fifoOutDesc.addDescFifoData(i, dd);
            }
            if(hasEmbeddedPlugin) {
            	dd = new DataDesc();
            	dd.sizeRef= 2;
            	dd.array = false;
            	dd.classType=1;
            	dd.dataType = 48;
            	fifoOutDesc.addDescFifoData(i, dd);
            	
            }
         }
      }
      
      // The statistics object is rebuilt with one slot per shot whenever frame debugging is
      // available. An older instance is reset first so threads waiting on it are woken.
      if(debugAcquisition)
      {
         if(timeStatistic!=null)
         {
            timeStatistic.reset();
         }

         timeStatistic=new TimeStatistic();
         timeStatistic.init(nbShot);
      }	

      // debugAcquisition is narrowed only after the statistics object is built. stop therefore
      // resets statistics only when both frame debugging and computeStatistiques are on.
      debugAcquisition&=computeStatistiques;
      acquisitionEngineModeCour=AcquisitionEngine.getInstance().getMode();
      
      if(acquisitionEngineModeCour==2&&modeRaw)
      {
         try
         {
            //ouverture du fichier de sauvegarde
            File file=new File(ApplicationServeur.getAppliTmpDir()  + "/datas.raw");
            // Deleting and recreating the file means each acquisition starts with an empty dump.
            if (file.exists())
            {
               file.delete();
            }
            file.createNewFile();
            rawFile = new FileOutputStream(file);      
            rawChannel = rawFile.getChannel();  	  

            // Staging buffer of 1,048,576 bytes. rawBuffer.limit(tirSize) throws
            // IllegalArgumentException for a shot larger than this.
            rawBuffer=ByteBuffer.allocateDirect(1<<20);
         }
         catch (IOException e)
         {
         }
      }
   }
   
       /**
        * Walks the header descriptors in order and keeps a running offset from their sizes,
        * recording the offset where each recognised dataType starts. Example: sizes 2, 4, 2 with
        * dataType 1 in third place give shotDescPos 6. A repeated dataType keeps its last offset.
        * A null header array leaves the previous offsets untouched.
        */
       public void setHardDescriptor(HardDescriptor hard)
       {
           hardDesc = hard;
           DataDesc[] tabD = hardDesc.getHeaderDesc();
           
           if (tabD != null)
           {
               shotDescPos = -1;
               cycleTimeMinPos = -1;
               ascanPresentPos = -1;
               cycleTimeAppliedPos = -1;
               cycleTimePowerPCPos = -1;
               dataReadyPowerPCPos = -1;
               typeTriggerPos =-1;
               
               
               int posCour = 0;
               for (int i = 0; i < tabD.length; i++)
               {
                   if (tabD[i].dataType == 1)
                   {
                       shotDescPos = posCour;
                   }
                   
                   if (tabD[i].dataType == 4)
                   {
                       ascanPresentPos = posCour;
                   }
                   
                   if (tabD[i].dataType == 34)
                   {
                       cycleTimeMinPos = posCour;
                   }

                   if (tabD[i].dataType == 35)
                   {
                       cycleTimeAppliedPos = posCour;
                   }
                   
                   if (tabD[i].dataType == 43)
                   {
                       cycleTimePowerPCPos = posCour;
                   }

                   if (tabD[i].dataType == 45)
                   {
                       dataReadyPowerPCPos = posCour;
                   }
                   
                   if (tabD[i].dataType == 55)
                   {
                       typeTriggerPos = posCour;
                   }
                   
                   
                   // The offset advances by size here, while process lays out a shot's header
                   // fields with sizeRef.
                   posCour += tabD[i].size;
               }
           }
       }
       
       
       private final Object lockPause = new Object();
       /**
        * Blocks the caller until process handles the last shot of the current cycle, then rewinds
        * the software counter so the next cycle starts at shot 0. It must not be called on the
        * thread running process, which is the only one that releases it. An interruption ends the
        * wait without resetting the counter.
        */
       public void pause()
       {
           // Clearing pauseAccept first means a release left over from an earlier cycle end does
           // not satisfy this wait.
           pauseAccept = false;
           isPaused = true;
           
           try
           {
               synchronized (lockPause)
               {
                   // The loop re-checks the flag after each wake-up, so spurious or unrelated
                   // notifications do not end the pause early.
                   while (pauseAccept != true)
                   {
                       lockPause.wait();
                   }
               }
               
               tirCourant = 0;
           }
           catch (Exception e)
           {
           }
       }
       
       /**
        * Only clears the flag. It does not notify anyone, and processing continues on the next
        * process call.
        */
       public void reprise()
       {
           isPaused = false;
       }

       private final short[] dataShortRead=new short[1];
       private final int[] dataIntRead=new int[1];
       
       private final long time=-1L;
       private short[] tabDebugPorte;
      
   
   @Override
   public void process(ShotDesc currentShotDesc,int numFifoIn) throws AppliException
   {

      int numTir = 0;
      int cycleTimeMinValue=0;
      int cycleTimeAppliedValue=0;
      double cycleTimePowerPCValue=0.0;
      int dataReadyPowerPCValue=0;
      ShotDesc sd=null ;
      int ptr = 0;
      int currentTypeTrigger=0;
      
      try
      {
         if (shotDescPos >= 0)
         {
            ptr = peer.ptr.dataPtr + shotDescPos;

            if (ptr >= fifoIn[numFifoIn].getSize()) ptr -= fifoIn[numFifoIn].getSize();
                       
            ByteBufferUtil.get(dataShortRead, 0, 1, fifoIn[numFifoIn].buff, ptr);
            numTir = (((int)dataShortRead[0]));
            
            tirCourant++;
            // With a header shot number, the pause is released on shot nbShot-1. For example, with
            // 8 shots, shot 7 sets pauseAccept and wakes pause.
            if (numTir >= hardDesc.getNbShot() - 1)
            {
               pauseAccept=true;
               synchronized(lockPause)
               {
                  lockPause.notifyAll();
               }
            }
            
         }
         else
         {
            // Without a header shot number the counter wraps. With nbShot 4 the shots are 0, 1, 2,
            // 3, and shot 3 resets the counter and releases the pause.
            numTir = tirCourant;
            tirCourant++;
            if (tirCourant >= hardDesc.getNbShot())
            {
               tirCourant = 0;
               pauseAccept=true;
               synchronized(lockPause)
               {
                  lockPause.notifyAll();
               }
            }
         }
         
         sd = hardDesc.getShotDesc(numTir);
         
         // The trigger type is read as a 4-byte int. An offset of 0 is handled here like an absent
         // field.
         if(typeTriggerPos >0)
         {
            ptr = peer.ptr.dataPtr + typeTriggerPos;
            
            if (ptr >= fifoIn[numFifoIn].getSize()) ptr -= fifoIn[numFifoIn].getSize();
            
            ByteBufferUtil.get(currentDataToWrite, 0, 1, fifoIn[numFifoIn].buff, ptr);
            currentTypeTrigger=currentDataToWrite[0];
         }
         
         
         // On shot 0 in engine mode 2, coder tracking is dropped once the coder stops running.
         // Otherwise the trigger type is remembered for the next cycle.
         if(focSurCodeurActive&&typeTriggerPos >0&&numTir==0)
     	 {   
     		if(acquisitionEngineModeCour==2)
     		 {
                if(!coderFoc.isRunnning())
         	 		focSurCodeurActive=false;
                else
                {
                	if(typeTriggerOld>0&&(currentTypeTrigger!=typeTriggerOld+1))
                	{
                	}
                	typeTriggerOld=currentTypeTrigger;
                }
                 
     		 }
     	 }
         
         
         if(computeStatistiques)
         {
            // Reads an 8-byte timestamp at ptr minus shotDescPos, then four ints 8 bytes further
            // on. Negative positions are wrapped by adding the FIFO size.
            int ptrTime=ptr-shotDescPos;
            
            if(ptrTime<0)
            {
               ptrTime+=fifoIn[numFifoIn].getSize();
            }
            ByteBufferUtil.get(timeEmbedded, 0, 1, fifoIn[numFifoIn].buff, ptrTime);
            ptrTime=ptr-shotDescPos+8;
            if(ptrTime<0)
            {
               ptrTime+=fifoIn[numFifoIn].getSize();
            }
            //On va lire aussi l'indice de tir
            ByteBufferUtil.get(indiceTir, 0, 4, fifoIn[numFifoIn].buff, ptrTime);
            
            timeStatistic.addTime(timeEmbedded[0], numTir, indiceTir[0], indiceTir[2], indiceTir[3]);
         }
         
         //Verification tir valide
         if(sd==null)
         {
            // %h formats the Integer's hash code, which equals its value, so shot 26 is reported
            // as 26(1a).
            System.out.println("Bad shot index  : "+numTir+String.format("(%h)", numTir)+
                  " Ptr : "+ptr);
            throw new DataCorruptedException("Bad shot index  : "+numTir+String.format("(%h)", numTir)+
                  " Ptr : "+ptr);
         }
         
         //Fin verification tir valide
      }
      catch (IndexOutOfBoundsException io)
      {
         // Logs the shot number and pointer, then rethrows the original exception unchanged.
         System.out.println("!!!!!     exception header  " +" "+numTir+ "Lecture au pointeur : "+ptr);
         throw io;
      }
            // The shot descriptor is published to the sequencer before the forget check below, so
            // later stages see it even for a forgotten shot.
            sd.numTir = numTir;
            sd.currentTypeTrigger=currentTypeTrigger;
           peer.currentShotDesc=sd;
            boolean isAscanAvailable=true;
            int val=0;
            short resetSAUL=1;
            short saturationPiston=0;
            
            // Status word layout: bit 15 set means an A-scan is present, bit 14 gives resetSAUL
            // and bit 0 gives the saturation flag. For example, 0xC001 means present, reset 1,
            // saturation 1. Without this field the defaults are present, reset 1, saturation 0.
            if (ascanPresentPos >= 0)
            {
                ptr = peer.ptr.dataPtr + ascanPresentPos;
               if (ptr >= fifoIn[numFifoIn].getSize()) ptr -= fifoIn[numFifoIn].getSize();
               ByteBufferUtil.get(dataShortRead,0,1,fifoIn[numFifoIn].buff,ptr);
               val=dataShortRead[0];
               val&=0x8000;
               if(val==0)
               {
                  isAscanAvailable=false;
               }
               
             //On recupere le flag du descriptif de verouillage des lois du SAUL (bit 14, bit 0 de poids faible)
               resetSAUL=(short)((dataShortRead[0]&0x4000)>>14);
               
             //On recupere le flag de saturation piston (bit 0, poid faible)
               saturationPiston=(short)(dataShortRead[0]&0x0001);
               
            }
   
            if(computeStatistiques)
            {
               timeStatistic.addShot(numTir, isAscanAvailable,0);
            }
            
            //Si l'on n'a pas de données, on ne les enregistre pas
            boolean forgetData=false;
            // A shot without an A-scan is forgotten only in the ENABLE_FORGET_DATA PRF mode.
            // Offsets, size and raw dump are still computed, and only the output writes are
            // skipped.
            if(isAscanAvailable==false&&MS8UsMDeviceEx.getModeReglagePRF()==MS8UsMDeviceEx.ModeReglagePRF.ENABLE_FORGET_DATA)
            {
               peer.setForgetShot(true);
               forgetData=true;
            }
            if (cycleTimeMinPos >= 0)
            {
                ptr = peer.ptr.dataPtr + cycleTimeMinPos;
                if (ptr >= fifoIn[numFifoIn].getSize()) ptr -= fifoIn[numFifoIn].getSize();
                ByteBufferUtil.get(dataShortRead, 0, 1, fifoIn[numFifoIn].buff, ptr);
                
                // The short is sign-extended, so a stored 0xFFFF becomes -1.
                cycleTimeMinValue = (((int)dataShortRead[0]));
            }
            
            if (cycleTimeAppliedPos >= 0)
            {
                ptr = peer.ptr.dataPtr + cycleTimeAppliedPos;
                if (ptr >= fifoIn[numFifoIn].getSize()) ptr -= fifoIn[numFifoIn].getSize();
                ByteBufferUtil.get(dataShortRead, 0, 1, fifoIn[numFifoIn].buff, ptr);
                
                cycleTimeAppliedValue = (((int)dataShortRead[0]));
            }
   
            //Informations pour le cadence de rafales
            if (cycleTimePowerPCPos >= 0)
            {
                ptr = peer.ptr.dataPtr + cycleTimePowerPCPos;
                if (ptr >= fifoIn[numFifoIn].getSize()) ptr -= fifoIn[numFifoIn].getSize();
                ByteBufferUtil.get(dataIntRead, 0, 1, fifoIn[numFifoIn].buff, ptr);
                
                //La valeur transmise par le powerPC est en us.
                cycleTimePowerPCValue = (dataIntRead[0] / 1000.0);
            }

            //Informations pour le cadence de rafales
            if (dataReadyPowerPCPos >= 0)
            {
                ptr = peer.ptr.dataPtr + dataReadyPowerPCPos;
                if (ptr >= fifoIn[numFifoIn].getSize()) ptr -= fifoIn[numFifoIn].getSize();
                ByteBufferUtil.get(dataIntRead, 0, 1, fifoIn[numFifoIn].buff, ptr);
                
                dataReadyPowerPCValue = dataIntRead[0];
            }
            
            
            
            // Header fields get consecutive offsets from dataPtr using sizeRef, wrapping at the
            // FIFO size. tirSize accumulates their bytes.
            int offsetCour=peer.ptr.dataPtr;
            DataDesc[] tabData=sd.headerDesc;
            int tabSize=0;

            int fifoSize=fifoIn[numFifoIn].getSize();
            int tirSize=0;
            if(tabData!=null)
            {
               tabSize=tabData.length;
               
               tirSize=0;
               for(int i=0;i<tabSize;i++)
               {
                  tabData[i].offset=offsetCour;
                  offsetCour+=tabData[i].sizeRef;
                  tirSize+=tabData[i].sizeRef;
                  if(offsetCour>=fifoSize)
                  {
                     offsetCour-=fifoSize;
                  }
               }
            }
            
            tabData=sd.datasDesc;
            tabSize=0;
            if(tabData!=null)
            {
               tabSize=tabData.length;
            }
            
            //Calcul de la taille du tir
            
            for(int i=0;i<tabSize;i++)
            {
               tabData[i].offset=offsetCour;
               
               boolean saveDAC=false;
               saveDAC=hardDesc.getSaveAlwaysDacSynchroValue();
               // Without an A-scan, the listed data types get size 0 and do not advance the
               // offset, so they share the next field's offset. Types 12, 11 and 24 are kept when
               // the DAC value must always be saved. Example: a 20-byte header with data of 100
               // and 4 bytes, where the first is dropped, gives a shot size of 24.
               if (isAscanAvailable==false&&//Pas d'ascan pour ce tir et
                     (tabData[i].dataType==5
                           || tabData[i].dataType==7
                           || tabData[i].dataType==6
                                 ||(tabData[i].dataType==12 && !saveDAC)
                                 ||(tabData[i].dataType==11 && !saveDAC)
                                 ||(tabData[i].dataType==24 && !saveDAC)
                                       || tabData[i].dataType==22
                                       || tabData[i].dataType==15))
               {
                  tabData[i].size=0;
               }
               else//on enregistre normalement
               {
                  offsetCour+=tabData[i].sizeRef;
                  if(offsetCour>=fifoSize)
                  {
                     offsetCour-=fifoSize;
                  }
                  tabData[i].size=tabData[i].sizeRef;
               }
               tirSize+=tabData[i].size;
            }
            
            // Shot size is the header bytes plus the data bytes kept for this shot.
            sd.size=tirSize;
            
            
            if(modeRaw&&rawChannel!=null)
            {
               try
               {
                  // The dumped FIFO is fixed by the first shot 0 seen, and shots from other FIFOs
                  // are not written.
                  if(numFifoSave<0&&numTir==0)
                  {
                     numFifoSave=numFifoIn;
                  }
                  offsetCour=peer.ptr.dataPtr;
                  if(numFifoIn==numFifoSave)
                  {
                     //recopie du tir depuis la fifo circulaire
                     ByteBufferUtil.rollingCopy(fifoIn[numFifoIn].buff,offsetCour, tirSize, rawBuffer, 0);
                     rawBuffer.position(0);
                     rawBuffer.limit(tirSize);
                     rawChannel.write(rawBuffer);

                  }
               }
               catch(IOException e)
               {
               }
            }

            if (forgetData)
            {
               return;
            }

         //Ecriture du descriptif du résultat
         currentDataToWrite[0]=numTir;
         // If the descriptor FIFO has no room the method returns, so nothing is written to the
         // data FIFO for this shot either.
         int ptrDesc=fifoDesc.getWritePtr(peer.descPtr,4);
         if(ptrDesc==-1) return;
         ByteBufferUtil.set(currentDataToWrite,0,1,fifoDesc.buff,ptrDesc);
         peer.descWritten(4);
         
         //Ecriture de l'Ascan
         currentDataToWrite[0]=4;
         // Unlike the descriptor FIFO, a full data FIFO is an error. reg.datasWritten records
         // where the 4 bytes went and how many there were.
         int ptrData=fifoData.getWritePtr(peer.dataPtr,4);
         if(ptrData<0) 
            throw new AppliException("Plus de place pour écrire dans fifo Ascan");
         ByteBufferUtil.set(currentDataToWrite,0,1,fifoData.buff,ptrData);
         peer.dataWritten(4);   
         currentDataToWrite[0]=4;
         reg.datasWritten(ptrData,currentDataToWrite);         

         // On recupere le pp associé au tir pour les informations corresondantes
         HardDescriptorContainer hdg = (HardDescriptorContainer) hardDesc;
         // Casting hardDesc to the container relies on init having passed the container to
         // setHardDescriptor. The shot-to-device map comes from the sequencer.
         HardDescriptor hd=hdg.getHardDescriptor()[peer.getIndiceAppParTir()[numTir]];
         // Only MultixPP devices receive the cycle-time figures, and only for fields present in
         // the header.
         if (hd instanceof MultixPP)
         {
             if (cycleTimeMinPos >= 0)
             {
                 ((MultixPP)hd).setCycleTimeMinValue(cycleTimeMinValue,numTir);
             }
             
             if (cycleTimeAppliedPos >= 0)
             {
                 ((MultixPP) hd).setCycleTimeAppliedValue(cycleTimeAppliedValue, numTir);
             }
   
             if (cycleTimePowerPCPos >= 0)
             {
                 ((MultixPP) hd).setCycleTimePowerPCValue(cycleTimePowerPCValue, numTir);
             }
             
             if (dataReadyPowerPCPos >= 0)
             {
                 ((MultixPP) hd).setFifoPowerPCCurrentDataReady(dataReadyPowerPCValue);
             }
         }       
                 
 
       // AutoFocus device : Gestion de l'autofocus SAUL
         AutoFocusDevice device = ((MS8UsMDeviceEx)hd).getAutoFocusDevice();
         if (device != null && ((AutoFocusDeviceImpl)device).isProcessActif(numTir) && 
             ((AutoFocusDeviceImpl)device).isDataResetLawsAvailable(numTir)&&
             ApplicationServeur.isOptionDefined("SAUL"))
         {
            ptrData = fifoData.getWritePtr(peer.dataPtr, 2);
            if(ptrData<0) 
               throw new AppliException("Plus de place pour écrire dans fifo Ascan");
            ByteBufferUtil.set(new short[]{resetSAUL}, 0, 1, fifoData.buff, ptrData);
            peer.dataWritten(2);   
            reg.datasWritten(ptrData, new int[]{2});  
         }
         // Appended after the SAUL flag, matching the registration order in init.
         if(hasEmbeddedPlugin) {
            ptrData = fifoData.getWritePtr(peer.dataPtr, 2);
            if(ptrData<0) 
               throw new AppliException("Plus de place pour écrire dans fifo Ascan");
            ByteBufferUtil.set(new short[]{saturationPiston}, 0, 1, fifoData.buff, ptrData);
            peer.dataWritten(2);   
            reg.datasWritten(ptrData, new int[]{2});  
         }
    }
   
   
   public boolean stopSeq()
   {
      return false;
   }
   
   @Override
   public void stop() 
   {
      if(modeRaw)
      {
         if(acquisitionEngineModeCour==2&&rawChannel!=null)
         {
            //fermer le fichier de sauvegarde
            try
            {
               rawChannel.close();
               rawFile.flush();    
               rawFile.close();
            }
            catch(IOException ioe)
            {
               throw new RuntimeException();
            }
            
         }
      }
      if(debugAcquisition&&timeStatistic!=null)
      {
         timeStatistic.nbUpdate=0;
         timeStatistic.reset();
      }
      
      acquisitionEngineModeCour=-1;
   }
   
   /**
    * Null unless init saw frame debugging available.
    */
   public TimeStatistic timeStatistic=null;
   
   
   /**
    * Per-shot timing accumulator. addTime and the snapshot reader synchronize on lockUpdate, and
    * the reader waits until a whole cycle of updates has been recorded.
    */
   public class TimeStatistic
   {
      public TimeProperty[] tabTime;
      
      public class TimeProperty
      {
         public TimeProperty()
         {
            reset();
         }
         
         public void reset()
         {
            // Extreme sentinels let the first delta set both min and max. The MIN_VALUE for
            // lastTimeAbsolut marks that no time has been seen yet.
            minTimeWithPrevious=Long.MAX_VALUE;
            maxTimeWithPrevious=Long.MIN_VALUE;
            averageTimeWithPrevious=0.0;
            
            minTimeWithSame=Long.MAX_VALUE;
            maxTimeWithSame=Long.MIN_VALUE;
            averageTimeWithSame=0.0;
            
            lastTimeAbsolut=Long.MIN_VALUE;
            indiceShotAbsolut=0;
            
            nbValueAdded=0;
            flagErrorPPC=0;
            nbDatasDispo=0;
           
            nbShotWithAscan=0;
            nbShotWithoutAscan=0;
         }
         /**
          * The first call only stores the time. Later calls take the delta to this shot's own
          * previous time and, if known, to the previous shot's last time, and update min, max and
          * a running mean. Example: mean 10 over 2 values plus delta 16 gives (20 + 16) / 3 = 12.
          */
         public void addTime(long time,long timePrevious)
         {
            if(lastTimeAbsolut!=Long.MIN_VALUE)
            {
               long delta=time-lastTimeAbsolut;
               if(delta<minTimeWithSame)
               {
                  minTimeWithSame=delta;
               }
               
               if(delta>maxTimeWithSame)
               {
                  maxTimeWithSame=delta;
               }
               
               averageTimeWithSame=averageTimeWithSame*nbValueAdded+delta;
               averageTimeWithSame/=(nbValueAdded+1);
               
               if(timePrevious!=Long.MIN_VALUE)
               {
                  delta=time-timePrevious;
                  if(delta<minTimeWithPrevious)
                  {
                     minTimeWithPrevious=delta;
                  }
                  
                  if(delta>maxTimeWithPrevious)
                  {
                     maxTimeWithPrevious=delta;
                  }
                  
                  averageTimeWithPrevious=averageTimeWithPrevious*nbValueAdded+delta;
                  averageTimeWithPrevious/=(nbValueAdded+1);
               }
               nbValueAdded++;
            }
            
            lastTimeAbsolut=time;
         }
         
         public long minTimeWithPrevious;
         public long maxTimeWithPrevious;
         public double averageTimeWithPrevious;
         
         public long minTimeWithSame;
         public long maxTimeWithSame;
         public double averageTimeWithSame;
         
         public long lastTimeAbsolut;
         public int indiceShotAbsolut;
         public int flagErrorPPC;
         public int nbDatasDispo;
         
         public int nbValueAdded;
         
         public int nbShotWithAscan;
         public int nbShotWithoutAscan;
         
         @Override
         public TimeProperty clone()
         {
            TimeProperty leClone = new TimeProperty();
            
            leClone.averageTimeWithPrevious = averageTimeWithPrevious;
            leClone.averageTimeWithSame = averageTimeWithSame;
            leClone.flagErrorPPC = flagErrorPPC;
            leClone.indiceShotAbsolut = indiceShotAbsolut;
            leClone.lastTimeAbsolut = lastTimeAbsolut;
            leClone.maxTimeWithPrevious = maxTimeWithPrevious;
            leClone.maxTimeWithSame = maxTimeWithSame;
            leClone.minTimeWithPrevious = minTimeWithPrevious;
            leClone.minTimeWithSame = minTimeWithSame;
            leClone.nbDatasDispo = nbDatasDispo;
            leClone.nbValueAdded = nbValueAdded;
            
            return leClone;
         }
      }
      
      private final Object lockUpdate=new Object();
      /**
       * Counts addTime calls. It is package-private so stop can zero it.
       */
      int nbUpdate=0;
      
      /**
       * Waiting readers are woken before the table is replaced. With nbUpdate at 0, the next
       * snapshot request returns at once.
       */
      public void init(int nbShot)
      {
         synchronized (lockUpdate)
         {
            lockUpdate.notifyAll();
         }
         tabTime=new TimeProperty[nbShot];
         for(int shot=0;shot<nbShot;shot++)
         {
            tabTime[shot]=new TimeProperty();
         }
         
         nbUpdate=0;
      }
      
      public void addTime(long time,int numShot,int indiceShotAbsolut,int flagPowerPC,int nbDatasDispo)
      {
         synchronized(lockUpdate)
         {
            // Shot 0 is compared with the last shot of the previous cycle, wrapping to
            // tabTime.length - 1.
            int previousShot=numShot-1;
            if(previousShot<0)
            {
               previousShot=tabTime.length-1;
            }
            tabTime[numShot].addTime(time,tabTime[previousShot].lastTimeAbsolut);
            tabTime[numShot].indiceShotAbsolut=indiceShotAbsolut;
            tabTime[numShot].flagErrorPPC=flagPowerPC;
            tabTime[numShot].nbDatasDispo=nbDatasDispo;
            

            nbUpdate++;
            // Readers are woken after every full cycle; with 4 shots that is after updates 4, 8,
            // and so on.
            if(nbUpdate%tabTime.length==0)
            {
               lockUpdate.notifyAll();
            }
         }
         
      }
      

      public void addShot(int numShot,boolean ascanPresent,int size)
      {
               if(ascanPresent)
               {
                  tabTime[numShot].nbShotWithAscan++;
               }
               else
               {
                  tabTime[numShot].nbShotWithoutAscan++;
               }
      }



      /**
       * Clears every slot but keeps nbUpdate's position within the current cycle, then wakes
       * waiting readers.
       */
      public void reset()
      {
         synchronized (lockUpdate)
         {
            for(TimeProperty timeProp:tabTime)
            {
               timeProp.reset();
            }
            
            nbUpdate%=tabTime.length;
            lockUpdate.notifyAll();
         }
         
      }

      /**
       * Waits until nbUpdate is a whole multiple of the shot count, that is between cycles, then
       * returns cloned entries so the caller gets a snapshot that later updates cannot change. An
       * interruption becomes a RuntimeException.
       */
      public TimeProperty[] getTimePropertyThreadSafe()
      {
         try
         {
            TimeProperty[] tabTimeCopy;
            
            synchronized(lockUpdate)
            {
               while(nbUpdate%tabTime.length!=0)
               {
                  lockUpdate.wait();
               }   
               
               tabTimeCopy=new TimeProperty[tabTime.length];
               for(int i=0;i<tabTime.length;i++)
               {
                  tabTimeCopy[i]=tabTime[i].clone();
               }
            }
            
            
            return tabTimeCopy;
         }
         catch(InterruptedException ie)
         {
            throw new RuntimeException(ie);
         }
      }
   }
}
