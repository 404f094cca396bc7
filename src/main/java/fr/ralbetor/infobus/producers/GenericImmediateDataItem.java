package fr.ralbetor.infobus.producers;

/** Elément de données à accès immédiat (sa valeur est lue directement sur la source). */
public class GenericImmediateDataItem {
}
