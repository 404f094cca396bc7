/*
 * Detects the connected acquisition hardware, or builds a simulated device set from command-line
 * arguments, and turns each device's EPROM contents into a StructInitApp entry. Each entry holds
 * the device type, channel count, multiplexer file, firmware files and native library list. start
 * must run first: it fills tabStructInit, which initGlobalsVar, loadChassis, createMS8UsMDevice,
 * createCMR and createSequencerManager all read. createMS8UsMDevice builds one MS8UsMDeviceEx per
 * entry through getAppareil, and the measurement object and sequencer manager are then opened over
 * that device array. Under the eprom option, a modal Swing editor (EpromPanel and two table
 * models) lets the user rewrite EPROM fields before configuration continues.
 */
package fr.callarex.chassisextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.Application;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.application.plugin.GenericPlugin;
import fr.ralbetor.application.plugin.PluginsSupport;
import fr.ralbetor.application.plugin.support.PluginsSupportImpl;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.swing.DJFileChooser;
import fr.ralbetor.javax.units.converter.UnitsConverter;
import fr.ralbetor.ndt.pluginsinterfaces.SpecificFirmwarePlugin;
import fr.ralbetor.ndt.sequencer.sequencerimpl.ChassisManagerImpl;
import fr.ralbetor.xml.dtd2java.XmlClassLoader;
import fr.ralbetor.xml.dtd2java.XmlReader;
import fr.m2m.java.util.M2mUnitConverterManager;
import fr.m2m.javax.swing.JDialogAlwaysOnTop;
import fr.m2m.javax.swing.M2mJPanel;
import fr.m2m.javax.swing.MJOptionPane;
import fr.m2m.multi2000.eprom.EpromNative;
import fr.m2m.multi2000.eprom.EpromSelector;
import fr.callarex.alarminput.AlarmInput;
import fr.callarex.cmr.CMR;
import fr.callarex.cmr.CMRImpl;
import fr.callarex.deviceextend.DeviceFactory;
import fr.callarex.deviceextend.Eprom;
import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.deviceextend.MS8UsMDeviceParamEx;
import fr.callarex.deviceextend.MultixPP;
import fr.callarex.deviceinterface.MS8UsMDevice;
import fr.callarex.m2kdatainterface.ChassisServer;
import fr.callarex.multiplexeur.Multiplexeur;
import fr.callarex.ndt.sequencer.sequencerimpl.ChassisManagerImplMulti2000Chassis;
import fr.callarex.panther.PantherEprom;
import fr.callarex.panther.PantherEpromPanel;
import fr.callarex.panther.PanthersManager;
import fr.callarex.panther.drvusb.JDrvUsbPanther;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.channels.ServerSocketChannel;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;

/**
 * Serves both as the hosted application (init, start, destroy, plugin access) and as the chassis
 * server that hands out devices, the measurement object and the sequencer manager. The directory,
 * property and action getters all return null.
 */
public class ChassisServerEx implements Application, ChassisServer

{  private final static DresourceBundle res = DresourceBundle.getBundle(ChassisServerEx.class) ;
   
   /**
    * Device type codes as stored in the EPROM type field and used as switch keys in
    * initGlobalsVar, getAppareil and majIhmEprom. Codes run from 1 to 21 with no gaps, and start,
    * validMulti and the editor treat anything below 1 or above DEVICE_NB as unknown.
    */
   public final static int DEVICE_TYPE_PCI_LECOEUR               = 1;  
   public final static int DEVICE_TYPE_PCI_VDATA                 = 2; 
   public final static int DEVICE_TYPE_USB_FULL_PARALLELE_64     = 3; 
   public final static int DEVICE_TYPE_USB_COMPACT               = 4; 
   public final static int DEVICE_TYPE_MULTI2000_POCKET          = 5; 
   public final static int DEVICE_TYPE_USB_FULL_PARALLELE_128    = 6; 
   public final static int DEVICE_TYPE_USB_BF                    = 7;
   public final static int DEVICE_TYPE_16x64_POCKET              = 8; 
   public final static int DEVICE_TYPE_USB_CF                    = 9;
   public final static int DEVICE_TYPE_USB_BF_64                 = 10;
   public final static int DEVICE_TYPE_POCKET_PARALLELE_32       = 11;
   public final static int DEVICE_TYPE_USB_MULTIXX_128           = 12;
   public final static int DEVICE_TYPE_USB_MULTIXX_GEN_2         = 13;
   public final static int DEVICE_TYPE_USB_CF_128                = 14; 
   public final static int DEVICE_TYPE_USB_EMET_PROG             = 15;
   public final static int DEVICE_TYPE_USB_EMET_PROG_16          = 16;
   public final static int DEVICE_TYPE_USB_POCKET_8x32_V2        = 17;
   public final static int DEVICE_TYPE_USB_EMAT                  = 18;   
   public final static int DEVICE_TYPE_USB3_PANTHER              = 19;   
   public final static int DEVICE_TYPE_USB3_PANTHER_MUX          = 20;
   public final static int DEVICE_TYPE_USB3_PANTHER_MUX_64x128   = 21;
   /**
    * Highest valid type code, equal to DEVICE_TYPE_USB3_PANTHER_MUX_64x128. A new code needs this
    * raised as well, since start and validMulti reject types above it, and getListTypeDevice needs
    * a matching label.
    */
   public final static int DEVICE_NB                             = 21;  


   /**
    * A COMPACT device whose EPROM serial equals SCM_64x128_DEVICE_SERIAL_NUMBER gets the 64x128
    * mux file in initGlobalsVar, whatever its channel count and emission board revision.
    */
   public final static int SCM_64x128_DEVICE_SERIAL_NUMBER       = 371;
   public final static int SCM_16x256_DEVICE_SERIAL_NUMBER       = 343;

   /**
    * Classe pour transmettre la structure d'init de l' application.
    * Cette classe permet de fournir en entrée de l'application de façon à initialiser la structure et le fonctionnement.
    * */
   public static class StructInitApp
   {
      /**
       * Eprom de l'appareil
       */
      public Eprom eprom = new Eprom ();
      
      /**
       * Type de l'application
       */
      public int typeApp = -1;
      
      /**
       * Nom du fichier de configuration du multiplexeur
       */
      public String muxFileAuto = null;
      
      /**
       * Nom du fichier alarme 
       */
      public String alarmInputFileAuto = null;
      
      /**
       * Nom du fichier de configuration du séquenceur (chassisserver)
       */
      public String chassisFileAuto = null;
      
      /**
       * Nom du fichier heop CPU sur microcontroler PPC 
       */
      public String hexFileCPU;
      
      /**
       * Nom du fichier heop BUS sur microcontroler PPC
       */
      public String hexFileBUS;
      
      /**
       * Nom du fichier heop Emission/réception sur microcontroler PPC 
       */
      public String hexFileER = null;
      
      /**
       * Nom de la DLL PPC
       */
      public String dllFileAuto = null;
      
      /**
       * Nombre de voies.
       */
      public int nbVoies = -1;
      
      /**
       * True when the entry describes a simulated device. getAppareil passes it to both the device
       * and its native library wrapper, and start uses the first entry's flag to force alarm and
       * trigger settings.
       */
      public boolean simulation = false;
   }
   
   /**
    * Chooses between debug and release builds of the native libraries. initGlobalsVar picks DEBUG
    * when the debugDLL option is defined, otherwise RELEASE.
    */
   public static enum NATIVE_CONFIGURATION
   {
      DEBUG,
      RELEASE;
      
      /**
       * Returns the build sub-directory name. Any constant other than RELEASE maps to the debug
       * directory.
       */
      public String getDLLLastPath ()
      {
         if (this == NATIVE_CONFIGURATION.RELEASE) { return "Release_x32"; }
         return "Debug_x32";
      }
      
      /**
       * Retourne le chemin de la DLL correspondant à la configuration DEBUG/RELEASE.
       *  Mais attention il s'agit du chemin relatif à l'installation.
       */
      public String getDllDirectoryAndName (String dllNameWithoutExtension)
      {
         // Debug builds carry a D before the extension. For the name multix_x32, RELEASE gives
         // Release_x32/multix_x32.dll and DEBUG gives Debug_x32/multix_x32D.dll. The install
         // prefix is added by the caller.
         if (this == NATIVE_CONFIGURATION.RELEASE) { return getDLLLastPath ()+"/"+dllNameWithoutExtension+".dll"; }
         return getDLLLastPath ()+"/"+dllNameWithoutExtension+"D.dll";
         
      }
   };
   
   /**
    * Number of device entries left once start completes. It is static so getNbAppDetect can report
    * it without an instance, and it stays 0 if start never reaches its end.
    */
   private static int nbAppDetect = 0;
   
   /**
    * One entry per device, in device order. start or initSimulation fills it, and validMulti or
    * PanthersManager may replace it with another array. Index 0 drives the global type and channel
    * checks and the alarm and trigger defaults.
    */
   private StructInitApp[] tabStructInit = null;
   
   /**
    * Devices built by createMS8UsMDevice, in the same order and length as tabStructInit.
    * destroyMS8UsMDevice sets it back to null.
    */
   private MS8UsMDeviceEx[] appareil = null;

   /**
    * Current measurement object. createCMR closes and replaces it, and destroyCMR closes it and
    * clears the reference.
    */
   private CMRImpl centraleMesure = null;

   /**
    * Sequencer manager opened over the device array. createSequencerManager recreates it, and
    * destroyMS8UsMDevice closes it and sets it to null.
    */
   private ChassisManagerImplMulti2000Chassis chassisManagerImplMulti2000Chassis = null;


   /**
    * IO board firmware path. It is set only in the MULTIXX branch of initGlobalsVar, from the IO
    * board revision, so with several entries the last MULTIXX entry processed decides it.
    * loadChassis and updateHexoFileName publish it as a system property when it is non-null.
    */
   private String hexFileIO= null;
   
   /**
    * Unit converters supplied by setConverter. They are handed unchanged to the sequencer manager
    * when createSequencerManager opens it.
    */
   private UnitsConverter[] convertersAmp = null;
   
   private M2mUnitConverterManager m2mUnitConverterManager = null;
   
   /**
    * Listening sockets bound by init and closed by destroy. Both stay null when init is not
    * called.
    */
   private ServerSocketChannel serverSocketChannel = null;
   
   private ServerSocket serverSocketDialog = null;
   
   /**
    * Network configurations of fibre-linked modules, set through setPantherFibreAdress. start
    * passes the list to detectFibre and compares the returned count with the list size to decide
    * whether fibre mode is kept.
    */
   private List<IDeviceIPConfig> pantherFibreAdress;

   /**
    * Firmware file names used to build CPU and BUS paths. initGlobalsVar overwrites the CPU and
    * BUS names according to type and board revisions, and updateHexoFileName swaps between these
    * names and their parallel counterparts. Being instance fields, later entries start from the
    * names left by earlier ones.
    */
   private String multiXHexoCPUFileName = "para_cpu_v2.hex";
   private String multiXHexoParalleleCPUFileName = "para_cpu_v2_parallel.hex";
   private String multiXHexoBUSFileName = "para_bus.hex";
   private final String multiXHexoParalleleBUSFileName = "para_bus_parallel.hex";

   /**
    * Set when the editor's OK or reset button changes the EPROM. popupEprom clears it at the start
    * of each dialog round and returns its value when the loop ends, so a reset followed by No
    * still reports a change.
    */
   private static boolean epromModify = false;

   /**
    * Front-panel revision codes of the parallel pocket device. They match the indices of the
    * face-panel combo in EpromPanel and the ER revision cases used for that type in
    * initGlobalsVar.
    */
   public final static int MULTIX_POCKET_OEM_32                  = 0;
   public final static int MULTIX_POCKET_OEM_64                  = 1;
   public final static int MULTIX_POCKET_BOITIER_PROTO_64        = 2;
   public final static int MULTIX_POCKET_BOITIER_3264            = 3;

   /**
    * IO board revisions. In initGlobalsVar revision 1 selects the buffer IO firmware, 2 the opto
    * one and 3 the 017C opto one. Any other value falls back to the buffer firmware.
    */
   public final static int CARTE_IO_BUFFER                       = 1;
   public final static int CARTE_IO_OPTO                         = 2;
   public final static int CARTE_IO_OPTO_017C                    = 3;

   /**
    * Keeps popupEprom reopening its dialog. OK with valid input and No clear it. OK with no device
    * selected or a bad channel count leaves it set, so another round opens.
    */
   private static boolean loopEprom;


   /**
    * Opens a server socket channel bound to port 10005 and a server socket on port 10006. Either
    * bind throws IOException when the port is taken, and destroy closes both.
    */
   public void init() throws IOException{
      serverSocketChannel = ServerSocketChannel.open();
      serverSocketChannel.socket().bind(new InetSocketAddress(10005));

      serverSocketDialog = new ServerSocket(10006);
   }
   
   /**
    * This server has no main component, properties or directories of its own, so those getters
    * return null. Arguments come from the shared application server.
    */
   public String getMainFrameName() { return "chassis"; }
   public String getPluginsDir() { return null; }
   public String [] getArgs() { return ApplicationServeur.getArgs(); }
   public Component getMainComponent() { return null; }
   public Properties getProperties() { return null; }
   public String getTmpDir() { return null; }
   public String getDataDir() { return null; }
   public String getConstDir() { return null; }

   /**
    * Created by createPlugins only when a plugins directory is configured, and unloaded by destroy
    * when present.
    */
   private PluginsSupport pluginsSupport = null;
   
   /**
    * Appends the USB driver library to a semicolon-separated library list, taking the debug build
    * when the debugDLL option is defined and the release build otherwise. Every library list built
    * in this class passes through here, so the driver always ends the list.
    */
   public static String addDllDriverPath(String currentPath)
   {
      String installDir = ApplicationServeur.getAppliInstallDir();
      if (ApplicationServeur.isOptionDefined("debugDLL"))
         currentPath += ";"+installDir+"/native/M2k_Components/m2mDriverUsb/Debug_x32/DriverUsbCypress_x32D.dll";
      else 
         currentPath += ";"+installDir+"/native/M2k_Components/m2mDriverUsb/Release_x32/DriverUsbCypress_x32.dll"; 
      return currentPath;
   }
   
