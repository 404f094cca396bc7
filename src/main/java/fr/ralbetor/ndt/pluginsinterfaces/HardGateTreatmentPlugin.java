package fr.ralbetor.ndt.pluginsinterfaces;

import fr.m2m.nativeaccess.GenericNativeDevice;
import fr.callarex.deviceextend.FullParaDevice;
import fr.callarex.deviceinterface.HardAlarm;
import fr.callarex.porte.Porte;

/**Interface a implementer si le plugin desire exploiter la carte qui gere les portes
 *
 */
public interface HardGateTreatmentPlugin 
{

    /**Retourne une instance qui permet de gerer la carte qui gere les portes*/
    HardAlarm getHardAlamrAccessor(GenericNativeDevice nd, FullParaDevice dev);

    /**Notification de changement des portes*/
    void porteChanged(Porte por[]);
}
