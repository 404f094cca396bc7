/*
 * Declares module-level access. It creates and destroys a group of shot-interval settings sized by
 * a maximum count and exposes the static device part. Its mode setters report a DrvF1Error, and
 * other members handle register writes, shot sizing and the count of active boards.
 */
package fr.callarex.panther.settings;

import fr.m2m.sonia.drv.definition.declare.IPantherStatic;
import fr.m2m.sonia.enums.DrvF1Error;

public interface IModuleAccess {

    IShotIntervalSetting[] createShotIntervalGroup(int nbMaxIntervalShot);

    void destroyShotIntervalGroup();

    IPantherStatic getPantherStatic();

    DrvF1Error setReceptionProcessingMode(int mode);

    DrvF1Error setPuUpsamplingFactor(int puFactUps);

    DrvF1Error setErBoardConnected();

    DrvF1Error setSynchroType(int synchroType);

    void initStaticRegisters();

    void retainCommand();

    void releaseCommand();

    void writeFileReg(String string);

    void resetShotsSize();

    int getMinShotSize();

    int getTriggerSize();

    int getTriggerSizeWithoutAscan();

    int getNbCartesActives();
}
