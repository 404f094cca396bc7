/*
 * Runs a modal Swing wizard in which the user picks a USB, fibre (network) or simulation
 * connection and detects devices through an IDeviceDetection, plus a separate static countdown
 * dialog that asks whether to force a detection. showConnexionHelper builds an instance, stores
 * the detector and default IP list, lets init build the home, USB and fibre panels, then polls
 * until the wizard frame is hidden. The Next button swaps the centre panel. The USB Retry button
 * calls detectUSB. Each fibre instrument tab probes addresses through detectSystem and records any
 * hit in the pantherIpCfg slot for that instrument. After the wait ends, the caller reads the
 * counts and configs through the getters.
 */
package fr.callarex.chassisextend;

import fr.ralbetor.java.util.DresourceBundle;
import fr.m2m.acquire.editor.frame.AcquireModalFrame;
import fr.m2m.acquire.editor.frame.ButtonConfirmUI;
import fr.m2m.acquire.ui.AcquireColors;
import fr.m2m.lib.tools.ToolThread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;

/**
 * One instance holds the state of a single wizard run; the constructor is private, so instances
 * come only from showConnexionHelper, which returns the instance once its frame is hidden.
 */
public class ConnexionHelper {
	private static final DresourceBundle res = DresourceBundle.getBundle(ConnexionHelper.class);
	/**
	 * The three radio buttons are put in one ButtonGroup by createPanelHome, with USB preselected,
	 * and the Next listener reads them to choose the next panel.
	 */
	private final JRadioButton buttonUSB = new JRadioButton();
	private final JRadioButton buttonFibre = new JRadioButton();
	private final JRadioButton buttonSimu = new JRadioButton();
	/**
	 * Wizard frame built by init. Listeners that open result dialogs declare a local variable with
	 * the same name, so they write ConnexionHelper.this.popup when they mean this frame.
	 */
	private AcquireModalFrame	popup;
	private JPanel	panelUSB;
	private JPanel	panelHome;
	private JPanel	panelFiber;	
	// Applications détectées en USB
	int nbAppUSBDetected = 0;
	/**
	 * Set to 1 only when Next is pressed with simulation selected; getNbAppDetected adds it to the
	 * USB and fibre counts.
	 */
	int nbAppSimuDetected	= 0;


	// Extension fibre,
	final JTextField[] textIPPanther;
	/**
	 * The length of this array (4) sets how many instrument slots exist in textIPPanther and
	 * pantherIpCfg, and its entries are the choices of the instrument-count combo, so parsing them
	 * as integers gives 1 to 4.
	 */
	final String[] numPanther = {"1","2","3","4"};
	/**
	 * Slot i holds the configuration found for instrument tab i (0-based), or null when nothing
	 * was found or the tab was removed; the fibre count and getListIpConfig only look at non-null
	 * slots.
	 */
	final PantherIPConfig[] pantherIpCfg;
	/**
	 * Must be non-null before init runs, because every instrument tab calls isEmpty on it and uses
	 * its first entry as the default device IP.
	 */
	private List<IDeviceIPConfig> listIpConfig;
	/**
	 * Used by the USB Retry button (detectUSB) and by detectSystem (detectFibre); it must be set
	 * before any of those buttons is pressed.
	 */
	private IDeviceDetection deviceDetection;

	/**
	 * The text fields are created here, before init, because each instrument tab adds
	 * textIPPanther[numInstrument] to its layout, and a tab removed and added again reuses the
	 * same field.
	 */
	private ConnexionHelper() {
		this.textIPPanther = new JTextField[this.numPanther.length];
		for (int i=0 ; i<this.numPanther.length ; i++) this.textIPPanther[i] = new JTextField( 10) ;
		this.pantherIpCfg = new PantherIPConfig[this.numPanther.length];
	}

