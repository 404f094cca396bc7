package fr.callarex.panther;

import com.sun.jna.Pointer;

import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.util.DresourceBundle;
import fr.m2m.javax.swing.MJOptionPane;
import fr.m2m.sonia.drv.definition.Panther;
import fr.callarex.chassisextend.ChassisServerEx;
import fr.callarex.panther.drvusb.JDrvUsbPanther;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * Single instance. validConfiguration must run before openDevice, because it fills tabDeviceLink
 * with the same indexes as the application table and the USB handles.
 */
public class PanthersManager {

    private static final DresourceBundle res = DresourceBundle.getBundle(PanthersManager.class);
    private static final PanthersManager singleton = new PanthersManager();

    private int nbModuleSimulation = 1;
    
    public final static int PANTHER_CONNECT_USB_MODE = 0;
    public final static int PANTHER_CONNECT_SIMULATION_MODE = 1;

    JDrvUsbPanther drvUsbInstance;

    private int nbModuleDetected = -1;
    private final Object lockOpen = new Object();

    /**
     * Global module structures are created by the first openDevice call and not again until reset.
     */
    private boolean structCreated = false;

    // Ensemble des panthers actuellement connectes / ou non.
    private PantherSlaveLink[] tabDeviceLink;

    /**
     * Utilisé avec le fiberModule, décrit un panther distant connecté en fibre à un autre 
     * panther
     *
     */
    private class PantherSlaveLink {
        public boolean isMaster;
        // index du panther maitre dans tabDeviceLink
        public int masterIndex = -1;
        public int modeMasterSlave;
        // nombre de voies lu dans l'eprom de ce panther
        public int nbVoiesEprom;
        // nombre de voies exposé au module
        public int nbVoiesForModule;
        // s/n le panther
        public int numAppareil;
        public PantherEprom eprom;
    }
    
    private final HashMap<Integer,Object> fiberModuleLockMap = new HashMap<>();

    private PanthersManager(){
    
        drvUsbInstance = JDrvUsbPanther.getInstance();
    
    }

    public static PanthersManager getInstance(){
        return singleton;
    }


    /**
    * Forcer la réouverture des modules lors de la détection
    */
    public void reset(){
        structCreated = false;
        nbModuleDetected = -1;
    }

    public void setNbModuleSimulation (int nbModule) {
        this.nbModuleSimulation = nbModule;
    }

    public int detectNbPantherConnected (int mode) {

        // The count is kept so that openDevice does not detect again. reset sets it back to -1 to
        // force a new detection.
        nbModuleDetected = drvUsbInstance.detect(mode, this.nbModuleSimulation);

        return nbModuleDetected;
        
    }


    /**
     * Adresse construite depuis l'emplacement en tableau du panther :
     * index du tableau (en start à 0) + 2
     */
    private int constructAddress (int indexDevice) {
        // Index 0 gives address 2.
        return 2 + indexDevice;
    }

