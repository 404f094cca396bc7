package fr.ralbetor.ndt.pluginsinterfaces;

import fr.ralbetor.application.errtrace.AppliException;
import fr.callarex.deviceinterface.MS8UsMDevice;

/**Interface a implementer si le plugin desire apporte des firmwares specifiques
 *
 */
public interface SpecificFirmwarePlugin 
{
     /**
     * Retourne une liste des versions de harwares compatibles avec les 
     * fonctionnalites implementees
     *
     * Se referrer a {@link MS8UsMDevice#getHardwareVersion()}
     */
    int[] getHardwareCompatibleList();

    /**
     * Retourne la chaine du nom du fichier hex s'y apportant pour le controleur choisi
     *
     * Retourne la valeur null si le test n'est pas implante.
     */
    String[] getHexosFilePath(int hardwareV);

    /**
     * Nombre de multiplex :
     * 
     * @return Entier
     */
    int getNbCanauxParallele();

    /**
     * Retourne le nom du fichiers utilise pour le multiplex
     * 
     * @param typeMultiplex
     *
     * @return Chaine de caractere
     */
    String getMuxFileName(int typeMultiplex);


     /**
     * Mutateur du banc pour plugin
     */
    void setAppareil(MS8UsMDevice appareil) throws AppliException;
}
