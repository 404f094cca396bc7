package fr.ralbetor.ndt.sequencer;

import fr.ralbetor.application.errtrace.AppliException;

import java.nio.Buffer;

/**
 * Access to the acquisition card: reads, read buffers, and the start, pause and stop of the
 * acquisition.
 */
public interface HardAccessor
{

    /**Lecture des donnees de la carte.
     * 
     * data doit posseder une capacite suffisante.
     * 
     * Le nombre d'elements que la lecture doit traiter est nbElems;
     * 
     * La fonction ne realise une lecture que si le nombre de donnees restant a lire deans la carte
     * est superieur a un ceratins seuil (la taille du buffer de lecture interne, un par defaut).
     * Cela permet d'eviter de lire 10 fois sur 10 elements (risque d'avoir d'autre choses que
     * la carte a faire...).
     * Les donnees sont mises dans data. Si la capacite de data est inferieure a nbElems, rien n'est fait.
     */
    public int read(Buffer data, int offset, int nbElems) 
            throws TimeOutException;

    /**
     * Cancels a read in progress.
     */
    public void cancelRead();

    /**retourne le nombre de donnees presentes dans la carte.
     * 
     */
    public int getNbDataReady() throws AppliException;

    /**Lecture des donnees de la carte.
     * 
     * Transfere des donnees de l'Appareil al'ordi. Le nombre d'elements a transferer est indique par 
     * nbData.
     * 
     * Le buffer contenant les donnees doit etre libere par la methode freeReadBuffer
     * 
     * nbData = 0 et sizeData = 0 indique par defaut, on transfere ce qu'il y a.
     */
    public int read(int nbData, int sizeData) throws TimeOutException;

    /**En entree, un nombre de donnees (par defaut 2). Retourne un identifiant numerique du buffer
    de lecture.
     */
    public long allocateReadBuffer(int nbData) throws AppliException;
    
    /**Libere un buffer de lecture.
     */
    public void freeReadBuffer(long indBuffer);
    
    /**
     * Read timeout, in the unit the parameter name gives; both read methods declare
     * TimeOutException.
     */
    public void setTimeOutDuration(int ms);
    /**
     * Sets the threshold below which read(Buffer, int, int) does not read; the threshold defaults
     * to one.
     */
    public void setReadMinSize(int read_buffer_size);
    public int getReadPaquetSize();
    public int getReadBufferMaxSize();
    
    /**Indique le type de lecture a effectuer.
     * 
     * 0 : lecture des donnees en mode circulaire
     * 1 : lecture des donneees en temps reel.
     */
    public void setReadMode(int mode);

    /**
     * Tells whether the accessor runs in simulation rather than on the card.
     */
    public void init();
 
    /** Lance le demarrage de l'acquisition
     * @param nbData
     * @throws fr.ralbetor.application.errtrace.AppliException
     */
    public void startHard(int nbData) throws AppliException;

    /** Relance l'acquisition
     * @throws fr.ralbetor.application.errtrace.AppliException
     */
    public void reStartHard() throws AppliException;

   /** Arrete l'acquisition
     */
    public void stopHard();

    /** Pause de l'acquisition
     * @throws fr.ralbetor.application.errtrace.AppliException
     */
    public void pause() throws AppliException;

    /** Reprise de l'acquisition
     * @throws fr.ralbetor.application.errtrace.AppliException
     */
    public void reprise() throws AppliException;

    public boolean isSimulation();
}