   /**
    * Builds and validates tabStructInit in a fixed order. It loads the EPROM native library,
    * counts USB devices, falls back to fibre modules, then to simulation arguments or the
    * connection helper, and reads the EPROMs. It then optionally edits them, checks type and
    * channel counts, lets PanthersManager validate the set and derives file paths. An invalid USB
    * port, no hardware, an unknown type or a bad channel count ends the process through
    * System.exit. Other failures are rethrown as AppliRuntimeException.
    */
   public void start(boolean displayHWDetection)
   { 
      String installDir = ApplicationServeur.getAppliInstallDir();
      
      try 
      {
         String dllPath; 
         
         // Builds a semicolon-separated list of the EPROM library and the USB driver library. The
         // list is stored as a system property under the EpromNative class name before getDll is
         // called.
         if (ApplicationServeur.isOptionDefined("debugDLL"))
               dllPath = installDir + "/native/eprom/EpromDll/Debug_x32/EpromDll_x32D.dll";
         else      
            dllPath = installDir + "/native/eprom/EpromDll/Release_x32/EpromDll_x32.dll";
         
         
         // ajout de la dll du driver dans le path
         dllPath = addDllDriverPath(dllPath);
         
         System.setProperty("fr.m2m.multi2000.eprom.EpromNative", dllPath);  
         
         EpromNative dll = EpromNative.getDll ();
         
         // The same DeviceDetection instance later supplies the USB EPROM list and the fibre EPROM
         // handles, so it is kept for the whole method.
         DeviceDetection dd = new DeviceDetection();
         int nbAppUSB = dd.detectUSB();
         
         // port USB non valide
         if (nbAppUSB == -666)
         {
            // The sentinel returned by detectUSB for an unusable port is fatal. The user is asked
            // to use a valid port and the process exits with -1.
            MJOptionPane.showMessageDialog (null, "Please, connect system on a valid USB 3 port.", "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
            
         }
         
         
         // Fibre detection runs only when no USB device was found, so USB devices always take
         // precedence over fibre modules.
         int nbAppFibre = 0;
         if (nbAppUSB == 0)
         {
            nbAppFibre = detectFibre(pantherFibreAdress);

            // If the number of detected modules differs from the number of configured addresses,
            // config.xml is deleted and the fibre count drops to 0. This leads to the simulation
            // and connection-helper path below.
            if(nbAppFibre != pantherFibreAdress.size())
            {
               DFile cfgFile = new DFile(installDir+"/constant/config.xml");
               if (cfgFile.exists())
               {
                  cfgFile.delete();
               }
               nbAppFibre = 0;
            }
            else if (displayHWDetection)
            {
               // Even when the fibre set is complete, the user may ask for the connection helper.
               // Accepting deletes config.xml and resets the fibre count, so the helper runs
               // further down.
               boolean askConnexionHelper = ConnexionHelper.askForConnexionHelper();
               
               if (askConnexionHelper)
               {
                  DFile cfgFile = new DFile(installDir+"/constant/config.xml");
                  if (cfgFile.exists())
                  {
                     cfgFile.delete();
                  }
                  nbAppFibre = 0;
               }
            }
            // With at least one fibre module kept, the modules' EPROMs are read through the global
            // handle of the EPROM library, passing both the USB count (0 here) and the fibre
            // count.
            if (nbAppFibre > 0)
            {
               long handle = dll.getHandleGlobalPrivateUse();
               JDrvUsbPanther.getInstance().readEpromFibre(handle, nbAppUSB, nbAppFibre);
            }
         }
         
         int nbAppSimu = 0;
         
         // Total real devices: the USB count when there is any, otherwise the fibre count. A total
         // of 0 selects the simulation branch.
         int nbAppFull = 0;
         if (nbAppUSB>0) 
            nbAppFull = nbAppUSB;
         else if (nbAppFibre>0)
            nbAppFull = nbAppFibre;
         

         // PanthersManager receives the real device count now. It is set again after the EPROMs
         // are read, or inside initSimulation, once the final count is known.
         PanthersManager.getInstance().setNbModuleSimulation(nbAppFull);
         
         String [] args = getArgs();
         String typeAppStr = null;
         // Simulation
         if (nbAppFull == 0)
         {
            // Simulation branch. nbAppUSB and nbAppFull are reused here as counts of simulated
            // entries, including extra slave slots for large Panther configurations.
            nbAppUSB = 0;
            boolean loop = true;
            // With the generic simulation option but no simul option, a dialog lets the user set
            // up the simulation, and the arguments are then read again from ApplicationServeur.
            boolean simulGenerique = ApplicationServeur.isOptionDefined("simulation");
            
               if (!ApplicationServeur.isOptionDefined("simul") && simulGenerique)
               {
                  DialogSimulation dialogSimul = new DialogSimulation();
                  dialogSimul.showSimulationDialog();
                  args = ApplicationServeur.getArgs();
               }
            // Looks for simul=, then simul2=, simul3= and so on, stopping at the first index that
            // is missing. For simul=19 voiesSimul=256 simul2=4 voiesSimul2=32: type 19 with 256
            // channels exceeds 128, so two slots are counted (1 after the slave, 2 after the
            // device). simul2 adds a third, and simul3= is not found. A simul argument without its
            // voiesSimul partner makes parseInt fail, and start rethrows that as
            // AppliRuntimeException.
            boolean found = true;
            while(found)
            {
               found = false;
               for (int i =0; i < args.length; i++)
               {
                  String keyWordSimul = "simul"+(nbAppSimu+1)+"=";
                  // Exception pour la première application que l'on détecte
                  if (nbAppSimu == 0) { keyWordSimul = "simul="; }
                  if (args[i].indexOf(keyWordSimul) != -1)
                  {
                     typeAppStr = args[i].substring(keyWordSimul.length());
                     int typeApp = Integer.parseInt(typeAppStr);
                     
                     keyWordSimul = "voiesSimul"+(nbAppSimu+1)+"=";
                     if (nbAppSimu == 0) { keyWordSimul = "voiesSimul="; }
                     
                     String voiesStr = null;
                     for (int j =0; j < args.length; j++)
                     {
                        if (args[j].indexOf(keyWordSimul) != -1)
                        {
                           voiesStr = args[j].substring(keyWordSimul.length());
                           break;
                        }
                     }
                     int nbVoies = Integer.parseInt(voiesStr);
                     // A Panther count above one module's capacity (128 for USB3_PANTHER, 32 for
                     // MUX, 64 for MUX_64x128) needs a slave module, so one extra slot is counted.
                     // initSimulation later fills that slot.
                     if (typeApp == DEVICE_TYPE_USB3_PANTHER)
                     {
                        if (nbVoies > 128)
                        {
                           nbAppUSB++;
                           nbAppFull++;
                        }
                     }
                     else if (typeApp == DEVICE_TYPE_USB3_PANTHER_MUX)
                     {
                        if (nbVoies > 32)
                        {
                           nbAppUSB++;
                           nbAppFull++;
                        }
                     }
                     else if (typeApp == DEVICE_TYPE_USB3_PANTHER_MUX_64x128)
                     {
                        if (nbVoies > 64)
                        {
                           nbAppUSB++;
                           nbAppFull++;
                        }
                     }
                     // nbAppSimu counts simul arguments found, while nbAppUSB and nbAppFull also
                     // count slave slots. Only nbAppSimu selects the keyword for the next pass.
                     nbAppSimu++;
                     nbAppUSB++;
                     nbAppFull++;
                     
                     found = true;
                     break;
                  }
               }
            }
            
            // tabStructInit is sized for every simulated slot, slaves included. nbAppFull and
            // nbAppUSB are then set back to the number of simul arguments.
            boolean setSimulation = false;
            if (nbAppSimu > 0)
            {
               initSimulation(Math.max(nbAppFull, nbAppSimu));
               setSimulation = true;
               nbAppFull = nbAppSimu;
               nbAppUSB = nbAppSimu;
            }
            
            // With no simulation and no eprom option, the connection helper takes over detection.
            // Its counts replace the local ones, and its address list becomes pantherFibreAdress
            // before fibre modules are counted again.
            if (!setSimulation && !ApplicationServeur.isOptionDefined("eprom"))
            {
               ConnexionHelper helper = ConnexionHelper.showConnexionHelper(new DeviceDetection(), pantherFibreAdress);
               
               nbAppFull = helper.getNbAppDetected();
               nbAppUSB = helper.getNbAppUSBDetected();
               nbAppFibre = helper.getNbAppFibreDetected();
               nbAppSimu = helper.getNbAppSimuDetected();
               setPantherFibreAdress(helper.getListIpConfig());
               nbAppFibre = detectFibre(pantherFibreAdress);
               // When the helper chose simulated modules, one simulN=19 and voiesSimulN=128 pair
               // per module is appended to the server arguments, and the simulation is built from
               // them. For 2 modules it adds simul=19, voiesSimul=128, simul2=19 and
               // voiesSimul2=128.
               if (nbAppSimu > 0)
               {
                  String [] argsLocal = ApplicationServeur.getArgs();
                  ArrayList<String> newArgs = new ArrayList<String> ();
                  for (int numApp = 0; numApp < nbAppSimu; numApp ++)
                  {
                        String appString = "";
                        if (numApp>0) { appString = ""+(numApp+1); }
                        newArgs.add("simul"+appString+"="+DEVICE_TYPE_USB3_PANTHER);
                        newArgs.add("voiesSimul"+appString+"="+128);
                  }
                  String [] argsFinal = new String [argsLocal.length+newArgs.size()];
                  System.arraycopy(argsLocal, 0, argsFinal, 0, argsLocal.length);
                  int nbArgs = argsLocal.length;
                  for (String arg: newArgs)
                  {
                     argsFinal[nbArgs++] = arg;
                  }
                  ApplicationServeur.setArgs(argsFinal);
                  nbAppFull = nbAppSimu;
                  initSimulation(nbAppSimu);
                  setSimulation = true;
               }
               // If the helper ends with no device at all, the process exits with -1.
               if (nbAppFull == 0)
               {
                  System.exit(-1);
               }
            }
            
            // Derives paths for the simulated entries and marks every entry as simulated.
            // initGlobalsVar runs again for the final entry set after validation.
            if ( setSimulation )
            {
               initGlobalsVar ();
               for (int i =0; i < tabStructInit.length; i++)
               {
                  tabStructInit[i].simulation = setSimulation;
               }
            }
         }
 
         
         // Si on a pas de simulation alors on lit les eprom et on charge les infos
         // sur les appareils
         if (nbAppSimu == 0)
         {
            // Real hardware path: one StructInitApp per device. Its EPROM comes from the USB
            // detection list or, for fibre, is created from a per-module handle, and the type and
            // channel count are copied from that EPROM.
            long[] listEpromHandler = null;
            // Fibre mode means no USB device and at least one fibre module. listEpromHandler is
            // only read in that mode.
            boolean isFibre = nbAppUSB == 0 && nbAppFibre > 0;
            if (isFibre)
            {
             listEpromHandler = dd.listEpromHandler(nbAppFull);
            }
            tabStructInit = new StructInitApp[nbAppFull];
            PanthersManager.getInstance().setNbModuleSimulation(nbAppFull);
            for (int numApp = 0; numApp < nbAppFull; numApp++)
            {
               tabStructInit [numApp] = new StructInitApp ();
               Eprom eprom;
               if (!isFibre)
               {
                  eprom = dd.getListEprom()[numApp];
               }
               else
               {
                  eprom = EpromSelector.createEprom(dll,listEpromHandler[numApp],isFibre, numApp);
                  
               }
               tabStructInit [numApp].eprom = eprom;
               tabStructInit [numApp].nbVoies = tabStructInit [numApp].eprom.getNbVoies ();
               tabStructInit [numApp].typeApp = tabStructInit [numApp].eprom.getTypeAppareil ();
            }
         }
         
         // on informe l' utilisateur qu' il n' y a pas d' appareil
         if (nbAppFull == 0)
         {
            // Shown when hardware detection, simulation and the helper all produced no device. The
            // process then exits with -1.
            String texte = res.getString("noHardware");
            String title = res.getString("noHardwareTitle");
            String texteMore = res.getString("noHardwareMore");
            String texteButton = res.getString("noHardwareExit");
            JDialogAlwaysOnTop.showMessage(350, 150, title, texte, texteButton, texteMore);
            System.exit(-1);
            
         }

         
         boolean askUser = false;
         if ( ApplicationServeur.isOptionDefined("eprom")) askUser = true;

         
         // Gestion du multi groupe
         if (nbAppFull>1)
         {
            // With several devices, validMulti may reduce the set to one device chosen by the
            // user. Under the eprom option it keeps every device so each EPROM can be edited.
            tabStructInit = validMulti(tabStructInit, askUser);
         }
         
         // A positive type on the first entry is handled as a readable EPROM. Its EPROMs are
         // edited only when the eprom option is defined, and written to the devices only if the
         // editor reports a change.
         if (tabStructInit != null && tabStructInit[0].typeApp > 0)
         {
           if ( ApplicationServeur.isOptionDefined("eprom") )
            {
               Eprom [] tabEprom = new Eprom[tabStructInit.length];
               for (int i =0; i< tabEprom.length; i++)
               {
                  tabEprom[i] = tabStructInit[i].eprom;
               }
               // The editor changes the EPROM objects held by the entries, so type and channel
               // count are re-read from them afterwards, whether or not anything was written.
               boolean modifs = popupEprom(tabEprom, tabStructInit[0].simulation);
               
               if (modifs)
               {
                  // Ecriture de l'Eprom
                  for (int i =0; i< tabEprom.length; i++)
                  {
                     tabStructInit[i].eprom.write ();
                  }
                  
               }
               // Maj des infos eprom modifiee
               for (int i =0; i< tabEprom.length; i++)
               {
                  tabStructInit[i].typeApp = tabStructInit[i].eprom.getTypeAppareil ();
                  tabStructInit[i].nbVoies = tabStructInit[i].eprom.getNbVoies ();
               } 
               
            }
         }
         else
         {
            // First entry with a type of 0 or less. Its EPROM values are copied into the entry
            // first so the checks below see them.
            tabStructInit[0].nbVoies = tabStructInit[0].eprom.getNbVoies ();
            tabStructInit[0].typeApp = tabStructInit[0].eprom.getTypeAppareil ();
            
            // Under the eprom option the editor works on clones, so the entries' EPROMs stay as
            // read unless the user confirms. Clones whose type lies outside 1 to 21 are reset to
            // defaults: type 0, serial 0, board revisions 1, 32 channels, no extended memory, and
            // today as calibration date.
            if ( askUser )
            {
               Eprom [] tabEprom = new Eprom[tabStructInit.length];
               for (int i =0; i< tabEprom.length; i++)
               {
                  tabEprom[i] = (Eprom)tabStructInit[i].eprom.clone ();
                  if (tabEprom[i].getTypeAppareil() <= 0 || tabEprom[i].getTypeAppareil() > DEVICE_TYPE_USB3_PANTHER_MUX_64x128)
                  {
                     tabEprom[i].setTypeAppareil(0);
                     tabEprom[i].setSerialNumber(0);
                     tabEprom[i].setPresenceCarteAnalogique (false);
                     tabEprom[i].setPresenceCarteTrigger (0);
                     tabEprom[i].setRevisionCarteIO (1);
                     
                     // The year is stored as an offset from 2000, and the month keeps Calendar's
                     // 0-based numbering, so March is stored as 2.
                     int dateYear = Calendar.getInstance ().get (Calendar.YEAR) - 2000 ;
                     int dateMonth = Calendar.getInstance ().get (Calendar.MONTH);
                     int dateDay = Calendar.getInstance ().get (Calendar.DAY_OF_MONTH);
                     tabEprom[i].setAnneeEtalonnage (dateYear);
                     tabEprom[i].setMoisEtalonnage (dateMonth);
                     tabEprom[i].setJourEtalonnage (dateDay);
                     tabEprom[i].setCarteBUSRevision(1);
                     tabEprom[i].setCarteCPURevision(1);
                     tabEprom[i].setCarteERRevision(1);
                     
                     tabEprom[i].setNbVoies(32);
                     
                     tabEprom[i].setExtendedMemory (false);
                  } 
               } 
               
               boolean modifs = popupEprom(tabEprom, tabStructInit[0].simulation);
               
               // Confirmed edits are written through each clone, and the clones replace the
               // entries' EPROMs along with their type and channel count. A negative type after
               // editing ends the process.
               if (modifs)
               {
                  for (int i =0; i< tabEprom.length; i++)
                  {
                     tabEprom[i].write ();

                     tabStructInit[i].eprom = tabEprom[i];
                     
                     tabStructInit[i].typeApp = tabEprom[i].getTypeAppareil();
                     tabStructInit[i].nbVoies = tabEprom[i].getNbVoies ();
                     
                     if (tabStructInit[i].typeApp < 0)
                     { 
                        System.exit (0); 
                     }
                  }
               } 
               
            
            }

            // Final checks on the first entry, each showing a message and exiting with -1 on
            // failure. A type outside 1 to DEVICE_NB is rejected first.
            if (tabStructInit[0].typeApp > DEVICE_NB || tabStructInit[0].typeApp < 1)
            {
               MJOptionPane.showMessageDialog (null, "Type d'appareil non reconnu");
               System.exit(-1);
            }
            // EMAT needs an even channel count. EMAT is also subject to the multiple-of-8 rule
            // below.
            if (tabStructInit[0].nbVoies % 2 != 0 && tabStructInit[0].typeApp == DEVICE_TYPE_USB_EMAT)
            {
               MJOptionPane.showMessageDialog (null, "Nombre de voies non compatible");
               System.exit(-1);
            }
            // Every type other than BF, CF and BF_64 needs a multiple of 8 channels. For example,
            // 20 channels fails for a COMPACT but is not checked here for a BF.
            if (tabStructInit[0].nbVoies % 8 != 0 && tabStructInit[0].typeApp != DEVICE_TYPE_USB_BF && tabStructInit[0].typeApp != DEVICE_TYPE_USB_CF && tabStructInit[0].typeApp != DEVICE_TYPE_USB_BF_64)
            {
               MJOptionPane.showMessageDialog (null, "Nombre de voies non compatible");
               System.exit(-1);
            }
            // BF and BF_64 need a multiple of 4, so 20 channels passes and 18 fails. CF has no
            // divisibility rule here.
            if (tabStructInit[0].nbVoies % 4 != 0 && (tabStructInit[0].typeApp == DEVICE_TYPE_USB_BF || tabStructInit[0].typeApp == DEVICE_TYPE_USB_BF_64))
            {
               MJOptionPane.showMessageDialog (null, "Nombre de voies non compatible");
               System.exit(-1);
            }
         }
         
         // The array returned by PanthersManager replaces tabStructInit before paths are derived
         // for each of its entries.
         tabStructInit = PanthersManager.getInstance().validConfiguration(tabStructInit);
    
         initGlobalsVar ();

         // Alarm and trigger defaults come from the first EPROM: alarms are off without an analog
         // board, and the trigger value is the EPROM's trigger board field. A simulated first
         // entry forces alarms on and trigger 2, or trigger 0 for the two pocket types checked.
         String useAlarm = "yes";
         if (tabStructInit[0].eprom != null && !tabStructInit[0].eprom.getPresenceCarteAnalogique()) { useAlarm = "no"; }
         int useCarteTrigger = 0;
         if (tabStructInit[0].eprom != null) { useCarteTrigger = tabStructInit[0].eprom.getPresenceCarteTrigger(); }
         
         if (tabStructInit[0].simulation) { useAlarm = "yes"; useCarteTrigger = 2;}
         if (tabStructInit[0].simulation && (tabStructInit[0].typeApp == DEVICE_TYPE_16x64_POCKET || tabStructInit[0].typeApp == DEVICE_TYPE_MULTI2000_POCKET)) { useCarteTrigger = 0; }
         
         // The properties are set only when absent, or marked undef for the alarm, so a value
         // given at launch wins over the detected default.
         String s1 = System.getProperty("fr.callarex.configurationdecontroleextend.ParametresGenerauxEx.Alarme");
         if (s1 == null || s1.equals("undef")) { System.setProperty ("fr.callarex.configurationdecontroleextend.ParametresGenerauxEx.Alarme", useAlarm);  }
         
         s1 = System.getProperty("fr.callarex.deviceextend.MS8UsMDeviceEx.Trigger");
         if (s1 == null) { System.setProperty ("fr.callarex.deviceextend.MS8UsMDeviceEx.Trigger", String.valueOf(useCarteTrigger));  }
         
         
         
         // Records the final device count for getNbAppDetect and for the shared application
         // server.
         nbAppDetect = tabStructInit.length;

         ApplicationServeur.setNbAppareilDetecte(nbAppDetect);
      }
      catch (AppliRuntimeException r_ex)
      {
         // Runtime application exceptions pass through unchanged. Any other exception, including
         // number parsing errors from simulation arguments, is wrapped.
         throw r_ex;
      }
      catch (Exception e)
      {
         throw new AppliRuntimeException (e);
      }
   }
   
   /**
    * Creates nbAppFull simulated entries from the simul and voiesSimul arguments. Each entry
    * starts as a 64-channel FULL_PARALLELE_64, then takes its type from simulN=, a type-specific
    * channel default and, if given, the voiesSimulN= count. A Panther entry needing more than one
    * module consumes the next slot as its slave, so the array size must already include slave
    * slots.
    */
   private void initSimulation(int nbAppFull)
   { 
      PanthersManager.getInstance().setNbModuleSimulation(nbAppFull);
      tabStructInit = new StructInitApp [nbAppFull];
      String typeAppStr = null;
      String [] args = ApplicationServeur.getArgs();
      // Counts simul arguments separately from numApp, because slave slots advance numApp without
      // consuming an argument. With simul=19 voiesSimul=256 simul2=4: slot 0 reads simul=, slot 1
      // becomes the slave, and slot 2 reads simul2=.
      int numAppSimul = 1;
      for (int numApp = 0; numApp < nbAppFull; numApp++)
      {
         tabStructInit [numApp] = new StructInitApp ();
         tabStructInit [numApp].typeApp = DEVICE_TYPE_USB_FULL_PARALLELE_64;
         tabStructInit [numApp].nbVoies = 64;
         
         String keyWordSimul = "simul"+ (numAppSimul)+"=";
         // Exception pour la première application que l'on détecte
         if (numApp == 0) { keyWordSimul = "simul="; }
         for (int i =0; i < args.length; i++)
         {
            if (args[i].indexOf(keyWordSimul) != -1)
            {
               typeAppStr = args[i].substring(keyWordSimul.length());
               break;
            }
         }

         tabStructInit [numApp].typeApp = Integer.parseInt(typeAppStr);
         
         // Panther types get a PantherEprom built for their slot. Other types keep the Eprom
         // created with the StructInitApp.
         if (isDeviceTypePanther(tabStructInit [numApp].typeApp))
         {
            tabStructInit [numApp].eprom = new PantherEprom(numApp);
         }
         tabStructInit [numApp].eprom.setTypeAppareil (tabStructInit [numApp].typeApp);
         tabStructInit [numApp].eprom.setIndexSimulation(numApp);
         // BF types simulate emission board revision 2. That makes initGlobalsVar pick the
         // emission2 mux file and the phase firmware for them.
         if (tabStructInit [numApp].typeApp == DEVICE_TYPE_USB_BF_64 || tabStructInit [numApp].typeApp == DEVICE_TYPE_USB_BF)
         {
            tabStructInit [numApp].eprom.setCarteERRevision(2);
         }
         
         // Type-specific channel defaults, kept when no voiesSimul argument exists for the entry:
         // BF gets 20, the 16x64 pocket 16, POCKET_8x32_V2 8, COMPACT 32.
         if (tabStructInit [numApp].typeApp == DEVICE_TYPE_USB_BF) { tabStructInit [numApp].nbVoies = 20; }
         else if (tabStructInit [numApp].typeApp == DEVICE_TYPE_USB_BF_64) { tabStructInit [numApp].nbVoies = 64; }
         else if (tabStructInit[numApp].typeApp == DEVICE_TYPE_16x64_POCKET) { tabStructInit[numApp].nbVoies = 16; }
         else if (tabStructInit[numApp].typeApp == DEVICE_TYPE_POCKET_PARALLELE_32) { tabStructInit[numApp].nbVoies = 32; }
         else if (tabStructInit[numApp].typeApp == DEVICE_TYPE_USB_POCKET_8x32_V2) { tabStructInit[numApp].nbVoies = 8; }
         else if (tabStructInit[numApp].typeApp == DEVICE_TYPE_USB_COMPACT) { tabStructInit[numApp].nbVoies = 32; }
         else if (tabStructInit[numApp].typeApp == DEVICE_TYPE_USB_FULL_PARALLELE_128) { tabStructInit[numApp].nbVoies = 128; }
         
         keyWordSimul = "voiesSimul"+ (numAppSimul)+"=";
         // Exception pour la première application que l'on détecte
         if (numApp == 0) { keyWordSimul = "voiesSimul="; }
         String tmp = null;
         for (int i =0; i < args.length; i++)
         {
            if (args[i].indexOf(keyWordSimul) != -1)
            {
               tmp = args[i].substring(keyWordSimul.length());
               break;
            }
         }
         // For POCKET_8x32_V2 a request of 128 channels means 8 channels plus an analog board. The
         // board flag later selects the 8x128 mux file in initGlobalsVar.
         if (tmp != null)
         {
            if(tabStructInit [numApp].typeApp == DEVICE_TYPE_USB_POCKET_8x32_V2)
            {
               int nbVoies = Integer.parseInt (tmp);
               if (nbVoies == 128)
               {
                  tabStructInit [numApp].eprom.setPresenceCarteAnalogique(true);
                  tmp = "8";
               }
            }
            tabStructInit [numApp].nbVoies = Integer.parseInt (tmp);
            tabStructInit [numApp].eprom.setNbVoies (Integer.parseInt (tmp));
            
            // The requested count must be valid for the type according to Eprom.validNbVoies.
            // Otherwise the whole simulation is refused with an AppliRuntimeException.
            boolean nbVoiesOk = Eprom.validNbVoies (tabStructInit [numApp].typeApp, tabStructInit [numApp].nbVoies);
            if (!nbVoiesOk) 
            {
               throw new AppliRuntimeException ("Le nombre de voies demandé pour la simulation n'est pas réalisable.");
            }
         }
         // Serial numbers are slot index plus one, so the slave in slot 1 gets serial 2.
         tabStructInit [numApp].eprom.setSerialNumber(numApp + 1);
         
         // Master and slave split. When a Panther type exceeds its module size, the next slot
         // becomes a slave of the same type and module size, and the master is cut to that size.
         // For USB3_PANTHER with 256 channels, slot 0 (master, mode 1) and slot 1 (slave, mode 2)
         // each get 128.
         if (isDeviceTypePanther(tabStructInit [numApp].typeApp))
         {
         if (tabStructInit [numApp].typeApp == DEVICE_TYPE_USB3_PANTHER)
         {
            ((PantherEprom)tabStructInit [numApp].eprom).getComCard().revision = 4;
            if (tabStructInit [numApp].nbVoies > 128)
            {
               // numApp is advanced inside the loop body, so the loop's own increment then steps
               // past the slave slot.
               int numAppMaitre = numApp;
               numApp ++;
               tabStructInit [numApp] = new StructInitApp ();
               tabStructInit [numApp].typeApp = tabStructInit [numAppMaitre].typeApp;
               tabStructInit [numApp].nbVoies = 128;
               tabStructInit [numApp].eprom = new PantherEprom(numApp);
               ((PantherEprom) tabStructInit[numApp].eprom).setMasterSlaveMode(2);//esclave
               tabStructInit [numApp].eprom.setTypeAppareil (tabStructInit [numApp].typeApp);
               tabStructInit [numApp].eprom.setIndexSimulation(numApp);
               tabStructInit [numApp].eprom.setSerialNumber(numApp + 1);
               tabStructInit [numApp].eprom.setNbVoies (128);
               tabStructInit [numAppMaitre].nbVoies = 128;
               tabStructInit [numAppMaitre].eprom.setNbVoies (128);
               ((PantherEprom)tabStructInit [numAppMaitre].eprom).setMasterSlaveMode(1);//maitre
            }
         }
         else if (tabStructInit [numApp].typeApp == DEVICE_TYPE_USB3_PANTHER_MUX)
         {
            if (tabStructInit [numApp].nbVoies > 32)
            {
               int numAppMaitre = numApp;
               numApp ++;
               tabStructInit [numApp] = new StructInitApp ();
               tabStructInit [numApp].typeApp = tabStructInit [numAppMaitre].typeApp;
               tabStructInit [numApp].nbVoies = 32;
               tabStructInit [numApp].eprom = new PantherEprom(numApp);
               ((PantherEprom) tabStructInit[numApp].eprom).setMasterSlaveMode(2);//esclave
               tabStructInit [numApp].eprom.setTypeAppareil (tabStructInit [numApp].typeApp);
               tabStructInit [numApp].eprom.setIndexSimulation(numApp);
               tabStructInit [numApp].eprom.setSerialNumber(numApp + 1);
               tabStructInit [numApp].eprom.setNbVoies (32);
               tabStructInit [numAppMaitre].nbVoies = 32;
               tabStructInit [numAppMaitre].eprom.setNbVoies (32);
               ((PantherEprom)tabStructInit [numAppMaitre].eprom).setMasterSlaveMode(1);//maitre
            }
         }
         else if (tabStructInit [numApp].typeApp == DEVICE_TYPE_USB3_PANTHER_MUX_64x128)
         {
            if (tabStructInit [numApp].nbVoies > 64)
            {
               int numAppMaitre = numApp;
               numApp ++;
               tabStructInit [numApp] = new StructInitApp ();
               tabStructInit [numApp].typeApp = tabStructInit [numAppMaitre].typeApp;
               tabStructInit [numApp].nbVoies = 64;
               tabStructInit [numApp].eprom = new PantherEprom(numApp); 
               ((PantherEprom) tabStructInit[numApp].eprom).setMasterSlaveMode(2);//esclave
               tabStructInit [numApp].eprom.setTypeAppareil (tabStructInit [numApp].typeApp);
               tabStructInit [numApp].eprom.setIndexSimulation(numApp);
               tabStructInit [numApp].eprom.setSerialNumber(numApp + 1);
               tabStructInit [numApp].eprom.setNbVoies (64);
               tabStructInit [numAppMaitre].nbVoies = 64;
               tabStructInit [numAppMaitre].eprom.setNbVoies (64);
               ((PantherEprom)tabStructInit [numAppMaitre].eprom).setMasterSlaveMode(1);//maitre
            }
            
         }
         }

         
         // Advances only once per argument-backed entry, which keeps simulN= aligned when slaves
         // are inserted.
         numAppSimul++;
      }
    
   }

   /**
    * Stores the converters used by createSequencerManager. Call this before it, because openUS
    * receives whatever is stored at that moment.
    */
   public void setConverter(UnitsConverter[] convertersAmp, M2mUnitConverterManager m)
   {
      this.convertersAmp = convertersAmp;
      m2mUnitConverterManager = m;
      
   }
      /**
    * Chargement du séquenceur
    * @throws AppliException
    */
   public void loadChassis () throws AppliException 
   {
      // Loads one chassis configuration per entry, in entry order, from the chassisFileAuto path
      // that initGlobalsVar set. Any failure, including an entry without a chassis path, surfaces
      // as AppliException.
      try {
         
         for (int numApp = 0; numApp < tabStructInit.length; numApp++)
         {
            System.out.println ("Ouverture chassis : " + tabStructInit [numApp].chassisFileAuto);
            loadChassisImpl(new File (tabStructInit [numApp].chassisFileAuto).toURL ());
         }
         // The IO firmware path chosen by initGlobalsVar is published only when one was set.
         if (hexFileIO != null)
         {
            System.setProperty ("fr.callarex.deviceextend.MS8UsMDeviceEx.hexFileIO", hexFileIO);
         }
   }
   catch (Exception x) {
      throw new AppliException(x);
   }     
   }
   
   /**
    * Hands the chassis file URL to ChassisServerImplEx, which builds the chassis configuration
    * from it.
    */
   public void loadChassisImpl(URL url) throws AppliException {
      ChassisServerImplEx.createFromURL(url);
   }
  
   
   /**
    * Only the first entry decides. Every type except CF and CF_128 makes it return true.
    */
   public boolean hasUSDevice () { if (tabStructInit[0].typeApp != DEVICE_TYPE_USB_CF && tabStructInit[0].typeApp != DEVICE_TYPE_USB_CF_128 ) 
   { return true; } return false; }
   
  
   /**
    * Création de l'appareil
    */
   public MS8UsMDevice[] createMS8UsMDevice()
   {
      // Builds one device per entry. It reads the multiplexer XML, which a firmware plugin may
      // redirect, creates the device through getAppareil, and applies firmware paths, serial and
      // EPROM. It attaches the alarm input file when one is configured. Any error, checked or not,
      // aborts the loop as AppliRuntimeException.
      int nbApp = tabStructInit.length;
      appareil = new MS8UsMDeviceEx[nbApp];
      for (int numApp = 0; numApp < nbApp; numApp++)
      {
         Multiplexeur mux = null;
         MS8UsMDeviceEx m = null; 
         try
         {

            XmlClassLoader classLoader = new XmlClassLoader();
            XmlReader xml = new XmlReader(classLoader);

            // At most one SpecificFirmwarePlugin may be registered, and more than one is rejected.
            // When the plugin returns a mux file name for the device type, it replaces the one
            // from initGlobalsVar, and a null name keeps it.
            if (ApplicationServeur.getAppliPluginsSupport () != null) {
               GenericPlugin[] listPlugin = ApplicationServeur.getAppliPluginsSupport ().getService (SpecificFirmwarePlugin.class);

               if (listPlugin != null)
               {
                  if (listPlugin.length != 1)
                  {
                     throw new AppliRuntimeException ("Erreur prog: un seul plugin firmware autorisé.");
                  }
                  SpecificFirmwarePlugin cfcp = (SpecificFirmwarePlugin) listPlugin [0];

                  String muxF = cfcp.getMuxFileName (tabStructInit[numApp].typeApp);
                  if (muxF != null) { tabStructInit [numApp].muxFileAuto = muxF; }
               }
            }

            // lecture du Mux en parametre
            
            DFile file = new DFile(tabStructInit[numApp].muxFileAuto);

            // The mux file URL is stored on the multiplexer. Its type field then selects the
            // device factory in getAppareil, so the file must carry the matching type code.
            mux = (Multiplexeur) xml.read(file.toURL ());
            mux.setParametersUrlStr(file.toURL ().toString());

            // Version 1, sub-version 0 are fixed here. getAppareil also applies the entry's native
            // library list and simulation flag.
            m = (MS8UsMDeviceEx)getAppareil(numApp, mux, 1, 0);
            m.setNbVoiesEprom (tabStructInit[numApp].nbVoies);
            
            // updateHexoFileName works on the firmware paths the new device already holds and
            // publishes its results as system properties. The three setters that follow then
            // replace the device's paths with the entry's CPU, BUS and ER paths.
            updateHexoFileName ( m );
            m.setHexFileCPU(tabStructInit[numApp].hexFileCPU);
            m.setHexFileBUS(tabStructInit[numApp].hexFileBUS);
            m.setHexFileER(tabStructInit[numApp].hexFileER);
            m.setSerialNumber (tabStructInit[numApp].eprom.getSerialNumber ());
            
            m.setEprom(tabStructInit[numApp].eprom);

            if (tabStructInit[numApp].alarmInputFileAuto != null)
            {
               classLoader = new XmlClassLoader();
               xml = new XmlReader(classLoader);
               AlarmInput ai = (AlarmInput) xml.read(tabStructInit[numApp].alarmInputFileAuto);
               m.setAlarmInput(ai);
               m.setAlarmInputFileDefault(tabStructInit[numApp].alarmInputFileAuto);
            }
            
            appareil[numApp] = m;
         }
         catch (Throwable e)
         {
            throw new AppliRuntimeException(e);
         }
      }  
      return appareil;
   }
   
   
   /**
    * Switches CPU and BUS firmware paths between their normal and parallel-reconstruction names
    * according to the reconstructionParalleleEnable system property. The results are published as
    * system properties and stored back on the device. Nothing happens when the device has no CPU
    * path. With the property true, .../cpu/para_cpu_v2.hex becomes
    * .../cpu/para_cpu_v2_parallel.hex, and with false the reverse replacement applies.
    */
   public void updateHexoFileName ( MS8UsMDeviceEx app )
   {
      boolean reconstructionParalleleEnable = false;
      String para = System.getProperty("fr.callarex.deviceextend.MS8UsMDeviceEx.reconstructionParalleleEnable");
      if (para != null)
      {
         try
         {
            // Boolean.valueOf does not throw on text: only true, in any case, gives true, and any
            // other text gives false.
            reconstructionParalleleEnable = Boolean.valueOf(para);
         }
         catch (Exception x)
         {
            new AppliException(x).process();
         }
      }
     
      String hexFileCPU = app.getHexFileCPU();
      String hexFileBUS = app.getHexFileBUS();
      String hexFileER = app.getHexFileER();

            if (hexFileCPU != null)
               {
                  if (reconstructionParalleleEnable)
                  {
                     int deb = hexFileCPU.indexOf (multiXHexoCPUFileName);
                     // indexOf > 0 requires the name to follow some prefix, so a bare file name
                     // without a directory is left as it is. replaceFirst reads the name as a
                     // regular expression, where each dot matches any character.
                     if (deb > 0)
                     { hexFileCPU = hexFileCPU.replaceFirst (multiXHexoCPUFileName, multiXHexoParalleleCPUFileName); }
                     if (hexFileBUS != null)
                     {
                        int bus = hexFileBUS.indexOf (multiXHexoBUSFileName);
                        if (bus > 0)
                        { hexFileBUS = hexFileBUS.replaceFirst (multiXHexoBUSFileName, multiXHexoParalleleBUSFileName); }
                     }
                  }
                  else
                  {
                     int deb = hexFileCPU.indexOf (multiXHexoParalleleCPUFileName);
                     if (deb > 0)
                     { hexFileCPU = hexFileCPU.replaceFirst (multiXHexoParalleleCPUFileName, multiXHexoCPUFileName); }
                     if (hexFileBUS != null)
                     {
                        int bus = hexFileBUS.indexOf (multiXHexoParalleleBUSFileName);
                        if (bus > 0)
                        { hexFileBUS = hexFileBUS.replaceFirst (multiXHexoParalleleBUSFileName, multiXHexoBUSFileName); }
                     }
                  }

                  // The CPU path is always published here, the BUS and IO paths only when present.
                  System.setProperty ("fr.callarex.deviceextend.MS8UsMDeviceEx.hexFileCPU", hexFileCPU);
                  if (hexFileBUS != null)
                  {
                     System.setProperty ("fr.callarex.deviceextend.MS8UsMDeviceEx.hexFileBUS", hexFileBUS);
                  }

                  if(hexFileIO != null)
                  {
                     System.setProperty ("fr.callarex.deviceextend.MS8UsMDeviceEx.hexFileIO", hexFileIO);
                  }
                  
                  app.setHexFileCPU(hexFileCPU);
                  app.setHexFileBUS(hexFileBUS);
                  app.setHexFileER(hexFileER);
               }
   }
   /**
    * Applies the per-entry derivation to every entry in array order. The order matters because the
    * shared firmware name fields carry over from one entry to the next.
    */
   private void initGlobalsVar() throws MalformedURLException {
      for (int numApp = 0; numApp < tabStructInit.length; numApp++)
      {
         initGlobalsVar (tabStructInit[numApp]);
      }
   }
   
   /**
    * Fills one entry's mux, chassis, alarm input, firmware and native library paths from its type,
    * channel count and EPROM revisions. A first switch adjusts the shared CPU and BUS firmware
    * names, and a second builds the paths with them. Some bad channel counts show a message and
    * exit, while others throw AppliRuntimeException.
    */
   private void initGlobalsVar(StructInitApp struct) throws MalformedURLException {
      String installdirKeyWord = "installdir=";
      String installDir = null;
      String []args = getArgs();
      for (int i =0; i < args.length; i++)
      {
         if (args[i].indexOf(installdirKeyWord) != -1)
         {
            installDir = args[i].substring(installdirKeyWord.length());
            break;
         }
      }

      // The install directory comes from the first installdir= argument. Without one, installDir
      // is null and the paths begin with the text null/constant/.
      String constantDir = installDir + "/constant/";
      NATIVE_CONFIGURATION nativeConfig = ApplicationServeur.isOptionDefined("debugDLL") ? NATIVE_CONFIGURATION.DEBUG : NATIVE_CONFIGURATION.RELEASE;

      // Si l'on possède une v3 ou supérieur, on utilise les hex phase
      switch (struct.typeApp)
      {
         // USB types with CPU board revision 3 first take the v3 names. COMPACT, FULL_PARALLELE
         // and EMAT, plus EMET_PROG and BF from ER revision 2, switch to the phase CPU firmware
         // (v3 when the CPU revision is 3). All of those except COMPACT also take the phase BUS
         // name. For FULL_PARALLELE_64 with CPU revision 3 the names end as para_cpu_v3_phase.hex
         // and para_bus_phase.hex.
         case DEVICE_TYPE_USB_FULL_PARALLELE_64:
         case DEVICE_TYPE_USB_FULL_PARALLELE_128:
         case DEVICE_TYPE_USB_COMPACT:
         case DEVICE_TYPE_USB_BF:
         case DEVICE_TYPE_USB_EMET_PROG:
         case DEVICE_TYPE_USB_EMET_PROG_16:
         case DEVICE_TYPE_USB_BF_64:
         case DEVICE_TYPE_USB_EMAT:
            if( struct.eprom.getCarteCPURevision() == 3)
            {
               multiXHexoCPUFileName = "para_cpu_v3_phase.hex";
               multiXHexoParalleleCPUFileName = "para_cpu_v3_parallel.hex";
            }
            if (struct.typeApp == DEVICE_TYPE_USB_COMPACT)
            {
               multiXHexoCPUFileName = "para_cpu_v2_phase.hex";
               if( struct.eprom.getCarteCPURevision() == 3)
               {
                  multiXHexoCPUFileName = "para_cpu_v3_phase.hex";
               }
            }
            if (struct.typeApp == DEVICE_TYPE_USB_FULL_PARALLELE_64 ||
                struct.typeApp == DEVICE_TYPE_USB_FULL_PARALLELE_128 )
            {
               multiXHexoCPUFileName = "para_cpu_v2_phase.hex";
               multiXHexoBUSFileName = "para_bus_phase.hex";
               if( struct.eprom.getCarteCPURevision() == 3)
               {
                  multiXHexoCPUFileName = "para_cpu_v3_phase.hex";
               }
            }
            if( (struct.typeApp == DEVICE_TYPE_USB_EMET_PROG ||
                  struct.typeApp == DEVICE_TYPE_USB_EMET_PROG_16 )
                  && ( struct.eprom.getCarteERRevision() >= 2) )
            {
               multiXHexoCPUFileName = "para_cpu_v2_phase.hex";
               multiXHexoBUSFileName = "para_bus_phase.hex";
               if( struct.eprom.getCarteCPURevision() == 3)
               {
                  multiXHexoCPUFileName = "para_cpu_v3_phase.hex";
               }
            }
            if( ( struct.typeApp == DEVICE_TYPE_USB_BF ||
                  struct.typeApp == DEVICE_TYPE_USB_BF_64 )
                  && ( struct.eprom.getCarteERRevision() >= 2) )
            {
               multiXHexoCPUFileName = "para_cpu_v2_phase.hex";
               multiXHexoBUSFileName = "para_bus_phase.hex";
               if( struct.eprom.getCarteCPURevision() == 3)
               {
                  multiXHexoCPUFileName = "para_cpu_v3_phase.hex";
               }
            }
            if( struct.typeApp == DEVICE_TYPE_USB_EMAT)
            {
               multiXHexoCPUFileName = "para_cpu_v2_phase.hex";
               multiXHexoBUSFileName = "para_bus_phase.hex";
               if( struct.eprom.getCarteCPURevision() == 3)
               {
                  multiXHexoCPUFileName = "para_cpu_v3_phase.hex";
               }
            }
         default:
            break;
      }
      
      // Builds paths per type. Constant files sit under installDir/constant/ and firmware under
      // installDir/hexos/. Each dllFileAuto is a semicolon-separated list that addDllDriverPath
      // extends. Types without a case here, such as PCI_LECOEUR and the CF types, get no paths.
      switch (struct.typeApp)
      {
         case DEVICE_TYPE_PCI_VDATA:
            // Only 16 or 32 channels select a mux file for PCI_VDATA. Any other count leaves
            // muxFileAuto as it was.
            if (struct.nbVoies == 32)
            {
               struct.muxFileAuto = constantDir + "mux_jcp_32x128.xml";
            }
            else if (struct.nbVoies == 16)
            {
               struct.muxFileAuto = constantDir + "mux_jcp_16x64.xml";
            }
            struct.hexFileCPU = installDir + "/hexos/jcp.hex";
            struct.chassisFileAuto = constantDir + "chassisserver_1_0.xml";
            break;
         case DEVICE_TYPE_USB_FULL_PARALLELE_64:  
            struct.alarmInputFileAuto = constantDir + "alarmInput.xml";
            // More than 64 channels is fatal for FULL_PARALLELE_64. Otherwise the full-parallel
            // mux and firmware are used, and a BUS board revision below 2 forces the v1 CPU
            // firmware.
            if (struct.nbVoies > 64)
            {
               JOptionPane.showMessageDialog (null, "Erreur sur le nombre de voies : " + struct.nbVoies + ". Maximumu autorisé : 64");
               System.exit (0);
            }
            else 
            {
               struct.muxFileAuto = constantDir + "mux_fullp.xml";
               struct.hexFileCPU = installDir + "/hexos/usb_us/cpu/"+multiXHexoCPUFileName;
               struct.hexFileBUS = installDir + "/hexos/usb_us/bus/"+multiXHexoBUSFileName;
               struct.hexFileER = installDir + "/hexos/usb_us/emetrecep/para_emetrecep_phase.hex";
               if( struct.eprom.getCarteBUSRevision() < 2)
               {
                  struct.hexFileCPU = installDir + "/hexos/usb_us/cpu/para_cpu_v1.hex";
               }

            }
            
            struct.chassisFileAuto = constantDir + "chassisserver_128Voies.xml";
            // The list holds the multix library, the communication library and the multix driver
            // library, in that order. The debug build adds D to the first and third only, while
            // the communication library is always the release build.
            struct.dllFileAuto = installDir + "/native/multix/" + nativeConfig.getDllDirectoryAndName("multix_x32") + ";" + installDir +"/native/DllComPpc/Release_x32/DllComPpc_x32.dll"
                                + ";" + installDir + "/native/multix/" + nativeConfig.getDllDirectoryAndName("multix_driver_x32");

            struct.dllFileAuto = addDllDriverPath(struct.dllFileAuto);
            
            break;
         case DEVICE_TYPE_USB_COMPACT:  // Cartes COMPACT
            struct.alarmInputFileAuto = constantDir + "alarmInput.xml";
            // An emission board revision below 2 selects the plain COMPACT mux files, and 2 or
            // more selects the emission2 variants. Only 16, 32 or 64 channels are accepted, and
            // any other count throws.
            if (struct.eprom.getCarteERRevision () < 2)
            {
               if (struct.nbVoies == 64)
               {
                  struct.muxFileAuto = constantDir + "mux_cpc_64x256.xml";
               }
               else if (struct.nbVoies == 32)
               {
                  struct.muxFileAuto = constantDir + "mux_cpc_32x128.xml";
               }
               else if (struct.nbVoies == 16)
               {
                  struct.muxFileAuto = constantDir + "mux_cpc_16x64.xml";
               }
               else { throw new AppliRuntimeException ("Nombre de voies non reconnu."); }
            }
            else
            {
               if (struct.nbVoies == 64)
               {
                  struct.muxFileAuto = constantDir + "mux_cpc_64x256_emission2.xml";
               }
               else if (struct.nbVoies == 32)
               {
                  struct.muxFileAuto = constantDir + "mux_cpc_32x128_emission2.xml";
               }
               else if (struct.nbVoies == 16)
               {
                  struct.muxFileAuto = constantDir + "mux_cpc_16x64_emission2.xml";
               }
               else { throw new AppliRuntimeException ("Nombre de voies non reconnu."); }
            }
            // The special serial overrides the mux choice made above, whatever the channel count
            // or revision.
            if (struct.eprom.getSerialNumber() == SCM_64x128_DEVICE_SERIAL_NUMBER)
            {
               struct.muxFileAuto = constantDir + "mux_cpc_64x128.xml";
            }
            struct.hexFileCPU = installDir + "/hexos/usb_us/cpu/"+multiXHexoCPUFileName;
            struct.hexFileBUS = installDir + "/hexos/usb_us/bus/compact_bus_phase.hex";
            struct.hexFileER = installDir + "/hexos/usb_us/emetrecep/compact_emetrecep_phase.hex";
            struct.chassisFileAuto = constantDir + "chassisserver_cpc.xml";
            struct.dllFileAuto = installDir + "/native/multi2000_mux/" + nativeConfig.getDllDirectoryAndName("multi2000_mux_x32") + ";" + installDir +"/native/DllComPpc/Release_x32/DllComPpc_x32.dll"
                                + ";" + installDir + "/native/multi2000_mux/" + nativeConfig.getDllDirectoryAndName("multi2000_mux_driver_x32");

            struct.dllFileAuto = addDllDriverPath(struct.dllFileAuto);
            
            break;
            
         // POCKET gets no alarm input file. Its channel count is forced to 8 whatever the EPROM
         // said.
         case DEVICE_TYPE_MULTI2000_POCKET:  // Cartes POCKET
            struct.muxFileAuto = constantDir + "multi2000_pocket.xml";
            struct.hexFileCPU = installDir + "/hexos/pocket/pocket_8x32.hex";
            struct.chassisFileAuto = constantDir + "chassisserver_pocket.xml";
            struct.dllFileAuto = installDir + "/native/pocket_8x32/" + nativeConfig.getDllDirectoryAndName("pocket_8x32_x32");
            struct.dllFileAuto = addDllDriverPath(struct.dllFileAuto);
            
            struct.nbVoies = 8;
            break;
         
         case DEVICE_TYPE_USB_FULL_PARALLELE_128:  // Cartes Full Parallele 128 voies
            struct.alarmInputFileAuto = constantDir + "alarmInput.xml";
            // More than 64 channels picks the 128-channel mux, otherwise the X64 one. More than
            // 128 channels shows a message and exits.
            if (struct.nbVoies > 64)
            {
               struct.muxFileAuto = constantDir + "mux_fullp_128.xml";
            }
            else 
            {
               struct.muxFileAuto = constantDir + "mux_fullp_X64.xml";
            }
            
            if (struct.nbVoies > 128)
            {
               JOptionPane.showMessageDialog (null, "Erreur sur le nombre de voies : " + struct.nbVoies + ". Maximumu autorisé : 128");
               System.exit (0);
            }
            
            struct.hexFileCPU = installDir + "/hexos/usb_us/cpu/" +  multiXHexoCPUFileName;
            struct.hexFileBUS = installDir + "/hexos/usb_us/bus/" +  multiXHexoBUSFileName;
            struct.hexFileER = installDir + "/hexos/usb_us/emetrecep/para_emetrecep_phase.hex";
            if( struct.eprom.getCarteBUSRevision() < 2)
            {
               struct.hexFileCPU = installDir + "/hexos/usb_us/cpu/para_cpu_v1.hex";
            }
            
            struct.chassisFileAuto = constantDir + "chassisserver_128Voies.xml";
            struct.dllFileAuto = installDir + "/native/multix/" + nativeConfig.getDllDirectoryAndName("multix_x32")  + ";" + installDir +"/native/DllComPpc/Release_x32/DllComPpc_x32.dll"
                            + ";" + installDir + "/native/multix/" + nativeConfig.getDllDirectoryAndName("multix_driver_x32");
            
            struct.dllFileAuto = addDllDriverPath(struct.dllFileAuto);
            
            break;
         case DEVICE_TYPE_16x64_POCKET:
            
            // No alarm input file for this pocket. The mux file follows the emission board
            // revision 1 to 4, and any other revision leaves muxFileAuto unchanged.
            struct.alarmInputFileAuto = null;
            switch (struct.eprom.getCarteERRevision ())
            {
               case 1:
                  struct.muxFileAuto = constantDir + "multi2000_pocket_16x64.xml";
                  break;
               case 2:
                  struct.muxFileAuto = constantDir + "multi2000_pocket_16x64_emission2.xml";
                  break;
               case 3:
                  struct.muxFileAuto = constantDir + "multi2000_pocket_16x64_emission3.xml";
                  break;
               case 4:
                  struct.muxFileAuto = constantDir + "multi2000_pocket_16x64_emission4.xml";
                  break;
               default:
                  break;
            }
            
            struct.hexFileCPU = installDir + "/hexos/pocket/pocket_16x64.hex";
            struct.chassisFileAuto = constantDir + "chassisserver_pocket.xml";
            struct.dllFileAuto = installDir + "/native/pocket_16x64/" + nativeConfig.getDllDirectoryAndName("pocket_16x64_x32") + ";" + installDir +"/native/DllComPpc/Release_x32/DllComPpc_x32.dll"
                                + ";" + installDir + "/native/pocket_16x64/" + nativeConfig.getDllDirectoryAndName("pocket_16x64_driver_x32");
            
            struct.dllFileAuto = addDllDriverPath(struct.dllFileAuto);
            
            break;
            
         case DEVICE_TYPE_USB_BF:  // 32 ou 64 voies selon cartes BF ou dernière carte BF 
         case DEVICE_TYPE_USB_BF_64:
            struct.alarmInputFileAuto = constantDir + "alarmInput.xml";
            // The mux suffix depends on the ER revision: below 2 gives multix_bf.xml or
            // multix_bf_64.xml, and 2 or more gives the _emission2.xml forms. BF allows at most 32
            // channels and BF_64 exactly 64. A violation shows a message and exits.
            int carteERrevision = struct.eprom.getCarteERRevision ();
            
            String endFile = ".xml";
            if(carteERrevision >= 2) { endFile = "_emission2.xml"; }
            
            if (struct.typeApp == DEVICE_TYPE_USB_BF)
            {
               struct.muxFileAuto = constantDir + "multix_bf";
               if (struct.nbVoies > 32)
               {
                  JOptionPane.showMessageDialog (null, "Erreur sur le nombre de voies : " + struct.nbVoies + ". Maximum autorisé : 32");
                  System.exit (0);
               }
            }
            else 
            { 
               struct.muxFileAuto = constantDir + "multix_bf_64"; 
               if (struct.nbVoies != 64)
               {
                  JOptionPane.showMessageDialog (null, "Erreur sur le nombre de voies : " + struct.nbVoies + ". Valeur autorisée : 64");
                  System.exit (0);
               }
            }
            struct.muxFileAuto = struct.muxFileAuto +endFile;
            
            struct.hexFileCPU = installDir + "/hexos/usb_us/cpu/"+multiXHexoCPUFileName;
            struct.hexFileBUS = installDir + "/hexos/usb_us/bus/"+multiXHexoBUSFileName;
            if (carteERrevision < 2) { struct.hexFileER = installDir + "/hexos/usb_us/emetrecep/bf_emetrecep.hex"; }
            else { struct.hexFileER = installDir + "/hexos/usb_us/emetrecep/bf_emetrecep2_phase.hex"; }
            
            struct.chassisFileAuto = constantDir + "chassisserver_bf.xml";
            struct.dllFileAuto = installDir + "/native/multix_BF/" + nativeConfig.getDllDirectoryAndName("multix_BF_x32") + ";" + installDir +"/native/DllComPpc/Release_x32/DllComPpc_x32.dll"
                                + ";" + installDir + "/native/multix_BF/" + nativeConfig.getDllDirectoryAndName("multix_BF_driver_x32");
            
            struct.dllFileAuto = addDllDriverPath(struct.dllFileAuto);
            
            break;
         case DEVICE_TYPE_POCKET_PARALLELE_32:
            
            struct.alarmInputFileAuto = null;
            // The ER revision holds the front-panel code (see MULTIX_POCKET_*). Codes 0 and 1
            // choose by channel count (over 32 gives the 64 file), codes 2 and 3 select the
            // enclosure files, and other codes set no mux file.
            int faceAvant = struct.eprom.getCarteERRevision ();
            switch (faceAvant) 
            {
               case 0:
               case 1:
                  if (struct.nbVoies > 32)
                  {
                     struct.muxFileAuto = constantDir + "multix_pocket_64.xml";
                  }
                  else
                  {
                     struct.muxFileAuto = constantDir + "multix_pocket.xml";
                  }
                  break;
               case 2:
                  struct.muxFileAuto = constantDir + "multix_pocket_boitier_proto_64.xml";
                  break;
               case 3:
                  struct.muxFileAuto = constantDir + "multix_pocket_boitier.xml";
                  break;
               default:
                  break;
            }

            struct.hexFileCPU = installDir + "/hexos/pocket/pocket_64x64.hex";
            struct.chassisFileAuto = constantDir + "chassisserver_pocket.xml";
            struct.dllFileAuto = installDir + "/native/pocket_64x64/" + nativeConfig.getDllDirectoryAndName("pocket_64x64_x32") + ";" + installDir +"/native/DllComPpc/Release_x32/DllComPpc_x32.dll"
                                + ";" + installDir + "/native/pocket_64x64/" + nativeConfig.getDllDirectoryAndName("pocket_64x64_driver_x32");
            
            struct.dllFileAuto = addDllDriverPath(struct.dllFileAuto);
            
            break;
         case DEVICE_TYPE_USB_MULTIXX_128:
         case DEVICE_TYPE_USB_MULTIXX_GEN_2: // MULTIXX 128 GENERATION_2
            
            // The mux file follows the channel count. Any count other than 32, 64 or 96 uses the
            // 128 file, and generation 1 with 128 or more channels switches to the V1 128 file
            // further down.
            switch (struct.nbVoies)
            {
               case 32:
                  struct.muxFileAuto = constantDir + "multixpp_32.xml";
                  break;
               case 64:
                  struct.muxFileAuto = constantDir + "multixpp_64.xml";
                  break;
               case 96:
                  struct.muxFileAuto = constantDir + "multixpp_96.xml";
                  break;
               case 128:
               default:
                  struct.muxFileAuto = constantDir + "multixpp_128.xml";
                  break;
            }
            
            struct.alarmInputFileAuto = constantDir + "alarmInput.xml";

            // Generation 2 sets MultixPP to generation index 1 and accepts CPU revisions up to 2.
            // A higher revision exits the process.
            if(struct.typeApp == DEVICE_TYPE_USB_MULTIXX_GEN_2)
            {
               MultixPP.setGenerationApp(1); // generation 2 
               
               int cpuRev = struct.eprom.getCarteCPURevision ();
               
               if (cpuRev <= 2)
               {
                  struct.hexFileCPU = installDir + "/hexos/multixpp/cpu_v2_ppc.hex";
               }
               else
               {
                  new AppliException("Indice de révision de carte CPU non géré.");
                  System.exit(0);        
               }
               
               struct.hexFileER = installDir + "/hexos/multixpp/emetrecep_v2.hex";
            }
            else
            { // version 1 
               if (struct.nbVoies >= 128)
               {
                  struct.muxFileAuto = constantDir + "multixpp_128_V1.xml";
               }
               MultixPP.setGenerationApp(0); // generation 1
               struct.hexFileCPU = installDir + "/hexos/multixpp/cpu.hex";
               struct.hexFileER = installDir + "/hexos/multixpp/emetrecep.hex";
            }
            
            struct.hexFileBUS = installDir + "/hexos/multixpp/nofile.hex";
            
            // The IO firmware goes to the shared hexFileIO field, not to the entry. It is
            // published as a system property by loadChassis and updateHexoFileName.
            int revisionIO = struct.eprom.getRevisionCarteIO();
            
            switch (revisionIO)
            {               
               case 1:
                  hexFileIO = installDir + "/hexos/multixpp/io/io_buffer.hex";
                  break;
               case 2:
                  hexFileIO = installDir + "/hexos/multixpp/io/io_opto.hex";
                  break;
               case 3:
                  hexFileIO = installDir + "/hexos/multixpp/io/io_opto_017C.hex";
                  break;
               default:
                  hexFileIO = installDir + "/hexos/multixpp/io/io_buffer.hex"; 
                  break;    
            }
            
            struct.chassisFileAuto = constantDir + "chassisserver_128Voies.xml";
            // MULTIXX takes its communication library from the DllComPpcPp directory, unlike the
            // other USB types.
            struct.dllFileAuto = installDir + "/native/multix_pp/" + nativeConfig.getDllDirectoryAndName("multix_pp_x32") + ";" + installDir +"/native/DllComPpcPp/Release_x32/DllComPpc_x32.dll"
                                + ";" + installDir + "/native/multix_pp/" + nativeConfig.getDllDirectoryAndName("multix_pp_driver_x32");
            
            struct.dllFileAuto = addDllDriverPath(struct.dllFileAuto);
            
            break;
         case DEVICE_TYPE_USB_EMET_PROG:
         case DEVICE_TYPE_USB_EMET_PROG_16:
            
            // ER revision 1 gets the plain programmable emitter firmware, and any other revision
            // the phase one. The mux file is then chosen in steps, each overriding the last: by
            // channel count (over 64 uses the 128 file), then serial number 1, then the 16-channel
            // type, which also caps channels at 16.
            struct.alarmInputFileAuto = constantDir + "alarmInput.xml";
            
            struct.hexFileCPU = installDir + "/hexos/usb_us/cpu/" + multiXHexoCPUFileName;
            struct.hexFileBUS = installDir + "/hexos/usb_us/bus/" + multiXHexoBUSFileName;
            if (struct.eprom.getCarteERRevision() == 1)
            {
               struct.hexFileER = installDir + "/hexos/usb_us/emetrecep/para_emetprog.hex";
            }
            else
            {
               struct.hexFileER = installDir + "/hexos/usb_us/emetrecep/para_emetprog_2_phase.hex";
            }
            
            if (struct.nbVoies > 64)
            {
               struct.muxFileAuto = constantDir +
                     "multix_wm_128.xml";
            }
            else
            {
               struct.muxFileAuto = constantDir + "multix_wm.xml";
            }
            
            if (struct.eprom.getSerialNumber() == 1)
            {
               struct.muxFileAuto = constantDir +
                     "multix_wm_128_WM001.xml";
            }
            if (struct.typeApp == DEVICE_TYPE_USB_EMET_PROG_16)
            {
               struct.muxFileAuto = constantDir + "multix_wm_16.xml";
               
               if (struct.nbVoies > 16)
               {
                  JOptionPane.showMessageDialog (null, "Erreur sur le nombre de voies : " + struct.nbVoies + ". Maximum autorisé : 16");
                  System.exit (0);
               }
            }
            struct.chassisFileAuto = constantDir + "chassisserver_128Voies.xml";
            struct.dllFileAuto = installDir + "/native/multix/" + nativeConfig.getDllDirectoryAndName("multix_x32")  + ";" + installDir +"/native/DllComPpc/Release_x32/DllComPpc_x32.dll"
                                 + ";" + installDir + "/native/multix/" + nativeConfig.getDllDirectoryAndName("multix_driver_x32");
            
            struct.dllFileAuto = addDllDriverPath(struct.dllFileAuto);
            
            break;
           case DEVICE_TYPE_USB_POCKET_8x32_V2:
              // No alarm input for POCKET_8x32_V2. An analog board switches to the 8x128 mux file.
              struct.alarmInputFileAuto = null;
              struct.muxFileAuto = constantDir + "pocket_8x32_v2.xml";
              if (struct.eprom.getPresenceCarteAnalogique())
              {
                 struct.muxFileAuto = constantDir + "pocket_8x128_v2.xml";
              }
              struct.hexFileCPU = installDir + "/hexos/pocket/pocket_8x32_v2.hex";
              struct.chassisFileAuto = constantDir + "chassisserver_pocket.xml";
              struct.dllFileAuto = installDir + "/native/pocket_8x32_v2/" + nativeConfig.getDllDirectoryAndName("pocket_8x32_v2_x32")+";" +installDir + "/native/pocket_8x32_v2/"+ nativeConfig.getDllDirectoryAndName("pocket_8x32_v2_driver_x32");
              // Besides its own two libraries, this list also names the 64-bit release EPROM
              // library before the driver is appended.
              struct.dllFileAuto +=";"+ installDir +"/native/eprom/EpromDll/Release_x64/EpromDll_x64.dll" ;
              
              struct.dllFileAuto = addDllDriverPath(struct.dllFileAuto);
             
              break;
         case  DEVICE_TYPE_USB_EMAT:
            struct.alarmInputFileAuto = constantDir + "alarmInput.xml";
            struct.muxFileAuto = constantDir + "multix_emat.xml";
            // EMAT allows at most 32 channels. A larger count shows a message and exits.
            if (struct.nbVoies > 32)
            {
               JOptionPane.showMessageDialog (null, "Erreur sur le nombre de voies : " + struct.nbVoies + ". Maximum autorisé : 32");
               System.exit (0);
               
            }
            struct.muxFileAuto = struct.muxFileAuto;

            struct.hexFileCPU = installDir + "/hexos/usb_us/cpu/"+multiXHexoCPUFileName;
            struct.hexFileBUS = installDir + "/hexos/usb_us/bus/"+multiXHexoBUSFileName;
            struct.hexFileER = installDir + "/hexos/usb_us/emetrecep/emat_emetrecep.hex";
            struct.chassisFileAuto = constantDir + "chassisserver_128voies.xml";
            struct.dllFileAuto = installDir + "/native/multix_Emat/" + nativeConfig.getDllDirectoryAndName("multix_Emat_x32")  + ";" + installDir +"/native/DllComPpc/Release_x32/DllComPpc_x32.dll"
                                + ";" + installDir + "/native/multix_Emat/" + nativeConfig.getDllDirectoryAndName("multix_Emat_driver_x32");
            struct.dllFileAuto = addDllDriverPath(struct.dllFileAuto);
            break;
            
         case DEVICE_TYPE_USB3_PANTHER:
            // The three Panther types share this chassis file and firmware set. The Evo flag of
            // the PantherEprom picks the 156 MHz files, otherwise the 125 MHz ones, so the entry's
            // EPROM must be a PantherEprom.
            struct.muxFileAuto = constantDir+"panther.xml";
            struct.chassisFileAuto = constantDir + "chassisserver_panther.xml";
            if (!((PantherEprom)(struct.eprom)).isPantherEvo())
            {
               struct.hexFileCPU = installDir+"/hexos/panther/URS_COM_125MHz.bin";
               struct.hexFileER = installDir+"/hexos/panther/URS_ER64_125MHz.bin";
            }
            else
            {
               struct.hexFileCPU = installDir+"/hexos/panther/URS_COM_156MHz.bin";
               struct.hexFileER = installDir+"/hexos/panther/URS_ER64_156MHz.bin";
            }
            
            struct.dllFileAuto  = installDir + "/native/panther/" + nativeConfig.getDllDirectoryAndName("panther_x32")+";" +installDir + "/native/panther/"+ nativeConfig.getDllDirectoryAndName("DriverF1Usb_x32");
            struct.dllFileAuto = addDllDriverPath(struct.dllFileAuto);
            break;
            
        case DEVICE_TYPE_USB3_PANTHER_MUX:
        	// Same as USB3_PANTHER except for the 32x128 mux file.
        	struct.muxFileAuto = constantDir+"panther_mux.xml";
        	struct.chassisFileAuto = constantDir + "chassisserver_panther.xml";
        	if (!((PantherEprom)(struct.eprom)).isPantherEvo())
        	{
        		struct.hexFileCPU = installDir+"/hexos/panther/URS_COM_125MHz.bin";
        		struct.hexFileER = installDir+"/hexos/panther/URS_ER64_125MHz.bin";
        	}
        	else
        	{
        		struct.hexFileCPU = installDir+"/hexos/panther/URS_COM_156MHz.bin";
        		struct.hexFileER = installDir+"/hexos/panther/URS_ER64_156MHz.bin";
        	}
        	
            struct.dllFileAuto  = installDir + "/native/panther/" + nativeConfig.getDllDirectoryAndName("panther_x32")+ ";" +installDir + "/native/panther/"+ nativeConfig.getDllDirectoryAndName("DriverF1Usb_x32");
            struct.dllFileAuto = addDllDriverPath(struct.dllFileAuto);
            break;
            
        case DEVICE_TYPE_USB3_PANTHER_MUX_64x128:
        	// Same as USB3_PANTHER except for the 64x128 mux file.
        	struct.muxFileAuto = constantDir+"panther_mux_64x128.xml";
        	struct.chassisFileAuto = constantDir + "chassisserver_panther.xml";
        	if (!((PantherEprom)(struct.eprom)).isPantherEvo())
        	{
        		struct.hexFileCPU = installDir+"/hexos/panther/URS_COM_125MHz.bin";
        		struct.hexFileER = installDir+"/hexos/panther/URS_ER64_125MHz.bin";
        	}
        	else
        	{
        		struct.hexFileCPU = installDir+"/hexos/panther/URS_COM_156MHz.bin";
        		struct.hexFileER = installDir+"/hexos/panther/URS_ER64_156MHz.bin";
        	}
        	
            struct.dllFileAuto  = installDir + "/native/panther/" + nativeConfig.getDllDirectoryAndName("panther_x32")+";" +installDir + "/native/panther/"+ nativeConfig.getDllDirectoryAndName("DriverF1Usb_x32");
            struct.dllFileAuto = addDllDriverPath(struct.dllFileAuto);
            break;
            
         default:
            break;
      }

   }
   /**
    * Closes and drops any existing manager, then creates a new one. It is opened only when the
    * first device exists, with the current measurement object and converters, so
    * createMS8UsMDevice, createCMR and setConverter should run first.
    */
   public void createSequencerManager() 
   {
      System.out.print("Création du séquenceur...");
      if (chassisManagerImplMulti2000Chassis != null) {
         chassisManagerImplMulti2000Chassis.close();
         chassisManagerImplMulti2000Chassis = null;
      }
      chassisManagerImplMulti2000Chassis = new ChassisManagerImplMulti2000Chassis();	
      if (appareil != null && appareil[0] != null) {
         chassisManagerImplMulti2000Chassis.openUS(appareil, centraleMesure, convertersAmp, m2mUnitConverterManager);
      }
    }

   /**
    * Null before createSequencerManager and after destroyMS8UsMDevice.
    */
   public ChassisManagerImpl getChassisManager() {
      return chassisManagerImplMulti2000Chassis;
   }
   
   /**
    * Closes any previous measurement object before creating a new one. The new one is bound to the
    * device array only when the first device exists.
    */
   public CMR createCMR(int version)
   {
      if (centraleMesure != null) {
         destroyCMR(centraleMesure);
         centraleMesure = null;
      }
      centraleMesure = new CMRImpl();
      if (appareil != null && appareil[0] != null) {
         centraleMesure.setUsDevice(appareil);
      }
      
      return centraleMesure;
   }
   
   /**
    * Acts on the held measurement object: it is closed and cleared when present, and nothing
    * happens otherwise. Close failures become AppliRuntimeException.
    */
   public synchronized void destroyCMR(CMR cmr)
   {
      try {
         if (centraleMesure != null) {
            centraleMesure.closeCMR();
            centraleMesure = null;
            
         }
         
      } catch (Exception ex) {
         throw new AppliRuntimeException(ex);
      }
   }
   
   /**
    * Stops the first device, closes and drops the sequencer manager, then closes the first device
    * and drops the whole array. Only appareil[0] is stopped and closed. AppliException is
    * processed here instead of being thrown.
    */
   public synchronized void destroyMS8UsMDevice(MS8UsMDevice app)
   {
      try {
         if (appareil != null) {
               System.out.println("Closing Device.");
                  appareil[0].stop();
               
               if (chassisManagerImplMulti2000Chassis != null)
               {
                  chassisManagerImplMulti2000Chassis.close();
                  chassisManagerImplMulti2000Chassis = null;
               }
               
                     appareil[0].close();
                  appareil[0] = null;
               
               appareil = null;
         }
      }
   
      catch (AppliException ae) {
         ae.process();
      }
   }

  
   /**
    * Creates the device for one entry. A device already in the slot triggers destroyMS8UsMDevice
    * first. The mux type picks the DeviceFactory method, and the entry's native library list and
    * simulation flag are set before the mux channel offsets. An unknown type, a property veto or
    * an application error surfaces as AppliRuntimeException.
    */
   public MS8UsMDevice getAppareil(int numApp, Multiplexeur mux, int version, int sousVersion)
   {
      try { 
         if (appareil != null && appareil[numApp] != null) {
            destroyMS8UsMDevice(appareil[numApp]);
         }

			 
         MS8UsMDevice appLocal = null;
			boolean detect = true;
			
 
			
			// The type comes from the multiplexer file, not from the entry. A mux file carrying
			// another code builds a device that does not match the entry's paths.
			int type = mux.getType();
			switch(type) 
			{
				case DEVICE_TYPE_PCI_LECOEUR:
                     appLocal = DeviceFactory.createMS8UsMDevice(mux, version, sousVersion);
					break;

				case DEVICE_TYPE_PCI_VDATA:
                     appLocal = DeviceFactory.createConstrainMS8UsMDevice(mux, version, sousVersion);
					break;
					
			
            case DEVICE_TYPE_USB_FULL_PARALLELE_128:
				case DEVICE_TYPE_USB_FULL_PARALLELE_64:
                  appLocal = DeviceFactory.createFullParalleleDevice(mux, version, sousVersion);
					break;

            
            case DEVICE_TYPE_USB_COMPACT:
               appLocal = DeviceFactory.createCompactUsbDevice(mux, version, sousVersion);
					break;
					
            case DEVICE_TYPE_MULTI2000_POCKET:
                  appLocal = DeviceFactory.createM2kPocketDevice(mux,version, sousVersion);
					detect = false;
					break;

            case DEVICE_TYPE_16x64_POCKET:
            appLocal = DeviceFactory.create16x64PocketDevice(mux,version, sousVersion);
            detect = false;
            break;

            case DEVICE_TYPE_USB_BF_64:
				case DEVICE_TYPE_USB_BF:
                  appLocal = DeviceFactory.createMultiXBFDevice(mux, version, sousVersion);
					break;
					
				case DEVICE_TYPE_POCKET_PARALLELE_32:
                  appLocal = DeviceFactory.createMultiXPocketDevice(mux);
					detect = false;
					break;
            case DEVICE_TYPE_USB_MULTIXX_128:
            case DEVICE_TYPE_USB_MULTIXX_GEN_2:
				  appLocal = DeviceFactory.createMultiXPlusPlusDevice(mux);
					break;
					
            case DEVICE_TYPE_USB_EMET_PROG:
            case DEVICE_TYPE_USB_EMET_PROG_16:
               appLocal = DeviceFactory.createMultiXEmetteurProg(mux);
               break;
			
            case DEVICE_TYPE_USB_POCKET_8x32_V2:
               appLocal = DeviceFactory.createPocket8x32V2Device(mux, version, sousVersion);
               break;
              
            case DEVICE_TYPE_USB_EMAT:
               appLocal = DeviceFactory.createMultiXEmatDevice(mux);
               break;
               
            case DEVICE_TYPE_USB3_PANTHER:
            	appLocal = DeviceFactory.createPantherDevice(mux);
            	break;
            case DEVICE_TYPE_USB3_PANTHER_MUX:
            	appLocal = DeviceFactory.createPantherMuxDevice(mux);
            	break;
            case DEVICE_TYPE_USB3_PANTHER_MUX_64x128:
            	appLocal = DeviceFactory.createPantherMux2Device(mux);
            	break;
            default:
					throw new AppliException("Type d'appreil inconnu, impossible de démarrer");
			}
			
         ((MS8UsMDeviceEx) appLocal).setDllFile(tabStructInit[numApp].dllFileAuto);
         ((MS8UsMDeviceEx) appLocal).getDll().setSimulation(tabStructInit[numApp].simulation);
         ((MS8UsMDeviceEx) appLocal).setSimulation(tabStructInit[numApp].simulation);
         // The digitisation offsets of the multiplexer's channels are passed to the device under
         // the key offsetsNum.
         appLocal.setParam(new MS8UsMDeviceParamEx("offsetsNum",mux.getOffsetVoieNumerisations()));

         return appLocal;
         
         
         
		} catch (PropertyVetoException pve) {
			throw new AppliRuntimeException(pve);
		}
      catch (AppliException ae) {
         throw new AppliRuntimeException(ae);
      }

   }   

   /**
    * Loads plugins only when the application server has a plugin directory. Load failures are
    * rethrown unchecked.
    */
   protected void createPlugins() 
   {
      if (ApplicationServeur.getAppliPluginsDir() == null) {return;}
      Trace.logDetail("\n-------------- loading Plugins\n");
      
      pluginsSupport = new PluginsSupportImpl();
      try {
         pluginsSupport.loadPluggins();
      } catch (AppliException e) {
         throw new AppliRuntimeException(e);
      }
      Trace.logDetail("---------------- end loading Plugins\n");
   }
   
   public PluginsSupport getPluginsSupport() {   
      return pluginsSupport;
   }
   
   /**
    * Unloads plugins, then closes the channel and the socket opened by init. A close failure skips
    * any remaining close and is rethrown.
    */
   public void destroy()
   {
      if (pluginsSupport != null) {
         pluginsSupport.unloadPluggins();
      }
      try {
         if (serverSocketChannel != null) { serverSocketChannel.close(); }
         if (serverSocketDialog != null) { serverSocketDialog.close(); }
      } catch (IOException e) {
         throw new AppliRuntimeException(e);
      }
   }
   
   
   public String getConfigDir() { return null; }
   public String getWorkspaceDir() { return null; }
   public HashMap getActions() { return null; }
   
	/**
	 * Combo labels in which index i stands for type code i+2: index 0 is the unknown entry and
	 * index 1 is type 3. Codes 1 and 2 have no label, which is why the editor maps types 2 and
	 * below to index 0 and saves index+2.
	 */
	public static String[] getListTypeDevice()
	{
      String separator = " - ";
		String[] list = 
		{
            res.getString("DEVICE_TYPE_NO_UNKNOWN"),
            "3" + separator + res.getString("DEVICE_TYPE_USB_FULL_PARALLELE"),
            "4" + separator + res.getString("DEVICE_TYPE_USB_COMPACT"),
            "5" + separator + res.getString("DEVICE_TYPE_MULTI2000_POCKET"),
            "6" + separator + res.getString("DEVICE_TYPE_USB_FULL_PARALLELE_128"),
            "7" + separator + res.getString("DEVICE_TYPE_USB_BF"),
            "8" + separator + res.getString("DEVICE_TYPE_16x64_POCKET"),
            "9" + separator + res.getString("DEVICE_TYPE_USB_CF"),
            "10" + separator + res.getString("DEVICE_TYPE_USB_BF_64"),
            "11" + separator + res.getString("DEVICE_TYPE_POCKET_PARALLELE_32"),
            "12" + separator + res.getString("DEVICE_TYPE_USB_MULTIXX_128"),
            "13" + separator + res.getString("DEVICE_TYPE_USB_MULTIXX_GEN_2"),
            "14" + separator + res.getString("DEVICE_TYPE_USB_CF_128"),
            "15" + separator + res.getString("DEVICE_TYPE_USB_EMET_PROG"),
            "16" + separator + res.getString("DEVICE_TYPE_USB_EMET_PROG_16"),
            "17" + separator + res.getString("DEVICE_TYPE_USB_POCKET_8x32_V2"),
            "18" + separator + res.getString("DEVICE_TYPE_USB_EMAT"), 
            "19" + separator + res.getString("DEVICE_TYPE_USB3_PANTHER"),
            "20" + separator + res.getString("DEVICE_TYPE_USB3_PANTHER_MUX") + " 32x128",
            "21" + separator + res.getString("DEVICE_TYPE_USB3_PANTHER_MUX_64x128") + " 64x128"};
      return list;
   }
   
   /**
    * Swing editor for one EPROM: hardware fields, board revisions, serial and calibration date,
    * per-channel pulse offsets and gain calibration. The constructor fills fields from the EPROM,
    * majIhmEprom shows or hides groups for the selected type, and updateEprom copies edited values
    * back. Table edits change the arrays obtained from the EPROM.
    */
   private static class EpromPanel extends M2mJPanel {
      JPanel hardWare = new M2mJPanel(new GridBagLayout());
      JPanel panGainControl;
      JPanel panGainControl8x32v2;
      JPanel offsetPulse;
      M2mJPanel calibGain;
      JComboBox typeAppareilCombo = new JComboBox(ChassisServerEx.getListTypeDevice());
      /**
       * The two running-mode combos list the same three modes in opposite order, matching the
       * index stored by the EPROM's running mode for the parallel pocket and its master/slave
       * field for POCKET_8x32_V2.
       */
      JComboBox runningModePocket = new JComboBox(new String[] {ChassisServerEx.res.getString("MULTIX_POCKET_MODE_SLAVE"), 
                                                                ChassisServerEx.res.getString("MULTIX_POCKET_MODE_MASTER"),
                                                                ChassisServerEx.res.getString("MULTIX_POCKET_MODE_STAND_ALONE")});
      JComboBox runningModePocket_v2 = new JComboBox(new String[] {ChassisServerEx.res.getString("MULTIX_POCKET_MODE_STAND_ALONE"), 
                                                                   ChassisServerEx.res.getString("MULTIX_POCKET_MODE_MASTER"),
                                                                   ChassisServerEx.res.getString("MULTIX_POCKET_MODE_SLAVE")});
      /**
       * Combo index of the EPROM's type: the type code minus 2, clamped at 0.
       */
      int type;
      JTextField nbVoieText, pulseText;
      JCheckBox presenceCarteAnalogiqueCheck;
      JLabel labelCarteanalogique;
      JCheckBox extendedMemoryCheck;
      JTextField voieGainText, offsetGainText, serialText, carteCPURevisionText, carteBUSRevisionText, carteERRevisionText;
      JLabel labelCarteBUS = new JLabel(ChassisServerEx.res.getString("BUS"));
      JLabel labelCarteER = new JLabel(ChassisServerEx.res.getString("E/R"));
      JPanel panCartER, panCarteFaceAvant;
      String[] choixMultiXpocket = { "OEM 32", "OEM 64", "Boitier proto 64", "Boitier 32/64"};
      JComboBox comboCarteFaceAvantRevision = new JComboBox(choixMultiXpocket);
      JLabel labelCarteFaceAvantRevision = new JLabel(ChassisServerEx.res.getString("FaceAvant"));
      JLabel labelCarteTriggerText = new JLabel(ChassisServerEx.res.getString("CarteTrigger"));
      JTextField carteTriggerText;
      JLabel labelCarteIO = new JLabel(ChassisServerEx.res.getString("CarteIO"));
      JTextField carteIO;
      JLabel labelVariable;
      Calendar calendar = Calendar.getInstance();
      SpinnerDateModel dateModel;
      Eprom eprom;
      
      public EpromPanel(final Eprom ep) {
         eprom = ep;
         type = eprom.getTypeAppareil() - 2;
         if (type < 0) { type = 0; }
         
         nbVoieText                 = new JTextField(Integer.toString(eprom.getNbVoies()), 5);
         presenceCarteAnalogiqueCheck  = new JCheckBox("", eprom.getPresenceCarteAnalogique());
         extendedMemoryCheck     = new JCheckBox("", eprom.getExtendedMemory());
         serialText               = new JTextField(Integer.toString(eprom.getSerialNumber()), 5);
         carteCPURevisionText     = new JTextField(Integer.toString(eprom.getCarteCPURevision()), 3);
         carteBUSRevisionText     = new JTextField(Integer.toString(eprom.getCarteBUSRevision()), 3);
         carteERRevisionText      = new JTextField(Integer.toString(eprom.getCarteERRevision()), 3);
         // The face-panel combo shows the ER revision as an index when it is below 4, otherwise
         // the first choice.
         if (eprom.getCarteERRevision() < choixMultiXpocket.length)
            comboCarteFaceAvantRevision.setSelectedIndex(eprom.getCarteERRevision());
         else
            comboCarteFaceAvantRevision.setSelectedIndex(0);
         carteTriggerText         = new JTextField(Integer.toString(eprom.getPresenceCarteTrigger()), 3);
         carteIO                  = new JTextField(Integer.toString(eprom.getRevisionCarteIO()), 3);
         typeAppareilCombo.setSelectedIndex(type);
         if (eprom.getTypeAppareil() == DEVICE_TYPE_POCKET_PARALLELE_32)
         {
            runningModePocket.setSelectedIndex(eprom.getRunningMode());
         }
         if (eprom.getTypeAppareil() == DEVICE_TYPE_USB_POCKET_8x32_V2)
         {
            runningModePocket_v2.setSelectedIndex(eprom.getPocket_8x32_modeMasterSlave ());
         }
         // The EPROM stores the pulse offset in tenths, shown with one decimal: a stored 25
         // displays as 2.5, with the locale's decimal separator.
         NumberFormat nf = NumberFormat.getInstance();
         nf.setMaximumFractionDigits(1);
         String pulse = nf.format(eprom.getOffsetPulse()/10.);
         pulseText = new JTextField(pulse, 5);

         // Changing the type of an EPROM whose stored type maps to a positive index asks for
         // confirmation. Only the Cancel answer restores the old index. Any other answer writes
         // index+2 to the EPROM at once. The visible fields are refreshed for the resulting type
         // in every case.
         typeAppareilCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
               int type = eprom.getTypeAppareil() - 2;
               int current = ((JComboBox)ae.getSource()).getSelectedIndex();
               if (current != type && type > 0) {
                  int result = JOptionPane.showConfirmDialog(ApplicationServeur.getMainComponent(), ChassisServerEx.res.getString("Changement_appareil"), ChassisServerEx.res.getString("title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                  if (result == JOptionPane.CANCEL_OPTION)
                  {
                     ((JComboBox)ae.getSource()).setSelectedIndex(type);
                     current = type;
                  }
                  else {
                     eprom.setTypeAppareil(current+2);
                  }
               }
               majIhmEprom(current+2);
            }
         });
         
         // latestDate is captured before the calendar is moved. The spinner then starts at the
         // stored calibration date and allows from two years before it up to now, with stored
         // years being offsets from 2000.
         Date latestDate = new Date(calendar.getTimeInMillis());
         calendar.set(2000 + eprom.getAnneeEtalonnage(), eprom.getMoisEtalonnage(), eprom.getJourEtalonnage());
         Date initDate =  new Date(calendar.getTimeInMillis());
         calendar.set(2000 + eprom.getAnneeEtalonnage() - 2, eprom.getMoisEtalonnage(), eprom.getJourEtalonnage());
         Date earliestDate = new Date(calendar.getTimeInMillis());
         dateModel = new SpinnerDateModel(initDate,earliestDate,latestDate,Calendar.ERA);
         JSpinner spinner = new JSpinner(dateModel);
         spinner.setEditor(new JSpinner.DateEditor(spinner, "EEEE/dd/MMMM/yyyy"));
         JFormattedTextField ftf = getTextField(spinner);
         if (ftf != null) {
            ftf.setColumns(15);
            ftf.setHorizontalAlignment(JTextField.RIGHT);
            ftf.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 3));
         }
         
