/*
 * Presents a Swing window for viewing and editing the fields of one shared Eprom object, grouped
 * into hardware, revision and reference panels. The constructor runs init first and then
 * getMainPanel, which builds every component from the object's current values; the actions depend
 * on those component fields existing. The apply action parses the form back into the object, and
 * the load action reads a file into the object and refreshes the form from it. In standalone mode,
 * launched by main, two more actions package files into zip archives through a single chooser
 * shared by all actions.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.java.util.DresourceBundle;
import fr.m2m.javax.swing.M2mJPanel;
import fr.m2m.javax.swing.MJOptionPane;
import fr.m2m.tools.Outils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

public class EpromInterface extends JFrame
{
	/**
	 * Resource bundle for the localized labels, combo entries and error texts used by getMainPanel
	 * and testeValiditeEprom.
	 */
	private static final DresourceBundle res = DresourceBundle.getBundle(EpromInterface.class);

	/**
	 * Static and created lazily, so one chooser is shared by every action and every instance;
	 * getFileChooser resets it before each use.
	 */
	private static JFileChooser fc = null;
	/**
	 * Single model object shared by the form builder and all actions: getMainPanel reads initial
	 * values from it, ApplyAction writes into it and EpromFileLoadAction reads a file into it.
	 */
	private final Eprom eprom = new Eprom();
	/**
	 * When true, the writer and reader packaging buttons are added, and applying leaves the window
	 * open instead of disposing it.
	 */
	private final boolean standAlone;

	/**
	 * Relative name, so it resolves against the working directory; CreateWriterAction zips this
	 * file and then deletes it.
	 */
	private static final String epromFile = "Eprom.bin";

	private JComboBox typeAppareilCombo;
	private JTextField nbVoieText;
	private JCheckBox presenceCarteAnalogiqueCheck;
	private JCheckBox extendedMemoryCheck;
	private JTextField pulseText;
	private JTextField serialText;
	private JTextField carteCPURevisionText;
	private JTextField carteBUSRevisionText;
	private JTextField carteERRevisionText;
	private SpinnerDateModel dateModel;
	private JTextField carteTriggerText;

	/**
	 * init runs before the content pane is built, so its dialogs appear while the frame is still
	 * empty. Closing does nothing by default; main replaces this with EXIT_ON_CLOSE for standalone
	 * use.
	 */
	public EpromInterface(boolean standAlone)
	{
		super("Gestion des EPROM");
		this.standAlone = standAlone;

		init();
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setContentPane(getMainPanel());
	}

	private void init()
	{
		Outils.verifiePassword("Outil de gestion de l'EPROM");

		try
		{
			int handle = 0;
			showWarning("Aucun appareil détecté ou type d'appareil non valide, valeurs par défaut.");
		} catch (Exception ex) {
			showErreur("Impossible de lire l'Eprom sur le système : ");
			System.exit(-1);
		}
	}

	/**
	 * Index 0 is the first combo entry, the unknown-type key, so both ApplyAction and
	 * CreateWriterAction refuse to go on while it is selected.
	 */
	private boolean testeValiditeEprom()
	{
		if(typeAppareilCombo.getSelectedIndex() == 0)
		{
			showErreur(res.getString("noDeviceSelected"));
			return false;
		}
		return true;
	}

	/**
	 * Every call resets the title, the filters and the accessory, so a zip filter or checkbox set
	 * by one action does not carry over into the next action that uses the shared chooser.
	 */
	private JFileChooser getFileChooser(String title, boolean acceptAll)
	{
		if (fc == null)
			fc = new JFileChooser();

		fc.setDialogTitle(title);
		fc.resetChoosableFileFilters();
		fc.setAcceptAllFileFilterUsed(acceptAll);
		fc.setAccessory(null);

		return fc;
	}

	private void showResultCommand(String message)
	{
		MJOptionPane.showMessageDialog(this, message, "Résultat de la commande", JOptionPane.INFORMATION_MESSAGE);
	}

	private void showWarning(String message)
	{
		MJOptionPane.showMessageDialog(this, message, "Attention", JOptionPane.WARNING_MESSAGE);
	}

	private void showErreur(String message)
	{
		MJOptionPane.showMessageDialog(this, message, "Erreur !", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Copies the form into the eprom object after the user confirms; fields that are empty or not
	 * numeric make a parse throw, and the error message is shown.
	 */
	private final class ApplyAction extends AbstractAction
	{
		ApplyAction()
		{
			super("Appliquer au hard");
		}

		public void actionPerformed(ActionEvent e)
		{
			if (!testeValiditeEprom())
				return;

			int rep = MJOptionPane.showConfirmDialog(EpromInterface.this, "Etes-vous sûr de vouloir appliquer ces informations au hard ?", "Confirmation", JOptionPane.OK_CANCEL_OPTION);
			if (rep != JOptionPane.OK_OPTION)
				return;

			try
			{
				// Combo index i is stored as device code i + 2; for example, index 3 is stored as
				// code 5.
				eprom.setTypeAppareil(typeAppareilCombo.getSelectedIndex() + 2); // 2 = 1er type d'appareil
				eprom.setNbVoies(Integer.parseInt(nbVoieText.getText()));
				eprom.setSerialNumber(Integer.parseInt(serialText.getText()));
				eprom.setCarteCPURevision(Integer.parseInt(carteCPURevisionText.getText()));
				eprom.setCarteBUSRevision(Integer.parseInt(carteBUSRevisionText.getText()));
				eprom.setCarteERRevision(Integer.parseInt(carteERRevisionText.getText()));
				eprom.setPresenceCarteAnalogique(presenceCarteAnalogiqueCheck.isSelected());
				eprom.setPresenceCarteTrigger(Integer.parseInt(carteTriggerText.getText()));

				Calendar calendar = Calendar.getInstance();
				// The year is stored as an offset from 2000 and the month as Calendar's zero-based
				// value; for example, 3 June 2015 is stored as 15, 5 and 3.
				calendar.setTime(dateModel.getDate());
				eprom.setAnneeEtalonnage(calendar.get(Calendar.YEAR) - 2000);
				eprom.setMoisEtalonnage(calendar.get(Calendar.MONTH));
				eprom.setJourEtalonnage(calendar.get(Calendar.DAY_OF_MONTH));
				eprom.setExtendedMemory(extendedMemoryCheck.isSelected());

				// Tenths are stored as an integer and the cast truncates, so "2.5" becomes 25 and
				// "1.25" becomes 12.
				eprom.setOffsetPulse((int)(Double.parseDouble(pulseText.getText()) * 10));
			} catch (Exception ex) {
				ex.printStackTrace();
				showErreur(ex.getMessage());
				return;
			}

			// When embedded, the frame is disposed and the first registered WindowListener is
			// called directly with a null event, so the owner sees the close as if the user had
			// closed the window.
			if (!standAlone)
			{
				dispose();
				getListeners(WindowListener.class)[0].windowClosing(null);
			}
		}
	}

	private final class EpromFileLoadAction extends AbstractAction
	{
		EpromFileLoadAction()
		{
			super("Charger un fichier Eprom");
		}

		/**
		 * The chooser allows all files here. After a successful read, every form field is
		 * refreshed from the eprom object's getters.
		 */
		public void actionPerformed(ActionEvent e)
		{
			getFileChooser("Sélectionnez un ficher Eprom", true).setDialogType(JFileChooser.OPEN_DIALOG);
			if (fc.showOpenDialog(EpromInterface.this) == JFileChooser.APPROVE_OPTION)
			{
				try
				{
					eprom.read(fc.getSelectedFile().getPath());
					// Reverse of the index + 2 mapping used in ApplyAction; codes below 2 are
					// clamped to the first entry.
					int type = eprom.getTypeAppareil() - 2; // 2 = 1er type d'appareil
					if (type < 0)
						type = 0;
					typeAppareilCombo.setSelectedIndex(type);
					nbVoieText.setText(Integer.toString(eprom.getNbVoies()));
					serialText.setText(Integer.toString(eprom.getSerialNumber()));
					carteCPURevisionText.setText(Integer.toString(eprom.getCarteCPURevision()));
					carteBUSRevisionText.setText(Integer.toString(eprom.getCarteBUSRevision()));
					carteERRevisionText.setText(Integer.toString(eprom.getCarteERRevision()));
					presenceCarteAnalogiqueCheck.setSelected(eprom.getPresenceCarteAnalogique());
					carteTriggerText.setText(Integer.toString(eprom.getPresenceCarteTrigger()));

					Calendar calendar = Calendar.getInstance();
					// Rebuilds the date from the year offset and the zero-based month; the time of
					// day stays the current one. The value must lie within the spinner's bounds
					// set in getMainPanel.
					calendar.set(2000 + eprom.getAnneeEtalonnage(), eprom.getMoisEtalonnage(), eprom.getJourEtalonnage());
					Date date = new Date(calendar.getTimeInMillis());
					dateModel.setValue(date);

					extendedMemoryCheck.setSelected(eprom.getExtendedMemory());

					// Double.toString always prints a decimal part, so a stored value of 20 is
					// shown as "2.0", while getMainPanel shows "2".
					pulseText.setText(Double.toString(eprom.getOffsetPulse() / 10.));
					
					showResultCommand("Chargement réussi.");
				} catch (AppliException ex) {
					ex.printStackTrace();
					showErreur(ex.getMessage());
				}
			}
		}
	}

	private final class CreateWriterAction extends AbstractAction
	{
		CreateWriterAction()
		{
			super("Créer un installeur d'Eprom");
		}

		/**
		 * Only a valid device type can be packaged. The dialog uses showOpenDialog even though its
		 * type is set to SAVE_DIALOG.
		 */
		public void actionPerformed(ActionEvent e)
		{
			if (!testeValiditeEprom())
				return;

			try
			{
				getFileChooser("Sauver sous...", false).setDialogType(JFileChooser.SAVE_DIALOG);
				fc.setSelectedFile(new File("EpromWriter.zip"));

				// Shows only directories and names ending in ".zip"; the all-files filter was
				// turned off by getFileChooser(..., false).
				fc.setFileFilter(
						new FileFilter() {
							public boolean accept(File f)
							{
								return f.isDirectory() || f.getName().endsWith(".zip");
							}

							public String getDescription()
							{
								return "Fichiers zip (*.zip)";
							}
						});

				// Shown as an accessory beside the chooser's file list; getFileChooser removes it
				// again on the next call.
				JCheckBox noCrypt = new JCheckBox("Ne pas crypter le fichier Eprom.bin");
				fc.setAccessory(noCrypt);
				if (fc.showOpenDialog(EpromInterface.this) == JFileChooser.APPROVE_OPTION)
				{
					String zip = fc.getSelectedFile().getPath();
					// Adds the extension if it is missing, so "out" becomes "out.zip", while
					// "out.zip" is kept as it is.
					if (!zip.endsWith(".zip"))
						zip += ".zip";

					// The archive holds the relative epromFile and two resource paths, and the
					// epromFile is deleted once the archive has been created.
					Outils.createZip(zip, new String[] { epromFile, "/gestion/eproms/epromWriter/epromWriter.exe", "/gestion/eproms/epromWriter/Readme.txt" });
					new File(epromFile).delete();
					// Shows only the part after the last backslash; with no backslash, lastIndexOf
					// returns -1 and the whole path is shown.
					showResultCommand(zip.substring(zip.lastIndexOf('\\') + 1) + " a bien été créé !");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				showErreur(ex.getMessage());
			}
		}
	}

	private final class CreateInfoAction extends AbstractAction
	{
		CreateInfoAction()
		{
			super("Créer un lecteur d'Eprom");
		}

		/**
		 * Same save flow as CreateWriterAction, but there is no device type check and epromFile is
		 * neither included nor deleted.
		 */
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				getFileChooser("Sauver sous...", false).setDialogType(JFileChooser.SAVE_DIALOG);
				fc.setSelectedFile(new File("EpromInfo.zip"));

				fc.setFileFilter(
						new FileFilter() {
							public boolean accept(File f)
							{
								return f.isDirectory() || f.getName().endsWith(".zip");
							}

							public String getDescription()
							{
								return "Fichiers zip (*.zip)";
							}
						});

				if (fc.showOpenDialog(EpromInterface.this) == JFileChooser.APPROVE_OPTION)
				{
					String zip = fc.getSelectedFile().getPath();
					if (!zip.endsWith(".zip"))
						zip += ".zip";

					Outils.createZip(zip, new String[] { "/gestion/eproms/epromInfo/epromInfo.exe", "/gestion/eproms/epromInfo/Readme.txt" });
					showResultCommand(zip.substring(zip.lastIndexOf('\\') + 1) + " a bien été créé !");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				showErreur(ex.getMessage());
			}
		}
	}

	/**
	 * Creates every field component from the eprom object's current values and lays them out in
	 * three titled panels, with a title above and the action buttons below.
	 */
	private JPanel getMainPanel()
	{
		typeAppareilCombo = new JComboBox(
										  new String[] {
													res.getString("DEVICE_TYPE_NO_UNKNOWN"),
													res.getString("DEVICE_TYPE_USB_FULL_PARALLELE"),
													res.getString("DEVICE_TYPE_USB_COMPACT"),
													res.getString("DEVICE_TYPE_MULTI2000_POCKET"),
													res.getString("DEVICE_TYPE_USB_FULL_PARALLELE_128"),
													res.getString("DEVICE_TYPE_USB_BF"),
												    res.getString("DEVICE_TYPE_16x64_POCKET")
												          });
		// The seven combo entries cover device codes 2 to 8, which map to indexes 0 to 6.
		int type = eprom.getTypeAppareil() - 2; // 2 = 1er type d'appareil
		if (type < 0)
			type = 0;
		typeAppareilCombo.setSelectedIndex(type);

		nbVoieText = new JTextField(Integer.toString(eprom.getNbVoies()), 5);

		presenceCarteAnalogiqueCheck = new JCheckBox("", eprom.getPresenceCarteAnalogique());

		extendedMemoryCheck = new JCheckBox("", eprom.getExtendedMemory());

		carteTriggerText = new JTextField(Integer.toString(eprom.getPresenceCarteTrigger()), 3);

		// Locale.US forces a dot as the decimal separator, so ApplyAction's Double.parseDouble can
		// read the text back; an offset of 25 shows as "2.5".
		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		nf.setMaximumFractionDigits(1);
		pulseText = new JTextField(nf.format(((double)eprom.getOffsetPulse()) / 10.), 5);

		serialText = new JTextField(Integer.toString(eprom.getSerialNumber()), 5);

		carteCPURevisionText = new JTextField(Integer.toString(eprom.getCarteCPURevision()), 3);
		carteBUSRevisionText = new JTextField(Integer.toString(eprom.getCarteBUSRevision()), 3);
		carteERRevisionText = new JTextField(Integer.toString(eprom.getCarteERRevision()), 3);

		// The spinner ranges from two years before the calibration date up to now; for example,
		// year 15, month 5, day 3 gives a start of 3 June 2015 and an earliest date of 3 June
		// 2013. SpinnerDateModel requires the start value to lie between these bounds.
		Calendar calendar = Calendar.getInstance();
		Date latestDate = new Date(calendar.getTimeInMillis());
		calendar.set(2000 + eprom.getAnneeEtalonnage(), eprom.getMoisEtalonnage(), eprom.getJourEtalonnage());
		Date initDate = new Date(calendar.getTimeInMillis());
		calendar.set(2000 + eprom.getAnneeEtalonnage() - 2, eprom.getMoisEtalonnage(), eprom.getJourEtalonnage());
		Date earliestDate = new Date(calendar.getTimeInMillis());

		// Calendar.YEAR sets the field that the spinner arrows step by default.
		dateModel = new SpinnerDateModel(initDate, earliestDate, latestDate, Calendar.YEAR);
		JSpinner spinner = new JSpinner(dateModel);
		spinner.setEditor(new JSpinner.DateEditor(spinner, "EEEE/dd/MMMM/yyyy"));
		JFormattedTextField ftf = ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField();
		ftf.setColumns(15);
		ftf.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 3));

		JPanel hardWare = new M2mJPanel(new GridBagLayout());
		hardWare.setBorder(BorderFactory.createTitledBorder(res.getString("hardware")));
		JPanel pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
		pan.add(new JLabel(res.getString("typeCarte")));
		pan.add(typeAppareilCombo);

		// One constraints object is reused for all three panels; GridBagLayout copies it on each
		// add, so later changes do not affect components already added.
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.EAST;
		c.insets.right = 10;
		c.insets.bottom = 10;
		hardWare.add(pan, c);
		c.gridx = 0;
		// gridy starts at RELATIVE (-1), so the rows get 24, 49, 74 and so on. Empty rows between
		// them take no height, so the gaps in the numbers add no space.
		c.gridy += 25;
		pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
		pan.add(new JLabel(res.getString("nbVoie")));
		pan.add(nbVoieText);

		hardWare.add(pan, c);
		c.gridx = 0;
		c.gridy += 25;

		pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
		pan.add(new JLabel(res.getString("PresenceAnal")));
		pan.add(presenceCarteAnalogiqueCheck);

		hardWare.add(pan, c);
		c.gridx = 0;
		c.gridy += 25;

		pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
		pan.add(new JLabel(res.getString("ExtendedMemory")));
		pan.add(extendedMemoryCheck);

		hardWare.add(pan, c);
		c.gridx = 0;
		c.gridy += 25;

		pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
		pan.add(new JLabel(res.getString("offsetPulse")));
		pan.add(pulseText);

		hardWare.add(pan, c);
		
		JPanel revision = new M2mJPanel(new GridBagLayout());
		revision.setBorder(BorderFactory.createTitledBorder(res.getString("revision")));
		// Restarting at row 0 for the new panel; the inset values carry over from the hardware
		// panel.
		c.gridx = 0;
		c.gridy = 0;
		pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
		pan.add(new JLabel(res.getString("CPU")));
		pan.add(carteCPURevisionText);
		revision.add(pan, c);
		c.gridx = 0;
		c.gridy += 25;
		pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
		pan.add(new JLabel(res.getString("BUS")));
		pan.add(carteBUSRevisionText);
		revision.add(pan, c);
		c.gridx = 0;
		c.gridy += 25;
		pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
		pan.add(new JLabel(res.getString("E/R")));
		pan.add(carteERRevisionText);
		revision.add(pan, c);

		c.gridx = 0;
		c.gridy += 25;
		pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
		pan.add(new JLabel(res.getString("CarteTrigger")));
		pan.add(carteTriggerText);
		revision.add(pan, c);

		JPanel reference = new M2mJPanel(new GridBagLayout());
		reference.setBorder(BorderFactory.createTitledBorder(res.getString("reference")));
		c.gridx = 0;
		c.gridy = 0;
		pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
		pan.add(new JLabel(res.getString("numSerie")));
		pan.add(serialText);
		reference.add(pan, c);
		c.gridx = 0;
		c.gridy += 25;

		pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
		pan.add(new JLabel(res.getString("dateEtal")));
		pan.add(spinner);
		reference.add(pan, c);

		pan = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
		pan.add(hardWare);
		pan.add(revision);
		pan.add(reference);

		JPanel panEprom = new M2mJPanel(new BorderLayout());
		panEprom.add(pan, BorderLayout.CENTER);
		panEprom.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		pan = new M2mJPanel(new BorderLayout());
		JPanel pan2 = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
		JLabel lab = new JLabel(res.getString("epromInfo"), SwingConstants.CENTER);
		lab.setFont(lab.getFont().deriveFont(lab.getFont().getSize() + 4f));
		pan2.add(lab);
		pan.add(pan2, BorderLayout.NORTH);
		panEprom.add(pan, BorderLayout.NORTH);

		// One row of buttons with a 30-pixel gap; in standalone mode the row holds four buttons,
		// otherwise two.
		pan = new M2mJPanel(new GridLayout(1, 2, 30, 0));
		JButton button = new JButton(new ApplyAction());
		pan.add(button);
		button = new JButton(new EpromFileLoadAction());
		pan.add(button);

		if (standAlone)
		{
			button = new JButton(new CreateWriterAction());
			pan.add(button);

			button = new JButton(new CreateInfoAction());
			pan.add(button);
		}
		panEprom.add(pan, BorderLayout.SOUTH);

		return panEprom;
	}

	/**
	 * pack must come first, because getWidth and getHeight return the packed size used to center
	 * the frame on the screen.
	 */
	public void display()
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		pack();
		setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
		setVisible(true);
	}

	/**
	 * Expects the first argument to be of the form installdir=path; the 11 characters of
	 * "installdir=" are cut off and the rest is used as multi.home.
	 */
	public static void main(String[] args)
	{
		if (args[0].indexOf("installdir=") != -1)
			System.setProperty("multi.home", args[0].substring(11));

		if (System.getProperty("multi.home") == null)
		{
			MJOptionPane.showMessageDialog(null, "Le premier argument doit être 'installdir=\"path\"' !");
			System.exit(-1);
		}

		// Builds native library paths under the install directory and sets them as system
		// properties before the frame is created; the second property lists three paths separated
		// by semicolons.
		String nativ = System.getProperty("multi.home") + '/' + "native/";
		System.setProperty("fr.ralbetor.jdll.JDll", nativ + "delicomponents/JDll/Debug/JDll.dll");
		System.setProperty("fr.callarex.multims8.MultiMs8Dll", nativ + "fullParaUsb/Debug/fullParaUsb.dll;" +
				nativ + "DllComPpc/Debug/DllComPpc.dll;" +
				nativ + "fullparausb/Debug/paradrv.dll;");

		EpromInterface frame = new EpromInterface(true);
		// Overrides the DO_NOTHING_ON_CLOSE set in the constructor, so closing the standalone
		// window ends the program.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		frame.display();
	}
}