    public Panther[] openDevice (int mode, int serialNumber, int nbVoiesReception) {

        if (nbModuleDetected <= 0) {
            nbModuleDetected = detectNbPantherConnected(mode);
        }
                
        ArrayList <Panther> listPanther = new ArrayList<>();

        for (int i=0; i < tabDeviceLink.length; i++) {

            // A device is opened if it has the requested serial itself, or if it is a slave whose
            // master has that serial.
            if (tabDeviceLink[i] != null && (tabDeviceLink[i].eprom.getSerialNumber() == serialNumber 
                    || (!tabDeviceLink[i].isMaster && tabDeviceLink[tabDeviceLink[i].masterIndex].eprom.getSerialNumber() == serialNumber))) {

                // adresse construite depuis l'index du panther
                int adressMac = constructAddress(i);

                Panther panther = new Panther(adressMac);
                panther.setNbVoies(tabDeviceLink[i].nbVoiesForModule);

                // Opening the module, attaching the USB handle and the device configuration are
                // done one device at a time under lockOpen.
                synchronized (lockOpen) {

                    if (!structCreated) {
                        // creation des structures globales
                        panther.getModule().createStructGlobale(nbModuleDetected);
                        structCreated = true;
                    }

                    panther.getModule().open(i, adressMac, tabDeviceLink[i].nbVoiesForModule);

                    Pointer deviceHandle = drvUsbInstance.getHandle(i);
                    panther.getModule().setUSBHandle(deviceHandle);
                    panther.getModule().setEprom(tabDeviceLink[i].eprom);

                    drvUsbInstance.setDeviceConfig(deviceHandle, tabDeviceLink[i].modeMasterSlave, tabDeviceLink[i].numAppareil);
                }

                /* Dans le cas ou il y a un maitre en fibre, ajouter le maitre en premier dans la liste. */

                if(tabDeviceLink[i].isMaster && listPanther.size() > 0) {
                    // The master goes to the front only when slaves were added before it;
                    // otherwise it is simply appended.
                    listPanther.add(0, panther );
                } else {
                    listPanther.add(panther);
                }
            }
        }

        Panther[] tabPanther = new Panther[listPanther.size()];
        listPanther.toArray(tabPanther);

        return tabPanther;
    }

  
    /**
     * If there is no Panther, the table is returned unchanged. Otherwise only non-slave Panthers
     * are returned, while slaves stay in tabDeviceLink at their original index.
     */
    public ChassisServerEx.StructInitApp[] validConfiguration(ChassisServerEx.StructInitApp[] tabApp){

        boolean onePanther = false;
        for (int i=0; i< tabApp.length; i++) {
            if (ChassisServerEx.isDeviceTypePanther(tabApp[i].typeApp)) {
                onePanther = true;
                break;
            }
        }
      
        // Se limite à verifier juste les panthers seulement.
        if (onePanther == false) {
          return tabApp;
        }
      
        // Entries that are not Panthers are left out of the returned list when at least one
        // Panther exists.
        ArrayList<ChassisServerEx.StructInitApp> listApp = new ArrayList<>();
        
        tabDeviceLink = new PantherSlaveLink[tabApp.length];
              
        for (int i=0; i< tabApp.length; i++) {
          
            if (ChassisServerEx.isDeviceTypePanther(tabApp[i].typeApp)) {

                tabDeviceLink[i] = new PantherSlaveLink();
                tabDeviceLink[i].eprom = (PantherEprom) tabApp[i].eprom;
                int mode = ((PantherEprom) tabApp[i].eprom).getMasterSlaveMode();

                if (mode != 2) {
                    // Seuls les panthers non esclaves sont retournés comme acquisitions
                    listApp.add(tabApp[i]);
                    tabDeviceLink[i].isMaster = true;

                } else { 

                    tabDeviceLink[i].isMaster = false;
                    int serialMaster = ((PantherEprom) tabApp[i].eprom).getAssociatedSerial();                  
                    
                    if(serialMaster < 0) {
                        // Pas de maitre associé : prendre le premier autre panther comme maitre

                        int j = 0;
                        // Takes the first other entry in the table, whatever its type.
                        for (j=0; j < tabApp.length; j++) {
                            if (j != i) {
                                tabDeviceLink[i].masterIndex = j;
                                break;
                            }
                        }  
                    } else {


                        // rechercher le maitre par son numéro de série
                        for (int j=0; j < tabApp.length; j++) {
                            // There is no break, so if serials are duplicated the last match
                            // becomes the master.
                            if (tabApp[j].eprom.getSerialNumber() == serialMaster) {
                                tabDeviceLink[i].masterIndex = j;
                            }
                        }
                    }
                }

                // mode
                tabDeviceLink[i].modeMasterSlave = mode;

                tabDeviceLink[i].nbVoiesEprom = tabApp[i].eprom.getNbVoies();

                // A count of 256 read from the EPROM is treated as 128.
                if (tabDeviceLink[i].nbVoiesEprom == 256)
                    tabDeviceLink[i].nbVoiesEprom = 128;

                // Types 20 and 21 below recompute this from the raw EPROM count, ignoring the 256
                // to 128 cap; for example type 20 with 256 gives 1024.
                tabDeviceLink[i].nbVoiesForModule = tabDeviceLink[i].nbVoiesEprom;
                tabDeviceLink[i].numAppareil = tabApp[i].eprom.getSerialNumber();

                
                //Cas particulier, on change le nombre de voie pour le M4
                if (tabApp[i].eprom.getTypeAppareil() == 20)
                    tabDeviceLink[i].nbVoiesForModule = tabApp[i].eprom.getNbVoies() * 4;

                //Cas particulier, on change le nombre de voie pour le 10E
                if (tabApp[i].eprom.getTypeAppareil() == 21)
                    tabDeviceLink[i].nbVoiesForModule = tabApp[i].eprom.getNbVoies() * 2;
            }
        }
        
        // When every Panther is a slave, an error dialog is shown and the process exits with -1.
        if (listApp.size() == 0 && tabApp.length > 0) {
            MJOptionPane.showMessageDialog(ApplicationServeur.getMainComponent(),  res.getString("oneSlaveOnly"), res.getString("error"), JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
        }

        return listApp.toArray(new ChassisServerEx.StructInitApp[listApp.size()]);
    }

    /**
     * Synchro entre les panthers esclaves d'un même panther maitre
     * (si clef absente, un nouvel objet est créé)
     */
    public Object getFiberModuleLock(int localIpAdress) {
        // The same lock object is always returned for the same address.
        return fiberModuleLockMap.computeIfAbsent(localIpAdress, key -> new Object());
    }

    /**
     * The modules argument is not used; the driver disconnects every device.
     */
    public void closeDevcie (Panther[] modules) {

        
        if (drvUsbInstance != null) {
            drvUsbInstance.disconnect();
        }
    }

}