	/**
	 * These static flags are shared by the confirm and close listeners and the background worker
	 * of askForConnexionHelper, so only one such dialog can be tracked at a time; each call resets
	 * both.
	 */
	static Boolean close = false;
	static Boolean detect = false;
	/**
	 * JTextField is used to display the elapsed time on the window 
	 */
	static final JTextField tpsRestant = new JTextField();
	/**
	 * Duration of the detection timer, in seconds
	 */
	private static final int tempo = 10;
	/**
	 * Used to make a modal window appear asking for a forced detection.<p>
	 * The window will display a timer indicating the elapsed time
	 * @return detect true if the detection was validated by the user, else false
	 */
	public static boolean askForConnexionHelper(){

		// Reset both flags so values left by an earlier call cannot end the new countdown at once
		// or be returned as its result.
		close = false;
		detect = false;
		String txt = res.getString("forceDetect"); //$NON-NLS-1$
		AcquireModalFrame popup = new AcquireModalFrame(null, txt, 1);

		Box vBox = Box.createVerticalBox();

		vBox.add(Box.createVerticalStrut(2));
		JPanel panLabel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		panLabel.setBackground(AcquireColors.colorBackground);
		panLabel.add(Box.createHorizontalStrut(30));
		txt = res.getString("sablier"); //$NON-NLS-1$
		JLabel labelW = new JLabel(txt);
		labelW.setForeground(Color.white);
		labelW.setFont(labelW.getFont().deriveFont(20f));
		panLabel.add(labelW);
		// The countdown field is static and reused by every call, so its text is set back to 0
		// before the dialog is shown.
		tpsRestant.setText("0");
		tpsRestant.setEditable(false);
		tpsRestant.setForeground(Color.white);
		tpsRestant.setBackground(AcquireColors.colorBackground);
		tpsRestant.setBorder(BorderFactory.createEmptyBorder());
		tpsRestant.setFont(tpsRestant.getFont().deriveFont(20f));
		panLabel.add(tpsRestant);
		txt = res.getString("/"+tempo+"s"); //$NON-NLS-1$
		labelW = new JLabel(txt);
		labelW.setForeground(Color.white);
		labelW.setFont(labelW.getFont().deriveFont(20f));
		panLabel.add(labelW);
		vBox.add(panLabel);

		JPanel panAide = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		panAide.setBackground(AcquireColors.colorBackground);
		panAide.add(Box.createHorizontalStrut(30));
		txt = res.getString("aideForceDetect"); //$NON-NLS-1$
		labelW = new JLabel(txt);
		labelW.setForeground(Color.white);
		labelW.setFont(labelW.getFont().deriveFont(20f));
		panAide.add(labelW);
		vBox.add(panAide);

		JPanel pan = new JPanel();
		pan.setBackground(AcquireColors.colorBackground);
		pan.setLayout(new BorderLayout(0, 0));
		pan.setBorder(new EmptyBorder(0, 0, 0, 0));

		pan.add(vBox);

		popup.setSize(new Dimension(800, 300));
		popup.setLocationRelativeTo(null);
		popup.setComponentCenter(pan);

		// The countdown stops early only once the user has both confirmed (detect) and closed the
		// window (close); either flag alone leaves the timer running.
		popup.getButtonConfirm().addActionListener(new ActionListener() {
			//The detection has been validated
			public void actionPerformed(ActionEvent e) {
				detect = true;
			}
		});
		popup.setCloseListener(new AcquireModalFrame.CloseListener() {
			// The window has been closed
			public void frameClosed() {
				close = true;
			}
		});
		popup.setVisible(true);
		// The worker sleeps one second per step and publishes 1, 2, … up to tempo. It checks the
		// exit test after each publish. For example, if confirm and close both happen during the
		// fourth second, it stops after publishing 4; otherwise it stops after publishing 10.
		SwingWorker<Void, Integer> worker = new SwingWorker<>() {

			@Override
			protected Void doInBackground() {
				Integer time = 0;
				do {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					publish(++time);
				} while (time < tempo && !(detect && close)); // The loop stops when time is expired or when the detection was both validated and closed
				return null;
			}

			@Override
			protected void process(List<Integer> chunks) {
				// publish calls can be merged into one chunk list, so only the newest value is
				// shown.
				tpsRestant.setText(chunks.get(chunks.size() - 1).toString());
			}

			@Override
			protected void done() {
				// done runs on the event thread after the loop ends. Hiding the frame here is what
				// releases the polling loop in the caller.
				popup.setVisible(false);
				popup.dispose();
			}
		};

		worker.execute();

		//////attends la fin de l'assistant pour quitter
		while(popup.isVisible()) ToolThread.sleep(100);
		// The caller's thread polls every 100 ms until the worker hides the frame. The result is
		// true whenever confirm was pressed before that, even if the window was not closed and the
		// timer simply ran out.
		return detect;
	}

	/**
	 * Montre l'outil de connexion.
	 * 
	 * @param deviceDetection Specifique aux applications, permet de detecter les applications en USB et en fibre.
	 * @param listIpConfig Configurations IP, la premiere fournit l'adresse IP par defaut.
	 * @return L'outil de connexion, une fois ferme.
	 */
	public static ConnexionHelper showConnexionHelper(IDeviceDetection deviceDetection, List<IDeviceIPConfig> listIpConfig) {
		// listIpConfig and deviceDetection must be assigned before init, because building the
		// first fibre tab reads listIpConfig.
		ConnexionHelper helper = new ConnexionHelper();
		helper.listIpConfig = listIpConfig;
		helper.deviceDetection = deviceDetection;
		helper.init();
		// The calling thread then polls every 10 ms until the wizard frame is hidden. In the shown
		// code this happens when Next is pressed with simulation selected, or when the USB success
		// dialog is closed.
		helper.popup.setVisible(true);
		while(helper.popup.isVisible()) ToolThread.sleep(10);
		return helper;
	}

	/**
	 * Création de la fenêtre et de ses panels
	 */
	private void init(){
		String txt = res.getString("mainTitle"); //$NON-NLS-1$
		// All three panels are built up front, so the Next and Previous listeners only swap
		// existing panels into the centre and never rebuild them.
		this.popup = new AcquireModalFrame(null, txt, 2);

		// Création du panel initial
		this.panelHome = this.createPanelHome();
		this.panelUSB =	createPanelUSB();
		this.panelFiber = this.createPanelFiber();

		// The wizard always opens on the home panel, whatever was chosen in an earlier run, since
		// each run uses a new instance.
		this.popup.setComponentCenter(this.panelHome);
		this.popup.setSize(new Dimension(800,700));
		this.popup.setLocationRelativeTo(null);
	}

