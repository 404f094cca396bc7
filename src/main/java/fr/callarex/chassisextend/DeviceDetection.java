package fr.callarex.chassisextend;

import com.sun.jna.Pointer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.m2m.multi2000.eprom.EpromNative;
import fr.m2m.multi2000.eprom.EpromSelector;
import fr.callarex.deviceextend.Eprom;
import fr.callarex.panther.PantherEprom;
import fr.callarex.panther.PanthersManager;
import fr.callarex.panther.drvusb.JDrvUsbPanther;

import java.util.List;

public class DeviceDetection implements IDeviceDetection 
{

    /**
     * Returns the module count from the driver. With a null or empty list it only prints to stdout
     * and returns 0.
     */
    @Override
    public int detectFibre(List<IDeviceIPConfig> listIpConfig) 
    {
        //création de l'instance
        JDrvUsbPanther drvPanther = JDrvUsbPanther.getInstance(); 
        if(listIpConfig != null && listIpConfig.size() != 0)//si une adresse Ip(Panther) ?
        {
            int nbDevice=listIpConfig.size();
            String[] pantherAdress = new String[nbDevice];
            int[] pantherPort = new int[nbDevice];
            int[] localIP = new int[nbDevice];
            byte[] values = new byte[4];  

            //création de l'adresse IP de l'ordinateur
            for (int i=0; i<nbDevice;i++)
            {
                //recupèration des adresse et des ports de panther 
                pantherPort[i]=listIpConfig.get(i).getPort();
                pantherAdress[i]= listIpConfig.get(i).getSystemIpAddress(); 
                //création de l'adresse IP de l'ordinateur
                String localAdressIP =  listIpConfig.get(i).getLocalIpAddress();
                // Only null triggers the fallback address.
                if(localAdressIP == null) localAdressIP = "192.168.0.160"; //if  empty  use default ip adress
                int posDeb = 0;
                int posFin = localAdressIP.indexOf(".");
                String val;
                int idxIP = 0;
                
                //suppression des point (xxx.xxx.xxx.xxx)
                while(idxIP < 4) 
                {
                    // Splits on dots; the last part has no following dot, so the rest of the
                    // string is taken. A part that is not an integer makes parseInt throw.
                    if (posFin  > 0) val = localAdressIP.substring(posDeb,posFin);
                    else
                    {
                        val = localAdressIP.substring(posDeb);
                    }
                    // Values above 127 wrap when cast to byte; getAdressFWReg undoes this with &
                    // 0xff. The array is reused, but all four bytes are rewritten for each
                    // address.
                    values[idxIP] = (byte) (Integer.parseInt(val));
                    posDeb = posFin + 1;
                    posFin = localAdressIP.indexOf(".",posDeb);
                    idxIP++;
                }
                //coder l'adresse IP de façon brut
                localIP[i]=getAdressFWReg(values);
            }
            //fermeture du driver
            drvPanther.disconnect();

            //ouverture du driver PANTHHER
            int nbModule=drvPanther.detectFibre(localIP, pantherAdress,pantherPort);
             
            return nbModule;

        }
        System.out.println("NO PANTHER IP DEFINED !! ");
        return 0;

    }


          

  
    /**
     * Code les 4 octets d'une adresse IP en un entier 32 bits.
     */
    public static int getAdressFWReg(byte[] values)
    {
        int val;
        int idxIP = 0;
        int localAdr = 0;
        //codage 32 bits adresse IP (brut)
        while(idxIP < 4) 
        {
            val = (int) values[idxIP];
            // Big-endian packing: the first byte goes into the top 8 bits. For example, 10,0,0,1
            // gives 0x0A000001, and & 0xff keeps 200 from becoming -56.
            localAdr = (localAdr | ((val & 0xff) << (8*(3-idxIP))));
            idxIP++;
        }
        return localAdr;
    }
    
    long[] listEpromHandler=null; 
    private Eprom[] listEprom = null;

    public Eprom[] getListEprom ()
    {
        return listEprom;
    }
    public long[] getlistEpromHandler ()
    {
        return listEpromHandler;
    }
    /**
     * Returns a fresh array filled by the native layer, without storing it in the fields.
     */
    public long[] listEpromHandler(int nbDeviceDetected) 
    {
        long[] listEpromH = new long[nbDeviceDetected];
        EpromNative dll = EpromNative.getDll();
        dll.fillEpromPtr(listEpromH);
        return listEpromH;
    }

    @Override
    public int detectUSB() 
    {
        int moduleIndex;
        //création instance Eprom natif
        EpromNative dll=EpromNative.getDll();
        //appel de la detection des modules détecter
        int nbAppUSBDetected =  dll.detectHardware();
        try {
        // Both lists are replaced only when a device is found; otherwise the earlier arrays stay.
        // An AppliException raised here is rethrown unchecked.
        if (nbAppUSBDetected > 0)
        {
            //création de l'instance driver
            JDrvUsbPanther drv = JDrvUsbPanther.getInstance();
            //taille de la liste EPROM avec protection
            listEprom = new Eprom[nbAppUSBDetected];
            //taille de la liste Handle Eprom
            listEpromHandler = new long[nbAppUSBDetected];
            //renseigner le handle
            dll.fillEpromPtr(listEpromHandler);
           
            // The manager is told the module count before counting the connected modules.
            PanthersManager.getInstance().setNbModuleSimulation(nbAppUSBDetected);
            PanthersManager.getInstance().detectNbPantherConnected(0);
            for (moduleIndex=0;moduleIndex < nbAppUSBDetected;moduleIndex++)
            {
                // fill array with Eprom object
                Eprom eprom = EpromSelector.createEprom(dll, listEpromHandler[moduleIndex], false, moduleIndex);
                // The EPROM list keeps the native detection order, so moduleIndex also selects the
                // driver handle below.
                listEprom[moduleIndex] = eprom; 
                //si Panther Evo
                if(eprom instanceof PantherEprom)
                {
                    // Only Panther Evo modules get a firmware communication reset.
                    if(((PantherEprom)eprom).isPantherEvo())
                    {
                        Pointer handleModule = drv.getHandle(moduleIndex);
                        drv.resetComFW(handleModule);
                    }
                }    
                
            }      
        }
             return nbAppUSBDetected;
        }
     catch (AppliException ex) {
            throw new RuntimeException(ex);
        }
    }
    
}
