/*
 * Reads an XML register map into an Entities tree and writes a C header of #define lines from it.
 * It prints two sample values from the first register type, then writes a banner, three version
 * macros and one macro per register address. For each register type, only one register array is
 * used. Register names are upper-cased, and the six interval names are skipped. Configuration
 * registers with several bit fields also get one macro per field, each carrying the register's
 * address.
 */
package fr.callarex.panther;

import fr.callarex.panther.xml.BitField;
import fr.callarex.panther.xml.Entities;
import fr.callarex.panther.xml.Register;
import fr.callarex.panther.xml.RegisterTypeTab;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Lit le fichier F1MAP contenant la description des adresses des registres
 * et génère l'entête C correspondante
 */
public class PantherGenerator {

        
    public PantherGenerator() {
    }

    /**
     * Both paths are fixed in the code, and any exception is only printed, so the run ends without
     * any other sign of failure.
     */
    public static void main(String args[]){
        PantherGenerator pantherGenerator = new PantherGenerator();
        try{
            String f1mapFile = "D:/Dev/Ursula_fimrware/output/URSULA_MapDescr.f1map";
            String sourcePath = "D:/Dev/Acquire_fibre_eprom/native/panther/src";
            pantherGenerator.generate(sourcePath, f1mapFile);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * The map must have at least one register type, because the debug print reads index 0 with no
     * length check.
     */
    public void generate(String sourcePath, String f1mapFile) throws IOException{
        /* Lire le flux du fichier et remplir Entities */
        File fInput = new File(f1mapFile); 
        FileInputStream fInputStream = new FileInputStream(fInput);
        
        /* Entities est une arborescence issue du MapDescr.f1map */
        Entities root = Entities.fromXML(fInputStream);
        System.out.println(root.registerTypeTab.registerTypeTab[0].Name);
        if (root.registerTypeTab.registerTypeTab[0].registerList != null
                && root.registerTypeTab.registerTypeTab[0].registerList.register != null) {
            System.out.println(root.registerTypeTab.registerTypeTab[0].registerList.register[0].address);
        }

        /* Construire le fichier source et l entête du code C */
        File fileCommand = new File(sourcePath + "/adresses_registres_auto.h");
        // FileWriter replaces any existing header at this path rather than appending to it.
        FileWriter fWriterCommand = new FileWriter(fileCommand);
        String code = "//////////////////////////////////////////\n";
        fWriterCommand.write(code);
        code = "// Fichier d'adresses de registres Ursula\n";
        fWriterCommand.write(code.toString());
        code = "// Génére automatiquement, ne pas modifier\n";
        fWriterCommand.write(code.toString());
        code = "//////////////////////////////////////////\n";
        fWriterCommand.write(code.toString());

        /* version */
        String mapVersion = root.mappingVersion;
        // mappingVersion must have the form major.minor.revision in integers. For example,
        // "3.12.7" gives index 1 and version 3, then index 2 and index2 4 for subVersion 12, then
        // revision 7. A missing dot makes substring throw, and a non-digit part makes parseInt
        // throw NumberFormatException.
        int index = mapVersion.indexOf(".");
        int version = Integer.parseInt(mapVersion.substring(0, index));
        index ++;
        int index2 = mapVersion.indexOf(".", index);
        int subVersion = Integer.parseInt(mapVersion.substring(index, index2));
        index = index2+1;
        int revision = Integer.parseInt(mapVersion.substring(index));
        
        code = "\n#define MAPPING_VERSION \t\t" + version + "\n";
        fWriterCommand.write(code.toString());
        code = "#define MAPPING_SUBVERSION \t\t" + subVersion + "\n";
        fWriterCommand.write(code.toString());
        code = "#define MAPPING_REVISION \t\t" + revision + "\n\n";
        fWriterCommand.write(code.toString());
        
        for(RegisterTypeTab regTab : root.registerTypeTab.registerTypeTab){
            // The lists are tried in this order: config, then param, then plain. The first one
            // with a non-null array wins, and the others of the same type are ignored.
            Register[] tabReg = null;
            if (regTab.configRegisterList != null) {
                tabReg = regTab.configRegisterList.register;
            }
            if (tabReg == null && regTab.paramRegisterList!= null) {
                tabReg = regTab.paramRegisterList.register;
            }
            if (tabReg == null && regTab.registerList != null) {
                tabReg = regTab.registerList.register;
            }
            if (tabReg != null) {
                String lastAdr = null;
                for(Register reg : tabReg){
                    String name = reg.name.toUpperCase();
                    //exclure les tostotinterval, du fait des noms dupliqué
                    if(!(name.endsWith("TOSHOTINTERVAL_OFFSET")|| name.endsWith("TOSHOTINTERVAL_SIZE") || name.endsWith("TOSHOTINTERVAL_TIME")
                            || name.endsWith("TOBUILDINTERVAL_OFFSET")|| name.endsWith("TOBUILDINTERVAL_SIZE") || name.endsWith("TOBUILDINTERVAL_TIME")))  {
                        String regUp = reg.name.toUpperCase();
                        code = "#define " + regUp + " " + reg.address + " \n";
                        fWriterCommand.write(code);
                        // This test holds only when tabReg came from the config list, because that
                        // list takes priority whenever its array is non-null.
                        if(regTab.configRegisterList != null && regTab.configRegisterList.register != null && !regUp.contains("ARRAY")){
                            //ajout un peu spécifique sur les registres de configuration ayant bcp de bits
                            if(reg.BitFields != null && reg.BitFields.BitField != null && reg.BitFields.BitField.length > 1){
                                // Every field macro repeats the register address, since a field
                                // has no address of its own. A register with exactly one bit field
                                // gets no extra line.
                                for(BitField bitField : reg.BitFields.BitField){
                                    code = "#define " + bitField.name.toUpperCase() + " " + reg.address + " \n";
                                    fWriterCommand.write(code);
                                }
                            }
                        }
                    }
                }
            }
        }
     
        // close also flushes, so the header is complete on disk only once this point is reached
        // without an exception.
        fWriterCommand.flush();
        fWriterCommand.close();
        
    }
}
