package fr.ralbetor.dimension;

/**
 * Intervalle à N dimensions modifiable. Dans ce code il ne sert que de type à la propriété
 * gateInterval de GateImpl, que rien ne renseigne : il n'a pas encore de membres.
 */
public class MutableIntervalND {
}
