package fr.ralbetor.java.lang;

/**
 * Clonable « de données » : clone public, recopie des propriétés d'un autre objet,
 * et liste des propriétés comparées par equals.
 */
public interface DCloneable extends Cloneable {

    Object clone() throws CloneNotSupportedException;

    /** Recopie dans cet objet les propriétés de l'objet donné (du même type). */
    void setEqualTo(Object source);

    /** Vrai si la propriété nommée entre dans la comparaison equals. */
    boolean isEqualProperty(String propertyName);
}
