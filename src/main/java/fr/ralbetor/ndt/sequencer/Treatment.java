package fr.ralbetor.ndt.sequencer;

import java.nio.Buffer;

/**
 * One processing step per acquisition data, attached to a channel and sorted in it by priority.
 */
public interface Treatment
{
    /**
     * Priorities run from 0 to Integer.MAX_VALUE, that is 2147483647.
     */
    public static final int MIN_PRIORITY = 0;
    public static final int MAX_PRIORITY = 0x7FFFFFFF;

    /**Retourne la liste des donnees d'acquisition associees.
     * <code>null</code> si toutes les donnees sont
     * demandees.
     */
    public String[] getDataSet();

    /**Retourne une description de la donnee associee au traitement.
     *Normalement, il doit y avoir une et une seule donnee,  
     * <code>null</code> si toutes les donnees sont
     * demandees.
     */
    public String getDataDescriptor();


    /**Appel de cette methode pour chaque donnees.
     * 
     * Si tout le canal s'est decharge, l'element de chSet est mis a true;
     * Si le canal pour ce traitement est vide, a false
     */
    public void process(Buffer data, int offset, int limit, int indData, boolean chSet[]);

    /**Renvoie les sorties de processs
    */
    public Object getOutputs();

    /**Retourne le numero du canal associee au traitement
     */
    public int getChannel();

    /**
     * Name of the output fifo given by setFifoName.
     */
    public String getFifoName();

    /**Indique la nom du canal de sortie.
     */
    public void setFifoName(String chan);

    /**La priorite du treatment.
     * 
     * Le canal associe doit absolument etre trie en fonction des priorites.
     */
    public int getPriority();

    /**
     * Indique la priorite du treatment.
     * 
     */
    public void setPriority(int p);
}
