package fr.callarex.porteextend;

import fr.callarex.porte.Porte;

/**
 * Interface déterminant le comportement de renvoi d'une porte.
 */
public interface EchoConverter {
    /**
     * Renvoie le nombre de trames renvoyées lors d'un échange avec une carte.
     * @param pv porte en entrée
     * @return nombre de trame en sortie
     */
    int getNbEchoOut(final Porte pv);
}
