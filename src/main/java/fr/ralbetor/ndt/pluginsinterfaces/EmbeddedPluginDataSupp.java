package fr.ralbetor.ndt.pluginsinterfaces;

import fr.m2m.m2kapi.acqaccessorextend.DataDesc;

/**
 * Faire implementer cette interface si le plugin rajoute une donnee
 *
 */
public interface EmbeddedPluginDataSupp
{

    /**Retourne le nombre de donnee supplementaire apportee par la porte*/
    int getDataSuppSize();

    /**Retourne la description des donnees*/
    DataDesc[] getDataSuppDescriptor(int alloumentID);

    /**Simul de maniere grossiere le comportement de la donnees
     * 
     * En entree, la donnee courant
     * 
     * En sortie,
     * la valeur de la donnee suivante.
     */
    public int simul(int alloumentID, byte[] App, int val);

    /**True si la donnee du delai a emission est modifiee par la porte*/
    boolean getDelayEmissionModified();

    /**True si la donnee du delai a en reception est modifiee par la porte*/
    boolean getDelayReceptionModified();

    /**True si la donnee du gain est modifiee par la porte*/
    boolean getGainModified();

    /**True si la donnee du delai a emission doit etre sauvee*/
    boolean getDelayEmissionSave();

    /**True si la donnee du delai a en reception doit etre sauvee*/
    boolean getDelayReceptionSave();

    /**True si la donnee du gain doit etre sauvee*/
    boolean getGainSave();
}
