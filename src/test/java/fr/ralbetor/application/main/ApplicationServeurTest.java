// Test des règles d'arguments d'ApplicationServeur sur lesquelles repose le chassis (options, valeurs, dossiers).
package fr.ralbetor.application.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import fr.callarex.chassis.SystemProperty;
import fr.callarex.chassisextend.ChassisServerEx;

/**
 * ApplicationServeur keeps its arguments in static state, so tearDown resets them to an empty
 * array. It also clears both directory properties so one test cannot leak into the next.
 */
public class ApplicationServeurTest {

    @After
    public void tearDown() {
        ApplicationServeur.setArgs(new String[0]);
        System.clearProperty("fr.ralbetor.application.install.dir");
        System.clearProperty("fr.ralbetor.application.tmp.dir");
    }

    @Test
    public void optionsEtValeurs() {
        String[] args = {"simulation", "simul=19", "voiesSimul=64", "logMemory=500", "installdir=inst"};
        ApplicationServeur.setArgs(args);
        // ChassisServerEx lit ses arguments chez ApplicationServeur
        assertArrayEquals(args, new ChassisServerEx().getArgs());

        // An option counts as defined by its whole name, with or without "=value". "simul" is
        // found through "simul=19", but "simu" is not matched as a prefix of it.
        assertTrue(ApplicationServeur.isOptionDefined("simulation"));
        assertTrue(ApplicationServeur.isOptionDefined("simul"));
        assertTrue(ApplicationServeur.isOptionDefined("logMemory"));
        assertFalse(ApplicationServeur.isOptionDefined("simu"));
        assertFalse(ApplicationServeur.isOptionDefined("eprom"));

        // The value is the text after "=". A bare flag such as "simulation" and an absent name
        // both give null.
        assertEquals("64", ApplicationServeur.getOptionDefinedValue("voiesSimul"));
        assertEquals("19", ApplicationServeur.getOptionDefinedValue("simul"));
        assertEquals("500", ApplicationServeur.getOptionDefinedValue("logMemory"));
        assertNull(ApplicationServeur.getOptionDefinedValue("simulation"));
        assertNull(ApplicationServeur.getOptionDefinedValue("simul2"));
    }

    @Test
    public void dossierInstallation() {
        // l'argument installdir= (lu comme ChassisServerEx.initGlobalsVar) l'emporte sur la propriété système
        System.setProperty("fr.ralbetor.application.install.dir", "prop");
        // The installdir= argument wins over the "prop" system property. The tmp and constant
        // directories are built by appending "/tmp" and "/constant" to it, so "inst/dir" gives
        // "inst/dir/tmp" and "inst/dir/constant".
        ApplicationServeur.setArgs(new String[] {"simulation", "installdir=inst/dir"});
        assertEquals("inst/dir", ApplicationServeur.getAppliInstallDir());
        assertEquals("inst/dir/tmp", ApplicationServeur.getAppliTmpDir());
        assertEquals("inst/dir/constant", ApplicationServeur.getAppliConstDir());

        // la macro %installdir% des propriétés système du chassis donne le même dossier
        SystemProperty sp = new SystemProperty();
        // %installdir% is replaced by the current install directory, giving "inst/dir/native/lib".
        sp.setVal("%installdir%/native/lib");
        assertEquals("inst/dir/native/lib", sp.getVal());

        // sans argument : la propriété système (PantherEprom.main), puis le dossier de travail
        ApplicationServeur.setArgs(new String[] {"simulation"});
        // Without installdir=, the system property is used; once it is cleared, user.dir is used.
        assertEquals("prop", ApplicationServeur.getAppliInstallDir());
        System.clearProperty("fr.ralbetor.application.install.dir");
        assertEquals(System.getProperty("user.dir"), ApplicationServeur.getAppliInstallDir());

        // le dossier temporaire peut être imposé
        System.setProperty("fr.ralbetor.application.tmp.dir", "ailleurs");
        // An explicit tmp property overrides the install-derived "/tmp" path; tearDown clears it
        // afterwards.
        assertEquals("ailleurs", ApplicationServeur.getAppliTmpDir());
    }
}