         // Rows are placed with gridx 0 and gridy raised by 25 per row. The unused row numbers in
         // between take no space in GridBagLayout.
         GridBagConstraints c = new GridBagConstraints();
         c.anchor = GridBagConstraints.EAST;
         c.insets.right = 10;
         c.insets.bottom = 10;
         
         hardWare.setBorder(BorderFactory.createTitledBorder(ChassisServerEx.res.getString("hardware")));
         
         JPanel pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
         pan.add(new JLabel(ChassisServerEx.res.getString("typeCarte")));
         pan.add(typeAppareilCombo);
         hardWare.add(pan, c);
         c.gridx = 0;
         c.gridy += 25;
         pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
         pan.add(new JLabel(ChassisServerEx.res.getString("Running_Mode")));
         pan.add(runningModePocket);
         pan.add(runningModePocket_v2);
         
         hardWare.add(pan, c);        
         c.gridx = 0;
         c.gridy += 25;
         pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
         pan.add(new JLabel(ChassisServerEx.res.getString("nbVoie")));
         pan.add(nbVoieText);
         hardWare.add(pan, c);
         c.gridx = 0;
         c.gridy += 25;
         pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
         labelCarteanalogique = new JLabel(ChassisServerEx.res.getString("PresenceAnal"));
         pan.add(labelCarteanalogique);
         pan.add(presenceCarteAnalogiqueCheck);
         hardWare.add(pan, c);
         c.gridx = 0;
         c.gridy += 25;
         pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
         labelVariable = new JLabel(ChassisServerEx.res.getString("ExtendedMemory"));
         pan.add(labelVariable);
         pan.add(extendedMemoryCheck);
         hardWare.add(pan, c);
         c.gridx = 0;
         c.gridy += 25;
         pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
         pan.add(new JLabel(ChassisServerEx.res.getString("offsetPulse")));
         pan.add(pulseText);
         hardWare.add(pan, c);
         
