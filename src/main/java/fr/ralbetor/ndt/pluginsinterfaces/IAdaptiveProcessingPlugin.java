package fr.ralbetor.ndt.pluginsinterfaces;

import fr.m2m.pluginsinterfaces.ActivablePlugin;

/**
 * Interface des plugins d'exploitation de porte et ou de datasupp
 * 
 */
public interface IAdaptiveProcessingPlugin extends ActivablePlugin
{

}