	/**
	 * Création du panel initial
	 * @return panGen
	 */
	private JPanel createPanelHome(){
		// Builds a vertical stack: a prompt, then one row per connection type (radio button,
		// classpath icon, label), then a right-aligned Next button. Thin coloured JPanels separate
		// the rows as spacers.
		Box vBox = Box.createVerticalBox();
		vBox.add(Box.createVerticalStrut(2));

		JPanel cc = new JPanel();
		cc.setPreferredSize(new Dimension(50, 4));
		cc.setBackground(AcquireColors.colorBackground);
		vBox.add(cc);

		JPanel panLabel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		panLabel.add(Box.createHorizontalStrut(30));
		panLabel.setBackground(AcquireColors.colorBackground);
		String txt = res.getString("connectionChoice"); //$NON-NLS-1$
		JLabel labelW = new JLabel(txt);
		labelW.setForeground(Color.white);
		labelW.setFont(labelW.getFont().deriveFont(14f));
		panLabel.add(labelW);
		vBox.add(panLabel);

		panLabel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		panLabel.add(Box.createHorizontalStrut(80));
		panLabel.setBackground(AcquireColors.colorBackground);
		txt = res.getString("connectionUSB"); //$NON-NLS-1$
		labelW = new JLabel(txt);
		labelW.setForeground(Color.white);
		labelW.setFont(labelW.getFont().deriveFont(14f));

		buttonUSB.setBackground(AcquireColors.colorBackground);
		panLabel.add(buttonUSB);
		ClassLoader cl = getClass().getClassLoader();
		String resourcePath = "fr/callarex/images/acquire/"; //$NON-NLS-1$
		// Icons are looked up through the class loader, so the image path is relative to the
		// classpath root and not to this package.
		URL url = cl.getResource(resourcePath + "usb3.png"); //$NON-NLS-1$
		ImageIcon icon  = new ImageIcon(url);
		JLabel labelIcon = new JLabel(icon);
		panLabel.add(labelIcon);
		panLabel.add(labelW);
		vBox.add(panLabel);

		cc = new JPanel();
		cc.setPreferredSize(new Dimension(50, 4));
		cc.setBackground(AcquireColors.colorBackground);
		vBox.add(cc);

		panLabel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		panLabel.setBackground(AcquireColors.colorBackground);
		panLabel.add(Box.createHorizontalStrut(80));
		txt = res.getString("connectionFiber"); //$NON-NLS-1$
		labelW = new JLabel(txt);
		labelW.setForeground(Color.white);
		labelW.setFont(labelW.getFont().deriveFont(14f));

		buttonFibre.setBackground(AcquireColors.colorBackground);
		panLabel.add(buttonFibre);
		cl = getClass().getClassLoader();
		resourcePath = "fr/callarex/images/acquire/"; //$NON-NLS-1$
		url = cl.getResource(resourcePath + "rj453.png"); //$NON-NLS-1$
		icon  = new ImageIcon(url);
		labelIcon = new JLabel(icon);
		panLabel.add(labelIcon);
		panLabel.add(labelW);
		vBox.add(panLabel);

		cc = new JPanel();
		cc.setPreferredSize(new Dimension(50, 4));
		cc.setBackground(AcquireColors.colorBackground);
		vBox.add(cc);

		panLabel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		panLabel.setBackground(AcquireColors.colorBackground);
		panLabel.add(Box.createHorizontalStrut(80));
		txt = res.getString("connectionSimul"); //$NON-NLS-1$
		labelW = new JLabel(txt);
		labelW.setForeground(Color.white);
		labelW.setFont(labelW.getFont().deriveFont(14f));

		buttonSimu.setBackground(AcquireColors.colorBackground);
		panLabel.add(buttonSimu);
		cl = getClass().getClassLoader();
		resourcePath = "fr/callarex/images/acquire/"; //$NON-NLS-1$
		url = cl.getResource(resourcePath + "simulation.png"); //$NON-NLS-1$
		icon  = new ImageIcon(url);
		labelIcon = new JLabel(icon);
		panLabel.add(labelIcon);
		panLabel.add(labelW);
		vBox.add(panLabel);

		txt = res.getString("next"); //$NON-NLS-1$
		JButton buttonNext = new JButton(txt);
		buttonNext.setUI(ButtonConfirmUI.createUI(buttonNext));
		buttonNext.setMargin(new Insets(10, 18, 10, 18));
		buttonNext.setFont(buttonNext.getFont().deriveFont(20f));
		// Because the three buttons share a group, at most one of these branches runs. USB and
		// fibre only change the centre panel. Simulation records one app and hides the wizard,
		// which ends the wait in showConnexionHelper.
		buttonNext.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (buttonUSB.isSelected()){
					popup.setComponentCenter(panelUSB);
				}
				if (buttonFibre.isSelected()) {
					popup.setComponentCenter(panelFiber);
				}
				if (buttonSimu.isSelected()) {
					nbAppSimuDetected = 1;
					ConnexionHelper.this.popup.setVisible(false);
				}
				// Repaint after replacing the centre component so the new panel is drawn at once.
				popup.repaint();
			}
		});
		panLabel = new JPanel(new FlowLayout(FlowLayout.RIGHT)); 
		panLabel.setBackground(AcquireColors.colorBackground);
		panLabel.add(buttonNext);
		panLabel.add(new JLabel("         ")); //$NON-NLS-1$
		vBox.add(panLabel);

		cc = new JPanel();
		cc.setPreferredSize(new Dimension(50, 4));
		cc.setBackground(AcquireColors.colorBackground);
		vBox.add(cc);

		JPanel panGen = new JPanel();
		panGen.setBackground(AcquireColors.colorBackground);
		panGen.setLayout(new BorderLayout(0, 0));
		panGen.setBorder(new EmptyBorder(0, 0, 0, 0));

		panGen.add(vBox);

		ButtonGroup bGroup = new ButtonGroup();
		bGroup.add(buttonUSB);
		bGroup.add(buttonFibre);
		bGroup.add(buttonSimu);
		// Preselecting USB means a selection always exists when Next is pressed, since grouped
		// radio buttons cannot be cleared by clicking.
		buttonUSB.setSelected(true);

		return panGen;
	}

	/**
	 * Creation of the USB panel 
	 * @return
	 */
	private JPanel createPanelUSB(){
		Box vBox = Box.createVerticalBox();
		vBox.add(Box.createVerticalStrut(2));

		JPanel cc = new JPanel();
		cc.setPreferredSize(new Dimension(50, 8));
		cc.setBackground(AcquireColors.colorBackground);
		vBox.add(cc);

		JPanel panLabel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		panLabel.setBackground(AcquireColors.colorBackground);
		String txt = res.getString("usbStep1"); //$NON-NLS-1$
		JLabel labelW = new JLabel(txt);
		panLabel.add(Box.createHorizontalStrut(30));
		labelW.setForeground(Color.white);
		labelW.setFont(labelW.getFont().deriveFont(14f));
		panLabel.add(labelW);
		vBox.add(panLabel);

		cc = new JPanel();
		cc.setPreferredSize(new Dimension(50, 8));
		cc.setBackground(AcquireColors.colorBackground);
		vBox.add(cc);

		cc = new JPanel();
		// The 220-pixel spacer pushes the Retry/Previous button row toward the bottom of the
		// 700-pixel frame.
		cc.setPreferredSize(new Dimension(50, 220));
		cc.setBackground(AcquireColors.colorBackground);
		vBox.add(cc);

		txt = res.getString("retry"); //$NON-NLS-1$
		JButton buttonRetry = new JButton(txt);
		buttonRetry.setUI(ButtonConfirmUI.createUI(buttonRetry));
		buttonRetry.setMargin(new Insets(10, 18, 10, 18));
		buttonRetry.setFont(buttonRetry.getFont().deriveFont(20f));
		buttonRetry.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				//--- Detect USB ---
				nbAppUSBDetected = deviceDetection.detectUSB();
				String txt = res.getString("usbTitle"); //$NON-NLS-1$
				AcquireModalFrame popup = new AcquireModalFrame(null, txt, 4);

				JPanel panBad = new JPanel(new BorderLayout(0, 0));
				panBad.setBackground(AcquireColors.colorBackground);
				popup.setComponentCenter(panBad);

				Box vBox = Box.createVerticalBox();
				vBox.add(Box.createVerticalStrut(2));

				JPanel panLabel = new JPanel(new GridBagLayout()); 
				panLabel.setBackground(AcquireColors.colorBackground);
				int width = 400;
				txt = res.getString("noDevice"); //$NON-NLS-1$
				JLabel labelW = new JLabel(txt);
				// With at least one device found, the message changes, the dialog widens from 400
				// to 600, and closing it hides the wizard. With none found, closing the dialog
				// leaves the user on the USB panel to retry or go back.
				if (nbAppUSBDetected>0) {
					txt = res.getString("deviceDetected"); //$NON-NLS-1$
					labelW.setText(txt);
					popup.setCloseListener(new AcquireModalFrame.CloseListener() {
						public void frameClosed() {
							ConnexionHelper.this.popup.setVisible(false);
						}
					});
					width = 600;
				}
				labelW.setForeground(Color.white);
				labelW.setFont(labelW.getFont().deriveFont(24f));
				panLabel.add(labelW);
				vBox.add(panLabel);

				panBad.add(panLabel);
				popup.setComponentCenter(panLabel);

				popup.setSize(new Dimension(width, 300));
				popup.setLocationRelativeTo(null);
				popup.setVisible(true);
			}
		});

		txt = res.getString("previous");	 //$NON-NLS-1$
		// Despite its variable name, this button carries the "previous" text and returns to the
		// home panel.
		JButton buttonNext = new JButton(txt);
		buttonNext.setUI(ButtonConfirmUI.createUI(buttonNext));
		buttonNext.setMargin(new Insets(10, 18, 10, 18));
		buttonNext.setFont(buttonNext.getFont().deriveFont(20f));
		buttonNext.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				popup.setComponentCenter(panelHome);
				popup.repaint();
			}
		});
		panLabel = new JPanel(new FlowLayout(FlowLayout.RIGHT)); 
		panLabel.setBackground(AcquireColors.colorBackground);
		panLabel.setPreferredSize(new Dimension(50,60));
		panLabel.add(buttonRetry);
		panLabel.add(new JLabel("       ")); //$NON-NLS-1$
		panLabel.add(buttonNext);
		panLabel.add(new JLabel("    ")); //$NON-NLS-1$
		vBox.add(panLabel);

		cc = new JPanel();
		cc.setPreferredSize(new Dimension(50, 8));
		cc.setBackground(AcquireColors.colorBackground);
		vBox.add(cc);

		JPanel panGen = new JPanel();
		panGen.setBackground(AcquireColors.colorBackground);
		panGen.setLayout(new BorderLayout(0, 0));
		panGen.setBorder(new EmptyBorder(0, 0, 0, 0));

		panGen.add(vBox);		
		return panGen; 
	}

	// Different instrument
	private int numPanInstrument=1;
	private JTabbedPane instrumentPanel;
	/**
	 * Tab icons: iconCheck marks an instrument whose detection dialog was closed after a success,
	 * iconUncheck marks one with no detection yet or a failed one.
	 */
	ImageIcon iconCheck = new ImageIcon(getClass().getClassLoader().getResource("fr/callarex/images/check_ok.png"));
	ImageIcon iconUncheck = new ImageIcon(getClass().getClassLoader().getResource("fr/callarex/images/check_vide.png"));

	/**
	 * Création du panel de détection fibre
	 * 
	 * @return
	 */
	private JPanel createPanelFiber(){

		// Builds the fibre page: step instructions, a combo choosing 1 to 4 instruments, a tabbed
		// pane with one detection tab per instrument, and a Previous button.
		Box vBox = Box.createVerticalBox();
		vBox.add(Box.createVerticalStrut(2));

		JPanel cc = new JPanel();
		cc.setPreferredSize(new Dimension(50, 8));
		cc.setBackground(AcquireColors.colorBackground);
		vBox.add(cc);

		JPanel panLabel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		panLabel.setBackground(AcquireColors.colorBackground);
		panLabel.add(Box.createHorizontalStrut(30));
		String txt = res.getString("fiberStep1"); //$NON-NLS-1$
		JLabel labelW = new JLabel(txt);
		labelW.setForeground(Color.white);
		labelW.setFont(labelW.getFont().deriveFont(14f));
		panLabel.add(labelW);
		vBox.add(panLabel);

		panLabel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		panLabel.setBackground(AcquireColors.colorBackground);
		panLabel.add(Box.createHorizontalStrut(80));
		txt = res.getString("fiberStep2"); //$NON-NLS-1$
		labelW = new JLabel(txt);
		labelW.setForeground(Color.white);
		labelW.setFont(labelW.getFont().deriveFont(14f));
		panLabel.add(labelW);
		vBox.add(panLabel);

		cc = new JPanel();
		cc.setPreferredSize(new Dimension(50, 8));
		cc.setBackground(AcquireColors.colorBackground);
		vBox.add(cc);

		panLabel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		panLabel.setBackground(AcquireColors.colorBackground);
		panLabel.add(Box.createHorizontalStrut(80));
		txt = res.getString("fiberStep3"); //$NON-NLS-1$
		labelW = new JLabel(txt);
		labelW.setForeground(Color.white);
		labelW.setFont(labelW.getFont().deriveFont(14f));
		panLabel.add(labelW);
		vBox.add(panLabel);

		cc = new JPanel();
		cc.setPreferredSize(new Dimension(50, 8));
		cc.setBackground(AcquireColors.colorBackground);
		vBox.add(cc);

		panLabel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		panLabel.setBackground(AcquireColors.colorBackground);
		panLabel.add(Box.createHorizontalStrut(80));
		txt = res.getString("fiberStep4"); //$NON-NLS-1$
		labelW = new JLabel(txt);
		labelW.setForeground(Color.white);
		labelW.setFont(labelW.getFont().deriveFont(14f));
		panLabel.add(labelW);
		vBox.add(panLabel);

		cc = new JPanel();
		cc.setPreferredSize(new Dimension(50, 8));
		cc.setBackground(AcquireColors.colorBackground);
		vBox.add(cc);

		panLabel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		panLabel.setBackground(AcquireColors.colorBackground);
		panLabel.add(Box.createHorizontalStrut(30));
		txt = res.getString("fiberStep5"); //$NON-NLS-1$
		labelW = new JLabel(txt);
		labelW.setForeground(Color.white);
		labelW.setFont(labelW.getFont().deriveFont(14f));
		panLabel.add(labelW);
		JComboBox<String> comboNum = new JComboBox<>();

		// set the instrument list
		for (String num : numPanther) {
			comboNum.addItem(num);
		}
		comboNum.setFont(labelW.getFont().deriveFont(16f));
		panLabel.add(comboNum);
		vBox.add(panLabel);

		//------ Detection Panel ----
		this.instrumentPanel = new JTabbedPane();
		// Tab index 0 matches pantherIpCfg slot 0 and textIPPanther[0]; every tab keeps index ==
		// slot.
		this.instrumentPanel.addTab("Instrument #1",iconUncheck,createPanelFiberDetect(0));

		// Action of changing instrument number
		comboNum.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {

				// only on selection
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Example from 1 to 3: i goes 2 then 3, adding tabs for slots 1 and 2, and the
					// count becomes 3. From 3 to 1: tabs at index 2 then 1 are removed and their
					// slots cleared, the loop exits at i = 0, and the count becomes 1. Removing
					// from the highest index down keeps tab indices aligned with slots.
					int num = Integer.parseInt((String) e.getItem());
					if ( num > numPanInstrument) {
						// Add panel for detect
						int i = numPanInstrument+1;
						for (; i <=num ; i++) {
							instrumentPanel.addTab("Instrument #"+i,iconUncheck,createPanelFiberDetect(i-1));
						}
						// save the last number
						numPanInstrument = i-1;
					}else if ( num < numPanInstrument) {
						// Remove panels
						int i = numPanInstrument-1;
						for (; i >=num ; i--) {
							instrumentPanel.removeTabAt(i);
							pantherIpCfg[i] = null;
						}

						// save the last number
						numPanInstrument = i+1;
					}
				}
			}
		});

		panLabel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		panLabel.setBackground(AcquireColors.colorBackground);
		panLabel.add(Box.createHorizontalStrut(30));
		panLabel.add(instrumentPanel);
		vBox.add(panLabel);

		txt = res.getString("previous"); //$NON-NLS-1$
		JButton buttonPrevious = new JButton(txt);
		buttonPrevious.setUI(ButtonConfirmUI.createUI(buttonPrevious));
		buttonPrevious.setMargin(new Insets(10, 18, 10, 18));
		buttonPrevious.setFont(buttonPrevious.getFont().deriveFont(20f));
		buttonPrevious.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				popup.setComponentCenter(panelHome);
				popup.repaint();
			}
		});
		panLabel = new JPanel(new FlowLayout(FlowLayout.RIGHT)); 
		panLabel.setBackground(AcquireColors.colorBackground);
		panLabel.add(Box.createHorizontalStrut(8));
		panLabel.add(buttonPrevious);
		panLabel.add(new JLabel("    ")); //$NON-NLS-1$
		vBox.add(panLabel);

		cc = new JPanel();
		cc.setPreferredSize(new Dimension(50, 8));
		cc.setBackground(AcquireColors.colorBackground);
		vBox.add(cc);

		JPanel panGen = new JPanel();
		panGen.setBackground(AcquireColors.colorBackground);
		panGen.setLayout(new BorderLayout(0, 0));
		panGen.setBorder(new EmptyBorder(0, 0, 0, 0));

		panGen.add(vBox);		
		return panGen;
	}

	/**
	 * Builds the tab for 0-based instrument numInstrument. Its device port is 15560 +
	 * numInstrument (instrument 0 uses 15560, instrument 3 uses 15563), and its results go into
	 * pantherIpCfg[numInstrument].
	 */
	private JPanel createPanelFiberDetect(int numInstrument){
		Box vBox = Box.createVerticalBox();

		JPanel cc = new JPanel();
		cc.setPreferredSize(new Dimension(50, 8));
		cc.setBackground(AcquireColors.colorBackground);
		vBox.add(cc);

		JPanel panLabel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		panLabel.setBackground(AcquireColors.colorBackground);
		panLabel.add(Box.createHorizontalStrut(40));
		String txt = res.getString("fiberStep6"); //$NON-NLS-1$
		JLabel labelW = new JLabel();
		labelW.setForeground(Color.white);
		labelW.setFont(labelW.getFont().deriveFont(14f));
		panLabel.add(labelW);
		vBox.add(panLabel);

		cc = new JPanel();
		cc.setPreferredSize(new Dimension(50, 8));
		cc.setBackground(AcquireColors.colorBackground);
		vBox.add(cc);

		// Network detection
		panLabel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		panLabel.setBackground(AcquireColors.colorBackground);
		panLabel.add(Box.createHorizontalStrut(80));
		txt =  res.getString("NetWorkAdapt");
		labelW = new JLabel(txt);
		labelW.setForeground(Color.white);
		labelW.setFont(labelW.getFont().deriveFont(14f));
		panLabel.add(labelW);

		// Each tab takes its own snapshot of the host's adapters when it is built, keyed by
		// display name. An empty table leaves the combo empty and the IP label blank.
		Hashtable<String,InetAddress> tableAdressByAdapter = detectNetwork();
		String[] netWorkName = new String[tableAdressByAdapter.keySet().size()];
		int index = 0;
		for (String nwInter : tableAdressByAdapter.keySet()) {
			netWorkName[index++] = nwInter;
		}

		// Shows the address of the first name in the key set's iteration order, which is also the
		// combo's initial selection.
		JLabel labelnewtworkIP = new JLabel(netWorkName.length > 0 ? tableAdressByAdapter.get(netWorkName[0]).getHostAddress() : "");

		JComboBox<String> comboN = new JComboBox<>();
		// Mise en place des cartes
		for (String name : netWorkName) {
			comboN.addItem(name);
		}
		comboN.setFont(labelW.getFont().deriveFont(16f));
		panLabel.add(comboN);
		

		comboN.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {

				// only on selection
				if (e.getStateChange() == ItemEvent.SELECTED) {
					InetAddress adr = tableAdressByAdapter.get(e.getItem());
					labelnewtworkIP.setText(adr.getHostAddress());
				}
			}
		});
		JButton buttonScan = new JButton("  Scan  ");
		buttonScan.setUI(ButtonConfirmUI.createUI(buttonScan));
		buttonScan.setMargin(new Insets(4, 6, 4, 6));
		buttonScan.setFont(buttonScan.getFont().deriveFont(14f));
		buttonScan.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				
				// Java bytes are signed, so each octet is masked with 0xFF to get 0 to 255 (a byte
				// of -64 becomes 192). The first three octets form the scanned prefix, and only
				// the last octet varies.
				final byte[] adrN = tableAdressByAdapter.get(comboN.getSelectedItem()).getAddress();
				final int adapter = adrN[3] &0xFF;
				final int adr1 = adrN[0] &0xFF;
				final int adr2 = adrN[1] &0xFF;
				final int adr3 = adrN[2] &0xFF;


				// Scan the subnet of the selected adapter in the background
				SwingWorker<Void, String> worker = new SwingWorker<>() {
					@Override
					protected Void doInBackground() {
						// on scanne toute l'adresse
						String localIp =""+(adrN[0] &0xFF) +"."+(adrN[1] &0xFF)+"."+(adrN[2] &0xFF)+"."+(adrN[3] &0xFF);
						int port = 15560+numInstrument;
						// Look if we detected in ohter instrument
						// Skeep address already used
						boolean[]alreadyUsed = new boolean[256];
						// regarde les instruments déjà détectés
						for (int i = 0; i <pantherIpCfg.length; i++) {
							if (pantherIpCfg[i] != null && pantherIpCfg[i].getLocalIpAddress().equals(localIp))
							{
								int index =Integer.valueOf(pantherIpCfg[i].getSystemIpAddress().split("\\.")[3]); 
								alreadyUsed[index] = true;
							}
						}
						
						// on balaye toutes les adresses
						for (int i = 0; i <255;i++) {
							// on saute notre propre adresse et celles déjà utilisées
							if ((i != adapter)&& ! alreadyUsed[i]) {
								String ip =""+adr1 +"."+adr2+"."+adr3+"."+i;
								// Publishing before probing means the IP field ends up showing the
								// address that was found, or the last one tried.
								publish(ip);
								pantherIpCfg[numInstrument] = detectSystem(localIp, ip, port);
								if (pantherIpCfg[numInstrument] != null) {
									// trouvé
									return null;
								}
							}
						}
						return null;
					}


					@Override
					protected void process(java.util.List<String> chunks) {
						textIPPanther[numInstrument].setText(chunks.get(chunks.size() - 1).toString());
					}

					@Override
					protected void done() {
						// This popup is still the wizard frame, because the local popup declared
						// just below is not yet in scope; hiding its glass pane gives the wizard
						// back its input.
						popup.getGlassPane().setVisible(false);

						String txt = res.getString("connectionFiber"); //$NON-NLS-1$
						AcquireModalFrame popup = new AcquireModalFrame(null, txt, 4);

						JPanel panBad = new JPanel(new BorderLayout(0, 0));
						panBad.setBackground(AcquireColors.colorBackground);
						popup.setComponentCenter(panBad);

						Box vBox = Box.createVerticalBox();
						vBox.add(Box.createVerticalStrut(2));

						JPanel panLabel = new JPanel(new GridBagLayout()); 
						panLabel.setBackground(AcquireColors.colorBackground);
						int width = 400;
						txt = res.getString("noDevice"); //$NON-NLS-1$
						JLabel labelW = new JLabel(txt);
						// On success, the tab only gets its check icon when the result dialog is
						// closed. On failure, the uncheck icon is set at once.
						if (pantherIpCfg[numInstrument]!=null) {
							txt = res.getString("deviceDetected"); //$NON-NLS-1$
							labelW.setText(txt);

							popup.setCloseListener(new AcquireModalFrame.CloseListener() {
								public void frameClosed() {
									popup.setVisible(false);
									instrumentPanel.setIconAt(numInstrument,iconCheck);
								}
							});
							width = 600;
						}else {
							instrumentPanel.setIconAt(numInstrument,iconUncheck);
						}
						labelW.setForeground(Color.white);
						labelW.setFont(labelW.getFont().deriveFont(24f));
						panLabel.add(labelW);
						vBox.add(panLabel);

						panBad.add(panLabel);
						popup.setComponentCenter(panLabel);

						popup.setSize(new Dimension(width, 300));
						popup.setLocationRelativeTo(null);
						popup.setVisible(true);
					}
				};
				// Show the glass pane during the scan.
				popup.getGlassPane().setVisible(true);


				// Consume any mouse event to make sure user can't use the window during the scan.
				popup.getGlassPane().addMouseListener(new MouseAdapter(){});
				// go
				worker.execute();	
				
				
			}
		});

		vBox.add(panLabel);

		panLabel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		panLabel.setBackground(AcquireColors.colorBackground);
		panLabel.add(Box.createHorizontalStrut(80));
		txt =  res.getString("NetWorkIp");
		labelW = new JLabel(txt);
		labelW.setForeground(Color.white);
		labelW.setFont(labelW.getFont().deriveFont(14f));
		panLabel.add(labelW);
		
		// affiche l'adresse IP de la carte selectionnée
		labelnewtworkIP.setForeground(Color.white);
		labelnewtworkIP.setFont(labelnewtworkIP.getFont().deriveFont(14f));
		panLabel.add(labelnewtworkIP);
		
		vBox.add(panLabel);


		cc = new JPanel();
		cc.setPreferredSize(new Dimension(50, 8));
		cc.setBackground(AcquireColors.colorBackground);
		vBox.add(cc);

		panLabel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		panLabel.setBackground(AcquireColors.colorBackground);
		panLabel.add(Box.createHorizontalStrut(40));
		txt = res.getString("fiberStep7"); //$NON-NLS-1$
		labelW = new JLabel(txt);
		labelW.setForeground(Color.white);
		labelW.setFont(labelW.getFont().deriveFont(14f));
		panLabel.add(labelW);
		vBox.add(panLabel);

		panLabel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		panLabel.setBackground(AcquireColors.colorBackground);
		panLabel.add(Box.createHorizontalStrut(40));
		txt = res.getString("fiberStep8"); //$NON-NLS-1$
		labelW = new JLabel(txt);
		labelW.setForeground(Color.white);
		labelW.setFont(labelW.getFont().deriveFont(14f));
		panLabel.add(labelW);
		vBox.add(panLabel);

		cc = new JPanel();
		cc.setPreferredSize(new Dimension(50, 8));
		cc.setBackground(AcquireColors.colorBackground);
		vBox.add(cc);

		panLabel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		panLabel.setBackground(AcquireColors.colorBackground);
		panLabel.add(Box.createHorizontalStrut(80));
		txt = res.getString("PantherIp"); //$NON-NLS-1$
		labelW = new JLabel(txt);
		labelW.setForeground(Color.white);
		labelW.setFont(labelW.getFont().deriveFont(14f));
		panLabel.add(labelW);
		textIPPanther[numInstrument].setFont(labelW.getFont().deriveFont(16f));
		// fetch the default IP
		if (!listIpConfig.isEmpty()) textIPPanther[numInstrument].setText(listIpConfig.get(0).getSystemIpAddress());
		panLabel.add(textIPPanther[numInstrument]);
		
		panLabel.add(buttonScan);
		
		JButton buttonConnect = new JButton("Connect");
		buttonConnect.setUI(ButtonConfirmUI.createUI(buttonConnect));
		buttonConnect.setMargin(new Insets(4, 6, 4, 6));
		buttonConnect.setFont(buttonConnect.getFont().deriveFont(14f));
		buttonConnect.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// on scanne l'adresse spécifiée
				pantherIpCfg[numInstrument] = detectSystem(tableAdressByAdapter.get(comboN.getSelectedItem()).getHostAddress(), textIPPanther[numInstrument].getText(),15560+numInstrument);
				String txt = res.getString("connectionFiber"); //$NON-NLS-1$
				AcquireModalFrame popup = new AcquireModalFrame(null, txt, 4);

				JPanel panBad = new JPanel(new BorderLayout(0, 0));
				panBad.setBackground(AcquireColors.colorBackground);
				popup.setComponentCenter(panBad);

				Box vBox = Box.createVerticalBox();
				vBox.add(Box.createVerticalStrut(2));

				JPanel panLabel = new JPanel(new GridBagLayout()); 
				panLabel.setBackground(AcquireColors.colorBackground);
				int width = 400;
				txt = res.getString("noDevice"); //$NON-NLS-1$
				JLabel labelW = new JLabel(txt);
				if (pantherIpCfg[numInstrument]!=null) {
					txt = res.getString("deviceDetected"); //$NON-NLS-1$
					labelW.setText(txt);

					popup.setCloseListener(new AcquireModalFrame.CloseListener() {
						public void frameClosed() {
							popup.setVisible(false);
							instrumentPanel.setIconAt(numInstrument,iconCheck);
						}
					});
					width = 600;
				} else {
					instrumentPanel.setIconAt(numInstrument,iconUncheck);
				}
				labelW.setForeground(Color.white);
				labelW.setFont(labelW.getFont().deriveFont(24f));
				panLabel.add(labelW);
				vBox.add(panLabel);

				panBad.add(panLabel);
				popup.setComponentCenter(panLabel);

				popup.setSize(new Dimension(width, 300));
				popup.setLocationRelativeTo(null);
				popup.setVisible(true);
				
				
			}
		});
		panLabel.add(buttonConnect);
		
		vBox.add(panLabel);

		// The white line border outlines each instrument tab's content inside the tabbed pane.
		vBox.setBorder(BorderFactory.createLineBorder(Color.white));
		JPanel panGen = new JPanel();
		panGen.setBackground(AcquireColors.colorBackground);
		panGen.setLayout(new BorderLayout(0, 0));
		panGen.setBorder(new EmptyBorder(0, 0, 0, 0));

		panGen.add(vBox);		

		return panGen;
	}

	/**
	 * Example: USB count 0, two fibre slots filled and no simulation gives 2.
	 */
	public int getNbAppDetected() {
		return nbAppUSBDetected+getNbAppFibreDetected()+nbAppSimuDetected;
	}

	public int getNbAppUSBDetected() {
		return nbAppUSBDetected;
	}

	/**
	 * Counted from the slots each time, so removed tabs (whose slots were cleared) and failed
	 * probes (null) are not included.
	 */
	public int getNbAppFibreDetected() {
		int nbAppFibreDetected = 0;
		for (int i = 0; i < pantherIpCfg.length; i++) {
			if (pantherIpCfg[i] != null) {
				nbAppFibreDetected++;
			}	
		}
		return nbAppFibreDetected;
	}

	/**
	 * Returns a new list of the non-null slots in slot order. It contains only devices detected in
	 * this run, not the list passed to showConnexionHelper.
	 */
	public List<IDeviceIPConfig> getListIpConfig() {
		List<IDeviceIPConfig> listIpConfig = new ArrayList<>();
		for (int i = 0; i < pantherIpCfg.length; i++) {
			if (pantherIpCfg[i] != null) {
				listIpConfig.add(pantherIpCfg[i]);
			}
		}
		return listIpConfig;
	}

	public int getNbAppSimuDetected() {
		return nbAppSimuDetected;
	}


	/**
	 * Prints each adapter and address that the detectNetwork selection rule keeps, and silently
	 * ignores any exception.
	 */
	public static final void main(String[] args){
		try {
			String hostName = InetAddress.getLocalHost().getHostName();
			InetAddress[] listAddr = InetAddress.getAllByName(hostName);
			Hashtable<NetworkInterface,ArrayList<InetAddress>> mapNetWork = new Hashtable<>();
			for (int i = 0; i <listAddr.length;i++) {
				NetworkInterface nwInterface = NetworkInterface.getByInetAddress(listAddr[i]);
				if (mapNetWork.get(nwInterface) ==null) {
					ArrayList<InetAddress> listAddress = new ArrayList<>();
					mapNetWork.put(nwInterface, listAddress);
				}
				ArrayList<InetAddress> listAddress = mapNetWork.get(nwInterface);
				listAddress.add(listAddr[i]);
				
			}
			for (NetworkInterface nwInter :mapNetWork.keySet()) {
				ArrayList<InetAddress> listAddres = mapNetWork.get(nwInter);
				InetAddress adressCour = null;
				for (int i = 0; i <listAddres.size(); i++) {
					if (adressCour == null) {
						adressCour = listAddres.get(i);
					} else {
						if (listAddres.get(i).getAddress().length< adressCour.getAddress().length)
							adressCour= listAddres.get(i);
					}

				}
				if (adressCour.getAddress().length >3 && ! nwInter.isVirtual())
					System.out.println("nwInter : "+nwInter.getDisplayName()+"  -  Adr ="+adressCour.getHostAddress());
			}
			
			
		} catch (Exception e) {
		}

	}
	
	/**
	 * Wraps one candidate (local address, port, device address) in a single-element list for
	 * detectFibre, and returns that config only when detectFibre reports more than zero devices,
	 * otherwise null.
	 */
	private PantherIPConfig detectSystem(String adrNet,String adrSys,int port){
		PantherIPConfig config = new PantherIPConfig();
		List<IDeviceIPConfig> listIP = new ArrayList<>();
		config.setLocalIpAddress(adrNet);
		config.setPort(port);
		config.setSystemIpAddress(adrSys);
		listIP.add(config);
		if (deviceDetection.detectFibre(listIP ) >0) {
			return config;
		}
		return null;
	}
	
	/**
	 * Resolves the local host name to all its addresses and groups them by network interface. For
	 * each interface it keeps the address with the fewest bytes (a 4-byte IPv4 wins over a 16-byte
	 * IPv6; on a tie the first one stays). It keeps that address only if it has more than 3 bytes
	 * and the interface is not virtual. Two interfaces with the same display name keep the later
	 * one. Any exception returns whatever was collected up to that point, possibly nothing.
	 */
	private Hashtable<String,InetAddress> detectNetwork() {
		Hashtable<String, InetAddress>mapNetWork = new Hashtable<>();
		try {
			String hostName = InetAddress.getLocalHost().getHostName();
			InetAddress[] listAddr = InetAddress.getAllByName(hostName);
			Hashtable<NetworkInterface,ArrayList<InetAddress>> mapNetWorkMulti = new Hashtable<>();
			for (int i = 0; i <listAddr.length;i++) {
				NetworkInterface nwInterface = NetworkInterface.getByInetAddress(listAddr[i]);
				if (mapNetWorkMulti.get(nwInterface) ==null) {
					ArrayList<InetAddress> listAddress = new ArrayList<>();
					mapNetWorkMulti.put(nwInterface, listAddress);
				}
				ArrayList<InetAddress> listAddress = mapNetWorkMulti.get(nwInterface);
				listAddress.add(listAddr[i]);
				
			}
			for (NetworkInterface nwInter :mapNetWorkMulti.keySet()) {
				ArrayList<InetAddress> listAddres = mapNetWorkMulti.get(nwInter);
				InetAddress adressCour = null;
				for (int i = 0; i <listAddres.size(); i++) {
					if (adressCour == null) {
						adressCour = listAddres.get(i);
					} else {
						if (listAddres.get(i).getAddress().length< adressCour.getAddress().length)
							adressCour= listAddres.get(i);
					}

				}
				if (adressCour.getAddress().length >3 && ! nwInter.isVirtual()) {
					mapNetWork.put(nwInter.getDisplayName(), adressCour);
				}
			}
		} catch (Exception e) {
			// NOP
		}
		return mapNetWork;
		
	}
	

	


}