         c = new GridBagConstraints();
         c.anchor = GridBagConstraints.EAST;
         c.insets.right = 10;
         c.insets.bottom = 10;
         JPanel revision = new M2mJPanel(new GridBagLayout());
         revision.setBorder(BorderFactory.createTitledBorder(ChassisServerEx.res.getString("revision")));
         pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
         pan.add(new JLabel(ChassisServerEx.res.getString("CPU")));
         pan.add(carteCPURevisionText);
         revision.add(pan, c);
         c.gridx = 0;
         c.gridy += 25;
         pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
         pan.add(labelCarteBUS);
         pan.add(carteBUSRevisionText);
         revision.add(pan, c);
         c.gridx = 0;
         c.gridy += 25;
         // The ER revision panel and the front-panel panel share one grid cell, and majIhmEprom
         // shows one or the other depending on the type.
         panCartER = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
         panCartER.add(Box.createHorizontalStrut(120));
         panCartER.add(labelCarteER);
         panCartER.add(carteERRevisionText);
         revision.add(panCartER, c);
         panCarteFaceAvant = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
         panCarteFaceAvant.add(labelCarteFaceAvantRevision);
         panCarteFaceAvant.add(comboCarteFaceAvantRevision);
         revision.add(panCarteFaceAvant, c);
         c.gridx = 0;
         c.gridy += 25;
         pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
         pan.add (labelCarteTriggerText);
         pan.add(carteTriggerText);
         revision.add(pan, c);
         c.gridx = 0;
         c.gridy += 25;
         pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
         pan.add(labelCarteIO);
         pan.add(carteIO);
         revision.add(pan, c);
         
