/*
 * Compares the mapping revision in the device's CPU hex file with the one module 0 reports, each
 * read as version, subversion and revision. execute stores the device and runs the comparison,
 * wrapping any AppliException in a RuntimeException. The comparison fills two message strings, and
 * getResults prints them, adding the second only when it differs from the first.
 */
package fr.callarex.panther.autotests;

import fr.ralbetor.application.errtrace.AppliException;
import fr.m2m.multi2000.autotestschassisextend.ISimpleTestExecute;
import fr.m2m.multi2000.multixpp.HexoDescriptif;
import fr.m2m.sonia.drv.definition.Panther;
import fr.callarex.deviceextend.MS8UsMDevice_1_0Ex;
import fr.callarex.deviceextend.PantherDevice;

/**
 * Mapping revision verification.
 */
public class PantherAutotestMappingRevision implements ISimpleTestExecute {

    private MS8UsMDevice_1_0Ex device;
    
    @Override
    public void setArgs(String[] args) {
    }

    @Override
    public boolean execute(MS8UsMDevice_1_0Ex device) {
        this.device = device;
        try {
            return checkMapping();
        } catch (AppliException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getResults() {
        StringBuilder sb = new StringBuilder("\n");
        sb.append(mes1).append("\n");
        // Both messages start out the same and change only through the Error or Warning prefix, so
        // a match with no prefix prints a single line.
        if (!mes1.equals(mes2)) {
            sb.append(mes2);
        }
        return sb.toString();
    }
    
    private String mes1 = "";
    private String mes2 = "";
    
    private boolean checkMapping() throws AppliException {

        // Lecture du fichier hexa CPU : version firmware
        HexoDescriptif hexDescCom = ((PantherDevice) device).loadHexoDescription(device.getHexFileCPU());
        String mapVersion = hexDescCom.getMappingRevision();
        int index = mapVersion.indexOf(".");
        // Expects the form "a.b.c". A missing dot makes indexOf return -1 and substring throw, and
        // a non-numeric part throws NumberFormatException.
        int version = Integer.parseInt(mapVersion.substring(0, index));
        index++;
        int index2 = mapVersion.indexOf(".", index);
        int subVersion = Integer.parseInt(mapVersion.substring(index, index2));
        index = index2+1;
        int revision = Integer.parseInt(mapVersion.substring(index));

        // Lecture dll : version connue
        Panther p = ((PantherDevice) device).getModules()[0];
        int mappingDll = p.getModule().getMappingRevision();
        // The module packs the three parts as groups of three decimal digits. For example, 2005013
        // gives version 2, subversion 5 and revision 13.
        int revisionDll = mappingDll % 1000;
        int versionDll = mappingDll / 1000000;
        int subVersionDll = (mappingDll % 1000000) / 1000;

        boolean ret = true;

        mes1 = MS8UsMDevice_1_0Ex.getRes().getString("fw_version")+mapVersion+", "+MS8UsMDevice_1_0Ex.getRes().getString("reg_version")+versionDll+"."+subVersionDll+"."+revisionDll+".";
        mes2 = MS8UsMDevice_1_0Ex.getRes().getString("fw_version")+mapVersion+", "+MS8UsMDevice_1_0Ex.getRes().getString("reg_version")+versionDll+"."+subVersionDll+"."+revisionDll+".";

        // The test fails only when the major versions differ or the module expects a newer
        // subversion than the firmware has.
        if (versionDll!=version || subVersionDll>subVersion) {
            mes1 = MS8UsMDevice_1_0Ex.getRes().getString("Error")+mes1;
            ret = false;
        }

        // A newer firmware subversion or a different revision only adds a warning and still
        // passes.
        if (subVersionDll<subVersion || revisionDll!=revision) {
            mes2 = MS8UsMDevice_1_0Ex.getRes().getString("Warning")+mes2;
        }
        
        return ret;
    }
    
}
