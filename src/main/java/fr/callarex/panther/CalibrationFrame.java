/*
 * Opens a window titled Eprom with one calibration tab per ER card the eprom reports. Each panel
 * gets the same device pointer and eprom object that were passed to createDialog.
 */
package fr.callarex.panther;

import com.sun.jna.Pointer;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class CalibrationFrame {

	Pointer pantherPtr;
	
	PantherEprom eprom;
	
	public void createDialog(Pointer pantherPtr, PantherEprom eprom) {
		this.pantherPtr = pantherPtr;
		this.eprom = eprom;
		
		JFrame dialog = new JFrame();
		
		dialog.setTitle("Eprom");
		dialog.getRootPane().setLayout(new BorderLayout());
		
		dialog.getRootPane().add(createEditor());
		
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}
	
	private JComponent createEditor() {
		
		JTabbedPane pane = new JTabbedPane();

		// Tab labels count from one, while the index given to each panel counts from zero.
		for(int i=0; i<eprom.getNbCardER(); i++) {
			pane.addTab("Carte ER " + (i+1), new ERCalibrationPanel(pantherPtr, i, eprom));
		}
		
		return pane;
	}
}
