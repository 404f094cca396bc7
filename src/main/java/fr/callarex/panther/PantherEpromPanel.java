/*
 * Edits Panther EEPROM contents in a modal Swing dialog. popupEprom builds one tab per Eprom, each
 * a PantherEpromPanel showing thirteen integer fields in a two-column grid, filled from its eprom
 * when the panel is built. OK copies every panel back into its eprom through updateEprom and sets
 * the static epromModify flag, which popupEprom returns once the dialog closes. Non closes without
 * copying, and Annuler ends the application. The flag is shared by all dialogs and reset at each
 * popupEprom call.
 */
package fr.callarex.panther;

import fr.ralbetor.application.main.ApplicationServeur;
import fr.callarex.deviceextend.Eprom;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class PantherEpromPanel extends JPanel {

	private final PantherEprom eprom;

	private final JTextField serialText = new JTextField(8);
	private final JTextField typeText = new JTextField(8);
	private final JTextField nbVoiesText = new JTextField(8);
	private final JTextField revisionText = new JTextField(8);
	private final JTextField calibratedText = new JTextField(8);
	private final JTextField masterSlaveText = new JTextField(8);
	private final JTextField masterDelayText = new JTextField(8);
	private final JTextField associatedSerialText = new JTextField(8);
	private final JTextField variationText = new JTextField(8);
	private final JTextField triggInText = new JTextField(8);
	private final JTextField anneeText = new JTextField(8);
	private final JTextField moisText = new JTextField(8);
	private final JTextField jourText = new JTextField(8);

	/**
	 * Static result flag: reset to false before the dialog is shown, set true only after every
	 * panel has parsed, and read after the modal setVisible call returns.
	 */
	private static boolean epromModify;

	public PantherEpromPanel(PantherEprom eprom) {
		// Zero rows and two columns: rows grow as addField adds label/field pairs, so each label
		// sits to the left of its field.
		super(new GridLayout(0, 2, 4, 4));
		this.eprom = eprom;
		// The order of these calls sets the display order; the getters are read once, so later
		// eprom changes do not show in the fields.
		addField("Numéro de série", serialText, eprom.getSerialNumber());
		addField("Type d'appareil", typeText, eprom.getTypeAppareil());
		addField("Nombre de voies", nbVoiesText, eprom.getNbVoies());
		addField("Révision appareil", revisionText, eprom.getDeviceRevision());
		addField("Calibré", calibratedText, eprom.getCalibrated());
		addField("Mode maître/esclave (0 autonome, 1 maître, 2 esclave module, 3 esclave système)", masterSlaveText, eprom.getMasterSlaveMode());
		addField("Délai maître", masterDelayText, eprom.getMasterDelay());
		addField("Numéro de série associé", associatedSerialText, eprom.getAssociatedSerial());
		addField("Variante", variationText, eprom.getVariation());
		addField("Entrée trigger", triggInText, eprom.getTriggIn());
		addField("Année de production", anneeText, eprom.getAnneeProduction());
		addField("Mois de production", moisText, eprom.getMoisProduction());
		addField("Jour de production", jourText, eprom.getJourProduction());
	}

	/**
	 * Adds the label, then its field, filling one grid row; the value is shown as decimal text.
	 */
	private void addField(String label, JTextField field, int value) {
		add(new JLabel(label));
		field.setText(Integer.toString(value));
		add(field);
	}

	/** Recopie les champs saisis dans l'eeprom (NumberFormatException si un champ n'est pas un entier). */
	public void updateEprom() {
		// All fields are parsed before any setter runs, so a non-integer field throws before this
		// panel's eprom is changed.
		int serial = Integer.parseInt(serialText.getText().trim());
		int type = Integer.parseInt(typeText.getText().trim());
		int nbVoies = Integer.parseInt(nbVoiesText.getText().trim());
		int revision = Integer.parseInt(revisionText.getText().trim());
		int calibrated = Integer.parseInt(calibratedText.getText().trim());
		int masterSlave = Integer.parseInt(masterSlaveText.getText().trim());
		int masterDelay = Integer.parseInt(masterDelayText.getText().trim());
		int associated = Integer.parseInt(associatedSerialText.getText().trim());
		int variation = Integer.parseInt(variationText.getText().trim());
		int triggIn = Integer.parseInt(triggInText.getText().trim());
		int annee = Integer.parseInt(anneeText.getText().trim());
		int mois = Integer.parseInt(moisText.getText().trim());
		int jour = Integer.parseInt(jourText.getText().trim());
		eprom.setSerialNumber(serial);
		eprom.setTypeAppareil(type);
		eprom.setNbVoies(nbVoies);
		eprom.setDeviceRevision(revision);
		eprom.setCalibrated(calibrated);
		eprom.setMasterSlaveMode(masterSlave);
		eprom.setMasterDelay(masterDelay);
		eprom.setAssociatedSerial(associated);
		eprom.setVariation(variation);
		eprom.setTriggIn(triggIn);
		eprom.setAnneeProduction(annee);
		eprom.setMoisProduction(mois);
		eprom.setJourProduction(jour);
	}

	/**
	 * Affiche l'éditeur des eeproms Panther (un onglet par appareil).
	 * @return vrai si l'utilisateur a validé des modifications (les eeproms sont alors à écrire)
	 */
	public static boolean popupEprom(final Eprom[] tabEprom, boolean simulation) {
		// The main component must be a Frame to own the dialog; being modal, setVisible(true)
		// blocks until a button or the window close hides it.
		final JDialog dialog = new JDialog((Frame) ApplicationServeur.getMainComponent());
		dialog.setTitle(simulation ? "EEPROM Panther (simulation)" : "EEPROM Panther");
		dialog.setModal(true);
		dialog.getRootPane().setLayout(new BorderLayout());

		final JTabbedPane tabs = new JTabbedPane();
		final PantherEpromPanel[] panels = new PantherEpromPanel[tabEprom.length];
		for (int i = 0; i < tabEprom.length; i++) {
			// Each Eprom must be a PantherEprom, otherwise the cast throws ClassCastException.
			panels[i] = new PantherEpromPanel((PantherEprom) tabEprom[i]);
			tabs.addTab("Panther " + tabEprom[i].getSerialNumber(), panels[i]);
		}
		dialog.getRootPane().add(tabs, BorderLayout.CENTER);

		// Closing through the window frame hides the dialog without running OK, so the flag stays
		// false.
		epromModify = false;
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton buttonOK = new JButton("OK");
		buttonOK.addActionListener(e -> {
			try {
				// Panels are updated in tab order; if a later panel fails to parse, eproms of the
				// earlier panels are already updated while the flag stays false.
				for (PantherEpromPanel panel : panels) {
					panel.updateEprom();
				}
			} catch (NumberFormatException nfe) {
				// Shows the parse error and returns without hiding the dialog, so the user can
				// correct the field.
				JOptionPane.showMessageDialog(dialog, "Valeur entière attendue : " + nfe.getMessage());
				return;
			}
			epromModify = true;
			dialog.setVisible(false);
		});
		JButton buttonNo = new JButton("Non");
		// Hides the dialog without copying any field, so popupEprom returns false.
		buttonNo.addActionListener(e -> dialog.setVisible(false));
		JButton buttonCancel = new JButton("Annuler");
		buttonCancel.addActionListener(e -> {
			dialog.setVisible(false);
			// Ends the whole application, not just the dialog.
			System.exit(0);
		});
		buttons.add(buttonOK);
		buttons.add(buttonNo);
		buttons.add(buttonCancel);
		dialog.getRootPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setVisible(true);
		// Releases the dialog's native resources; the result is read from the static flag
		// afterwards.
		dialog.dispose();
		return epromModify;
	}
}
