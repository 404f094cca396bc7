package fr.ralbetor.application.plugin;

/**
 * Plugin générique. Un plugin étend cette classe et implémente les interfaces de service
 * qu'il rend (AcquisitionControlePlugin, SpecificFirmwarePlugin ...) ; PluginsSupport.getService
 * le retrouve par ces interfaces.
 */
public abstract class GenericPlugin {
}
