/*
 * Writes groups of register values, such as those PantherRegisterReader builds, into one module of
 * a Panther device. Callers set the group list, the device and the module index first.
 * applyToDevice then picks the module by index and applies each group in list order. The group's
 * type decides the path: the static types go through the module's static interface while init
 * flags are raised, and the shot, build and DDF types go through the matching interval interface,
 * keyed by the module's MAC address and the group address.
 */
package fr.callarex.panther.register;

import fr.m2m.sonia.drv.definition.Panther;
import fr.m2m.sonia.drv.definition.declare.IPantherBuildInterval;
import fr.m2m.sonia.drv.definition.declare.IPantherDdfInterval;
import fr.m2m.sonia.drv.definition.declare.IPantherShotInterval;
import fr.m2m.sonia.drv.definition.declare.IPantherStatic;
import fr.m2m.sonia.enums.DrvF1Error;
import fr.callarex.deviceextend.PantherDevice;

import java.util.ArrayList;

public class PantherRegisterApplyer
{
    private ArrayList<PantherRegisterGroup> groupList;

    private PantherDevice device;

    private int moduleIndex;

    public void setGroupList( ArrayList<PantherRegisterGroup> groupList )
    {
        this.groupList = groupList;
    }

    public void setDevice( PantherDevice device )
    {
        this.device = device;
    }

    public void setModuleIndex(int moduleIndex)
    {
        this.moduleIndex = moduleIndex;
    }

    /**
     * Throws if moduleIndex is outside the module array. Groups are applied one after another, and
     * a later group still runs if an earlier write reported an error.
     */
    public void applyToDevice()
    {
        Panther listModule[] = device.getModules();
        Panther module = listModule[moduleIndex];

        for( PantherRegisterGroup group : groupList )
        {
            applyRegisterToModule( group, module );
        }
    }

    private void applyRegisterToModule( PantherRegisterGroup group, Panther module )
    {
        switch( group.typeGroup )
        {
            // The three static types share one sequence: raise the init flag on the module and on
            // ER indices 0 and 1, write every register, then clear the same flags, so the register
            // writes happen while pre-configuration is active.
            case COM :
            case ER_STATIC :
            case ER_REG :
                // Active le mode de pré-configuration
                module.getModule().setFirmwareInit( 1 );
                for( int i=0;i<2;i++ )
                {
                    module.getModule().setFirmwareInit_ER( i, 1 );
                }

                // typeRegFile goes in as the typeReg argument of setRegisterValue, so COM writes
                // with 1, ER_STATIC with 2 and ER_REG with 6.
                applyRegisterStatic( group, module.getModule(), group.typeGroup.typeRegFile );

                // Désactive la pré-configuration pour fini avec la pré-configuration
                module.getModule().setFirmwareInit( 0 );
                for( int i=0;i<2;i++ )
                {
                    module.getModule().setFirmwareInit_ER( i, 0 );
                }
                break;

            case SHOT :
                applyRegisterShot( group, module.macAdress, module.getShotInterval(), group.typeGroup.typeRegFile );
                break;

            case BUILD :
                applyRegisterBuild( group, module.macAdress, module.getBuildInterval(), group.typeGroup.typeRegFile );
                break;

            case DDF :
                applyRegisterDdf( group, module.macAdress, module.getDDFInterval(), group.typeGroup.typeRegFile );
                break;
        }
    }

    private void applyRegisterStatic( PantherRegisterGroup group, IPantherStatic module, int typeReg )
    {
        for( PantherRegister registre : group.listRegister )
        {
            // The cast to int keeps the address's low 32 bits. A failed write is only printed, and
            // the loop goes on with the next register.
            DrvF1Error err = module.setRegisterValue( typeReg, (int)registre.address, registre.valeur );
            if( err != DrvF1Error.F1_SUCCESS )
            {
                System.out.println( "Erreur sur l'application des registres : " + err.name() );
            }
        }
    }

    private void applyRegisterShot( PantherRegisterGroup group, int macAddress, IPantherShotInterval shotInterval, int typeReg )
    {
        for( PantherRegister registre : group.listRegister )
        {
            // The group address is passed with every register, ahead of that register's own
            // address; both casts keep the low 32 bits. The returned value is not checked.
            shotInterval.setRegisterValue( macAddress, (int)group.address, (int)registre.address, registre.valeur );
        }
    }

    private void applyRegisterBuild( PantherRegisterGroup group, int macAddress, IPantherBuildInterval buildInterval, int typeReg )
    {
        for( PantherRegister registre : group.listRegister )
        {
            // Same per-register loop as the shot path, sent to the build interval instead.
            buildInterval.setRegisterValue( macAddress, (int)group.address, (int)registre.address, registre.valeur );
        }
    }

    private void applyRegisterDdf( PantherRegisterGroup group, int macAddress, IPantherDdfInterval ddfInterval, int typeReg )
    {
        for( PantherRegister registre : group.listRegister )
        {
            ddfInterval.setRegisterValue( macAddress, (int)group.address, (int)registre.address, registre.valeur );
        }
    }

}
