package fr.m2m.pluginsinterfaces;

/**
 * Interface for a plugin that can be enabled or disabled.
 */
public  interface ActivablePlugin {


	/**
	 * enables or disables the plugin
	 * @param actif
	 */
	public void setActif(boolean actif) ;

	/**
	 * @return the actif
	 */
	public boolean isActif() ;



}