         c = new GridBagConstraints();
         c.anchor = GridBagConstraints.EAST;
         c.insets.right = 10;
         c.insets.bottom = 10;
         
         JPanel reference = new M2mJPanel(new GridBagLayout());
         reference.setBorder(BorderFactory.createTitledBorder(ChassisServerEx.res.getString("reference")));
         pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
         pan.add(new JLabel(ChassisServerEx.res.getString("numSerie")));
         pan.add(serialText);
         reference.add(pan, c);
         c.gridx = 0;
         c.gridy += 25;
         pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
         pan.add(new JLabel(ChassisServerEx.res.getString("dateEtal")));
         pan.add(spinner);
         reference.add(pan, c);

         // Offset table fed from the EPROM's per-channel pulse offsets. The scroll pane gives it a
         // fixed preferred size.
         offsetPulse = new M2mJPanel(new BorderLayout());
         JTable table = new JTable();
         OffsetTableModel offsetTableModel = new OffsetTableModel();
         offsetTableModel.init (eprom.getOffsetPulseVoie());
         table.setModel (offsetTableModel);
         table.createDefaultColumnsFromModel();
         JScrollPane scrollPane = new JScrollPane(table);
         offsetPulse.setPreferredSize(new Dimension(200, 300));
         offsetPulse.add(scrollPane);
         
