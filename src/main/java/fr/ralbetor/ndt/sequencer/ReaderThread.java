package fr.ralbetor.ndt.sequencer;

import fr.ralbetor.java.beans.DPropertyChangeSupport;

/**
 * Reader over a HardAccessor; ERREUR and FIN are the names of the events it fires through its
 * property change support.
 */
public interface ReaderThread extends DPropertyChangeSupport
{

    /**Evenement pour le DPropertyChangeSupport lie au changement d'etat.
    */
    public static final String ERREUR = "erreur";
    /**Evenement pour le DPropertyChangeSupport lie au changement d'etat.
    */
    public static final String FIN = "fin";

    /**Constante indiquant un mode de lecture (pour 
    * {@link #setMode setMode} 
    * */
    public static final int READ_LAST = 1;
    /**Constante indiquant un mode de lecture (pour 
    * {@link #setMode setMode} 
    * */
    public static final int READ_ALL = 2;

    /**
     * Takes READ_LAST or READ_ALL.
     */
    public void setMode(int mode);
    
    public void setReadLastSize(int sizeLast);

    public void setReadMinSize(int readMinSize);

    public void setHardAccessor(HardAccessor hard);
    
    public void init();

    public void start();

    public void pause();

    public void reprise();

    public void stop();

    /**Permet d'interrompre le thread en cas d'erreur*/
    public void interrupt();

}
