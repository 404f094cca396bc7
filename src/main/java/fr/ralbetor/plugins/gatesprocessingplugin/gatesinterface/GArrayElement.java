/*
 * Contract for an element that exposes an integer index.
 */
package fr.ralbetor.plugins.gatesprocessingplugin.gatesinterface;

public interface GArrayElement {
    public int getIndex();
}