         calibGain = new M2mJPanel(new BorderLayout());
         CalibGainTableModel calibGainTableModel = new CalibGainTableModel(this);
         calibGainTableModel.update (eprom);
         JTable tableGain = new JTable(calibGainTableModel);
         table.createDefaultColumnsFromModel();
         JScrollPane scrollGain = new JScrollPane(tableGain);
         calibGain.add(scrollGain);
         calibGain.setPreferredSize(new Dimension(200, 300));
         
         JPanel saisie = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
         saisie.add(hardWare);
         saisie.add(revision);
         saisie.add(reference);
         saisie.add(offsetPulse);
         // Both gain panels must exist before majIhmEprom runs at the end of the constructor,
         // because it toggles them for every type.
         panGainControl8x32v2Create();
         panGainControlCreate(calibGainTableModel);
         saisie.add(panGainControl);
         saisie.add(panGainControl8x32v2);
         saisie.add(calibGain);

         setLayout(new BorderLayout());
         add(saisie, BorderLayout.CENTER);
         
         JPanel panRaz = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
         JButton buttonRaz = new JButton(ChassisServerEx.res.getString("raz"));
         // Reset clears the EPROM through razEprom and writes default texts into the fields.
         // Setting the combo to index 0 also runs the type listener, and epromModify is set so
         // popupEprom reports a change.
         buttonRaz.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
              try
              {
                 eprom.razEprom();
                 typeAppareilCombo.setSelectedIndex(0);
                 nbVoieText.setText("32");
                 serialText.setText("0");
                 carteCPURevisionText.setText("1");
                 carteBUSRevisionText.setText("1");
                 carteERRevisionText.setText("1");
                 presenceCarteAnalogiqueCheck.setSelected(false);
                 extendedMemoryCheck.setSelected(false);
                 pulseText.setText("0");
                 carteTriggerText.setText("0");
                 carteIO.setText("1");
                 epromModify = true;
              }
              catch (AppliException e1)
              {
                 e1.printStackTrace();
              }

           }
         });
         panRaz.add(buttonRaz);
         add(panRaz, BorderLayout.SOUTH);
         
         // Under the eprom option the header explains the editor. Otherwise it warns in red that
         // the EPROM is not valid.
         if (ApplicationServeur.isOptionDefined("eprom"))
         {
            pan = new M2mJPanel(new BorderLayout());
            JPanel pan2 = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
            JLabel lab = new JLabel(ChassisServerEx.res.getString("epromInfo"), JLabel.CENTER);
            lab.setFont(new Font(lab.getFont().getName(), lab.getFont().getStyle(), lab.getFont().getSize()+4));
            pan2.add(lab);
            pan.add(pan2, BorderLayout.NORTH);
         }
         else
         {
            pan = new M2mJPanel(new BorderLayout());
            JPanel pan2 = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
            JLabel lab = new JLabel(ChassisServerEx.res.getString("eprom_not_valid"), JLabel.CENTER);
            lab.setForeground(Color.RED);
            lab.setFont(new Font(lab.getFont().getName(), lab.getFont().getStyle(), lab.getFont().getSize()+4));
            pan2.add(lab);
            pan.add(pan2, BorderLayout.NORTH);
            
            pan2 = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
            lab = new JLabel(ChassisServerEx.res.getString("contact_m2m"));
            lab.setForeground(Color.RED);
            lab.setFont(new Font(lab.getFont().getName(), lab.getFont().getStyle(), lab.getFont().getSize()+4));
            pan2.add(lab);
            pan.add(pan2, BorderLayout.SOUTH);
         }
         add(pan, BorderLayout.NORTH);
         
         // Applies the visibility rules for the stored type, where type+2 turns the index back
         // into a code (stored codes 1 and 2 both give 2).
         majIhmEprom(type+2);
         
      }

      /**
       * Channel selector and CSV import for the gain calibration table. An entered channel is
       * clamped to 1..getCalibGainNbVoies and selected 0-based, and non-numeric input puts
       * voieCour back into the field. Typing 40 when 32 channels are calibrated shows 32 and
       * displays channel index 31.
       */
      private void panGainControlCreate(CalibGainTableModel calibGainTableModel)
      {
         panGainControl = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
         Box box = Box.createVerticalBox();
         JPanel panLigne = new M2mJPanel(new FlowLayout(FlowLayout.RIGHT));
         panLigne.add(new JLabel(ChassisServerEx.res.getString("Voie"))); 
         voieGainText = new JTextField("1");
         voieGainText.setColumns(5);
         voieGainText.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               if (voieGainText.getText() == null || voieGainText.getText().length() == 0)
               {
                  return;
               }
               voieGainText.getText();
               try
               {
                  int voie = Integer.parseInt(voieGainText.getText());
                  if (voie > eprom.getCalibGainNbVoies())
                     voie =  eprom.getCalibGainNbVoies();
                  if (voie < 1) 
                     voie = 1;
                  voieGainText.setText(voie+"");
                  calibGainTableModel.setVoieCour(voie-1);
               }
               catch (NumberFormatException ne)
               {
                  voieGainText.setText(calibGainTableModel.voieCour+"");
               }
               
            }
         });
         panLigne.add(voieGainText);
         box.add(panLigne);
         panLigne = new M2mJPanel(new FlowLayout(FlowLayout.RIGHT));
         
         panLigne.add(new JLabel(ChassisServerEx.res.getString("Offset")));
         offsetGainText = new JTextField("0");
         offsetGainText.setColumns(5);
         offsetGainText.setEditable(false);
         panLigne.add(offsetGainText);
         box.add(panLigne);
         
         // Reads a gain CSV chosen by the user into the EPROM and reloads the table. An
         // IOException is ignored, and then the table is not reloaded.
         JButton buttonRead = new JButton(ChassisServerEx.res.getString("ReadCSV"));
         box.add(buttonRead, BorderLayout.SOUTH);
         buttonRead.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
             DJFileChooser fileChoose  = new DJFileChooser();
             int result = fileChoose.showOpenDialog (null);
             if (result != JFileChooser.APPROVE_OPTION) 
             {
                return;
             }
             try {
             eprom.readGainCsvFile(fileChoose.getSelectedFile());
             calibGainTableModel.update (eprom);
          } catch (IOException e1) {
         }
         }});
         panGainControl.add(box);
      }

      /**
       * File operations for POCKET_8x32_V2: one button loads gain data from a CSV file into the
       * EPROM, and the other saves the EPROM's gain data to a CSV file. Both ignore I/O errors,
       * and cancelling the chooser does nothing.
       */
      private void panGainControl8x32v2Create()
      {
         panGainControl8x32v2 = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
         panGainControl8x32v2.setBorder(BorderFactory.createTitledBorder("Opérations sur fichiers csv"));
         
         Box box = Box.createVerticalBox();
         
         JButton buttonRead = new JButton(ChassisServerEx.res.getString("Chargement des données à appliquer"));
         box.add(buttonRead, BorderLayout.SOUTH);
         buttonRead.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
             DJFileChooser fileChoose  = new DJFileChooser();
             FileNameExtensionFilter csvFilter = new FileNameExtensionFilter(
                    "csv files (*.csv)", "csv");
             fileChoose.setFileFilter(csvFilter);
             fileChoose.addChoosableFileFilter(csvFilter);
             fileChoose.setFileSelectionMode(JFileChooser.FILES_ONLY);
             
             int result = fileChoose.showOpenDialog (null);
             if (result != JFileChooser.APPROVE_OPTION) 
             {
                return;
             }
             try {
                eprom.readGain8x32V2CsvFile(fileChoose.getSelectedFile());
             } catch (IOException e1) {
             }
        }});
         JButton buttonWrite = new JButton(ChassisServerEx.res.getString("Récupération  des   données  Eprom "));
         box.add(buttonWrite, BorderLayout.SOUTH);
         buttonWrite.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
             DJFileChooser fileChoose  = new DJFileChooser();
             FileNameExtensionFilter csvFilter = new FileNameExtensionFilter(
                    "csv files (*.csv)", "csv");
             fileChoose.setFileFilter(csvFilter);
             fileChoose.addChoosableFileFilter(csvFilter);
             fileChoose.setFileSelectionMode(JFileChooser.FILES_ONLY);
             
             int result = fileChoose.showOpenDialog (null);
             if (result != JFileChooser.APPROVE_OPTION) 
             {
                return;
             }
             try {
                // A chosen file whose extension is not csv is saved as its name without extension
                // plus .csv, in the same folder.
                File file = fileChoose.getSelectedFile();
                DFile dfile = new DFile(file);
                if (!dfile.getExtension().equalsIgnoreCase("csv"))
                {
                   file = new File(file.toString() + ".csv");
                   file = new File (file.getParentFile (), dfile.getNameWithoutExtension() + ".csv");
                }
                eprom.writeGain8x32V2CsvFile(file);

             } catch (Exception e1) {
             }
        }});
         
         panGainControl8x32v2.add(box);
         
         }
      /**
       * Returns the spinner's text field when its editor derives from DefaultEditor. Otherwise it
       * logs and returns null, and the constructor styles the field only when one is returned.
       */
      public JFormattedTextField getTextField(JSpinner spinner) {
         JComponent editor = spinner.getEditor();
         if (editor instanceof JSpinner.DefaultEditor) {
            return ((JSpinner.DefaultEditor)editor).getTextField();
         } else {
            System.err.println("Unexpected editor type: "
                               + spinner.getEditor().getClass()
                               + " isn't a descendant of DefaultEditor");
            return null;
         }
      }

      /**
       * Shows, hides or enables editor parts for a type code. BF types unlock gain calibration,
       * the parallel pocket shows the front-panel choice and IO revision, and MULTIXX shows the IO
       * revision with BUS revision locked. POCKET_8x32_V2 swaps in its own running mode, CSV panel
       * and labels, and every other code uses the default layout.
       */
      private void majIhmEprom(int type) {
         // The v2 running mode is hidden and the analog label reset first, so switching away from
         // POCKET_8x32_V2 does not keep its widgets or wording.
         runningModePocket_v2.setVisible(false);
         labelCarteanalogique.setText(ChassisServerEx.res.getString("PresenceAnal"));
         switch (type) {
            case DEVICE_TYPE_USB_BF:
            case DEVICE_TYPE_USB_BF_64:
               panGainControl8x32v2.setVisible(false);
               panGainControl.setVisible(true);
               setEnableAll(panGainControl, true);
               setEnableAll(calibGain, true);
               offsetGainText.setEditable(false);
               offsetPulse.setVisible(true);
               labelVariable.setText(ChassisServerEx.res.getString("ExtendedMemory"));
               break;
            case DEVICE_TYPE_POCKET_PARALLELE_32:
               panGainControl8x32v2.setVisible(false);
               panGainControl.setVisible(true);
               setEnableAll(panGainControl, false);
               setEnableAll(calibGain, false);
               runningModePocket.setEnabled(true);
               labelCarteTriggerText.setVisible(false);
               carteTriggerText.setVisible(false);
               labelCarteIO.setVisible(true);
               carteIO.setVisible(true);
               carteBUSRevisionText.setEnabled(true);
               panCarteFaceAvant.setVisible(true);
               panCartER.setVisible(false);
               offsetPulse.setVisible(true);
               labelVariable.setText(ChassisServerEx.res.getString("ExtendedMemory"));
               break;
            case DEVICE_TYPE_USB_MULTIXX_128:
            case DEVICE_TYPE_USB_MULTIXX_GEN_2:
               panGainControl8x32v2.setVisible(false);
               panGainControl.setVisible(true);
                setEnableAll(panGainControl, false);
                setEnableAll(calibGain, false);
                labelCarteTriggerText.setVisible(false);
                carteTriggerText.setVisible(false);
                labelCarteIO.setVisible(true);
                carteIO.setVisible(true);
                carteBUSRevisionText.setEnabled(false);
                panCarteFaceAvant.setVisible(false);
                runningModePocket.setEnabled(false);
                panCartER.setVisible(true);
                offsetPulse.setVisible(true);
                labelVariable.setText(ChassisServerEx.res.getString("ExtendedMemory"));
                break;
             case DEVICE_TYPE_USB_POCKET_8x32_V2:
                carteIO.setVisible(false);
                panCartER.setVisible(true);
                labelCarteIO.setVisible(false);
                carteTriggerText.setVisible(true);

                panCarteFaceAvant.setVisible(false);
                runningModePocket.setVisible(false);
                runningModePocket_v2.setVisible(true);
                carteBUSRevisionText.setEnabled(true);
                labelCarteTriggerText.setVisible(true);
                calibGain.setVisible(false);
                setEnableAll(calibGain, false);
                panGainControl.setVisible(false);
                setEnableAll(panGainControl, false);
                panGainControl8x32v2.setVisible(true);
                offsetPulse.setVisible(false);
                labelVariable.setText("Courbe gain programmée");
                labelCarteanalogique.setText("Activation Mux 8x128");
                break;
            default:
               panGainControl8x32v2.setVisible(false);
               panGainControl.setVisible(true);
               setEnableAll(panGainControl, false);
               setEnableAll(calibGain, false);
               runningModePocket.setFocusable(true);
               labelCarteTriggerText.setVisible(true);
               carteTriggerText.setVisible(true);
               labelCarteIO.setVisible(false);
               carteIO.setVisible(false);
               carteBUSRevisionText.setEnabled(true);
               panCarteFaceAvant.setVisible(false);
               runningModePocket.setEnabled(false);
               panCartER.setVisible(true);
               offsetPulse.setVisible(true);
               labelVariable.setText(ChassisServerEx.res.getString("ExtendedMemory"));
               break;
         }                                                              
         hardWare.doLayout();
         doLayout();
      }

     /**
      * Recursively enables or disables a container and everything inside it. Swing components are
      * themselves Containers, so the recursion reaches every nested component.
      */
     public void setEnableAll(Container panel, boolean val) {
        panel.setEnabled(val);
        for (Component cmp : panel.getComponents()) {
           if (cmp instanceof Container)
              setEnableAll((Container)cmp, val);
           else
              cmp.setEnabled(val);
           
        }
        
     }

     /**
      * Copies the panel's fields into the EPROM. Text fields go through Integer.parseInt, so
      * non-numeric text throws NumberFormatException out of the OK handler. For the parallel
      * pocket the ER revision is replaced by the front-panel index, and extended memory takes the
      * running-mode index. POCKET_8x32_V2 leaves the IO revision untouched.
      */
     public void updateEprom (Eprom eprom) {
        eprom.setTypeAppareil(typeAppareilCombo.getSelectedIndex() + 2);
         eprom.setNbVoies(Integer.parseInt(nbVoieText.getText()));
         eprom.setSerialNumber(Integer.parseInt(serialText.getText()));
         eprom.setCarteCPURevision(Integer.parseInt(carteCPURevisionText.getText()));
         eprom.setCarteBUSRevision(Integer.parseInt(carteBUSRevisionText.getText()));
         eprom.setCarteERRevision(Integer.parseInt(carteERRevisionText.getText()));
         if (eprom.getTypeAppareil() == DEVICE_TYPE_POCKET_PARALLELE_32)
         {
            eprom.setCarteERRevision(comboCarteFaceAvantRevision.getSelectedIndex());
         }
         eprom.setPresenceCarteAnalogique(presenceCarteAnalogiqueCheck.isSelected());
         eprom.setPresenceCarteTrigger(Integer.parseInt(carteTriggerText.getText()));
         // Reverses the date encoding: the year is stored minus 2000, and the month stays 0-based
         // as Calendar gives it.
         calendar = Calendar.getInstance();
         calendar.setTime(dateModel.getDate());
         eprom.setAnneeEtalonnage(calendar.get(Calendar.YEAR) - 2000);
         eprom.setMoisEtalonnage(calendar.get(Calendar.MONTH));
         eprom.setJourEtalonnage(calendar.get(Calendar.DAY_OF_MONTH));
         if (eprom.getTypeAppareil() == DEVICE_TYPE_POCKET_PARALLELE_32)
         {
            eprom.setRevisionCarteIO(Integer.parseInt(carteIO.getText()));
            eprom.setExtendedMemory(runningModePocket.getSelectedIndex());
         }
         else if (eprom.getTypeAppareil() == DEVICE_TYPE_USB_POCKET_8x32_V2)
         {
            eprom.setExtendedMemory(extendedMemoryCheck.isSelected());
            eprom.setPocket_8x32_modeMasterSlave (runningModePocket_v2.getSelectedIndex());
         }
         else 
         {
            eprom.setRevisionCarteIO(Integer.parseInt(carteIO.getText()));
            eprom.setExtendedMemory(extendedMemoryCheck.isSelected());
         }
         // The pulse text is stored in tenths, so 2.5 becomes 25. Unparsable text is logged and
         // stores 0.
         int pulse = 0;
         try {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(1);
            pulse = (int)(nf.parse(pulseText.getText()).doubleValue()*10.);
         } catch (ParseException pe) {
            pe.printStackTrace();
         }
         eprom.setOffsetPulse(pulse);
        
     }
   }
   
   /**
    * Opens a modal editor for the first EPROM until the user leaves it, and returns whether it was
    * changed. Panther EPROMs go to PantherEpromPanel. Each round builds a new dialog around the
    * same panel. OK validates, updates the EPROM and ends, No ends, and Cancel exits the process.
    */
   public static boolean popupEprom(final Eprom[] tabEprom, boolean simulation)
   {
      if (tabEprom[0] instanceof PantherEprom)
      {
         return PantherEpromPanel.popupEprom(tabEprom, simulation);
      }
      
      // For other EPROM types only the first EPROM is shown, and a MULTIXX with more than 128
      // channels gets a warning about that.
      Eprom eprom = tabEprom[0];
      int type = eprom.getTypeAppareil();
      if ((type == DEVICE_TYPE_USB_MULTIXX_GEN_2 || type == DEVICE_TYPE_USB_MULTIXX_128)
         && eprom.getNbVoies() > 128)
      {
         MJOptionPane.showMessageDialog(null,
               "Multix++ 256 voies détecté, un seul appareil sera affiché",
               "Erreur", JOptionPane.WARNING_MESSAGE);
      }
      
      final EpromPanel epromPanel = new EpromPanel(eprom);
      final String title = res.getString("title");
      
      loopEprom = true;
      while (loopEprom)
      {
         epromModify = false;
         final JDialog dialog = new JDialog ((Frame)ApplicationServeur.getMainComponent ());
         dialog.setTitle(title);
         dialog.getRootPane().setLayout(new BorderLayout());
         dialog.getRootPane().add(epromPanel);
         dialog.setModal(true);
         M2mJPanel panel = new M2mJPanel(new FlowLayout(FlowLayout.CENTER)); 
         JButton buttonOK = new JButton(res.getString("epromYes"));
         
         buttonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

               // The dialog is hidden first, so an early return on invalid input ends this round
               // with loopEprom still true. A fresh dialog then opens with the same panel and its
               // typed values.
               dialog.setVisible(false);
               if(epromPanel.typeAppareilCombo.getSelectedIndex() == 0){
                  JOptionPane.showMessageDialog(null, ChassisServerEx.res.getString("noDeviceSelected"));
                  return;
               }

               // Non-numeric channel text throws here. validNbVoies then checks the count against
               // the selected type code, index+2.
               final int nbVoiesAsked = Integer.parseInt(epromPanel.nbVoieText.getText());

               if (!Eprom.validNbVoies(epromPanel.typeAppareilCombo.getSelectedIndex() + 2, nbVoiesAsked))
               {
                  JOptionPane.showMessageDialog(null, ChassisServerEx.res.getString("badChannelNumber"));
                  return;
               }
               // Gain offsets are validated on the EPROM before the panel values are copied into
               // it.
               eprom.validGainOffset();
               epromPanel.updateEprom(eprom);
               epromModify = true;
               loopEprom = false;
            }
         });
         JButton buttonNo = new JButton(res.getString("epromNo"));
         buttonNo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

               dialog.setVisible(false);
               loopEprom = false;
            }
         });
         JButton buttonCancel = new JButton(res.getString("epromCancel"));
         buttonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

               dialog.setVisible(false);
               System.exit (0);
            }
         });
         panel.add(buttonOK);
         panel.add(buttonNo);
         panel.add(buttonCancel);

         dialog.getRootPane().add(panel, BorderLayout.SOUTH);
         dialog.pack();
         // Queued before the modal setVisible, so it runs while the dialog is open and puts focus
         // on No.
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               buttonNo.requestFocusInWindow();
            }
         });
         dialog.setVisible(true);
      }
      return epromModify;
   }
      
   /**
    * Two-column table of per-channel pulse offsets: 1-based channel number and offset in ns,
    * stored as signed bytes in steps of -2.5 ns. A stored -4 shows as 10.0, and typing 7.5 stores
    * round(-3.0) = -3.
    */
   private static class OffsetTableModel extends AbstractTableModel{

      byte[] offset = new byte[128];

      private static final int COLUMN_VOIE        = 0;
      private static final int COLUMN_OFFSET_PULSE = 1;  
      
      /**
       * Keeps the given array itself, so setValueAt writes into the caller's array.
       */
      public void init (byte[] tab) {
         offset = tab;
      }

      public int getColumnCount() {
         return 2;
      }
      public int getRowCount() {
         return 256;
      }
      public Object getValueAt(int rowIndex, int columnIndex) {
         if (columnIndex == 0) return new Integer(rowIndex+1);
         else {
            return new Double(-offset[rowIndex]*2.5);
         }
      }
      
      public Class getColumnClass(int columnIndex) {
         switch (columnIndex){
            case COLUMN_VOIE:
               return Integer.class;
            case COLUMN_OFFSET_PULSE:
               return Double.class;
            default : return null;
         }
      }
      
      public String getColumnName(int column) {
         switch (column){
            case COLUMN_VOIE:
               return ChassisServerEx.res.getString("Voie");
            case COLUMN_OFFSET_PULSE:
               return "Offset (ns)";
            default : return null;
         }
      }
      
      public boolean isCellEditable(int rowIndex, int columnIndex) {
         if (columnIndex == 0) return false;
         else return true;
      }
      /**
       * Only the offset column accepts edits, and the value is rounded to the nearest 2.5 ns step
       * before the byte cast.
       */
      public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
         if (columnIndex == 1) {
            offset[rowIndex] = (byte)(Math.round(-((Double)aValue).doubleValue()/2.5));
         }
      }
     
   }
   
   /**
    * Gain calibration of one selected channel. Row r shows gain 22 + 0.8·r dB and an offset in 0.4
    * dB steps, made of the channel base (element 0) plus point r+1. With base 5 and point -2, row
    * 0 shows 22.0 dB and 1.2 dB, and entering 2.0 stores round(2.0/0.4 - 5) = 0.
    */
   private static class CalibGainTableModel extends AbstractTableModel{

      /**
       * Per-channel calibration values. Element 0 of each channel is its base offset, and the rest
       * are the points shown as rows.
       */
      byte[][] offset;
      int voieCour = 0;
      
      EpromPanel epromPanel;
      
      public CalibGainTableModel(EpromPanel epromPanel)
      {
         this.epromPanel = epromPanel;
      }
      
      /**
       * Takes the EPROM's gain array, or a blank 32-channel array with 66 values per channel (65
       * rows) when the EPROM has none, then rebuilds the table's columns and rows.
       */
      public void update(Eprom eprom) {
         offset = eprom.getCalibGain();
         if (offset == null)
            init(32,64+1);
         fireTableStructureChanged();
      }
      
      public void init (int nbVoies, int nbPoints) {
         
         offset = new byte[nbVoies][nbPoints+1];
      }

      /**
       * Selects a 0-based channel, shows its base offset in dB in the read-only field and
       * refreshes the rows. The index is not checked here, because the caller clamps it first.
       */
      public void setVoieCour(int voie)
      {
         voieCour = voie;
         epromPanel.offsetGainText.setText(""+offset[voieCour][0]*0.4);
         fireTableDataChanged();
      }
      
      private static final int COLUMN_GAIN        = 0;
      private static final int COLUMN_OFFSET = 1;  
      
      public int getColumnCount() {
         return 2;
      }
      public int getRowCount() {
         
         if (offset == null || offset.length == 0)
            return 0;
         return offset[0].length-1;
      }
      /**
       * Column 0 is derived from the row alone, so every channel shows the same gain scale.
       */
      public Object getValueAt(int rowIndex, int columnIndex) 
      {
         if (columnIndex == 0) return 22.+0.8*rowIndex;
         else if (columnIndex == 1){
            
            return new Double((offset[voieCour][0] + offset[voieCour][rowIndex+1])*0.4);
         }
         throw new RuntimeException("Bad column");
      }
      public Class getColumnClass(int columnIndex) {
         switch (columnIndex){
            case COLUMN_GAIN:
               return Double.class;
            case COLUMN_OFFSET:
               return Double.class;
            default : 
               throw new RuntimeException("Bad column");
         }
      }
      
      public String getColumnName(int column) 
      {
         switch (column){
            case COLUMN_GAIN:
               return "Gain (dB)";
            case COLUMN_OFFSET:
               return "Offset (dB)";
            default : 
               throw new RuntimeException("Bad column");
         }
      }
      
      public boolean isCellEditable(int rowIndex, int columnIndex) {
         if (columnIndex == 0) return false;
         else return true;
      }
      /**
       * The inverse of getValueAt: the dB value becomes 0.4 dB steps minus the channel base,
       * rounded and cast to a byte.
       */
      public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
         if (columnIndex == 1) {
            offset[voieCour][rowIndex+1] = (byte)(Math.round(((Double)aValue).doubleValue()/0.4-offset[voieCour][0]));
         }
      }
   }
   /**
    * Stays 0 until start completes.
    */
   public static int getNbAppDetect()
   {
      return nbAppDetect;
   }
   
   /**
    * Labels each entry with its type name, using the code minus 2 as list index, followed by its
    * serial number. A type 4 device with serial 12 gives the list entry starting with 4 - followed
    * by N°12.
    */
   protected JComboBox createComboDevice(StructInitApp[] tabStruct)
   {
      int nbApp = tabStruct.length;
      String[] tabName = new String[nbApp];
      for (int numApp = 0; numApp < nbApp; numApp++)
      {
         int typeDeviceList = tabStruct[numApp].typeApp - 2;
         tabName[numApp] = getListTypeDevice()[typeDeviceList] + "  N°" + tabStruct[numApp].eprom.getSerialNumber();
      }
      JComboBox combo = new JComboBox(tabName);
      return combo;
   }
   
   /**
    * Several devices may run together only when all share one type from the allowed set: MULTIXX,
    * COMPACT, the 16x64 pocket, the Panther types and POCKET_8x32_V2. Otherwise the user picks one
    * device and a one-entry array is returned. Outside EPROM editing an unknown type exits the
    * process, while with askEprom every device is kept.
    */
   protected StructInitApp[] validMulti(StructInitApp[] tabStruct, boolean askEprom)
   {
      int nbApp = tabStruct.length;
      boolean multiOk = true;
      int firstType = -1;
      for (int numApp = 0; numApp < nbApp; numApp++)
      {
         int type = tabStruct[numApp].typeApp;
         
         if (!askEprom && (type > DEVICE_NB || type < 1)) {
            MJOptionPane.showMessageDialog(null, res.getString("errorType"));
            System.exit(-1);
            
         }
         
         if (type != DEVICE_TYPE_USB_MULTIXX_128
               && type != DEVICE_TYPE_USB_MULTIXX_GEN_2
               && type != DEVICE_TYPE_USB_COMPACT
               && type != DEVICE_TYPE_16x64_POCKET
               && type != DEVICE_TYPE_USB3_PANTHER
               && type != DEVICE_TYPE_USB3_PANTHER_MUX
               && type != DEVICE_TYPE_USB3_PANTHER_MUX_64x128
               && type != DEVICE_TYPE_USB_POCKET_8x32_V2
               )
         {
            multiOk = false;
         }
         if (firstType < 0)
         {
            firstType = type;
         }
         else if (type != firstType)
         {
            multiOk = false;
         }
      }
      
      if(askEprom) { multiOk = true;}

      if (!multiOk)
      {
         JPanel pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
         JLabel info = new JLabel(res.getString("choose_device"), JLabel.CENTER);
         
         Box b = Box.createVerticalBox();
         JComboBox combo = createComboDevice(tabStruct);
         JPanel panCenter = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
         panCenter.add(info);
         b.add(panCenter);
         panCenter = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
         panCenter.add(combo);
         b.add(panCenter);
         pan.add(b);
         MJOptionPane.showMessageDialog(null, pan, res.getString("warning"), JOptionPane.WARNING_MESSAGE);
         // The selection is read after the modal message closes. The combo starts at index 0, so
         // dismissing the message keeps the first device.
         int numAppActif = combo.getSelectedIndex();
         StructInitApp[] tabStructOk = new StructInitApp[1];
         tabStructOk[0] = tabStruct[numAppActif];
         return tabStructOk;
      }
      else
      {
         return tabStruct;
      }
   }

   /**
    * True for the three Panther type codes 19 to 21, which use PantherEprom entries and
    * master/slave splitting in simulation.
    */
   public static boolean isDeviceTypePanther(int type)
   {
      if (type == DEVICE_TYPE_USB3_PANTHER) { return true; }
      if (type == DEVICE_TYPE_USB3_PANTHER_MUX) { return true; }
      if (type == DEVICE_TYPE_USB3_PANTHER_MUX_64x128) { return true; }
      return false;
   }
   
   /**
    * Uses a new DeviceDetection on each call and returns its module count for the given addresses.
    */
   public static int detectFibre(List<IDeviceIPConfig> listIpConfig)
   {
      int nbModule = new DeviceDetection().detectFibre(listIpConfig);
      return nbModule;
   }

   /**
    * start reads this list in its next fibre detection.
    */
   public void setPantherFibreAdress(List<IDeviceIPConfig> listIpConfig)
   {
      pantherFibreAdress = listIpConfig;
   }
}
