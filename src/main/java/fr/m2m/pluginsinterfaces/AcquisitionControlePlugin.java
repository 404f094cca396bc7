/*
 * Declares the contract of the acquisition controller: two boolean flags for saving and displaying
 * acquisitions, raw Vector groups of socket channels for each data stream, removal of a channel
 * from four of those groups, and a link to an informer plugin.
 */
package fr.m2m.pluginsinterfaces;

import java.nio.channels.SocketChannel;
import java.util.Vector;

/**
 * Interface implementée par les object essentiels au fonctionnement du Logiciel.
 */
public interface AcquisitionControlePlugin {

	public boolean getSaveAcqui();

	public void setSaveAcqui(boolean saveAcqui);

	public boolean getVisuAcqui();

	public void setVisuAcqui(boolean visuAcqui);


	public Vector getSocketChannelDataVector();

	public Vector getSocketChannelDataRawVector();

	public Vector getSocketChannelDataTreatVector();

	public Vector getSocketChannelDataPositionningVector();

	/**
	 * @return the socketChannelWatchDogVector
	 */
	public Vector getSocketChannelWatchDogVector();

	/**
	 * Removal methods exist only for the data, raw, treated and positioning groups; the watchdog
	 * group has no matching remove method in this interface.
	 */
	public void removeSocketData(SocketChannel sc);

	public void removeSocketDataRaw(SocketChannel sc);
	
	public void removeSocketDataTreat(SocketChannel sc);

	public void removeSocketDataPositionning(SocketChannel sc);
	

	public void setInformateurControlePlugin(InformateurControlePlugin informateurControlePlugin);

	public boolean inhibetraceError() ;

	public boolean hasOneConnection();
	
	

	
}
