/*
 * Builds and drives a Swing diagnostics window for an AcquisitionEngine. It shows bar gauges for
 * hardware, input, output and disk FIFO fill, load gauges, a per-shot timing table and per-device
 * setting sizes, plus hardware monitor, flag-register and timing tabs for each Panther module.
 * updateVisible builds the tabs once an engine is set and diagnostics or memory logging is
 * enabled; building them starts a low-priority Threadupdate that polls the engine, writes values
 * into the JPanelBarre fields, refreshes labels and repaints. Gauges, label arrays and flags such
 * as enableMonitoring are shared between the Swing listeners and that thread. Panther widgets sit
 * in flat arrays addressed by an absolute module index that counts modules across all devices in
 * descriptor order.
 */
package fr.m2m.multi2000.tools;

import com.sun.management.OperatingSystemMXBean;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.javax.swing.DJTable;
import fr.ralbetor.javax.swing.table.DCloneableAbstractTableModel;
import fr.m2m.javax.swing.M2mJPanel;
import fr.m2m.lib.tools.ToolThread;
import fr.m2m.multi2000.sequencer.AcquisitionEngine;
import fr.m2m.multi2000.sequencer.DataReaderThread;
import fr.m2m.multi2000.sequencer.HardDescriptor;
import fr.m2m.multi2000.sequencer.HardDescriptorContainer;
import fr.m2m.multi2000.sequencer.HeaderTreatment;
import fr.m2m.multi2000.sequencer.TFMTreatment;
import fr.m2m.multi2000.sequencer.ThreadDisplay;
import fr.m2m.multi2000.sequencer.ThreadedDiskWriter;
import fr.m2m.multi2000.sequencer.panther.DataProducer;
import fr.m2m.multi2000.sequencer.panther.DataProducerMulti;
import fr.m2m.multi2000.sequencer.panther.ReadTaskPanther;
import fr.m2m.sonia.drv.definition.Panther;
import fr.callarex.chassisextend.ChassisServerEx;
import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.deviceextend.MultixPP;
import fr.callarex.deviceextend.PantherConfiguration;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.deviceextend.UsMDeviceParamEx;
import fr.callarex.deviceinterface.MS8UsMDevice;
import fr.callarex.panther.drvusb.JDrvUsbPanther;
import fr.callarex.panther.register.PantherRegisterApplyer;
import fr.callarex.panther.register.PantherRegisterReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

/**
 * Window whose content is built lazily by createFrame and kept current by a background
 * Threadupdate; the engine must be set before any panel is built, because every panel builder
 * reads its hardware descriptors and FIFOs.
 */
public class FrameDiagnostic extends JFrame
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Engine that every panel builder and the update thread read from; null until set by the
	 * constructor or setAcquisitionEngine.
	 */
	AcquisitionEngine acqui;
	private JPanel panelFifo;
	private JPanel panelTauxPPc;
	private JPanel panelSettignInfo;
	private JPanel panelPantherHwMonitor;
	private JPanel panelPantherFlag;
	private JPanel panelPantherFilter;
	/**
	 * Gauge arrays indexed by absolute module number (hardware) or by device number (Fifo-In);
	 * their values are written by Threadupdate and drawn by JPanelBarre.paint.
	 */
	private JPanelBarre[] barreHardFramecount;
	private JPanelBarre[] barreHardBeforePPC;
	private JPanelBarre[] barreFifoIn;
	private JPanelBarre[] barreHard;
	private JPanelBarre[] barreTauxPPC;
	private JPanelBarre barreTauxSequencer;
	private JPanelBarre barreTauxGPU;
	private JPanelBarre barreTauxUpdateModel;
	private JPanelBarre barreFifoOutData;
	private JPanelBarre barreFifoOutAD;
	private JPanelBarre barreDisk;
	private JPanelBarre barreFifoOutDesc;

	
	/**
	 * Table model for the shot statistics tab; created in getPanelShot, so init() and the update
	 * thread need the frame to have been built first.
	 */
	ShotTableModel shotTableModel;
	private JLabel labelDebit;
	private JLabel labelFrameRate;
	/**
	 * Value labels for Panther hardware monitoring, pantherVarCount per module, in the order that
	 * getPanelPantherHwMonitor creates them and updatePantherHWMonitor fills them.
	 */
	private JLabel[] pantherVar;
	/**
	 * One label per device on the Settings Info tab, filled by updateSettingSize.
	 */
	private JLabel[] labelSettingSize;
	/**
	 * Start and end address fields for the flag regions; a module's region r uses the pair
	 * starting at module*4 + r*2.
	 */
	private JTextField[] pantherFlagAdr;
	/**
	 * Start and end address fields for the Timing tab, two per module starting at module*2.
	 */
	private JTextField[] pantherTimingAdr;
	/**
	 * Flag dump areas and their enable checkboxes, one per module and region, at index module*2 +
	 * region.
	 */
	private JTextArea[] pantherFlagDisplay;
	private JCheckBox[] pantherFlagDisplayEnable;

	
	
	/**
	 * Throughput baseline for non-Panther readers: total bytes seen and the time of the last label
	 * update; -1 marks that no baseline exists yet.
	 */
	private long totalSizeRead = 0;
	private long lastTimeRead = -1;
	/**
	 * Running update thread, or null when stopped; start() only creates a new one while this is
	 * null.
	 */
	Threadupdate threadUpdate;
	/**
	 * Display thread whose frame rate is shown on the FIFO tab; null until setThreadDisplay is
	 * called, and the label is then left unchanged.
	 */
	ThreadDisplay threadDisplay;
	private boolean autoStopOnError = false;
	
	/**
	 * Lazily created shared frame returned by getInstance.
	 */
	private static FrameDiagnostic instance = null;
	
	/**
	 * Read and written only by setOnlyLog.
	 */
	private boolean onlyLog = true;
	/**
	 * True when the logMemory option is defined; this lets the frame be built, and memory logged,
	 * even when diagnostics are not shown.
	 */
	private boolean logMemoryEnable = false;
	private boolean diagnosticAvailable = false;
	/**
	 * Set by any module's "Enable monitoring" checkbox; while true and Panther modules exist, each
	 * update pass reads flags and hardware values for every module.
	 */
	private boolean enableMonitoring = false;

	/**
	 * pantherVarCount must match the number of labels built per module: 5 firmware, 20 monitoring
	 * and 8 transmitters times 2, which gives 41.
	 */
	private final int pantherVarTension = 16;
	private final int pantherVarCount = 41;
	/**
	 * Each module has two flag regions, and each region has two address fields, start and end.
	 */
	private final int pantherFlagRegionCount = 2;
	private final int pantherFlagAdrCount = 2;
	/**
	 * One configuration per Panther module, created on the first monitor pass; pantherUpdate
	 * becomes true only when createFrame finds at least one module.
	 */
	private PantherConfiguration[] pantherCfg = null;
	private boolean pantherUpdate = false;
	/**
	 * Module count per device, 1 for non-Panther devices; connexionType keeps "?" until a Panther
	 * device is found and then takes the link type of the last one.
	 */
	private int[] nbModuleParAppareil;
	private String connexionType = "?";
	
	/**
	 * Returns the shared frame, creating it with no engine on the first call; setAcquisitionEngine
	 * must be called before it can build any content.
	 */
	public static FrameDiagnostic getInstance()
	{
		if (instance == null)
		{
			instance = new FrameDiagnostic(null);
		}
		return instance;
	}
	
	/**
	 * Only sets the size and reads options; no panel is built until updateVisible finds an engine
	 * and an enabling flag.
	 */
	public FrameDiagnostic(AcquisitionEngine acqui)
	{
		super();
		setSize(800,600);
		
		this.acqui = acqui;
		logMemoryEnable = false;
		// Only whether the logMemory option is present matters here; the update thread later
		// parses its value as the normal log delay in milliseconds.
		String delay = ApplicationServeur.getOptionDefinedValue("logMemory");
		if (delay != null)
		{
			logMemoryEnable = true;
		}
}
	
	public void setOnlyLog(boolean onlyLog)
	{
		this.onlyLog  = onlyLog;
	}

	/**
	 * True when diagnostics are shown or memory logging is requested, the two cases in which
	 * updateVisible builds the frame.
	 */
	public boolean isFrameDebugAvailable()
	{
		return (isDiagntosticAvailable() || logMemoryEnable);
	}
	
	public boolean isDiagntosticAvailable()
	{
		return diagnosticAvailable;
	}
	
	/**
	 * Changing availability runs updateVisible, which may build and show the frame or hide it.
	 */
	public void setDiagnosticAvailable(boolean available)
	{
		this.diagnosticAvailable = available;
		updateVisible();
	}
	
	/**
	 * Setting the engine runs updateVisible, so the frame is built as soon as an enabling flag is
	 * already set.
	 */
	public void setAcquisitionEngine(AcquisitionEngine acqui)
	{
		this.acqui = acqui;
		updateVisible();
	}

	/**
	 * While hidden, the content is built when the engine is present and diagnostics or memory
	 * logging is enabled, but the window only appears for diagnostics; memory logging alone builds
	 * it invisibly so the update thread runs. While visible, it is hidden only when diagnostics
	 * are turned off, and the thread keeps running.
	 */
	protected void updateVisible()
	{
		if (isVisible()==false)
		{
			if ((diagnosticAvailable || logMemoryEnable) &&  acqui!=null)
			{
				create();
				if (diagnosticAvailable)
				{
					setVisible(true);
				}
			}
		}
		else
		{
			if (diagnosticAvailable == false)
				setVisible(false);
		}		
	}
			
	private void create()
	{
		createFrame();
	}

	
	/**
	 * Binds the shot table to the engine's HeaderTreatment statistics; only done when diagnostics
	 * are available, because the model exists only after the frame was built.
	 */
	public void init()
	{
		if (diagnosticAvailable)
		{
			shotTableModel.init();
		}
	}

	/**
	 * Starts the update thread if none is running and clears the current and peak values of every
	 * gauge.
	 */
	public void start()
	{
		if (threadUpdate == null)
		{
			threadUpdate = new Threadupdate();
			threadUpdate.start();
		}
		resetBarre();
	}

	/**
	 * Null checks on each array and on each element of the framecount and before-PPC arrays let
	 * this run before the frame is built and with before-PPC slots that only MultixPP devices
	 * fill.
	 */
	public void resetBarre()
	{
		if (barreHardFramecount != null)
		{
			for (int i=0;i<barreHardFramecount.length; i++)
			{
				if (barreHardFramecount[i] != null)
					barreHardFramecount[i].reset();
			}
		}
		if (barreHardBeforePPC != null)
		{
			for (int i=0;i<barreHardBeforePPC.length; i++)
			{
				if (barreHardBeforePPC[i] != null)
					barreHardBeforePPC[i].reset();
			}
		}
		if (barreFifoIn != null)
		{
			for (int i=0;i<barreFifoIn.length; i++)
			{
				barreFifoIn[i].reset();
			}
		}
		if (barreHard != null)
		{
			for (int i=0;i<barreHard.length; i++)
			{
				barreHard[i].reset();
			}
		}
		if (barreTauxPPC != null)
		{
			for (int i=0;i<barreTauxPPC.length; i++)
			{
				barreTauxPPC[i].reset();
			}
		}
		if (barreTauxSequencer != null)
		{
			barreTauxSequencer.reset();
		}
		if (barreTauxGPU != null)
		{
			barreTauxGPU.reset();
		}
		if (barreTauxUpdateModel != null)
		{
			barreTauxUpdateModel.reset();
		}
		if (barreFifoOutData != null)
		{
			barreFifoOutData.reset();
		}
		if (barreFifoOutAD != null)
		{
			barreFifoOutAD.reset();
		}
		if (barreDisk != null)
		{
			barreDisk.reset();
		}
		if (barreFifoOutDesc != null)
		{
			barreFifoOutDesc.reset();
		}

	}
	
	/**
	 * Asks the thread to finish its current pass and drops the reference, so a later start()
	 * creates a new thread.
	 */
	public void stop()
	{
		if (threadUpdate != null)
		{
			threadUpdate.continuer = false;
			threadUpdate = null;
		}
	
	}
	
	
	/**
	 * Builds the four common tabs, then three tabs per Panther module, replacing any earlier
	 * content, and starts the update thread.
	 */
	private void createFrame()
	{
		setTitle("Debug Acquisition");

		JTabbedPane tabbedPan = new JTabbedPane();
		tabbedPan.addTab("FIFO",  getPanelFifo());
		tabbedPan.addTab("Shots stats.",  getPanelShot());
		tabbedPan.addTab("CPU Load",  getPanelPowerPC());
		tabbedPan.addTab("Settings Info", getPanelSettignInfo());
		
		// The Panther arrays are sized from the module count, and indexAbsolut gives each module
		// its block in them; pantherVar holds one block more than the module count.
		List<DescPanther> list = getPantherDevice();
		if (! list.isEmpty())
		{
			pantherUpdate = true;
			pantherCfg = new PantherConfiguration[list.size()];
			pantherVar = new JLabel[pantherVarCount * (list.size()+1)];
			// Example with 3 modules: 6 flag areas and checkboxes, 12 flag address fields and 6
			// timing address fields.
			pantherFlagDisplay = new JTextArea[list.size()*pantherFlagRegionCount];
			pantherFlagDisplayEnable = new JCheckBox[list.size()*pantherFlagRegionCount];
			pantherFlagAdr = new JTextField[list.size()*pantherFlagRegionCount*pantherFlagAdrCount];
			pantherTimingAdr = new JTextField[list.size()*pantherFlagRegionCount];
			int indexAbsolut = 0;
			for (DescPanther desc : list)
			{
				tabbedPan.addTab(desc.name+" Hardware Monitor", getPanelPantherHwMonitor(desc.indexPanther, desc.indexModule, indexAbsolut));
				tabbedPan.addTab(desc.name+" Hardware Flags", getPanelPantherFlag(desc.indexPanther, desc.indexModule, indexAbsolut));
				tabbedPan.addTab(desc.name+" Timing", getPanelPantherTiming(desc.indexPanther, desc.indexModule, indexAbsolut));
				indexAbsolut++;
			}
		}
		
		// Removing the old content first lets a rebuild replace the tabs instead of adding a
		// second set.
		this.getContentPane().removeAll();
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(tabbedPan, BorderLayout.CENTER);
		
		start();

		addWindowListener(new WindowEventHandler());
		

	}
	
	/**
	 * Closing the window clears the static flag that turns shot statistics on, so statistics stop
	 * while the window is closed.
	 */
	private class WindowEventHandler extends WindowAdapter
	{
		public void windowClosing(WindowEvent evt) 
		{
			HeaderTreatment.computeStatistiques = false;
		}
	}
	
	/**
	 * Builds one titled group per device holding an optional Pre-PCC gauge and a hardware gauge
	 * per module plus a Fifo-In gauge, then the shared output and disk gauges and the throughput
	 * and frame-rate labels.
	 */
	private JPanel getPanelFifo()
	{
		panelFifo = new M2mJPanel(new BorderLayout());

		JPanel panelMain = new M2mJPanel(new FlowLayout(FlowLayout.CENTER, 15,  5));
		panelFifo.add(panelMain, BorderLayout.CENTER);		
	

		HardDescriptorContainer hdc = acqui.getHardDescriptorContainer();
		// The device count comes from the read task's input FIFOs, and hardware descriptors are
		// read at the same indexes.
		int nbApp = acqui.readTask.getFifoIn().length;
		
		nbModuleParAppareil = new int[nbApp];
		// nbModule starts at one per device and adds the extra modules of each Panther device;
		// example: two devices, one of them a Panther with 3 modules, gives 2 + 2 = 4 hardware
		// gauges.
		int nbModule = nbApp;
		for (int i=0;i<nbApp; i++)
		{
			HardDescriptor hDesc = hdc.getHardDescriptor()[i];
			if (ChassisServerEx.isDeviceTypePanther(((MS8UsMDevice)hDesc).getType()))
			{
				nbModuleParAppareil[i] = ((PantherDevice)hDesc).getModules().length;
				nbModule = nbModule + (nbModuleParAppareil[i]-1);
				if (((PantherDevice)hDesc).getConnexionFibre()) connexionType = "fibre" ;
				else connexionType = "USB";
			}
			else
			{
				nbModuleParAppareil[i] = 1;
			}
		}
		
		barreFifoIn = new JPanelBarre[nbApp];
		barreHard = new JPanelBarre[nbModule];
		barreHardBeforePPC = new JPanelBarre[nbModule];
		barreHardFramecount = new JPanelBarre[nbModule];

		int numModule = 0;
		for (int i=0;i<nbApp; i++)
		{
			HardDescriptor hDesc = hdc.getHardDescriptor()[i];
			int numApp = i+1;
			// Default hardware FIFO capacity, used when the descriptor is not an MS8UsMDeviceEx;
			// for MS8UsMDeviceEx the max burst size and serial number replace the defaults.
			int sizeFifo = 0x2000000;
			if (hDesc instanceof MS8UsMDeviceEx)
			{
				sizeFifo = ((MS8UsMDeviceEx)hDesc).getMaxRafaleSize();	
				numApp = ((MS8UsMDeviceEx)hDesc).getSerialNumber();
			}
			JPanel panApp = new M2mJPanel();
			panApp.setBorder(BorderFactory.createTitledBorder("Fifos App : "+numApp));
			panelMain.add(panApp);

			// numModule runs across all devices, so the gauges of every device's modules are
			// stored one after another in the module arrays.
			for (int numM=0; numM<nbModuleParAppareil[i]; numM++)
			{
				// Only MultixPP descriptors get a Pre-PCC gauge, so barreHardBeforePPC keeps null
				// slots for the other devices.
				if (hDesc instanceof MultixPP)
				{
					JPanelBarreDecore barre = new JPanelBarreDecore();
					barre.setTitre("Pre-PCC");
					barre.init();
					panApp.add(barre);
					barreHardBeforePPC[numModule] = barre.getPanelBarre();
					barreHardBeforePPC[numModule].max = sizeFifo;
					barreHardBeforePPC[numModule].setPreferredSize(new Dimension(60,400));
				}
				{
					JPanelBarreDecore barre = new JPanelBarreDecore();
					String title = "Hardware";
					// Devices with several modules label each gauge with the module's serial
					// number; single-module devices keep "Hardware".
					if (nbModuleParAppareil[i]>1)
					{
						title = "Module "+((PantherDevice)hDesc).getModules()[numM].getModule().getEprom().getSerialNumber();
					}
					barre.setTitre(title);
					barre.init();
					panApp.add(barre);
					barreHard[numModule] = barre.getPanelBarre();
					barreHard[numModule].max = sizeFifo;
					barreHard[numModule].setPreferredSize(new Dimension(60,400));
				}
				numModule++;
			}
			
			{
				JPanelBarreDecore barre = new JPanelBarreDecore();
				barre.setTitre("Fifo-In");
				barre.init();
				panApp.add(barre);
				barreFifoIn[i] = barre.getPanelBarre();
				// The Fifo-In maximum is the sequencer's input FIFO size; the update thread
				// reloads it on every pass.
				barreFifoIn[i].max = acqui.getSequencer().getFifoIn()[i].getSize();
				barreFifoIn[i].setPreferredSize(new Dimension(60,400));
			}
		}
		
		{
			JPanelBarreDecore barre = new JPanelBarreDecore();
			barre.setTitre("Fifo Out Data");
			barre.init();
			panelMain.add(barre);
			barreFifoOutData = barre.getPanelBarre();
			// Output FIFOs are used by index: 1 for data, 0 for A/D and 2 for descriptors, the
			// same indexes the update thread reads.
			barreFifoOutData.max = acqui.getSequencer().getFifoOut()[1].getSize();
			barreFifoOutData.setPreferredSize(new Dimension(60,400));
		}
	
		{
			JPanelBarreDecore barre = new JPanelBarreDecore();
			barre.setTitre("Fifo Out A/D");
			barre.init();
			panelMain.add(barre);
			barreFifoOutAD = barre.getPanelBarre();
			barreFifoOutAD.max = acqui.getSequencer().getFifoOut()[0].getSize();
			barreFifoOutAD.setPreferredSize(new Dimension(60,400));
		}

		{
			JPanelBarreDecore barre = new JPanelBarreDecore();
			barre.setTitre("Fifo Disk");
			barre.init();
			panelMain.add(barre);
			barreDisk = barre.getPanelBarre();
			// The disk gauge has a fixed maximum rather than one read from the writer.
			barreDisk.max = 0x300_0000;
			barreDisk.setPreferredSize(new Dimension(60,400));
		}

		{
			JPanelBarreDecore barre = new JPanelBarreDecore();
			barre.setTitre("Fifo Out Desc");
			barre.init();
			panelMain.add(barre);
			barreFifoOutDesc = barre.getPanelBarre();
			barreFifoOutDesc.max = acqui.getSequencer().getFifoOut()[2].getSize();
			barreFifoOutDesc.setPreferredSize(new Dimension(60,400));
		}
		
		
		JPanel panelDebit = new M2mJPanel(new FlowLayout(FlowLayout.CENTER));
		labelDebit = new JLabel("Débit "+connexionType);
		panelDebit.add(labelDebit);
		
		labelFrameRate = new JLabel("Framerate ");
		panelDebit.add(labelFrameRate);
		
		panelFifo.add(panelDebit, BorderLayout.SOUTH);
		
		return panelFifo;		
		}
	
	/**
	 * Background loop that copies engine state into the gauges and labels about every 200 ms, or
	 * faster when the current log delay is shorter, until continuer is cleared.
	 */
	private class Threadupdate  extends Thread
	{
		boolean continuer = true;
		boolean pauseTableModel = false;
		
		/**
		 * Delays in milliseconds between memory log lines: normal while FIFOs are below 80%, short
		 * when any is above.
		 */
		private int delayNormal = 10*1000;
		private int delayCourt = 1*1000;
		private double lastTime = 0;
		private long timeStart;
		/**
		 * currentDelay also caps the loop's sleep, so a log delay under 200 ms makes the loop poll
		 * faster.
		 */
		private double currentDelay = delayNormal;
		/**
		 * CPU baseline: wall time in nanoseconds and process CPU time taken at most every 5
		 * seconds; currentCPUCharge keeps the peak load since the last log line.
		 */
		private long lastSystemTime;
		private long lastCPUProcess;
		private double currentCPUCharge = 0;
		
		public Threadupdate()
		{
			setName("Update Frame Diagnostic");
			// Runs just above minimum priority so that polling yields to the acquisition threads.
			setPriority(MIN_PRIORITY+1);
		}
		
		@Override
		public void run() 
		{
			// A defined logMemory value replaces the normal delay, and the short delay becomes a
			// tenth of it; example: "5000" gives 5000 ms and 500 ms.
			String delay = ApplicationServeur.getOptionDefinedValue("logMemory");
			if (delay != null)
			{
				delayNormal = Integer.parseInt(delay);
				delayCourt =  delayNormal / 10;
			}
			timeStart = System.currentTimeMillis();
			while (continuer)
			{
				try 
				{
					// Panther reads happen only when some module's "Enable monitoring" box is
					// ticked, and they run before the liveness check, so they continue while
					// acquisition is stopped.
					if ((pantherUpdate)&&(enableMonitoring==true))
					{
						updatePantherFlag();
						updatePantherHWMonitor();
					}
					
					// While the engine is not running, only setting sizes are refreshed, every 500
					// ms; the FIFO gauges keep their last values.
					if (!acqui.isAlive())
					{
						updateSettingSize();
						ToolThread.sleep(500);
						continue;
					}
					
					for (int i=0; i<barreFifoIn.length;i = i+1)
					{
						barreFifoIn[i].max = acqui.getSequencer().getFifoIn()[i].getSize();
						// The gauge shows used bytes, capacity minus free bytes; example: a
						// 1000-byte FIFO with 300 free shows 700.
						barreFifoIn[i].valCour =  barreFifoIn[i].max - acqui.getSequencer().getFifoIn()[i].getNbOctetsDispo();					
					}
				
					barreFifoOutData.valCour = acqui.getSequencer().getFifoOut()[1].getNbOctetsReadyInfo();		
					barreFifoOutAD.valCour = acqui.getSequencer().getFifoOut()[0].getNbOctetsReadyInfo();		
					barreFifoOutDesc.valCour = acqui.getSequencer().getFifoOut()[2].getNbOctetsReadyInfo();		

					
					// A single hardware gauge is fed from data producer 0 when Panther modules
					// exist, otherwise from reader thread 0.
					if (barreHard.length == 1)
					{
						if (pantherUpdate)
						{
							DataProducer dp = (DataProducer)((ReadTaskPanther)acqui.readTask).getDataProducer(0);
							if (dp != null)
							{
								int nbReady = (int)dp.getNbDataReady();
		 						barreHard[0].valCour = nbReady;
							}
						}
						else
						{
							int nb1 = acqui.readTask.getThreadLecture()[0].getNbDataReady();
							barreHard[0].valCour = nb1;
						}
					}
					else
					{
						// With several gauges, numModule advances once per module of each device
						// so values land in the gauge built for that module; devices without a
						// reader thread still advance it by one.
						int numModule = 0;
						for (int i=0; i<barreFifoIn.length;i++)
						{
							if ((i < acqui.readTask.getThreadLecture().length)&&(acqui.readTask.getThreadLecture()[i]!= null))
							{
								if (nbModuleParAppareil[i] > 1)
								{
									DataProducerMulti dpm = (DataProducerMulti)((ReadTaskPanther)acqui.readTask).getDataProducer(i);
									if (dpm != null)
									{
										for (int numModuleApp = 0; numModuleApp<nbModuleParAppareil[i]; numModuleApp++)
										{
											int nbReady = (int)dpm.getNbDataReady(numModuleApp);
											barreHard[numModule].valCour = nbReady;
											numModule++;
										}
									}
									else
									{
										for (int numModuleApp = 0; numModuleApp<nbModuleParAppareil[i]; numModuleApp++)
										{
											barreHard[numModule].valCour =0;
											numModule++;
										}										
									}
								}
								else if (pantherUpdate)
								{
									DataProducer dp = (DataProducer)((ReadTaskPanther)acqui.readTask).getDataProducer(i);
									if (dp != null)
									{
			 							int nbReady = (int)dp.getNbDataReady();
			 							barreHard[numModule].valCour = nbReady;
									}
									numModule++;
								}
								else 
								{
									int nb = acqui.readTask.getThreadLecture()[i].getNbDataReady();
									barreHard[numModule].valCour = nb;
									numModule++;
								}
							}
							else
							{
								numModule++;
							}
						}
					}
						
					// For MultixPP devices the PPC load is the PowerPC cycle time as a percentage
					// of the applied shot cycle; example: 3.0 against 4.0 gives 75.
					if (diagnosticAvailable)
					{
						HardDescriptor[]tabH = acqui.getHardDescriptorContainer().getHardDescriptor();
						for (int i=0;i<tabH.length;i++)
						{
							if (tabH[i] instanceof MultixPP)
							{
								barreHardBeforePPC[i].valCour = ((MultixPP)tabH[i]).getFifoPowerPCCurrentValue();
								double dureePPC = ((MultixPP)tabH[i]).getCycleTimePowerPCValue();
								double dureeTir = ((MultixPP)tabH[i]).getCycleTimeAppliedValue();
								double taux = dureePPC / dureeTir  * 100;
								barreTauxPPC[i].valCour = (int) Math.round(taux);
							}
						}
					}
					
					// Load gauges have a maximum of 100, so the rounded loads are read as
					// percentages.
					barreTauxSequencer.valCour = (int)Math.round(acqui.getSequencer().getCharge());
					barreTauxGPU.valCour = (int)Math.round(TFMTreatment.getCharge());
					barreTauxUpdateModel.valCour = (int)Math.round(acqui.getThreadUpdateModel().getCharge());
					
					ThreadedDiskWriter tdw = acqui.getThreadedDiskWriter();
					// The disk gauge sums the sizes in progress in the writer's buffer cache, and
					// stays unchanged while there is no writer.
					if (tdw != null)
					{
						int[] size = tdw.getBufferCacheData().getSizeEncours();
						int tailleTotal = 0;
						if (size != null)
						{
							for (int i=0;i<size.length;i++)
							{
								tailleTotal = tailleTotal + size[i];
							}
						}
						barreDisk.valCour = tailleTotal;
					}
				
					long currentTime = 0;
					long totalSize = 0;
					// Panther read tasks report average and instantaneous throughput themselves;
					// the label changes at most once per second, and the first pass only records
					// the time.
					if (acqui.readTask instanceof ReadTaskPanther)
					{
						ReadTaskPanther readTask = (ReadTaskPanther)acqui.readTask;
						currentTime = System.currentTimeMillis();
						if ((lastTimeRead > 0) && (currentTime - lastTimeRead > 1000))
						{
							double debit = readTask.getDebitMoyen();
							double debitInst = readTask.getDebitInstantane();
							double errUDP = readTask.getUDPErrorRatio();
							
							// At least two integer and exactly two fraction digits, so 5.5 appears
							// as 05.50 with the locale's separator.
							NumberFormat nf = NumberFormat.getInstance();
							nf.setMaximumFractionDigits(2);
							nf.setMinimumFractionDigits(2);
							nf.setMinimumIntegerDigits(2);
							String txt = "Débit "+connexionType+" : " + nf.format(debit) + "  Mo/s,"+
									"  Débit inst : " + nf.format(debitInst) + " Mo/s.";
							// The UDP error ratio is added only when it is zero or more, with
							// three fraction digits.
							if (errUDP >= 0)
							{
								nf.setMaximumFractionDigits(3);
								nf.setMinimumFractionDigits(3);
								nf.setMinimumIntegerDigits(1);
								txt = txt + " Erreurs UDP : "+nf.format(errUDP)+"%";
							}
							labelDebit.setText(txt);
							lastTimeRead = currentTime;
						}
						else
						if (lastTimeRead < 0)
						{
							lastTimeRead = System.currentTimeMillis();
						}
					}
					else
					{
						// Other readers report total bytes and their last read time; the sum of
						// bytes and the latest time are compared with the stored baseline.
						DataReaderThread[] tabReader = acqui.readTask.getThreadLecture();
						for (DataReaderThread reader : tabReader)
						{
							totalSize = totalSize + reader.getDebugTotalSizeRead();
							long time = reader.getDebugLastTimeRead();
							if (time > currentTime)
								currentTime = time;
						}
						if ((lastTimeRead > 0) && (currentTime - lastTimeRead > 1000))
						{
							long size = totalSize - totalSizeRead;
							long deltaT = currentTime - lastTimeRead;
							// Bytes to MiB divided by seconds; example: 52,428,800 bytes over 2000
							// ms gives 50 / 2 = 25.00 Mo/s.
							double debit = (double)size / (1024*1024) / (deltaT/1000.0);
							NumberFormat nf = NumberFormat.getInstance();
							nf.setMaximumFractionDigits(2);
							nf.setMinimumFractionDigits(2);
							nf.setMinimumIntegerDigits(2);
							String txt = "Débit USB total : " + nf.format(debit) + "  Mo/s.";
							if (pantherUpdate)
							{
								
								// The instantaneous value is read from the first descriptor's
								// driver as a PantherDevice.
								double debitInst = ((PantherDevice)acqui.getHardDescriptorContainer().getHardDescriptor()[0]).getDll().getDebitInst();
								txt = txt + "  -  Débit Lecture Instantané : " + nf.format(debitInst) + "Mo/s.";								
							}
							labelDebit.setText(txt);
							totalSizeRead = totalSize;
							lastTimeRead = currentTime;
						}
						else
						if (lastTimeRead <= 0)
						{
							totalSizeRead = totalSize;
							lastTimeRead = currentTime;
						}
					}
					
					
					panelFifo.validate();
					panelFifo.repaint();

					
					panelTauxPPc.validate();
					panelTauxPPc.repaint();
						
					// Pause freezes the shot table, and it is refreshed only while statistics are
					// being computed; fireTableDataChanged also takes a new snapshot of the
					// timings.
					if (pauseTableModel == false)
					{
						if (HeaderTreatment.computeStatistiques)
						{
							shotTableModel.fireTableDataChanged();
							testErrorInShot();
						}
					}
					if (threadDisplay != null)
					{
						NumberFormat nf = NumberFormat.getInstance();
						nf.setMaximumFractionDigits(1);
						String fps = nf.format(threadDisplay.getFrameRate());
						labelFrameRate.setText("FrameRate : "+fps+" fps.");
					}
					
					updateCPUCharge();
					updateSettingSize();
					
					if (logMemoryEnable)
					{
						updateLog();
					}
					
					// Sleeps 200 ms unless the current log delay is shorter.
					int sleepTime = 200;
					if (currentDelay< sleepTime)
						sleepTime = (int)currentDelay;
					sleep(sleepTime);
				} 					
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		

	 	/**
	 	 * Fills each module's block of pantherVar, at absolute module index × 41, in the same
	 	 * order as the labels were built; example: the third module writes indexes 82 to 122.
	 	 */
	 	public void updatePantherHWMonitor(){
	 		HardDescriptor[]tabH = acqui.getHardDescriptorContainer().getHardDescriptor();
			if (tabH == null) return;
			int moduleAbsIdx = 0;
			for(int i=0;i<tabH.length;i++)
			{
				// A null descriptor ends the whole pass, leaving later devices unrefreshed.
				if (tabH[i] == null)  return;
				if (ChassisServerEx.isDeviceTypePanther(((MS8UsMDeviceEx)tabH[i]).getType()))
				{
					PantherDevice panther = (PantherDevice)tabH[i];
					int nbModule = panther.getModules().length;
					for(int idxModule=0 ; idxModule<nbModule ; idxModule++){
						int idx = moduleAbsIdx * pantherVarCount;
						// Each module's configuration is created on the first pass and reused
						// later.
						if(pantherCfg[moduleAbsIdx] == null)pantherCfg[moduleAbsIdx] = new PantherConfiguration((PantherDevice)tabH[i],idxModule);
						PantherConfiguration pg = pantherCfg[moduleAbsIdx];
						pantherVar[idx].setText("True");
						
						idx++;
						pantherVar[idx].setText(pg.getComVersion());
						idx++;
						pantherVar[idx].setText("Standard");
						idx++;
						pantherVar[idx].setText(pg.getERVersion());
						idx++;
						pantherVar[idx].setText("Standard");
						idx++;
						pantherVar[idx].setText(getVoltageString(pg.getVoltage12ER1()));
						idx++;
						pantherVar[idx].setText(getVoltageString(pg.getCurrent12ER1()));
						idx++;
						pantherVar[idx].setText(getVoltageString(pg.getVoltage12ER2()));
						idx++;
						pantherVar[idx].setText(getVoltageString(pg.getCurrent12ER2()));
						idx++;
						pantherVar[idx].setText(getVoltageString(pg.getVoltage24BT()));
						idx++;
						pantherVar[idx].setText(getVoltageString(pg.getCurrent24BT()));
						idx++;
						pantherVar[idx].setText(getVoltageString(pg.getVoltage24HT()));
						idx++;
						pantherVar[idx].setText(getVoltageString(pg.getCurrent24HT()));
						idx++;
						pantherVar[idx].setText(getTemperatureString(pg.getTemperatureU44()));
						idx++;
						pantherVar[idx].setText(getTemperatureString(pg.getTemperatureU30()));
						idx++;
						pantherVar[idx].setText(getTemperatureString(pg.getTemperatureU25()));
						idx++;
						pantherVar[idx].setText(getTemperatureString(pg.getComFpgaTemperature()));
						idx++;
						pantherVar[idx].setText(getVoltageString(pg.getComFpgaVccInt()));
						idx++;
						pantherVar[idx].setText(getVoltageString(pg.getComFpgaVccAux()));
						idx++;
						pantherVar[idx].setText(getTemperatureString(pg.getFpgaTemperatureER1()));
						idx++;
						pantherVar[idx].setText(getVoltageString(pg.getFpgaVccIntER1()));
						idx++;
						pantherVar[idx].setText(getVoltageString(pg.getFpgaVccAuxER1()));
						idx++;
						pantherVar[idx].setText(getTemperatureString(pg.getFpgaTemperatureER2()));
						idx++;
						pantherVar[idx].setText(getVoltageString(pg.getFpgaVccIntER2()));
						idx++;
						pantherVar[idx].setText(getVoltageString(pg.getFpgaVccAuxER2()));
						idx++;
						// Eight transmitters, each giving a positive and a negative voltage, fill
						// the last 16 labels of the block.
						for(int t=0 ; t<8 ; t++){
							pantherVar[idx].setText(getVoltageString(pg.getPositiveTransmitterVoltageMeasure(t)));
							idx++;
							pantherVar[idx].setText(getVoltageString(pg.getNegativeTransmitterVoltageMeasure(t)));
							idx++;
						}
						moduleAbsIdx++;
					}
				}
			}
	 	}
		
	 	/**
	 	 * Reads the flag buffer of each Panther module once and shows both of its regions from it,
	 	 * keeping the absolute module index in step with the flag arrays.
	 	 */
	 	public void updatePantherFlag(){
	 		HardDescriptor[]tabH = acqui.getHardDescriptorContainer().getHardDescriptor();
			if (tabH == null) return;
			int moduleAbsIdx = 0;
			for(int i=0;i<tabH.length;i++)
			{
				if (tabH[i] == null)  return;
				if (ChassisServerEx.isDeviceTypePanther(((MS8UsMDeviceEx)tabH[i]).getType()))
				{
					PantherDevice panther = (PantherDevice)tabH[i];
					int nbModule = panther.getModules().length;
					for(int idxModule=0 ; idxModule<nbModule ; idxModule++){
						int[] buf = JDrvUsbPanther.getInstance().readFlag(panther.getModules()[idxModule].getModule().getUSBHandle());
						updatePantherFlagDisplay(moduleAbsIdx,0,buf);
						updatePantherFlagDisplay(moduleAbsIdx,1,buf);
						moduleAbsIdx++;
					}
				}
			}
	 	}
	 		
	 	/**
	 	 * Dumps the words between the region's start and end hex addresses as address, hex value
	 	 * and four binary bytes, only when the region's checkbox is ticked.
	 	 */
	 	private void updatePantherFlagDisplay(int pantherIdx , int regIdx , int[] buf){
			int idxD = pantherIdx * pantherFlagRegionCount + regIdx;
			int idxA = pantherIdx * pantherFlagRegionCount * pantherFlagAdrCount + regIdx * pantherFlagAdrCount;
			if(!pantherFlagDisplayEnable[idxD].isSelected()) return;
			try{
				// Both fields are read as hexadecimal; text that does not parse clears the display
				// instead.
				Integer deb = Integer.parseInt(pantherFlagAdr[idxA].getText(),16); idxA++;
				Integer fin = Integer.parseInt(pantherFlagAdr[idxA].getText(),16);
				pantherFlagDisplay[idxD].setText("");
				try{
					for(int i=deb ; i<=fin ; i++){
						// Each byte's binary string is parsed back as a decimal number so %08d can
						// zero-pad it; example: 0x05 gives "101", then 101, printed as 00000101.
						int b1 = Integer.parseInt(Integer.toBinaryString((buf[i]>>24) & 0xFF)),
							b2 = Integer.parseInt(Integer.toBinaryString((buf[i]>>16) & 0xFF)),
							b3 = Integer.parseInt(Integer.toBinaryString((buf[i]>>8) & 0xFF)),
							b4 = Integer.parseInt(Integer.toBinaryString(buf[i] & 0xFF));
						String valH = "0x"+String.format("%08x", buf[i]).toUpperCase(),
								adr = "0x"+String.format("%02x", i).toUpperCase(),
								valB = String.format("%08d %08d %08d %08d", b1 , b2 , b3 , b4),
								s = String.format("[ %s ]  %s  %s\n", adr, valH, valB);
						pantherFlagDisplay[idxD].append(s);
					}
				}
				catch(ArrayIndexOutOfBoundsException exc){}
			}
			catch(NumberFormatException ex){
				pantherFlagDisplay[idxD].setText("");
			}
		}
	 		
		/**
		 * Formats voltages and currents with exactly two fraction digits in the default locale.
		 */
		private String getVoltageString(float value)
		{
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(2);
			nf.setMinimumFractionDigits(2);
			String val = nf.format(value);
			return val;
		}
		
		/**
		 * Formats temperatures with exactly one fraction digit.
		 */
		private String getTemperatureString(float value)
		{
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(1);
			nf.setMinimumFractionDigits(1);
			String val = nf.format(value);
			return val;
		}

		/**
		 * Picks the unit from the setting size: above 10 KiB it shows KBytes, above 10 MiB MBytes;
		 * example: 20480 gives 20.000 KBytes, and zero or less shows "Unknown".
		 */
		public void updateSettingSize()
		{
			HardDescriptor[]tabH = acqui.getHardDescriptorContainer().getHardDescriptor();
			if (tabH == null) return;
			for(int i=0;i<tabH.length;i++)
			{
				// A null descriptor stops the loop, leaving later labels unchanged.
				if (tabH[i] == null)  return;
				int size = ((MS8UsMDeviceEx)tabH[i]).getSettingSize();
				String unit = "Bytes";
				int diviseur = 1;
				if (size > 10*1024)
				{
					unit = "KBytes";
					diviseur = 1024;
				}
				if (size > 10*1024*1024)
				{
					unit = "MBytes";
					diviseur = 1024*1024;
				}
				double sizeR = ((double)size)/diviseur;
				NumberFormat nf = NumberFormat.getInstance();
				nf.setMinimumFractionDigits(3);
				String val = nf.format(sizeR) + " " + unit;
				if (size <= 0)
				{
					val = "Unknown";
				}
				labelSettingSize[i].setText(val);
			}
		}

		/**
		 * Computes process CPU load as a percentage of all processors and keeps the highest value
		 * until updateLog reports and clears it.
		 */
		public void updateCPUCharge()
		{
			try
			{
				OperatingSystemMXBean osMBean = ManagementFactory.newPlatformMXBeanProxy(
						ManagementFactory.getPlatformMBeanServer(),ManagementFactory.OPERATING_SYSTEM_MXBEAN_NAME,
						OperatingSystemMXBean.class);
			    long process = osMBean.getProcessCpuTime();
			    long systemTime = System.nanoTime();
			    
			    // On the first call lastSystemTime is zero, so no load is computed.
			    if (lastSystemTime > 0)
			    {
			    	// Process CPU nanoseconds over wall nanoseconds times 0.01 times the processor
			    	// count; example: 2e9 ns of CPU over 1e9 ns on 4 processors gives 50.
			    	double CPUCharge = (process - lastCPUProcess)/((systemTime- lastSystemTime)*0.01*osMBean.getAvailableProcessors());
			    	if (CPUCharge >  currentCPUCharge)
			    		currentCPUCharge = CPUCharge;
			    }

			    // The baseline is renewed only after 5 seconds, so each value averages the load
			    // since the last renewal.
			    if (systemTime - lastSystemTime  > 5L*1000*1000*1000)
			    {
			    	lastSystemTime = systemTime;
			    	lastCPUProcess = process;
			    }
			}
			catch (Exception exc)
			{
				exc.printStackTrace();
			}
		}
 
		
		
		/**
		 * Writes a summary of CPU peak, Java heap and FIFO fill to Trace once currentDelay has
		 * passed, then picks the next delay from how full the FIFOs are.
		 */
		public void updateLog()
		{
			long time = System.currentTimeMillis();
			if (time - lastTime > currentDelay)
			{
				NumberFormat nf = NumberFormat.getInstance();
				nf.setMaximumFractionDigits(2);
				nf.setMinimumFractionDigits(2);
				nf.setMinimumIntegerDigits(2);
				String logg = "CPU M2K: " + nf.format(currentCPUCharge) + "%, ";
				currentCPUCharge = 0;
				nf.setMinimumFractionDigits(0);
				nf.setMaximumFractionDigits(0);
				nf.setMinimumIntegerDigits(3);
				// Total heap in whole MiB, padded to three integer digits.
				logg =logg+ "Mémoire (java)= " + nf.format(Runtime.getRuntime().totalMemory() / 1024 / 1024) + " Mo\n";
				
				// Per-device lines read the gauge arrays at the device index i.
				for (int i=0; i<barreFifoIn.length;i = i+1)
				{
					int numApp = (int)(((MS8UsMDeviceEx)acqui.getHardDescriptorContainer().getHardDescriptor()[i]).getSerialNumber());
				logg =	logg + "App "+numApp+"  ";
					nf.setMinimumFractionDigits(2);
					nf.setMaximumFractionDigits(2);
					
					// The first division is integer, so the value is cut to whole KiB before the
					// MiB step; example: 3,145,728 bytes gives 3072, then 3.00.
					double val = barreFifoIn[i].valCour/(1024)/(1024.0);
					logg = logg + "fifoIn= " + nf.format(val) + "Mo, " ;
					
					val = barreHard[i].valCour/(1024)/(1024.0);
					logg = logg  + "fifoHard= " + nf.format(val) + "Mo, ";

					val = (barreHardBeforePPC[i] == null) ? 0 : barreHardBeforePPC[i].valCour/(1024)/(1024.0);
					logg = logg  +"fifoPPC= " + nf.format(val) + "Mo." +"\n";
				}
				double val = barreFifoOutAD.valCour/(1024)/(1024.0);
				logg = logg  + "Fifo AD = " + nf.format(val) + "Mo, ";
				
				val = barreFifoOutData.valCour/(1024)/(1024.0);
				logg = logg  + "Fifo Data = " + nf.format(val) + "Mo, ";

			
				val = barreDisk.valCour/(1024)/(1024.0);
				logg =logg +  "fifoDisk= " + nf.format(val) + "Mo."+ "\n";
				
				val = barreFifoOutDesc.valCour/(1024)/(1024.0);
				logg = logg  + "Fifo Desc = " + nf.format(val) + "Mo, " ;
				
				
				// Standard output is turned off for the log call and turned back on right after.
				Trace.setStdOutDisabled(true);
				Trace.logExc(logg);
				Trace.setStdOutDisabled(false);
				
				 // Any Fifo-In, hardware or Pre-PCC gauge above 80% of its maximum switches to the
				 // short delay; example: max 1000 and a value of 801 exceeds 800.
				 boolean isDelayNormal = true;
				for (int i=0; i<barreFifoIn.length;i = i+1)
				{
					if (barreFifoIn[i].valCour> (int)(barreFifoIn[i].max * 0.8))
					{
						isDelayNormal = false;
					}
					if (barreHard[i].valCour > (int)(barreHard[i].max * 0.8))
					{
						isDelayNormal = false;
					}
					if (barreHardBeforePPC[i] != null && barreHardBeforePPC[i].valCour > (int)(barreHardBeforePPC[i].max * 0.8))
					{
						isDelayNormal = false;
					}
				}
				if (isDelayNormal)
				{
					currentDelay = delayNormal;
				}
				else
				{
					currentDelay = delayCourt;
				}
				lastTime = time;
			}
				
		}		
	}
	

	
	
	 /**
	  * Gauge with a centred title above it; setTitre must be called before init, because init
	  * copies the title into the label and creates the gauge that getPanelBarre returns.
	  */
	 public class JPanelBarreDecore extends JPanel
	{
		 	JPanelBarre barre;
			String titre;
			
			public void init()
			{
				setLayout(new  BorderLayout());
				barre = new JPanelBarre();
				JLabel label  = new JLabel(titre);
				label.setHorizontalAlignment(SwingConstants.CENTER);
				add(label, BorderLayout.NORTH);
				add(barre, BorderLayout.CENTER);							
			}
			
			public void setTitre(String s)
			{
				titre = s;				
			}
			
			JPanelBarre getPanelBarre()
			{
				return barre;
			}
	}
	
	
	/**
	 * Vertical gauge: max is the full-scale value, valCour the current value, and maxCour the
	 * highest value drawn since the last reset, shown as a white mark.
	 */
	private class JPanelBarre extends JPanel
	{
		int max;
		int valCour;
		int maxCour = -1;
		
		
		public JPanelBarre()
		{
		}
		
		/**
		 * Clears the current value and the peak, so the next paint restarts the peak from the
		 * current value.
		 */
		public void reset()
		{
			valCour = 0;
			maxCour = -1;
		}
		
		/**
		 * The peak is updated while painting, so it follows the values the update thread writes
		 * between repaints.
		 */
		@Override
		public void paint(Graphics g) 
		{
			if (valCour > maxCour)
				maxCour = valCour;
			Graphics2D g2d = (Graphics2D) g;
			int height = getHeight();
			int width = getWidth();
			int marge = 30;
			
			int widthBarre = 20;
			
			// The 20-pixel bar is centred horizontally with 30-pixel margins at top and bottom.
			int margeH = (width-widthBarre)/2;
			int margeV = marge;
			int heightBarre = height - 2*marge;
			
			g2d.setColor(Color.black);
			g2d.fillRect(margeH, margeV, widthBarre, heightBarre);
			g2d.setColor(Color.white);
			g2d.drawRect(margeH, margeV, widthBarre, heightBarre);
			
			// The fill scales with valCour/max and grows upward from the bottom; example: height
			// 460 gives a 400-pixel bar, and 250 of 1000 fills 100 pixels starting at y = 330.
			heightBarre = (int) ((double)heightBarre * valCour/max);
			g2d.setColor( Color.GREEN);
			g2d.fillRect(margeH+1, margeV+(height-2*marge-heightBarre),widthBarre-2, heightBarre);
			
			if (maxCour > 0)
			{
				// The peak mark is a 2-pixel white line placed at maxCour/max of the full bar
				// height.
				heightBarre = (int) ((double)(height-2*marge) * maxCour/max);

				g2d.setColor(Color.WHITE);
				g2d.fillRect(margeH+1, margeV+(height-2*marge-heightBarre),widthBarre-1, 2);
			}
		}		
	}
	

	
	
	

	
	
	
	
	
	
	
	
	
	

	
	
	
	
	/**
	 * Builds the shot table with buttons to toggle statistics, reset them, bypass the PowerPC,
	 * pause refreshes and toggle auto-stop.
	 */
	public JPanel getPanelShot()
	{
		JPanel pan = new JPanel(new BorderLayout());
		shotTableModel= new ShotTableModel(acqui);
		JTable tableShot = new JTable(shotTableModel);
		JScrollPane scrollPane = new JScrollPane(tableShot);
		
		pan.add(scrollPane, BorderLayout.CENTER);

		JPanel panButton = new M2mJPanel();
		// The checkbox starts from the static statistics flag, which the window-closing handler
		// can also clear.
		JCheckBox checkBEnable = new JCheckBox("Enable Shots statistics", HeaderTreatment.computeStatistiques);
		checkBEnable.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					HardDescriptor[] tabDesc = acqui.getHardDescriptorContainer().getHardDescriptor();
					// When the first device is running, its sequencer is stopped before the static
					// flag flips and started again afterwards.
					boolean started = false;
					if (((MS8UsMDeviceEx)tabDesc[0]).isStarted())
					{
						started = true;
					}
					if (started)
					{
						((MS8UsMDevice)tabDesc[0]).setParam( new UsMDeviceParamEx("stopSequencer", null) );
					}
					
					HeaderTreatment.computeStatistiques = !HeaderTreatment.computeStatistiques;
					if (started)
					{
						((MS8UsMDevice)tabDesc[0]).setParam( new UsMDeviceParamEx("startSequencer", null) );
					}
				}
				catch (Exception ex)
				{
					new AppliException(ex).process();
				}
				
			}
		}) ;
		panButton.add(checkBEnable);

		JButton button = new JButton("Reset");
		button.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				shotTableModel.reset();
			}
		});
		panButton.add(button);

		
		// Sets the bypass on every MultixPP device, then restarts the first device's sequencer
		// after 100 ms if it was running; any failure is ignored.
		JCheckBox checkB = new JCheckBox("Disable PowerPC");
		checkB.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try 
				{
					HardDescriptor[]tabDesc = acqui.getHardDescriptorContainer().getHardDescriptor();
					for (int i = 0; i < tabDesc.length; i++) 
					{
						if (tabDesc[i] instanceof MultixPP)
						{
							((MultixPP)tabDesc[i]).getDll().setByPassPowerPC(checkB.isSelected());
						}
					}
					if (((MS8UsMDeviceEx)tabDesc[0]).isStarted())
					{
						((MS8UsMDevice)tabDesc[0]).setParam( new UsMDeviceParamEx("stopSequencer", null) );

						ToolThread.sleep(100);
						((MS8UsMDevice)tabDesc[0]).setParam( new UsMDeviceParamEx("startSequencer", null) );
					}
				}
				catch (Exception e1)
				{	
				}	
			}
		}) ;
		panButton.add(checkB);
		
		// Toggles pauseTableModel on the running thread; a restarted thread starts unpaused.
		button = new JButton("Pause");
		button.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (threadUpdate != null)
					threadUpdate.pauseTableModel = !threadUpdate.pauseTableModel;
			}
		});
		panButton.add(button);
		
		JCheckBox checkBAutoStop = new JCheckBox("Auto-stop on error");
		checkBAutoStop.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try 
				{
					autoStopOnError = !autoStopOnError;
				}
				catch (Exception e1)
				{	
				}	
			}
		}) ;
		panButton.add(checkBAutoStop);
		
		pan.add(panButton, BorderLayout.SOUTH);
		return pan;
	}
	
	/**
	 * Table of per-shot timing statistics with one row per entry of the HeaderTreatment time table
	 * and one column per ShotModelColumn constant.
	 */
	private static class ShotTableModel extends AbstractTableModel
	{
		int nbShot;
		AcquisitionEngine acquiEngine;
		HeaderTreatment.TimeStatistic timeStatistic;
		HeaderTreatment.TimeStatistic.TimeProperty[] currentTime;
		
		public ShotTableModel(AcquisitionEngine acqui)
		{
			acquiEngine = acqui;
		}
		
		/**
		 * If the treatment has no statistics, nbShot stays zero and the table is empty.
		 */
		public void init()
		{
			HeaderTreatment hTreat = (HeaderTreatment)acquiEngine.getSequencer().getTreatment(HeaderTreatment.class);
			timeStatistic = hTreat.timeStatistic;
			if (timeStatistic!=null)
			{
				nbShot = timeStatistic.tabTime.length;
				
				currentTime = timeStatistic.getTimePropertyThreadSafe();
			}		
		}
		
		public void reset()
		{
			timeStatistic.reset();		
		}
		
		/**
		 * Declaration order sets column order, and getEnum maps a column index to its constant by
		 * ordinal.
		 */
		private static enum ShotModelColumn 
		{
			Name, 
			MinTimePrevious , MaxTimePrevious, AverageTimePrevious, 
			MinTimeSame , MaxTimeSame, AverageTimeSame, LastTimeAbsolut,  
			IndiceShotAbsolut, flagErrorPPC;
			
			public static ShotModelColumn getEnum(int ordinal)
			{
				ShotModelColumn[] tab = values();
				return tab[ordinal];
			}
		
		}
		
		@Override
		public int  getRowCount() 
		{
			return nbShot;
		}

		@Override
		public int getColumnCount()
		{
			return ShotModelColumn.values().length;
		}

		/**
		 * Synchronized with fireTableDataChanged, so cell reads and snapshot replacement never run
		 * at the same time; every constant has a case, and the final return only satisfies the
		 * compiler.
		 */
		@Override
		public synchronized  Object getValueAt(int rowIndex, int columnIndex)
		{
			switch (ShotModelColumn.getEnum( columnIndex))
			{
			
				case Name:
				{
					return "Shot " + rowIndex;
				}
				
				case MinTimeSame:
				{
					return formatVal(currentTime[rowIndex].minTimeWithSame);
				}
				
				case MaxTimeSame:
				{
					return formatVal(currentTime[rowIndex].maxTimeWithSame);
				}
				
				case AverageTimeSame:
				{
					return formatVal(currentTime[rowIndex].averageTimeWithSame);
				}
			
				case MinTimePrevious:
				{
					return formatVal(currentTime[rowIndex].minTimeWithPrevious);
				}
				
				case MaxTimePrevious:
				{
					return formatVal(currentTime[rowIndex].maxTimeWithPrevious);
				}
				
				case AverageTimePrevious:
				{
					return formatVal(currentTime[rowIndex].averageTimeWithPrevious);
				}
			
				case LastTimeAbsolut:
				{
					return  formatVal(currentTime[rowIndex].lastTimeAbsolut);
				}
				
				case IndiceShotAbsolut:
				{
					return currentTime[rowIndex].indiceShotAbsolut;
				}
	
				case flagErrorPPC:
				{
					return currentTime[rowIndex].flagErrorPPC;
				}

			}
	
			return 0;
		}
	
		NumberFormat nf = NumberFormat.getInstance();
		/**
		 * Shows times divided by 1000 with up to three fraction digits; example: 1234 gives 1.234.
		 */
		private String formatVal(double val)
		{
			nf.setMaximumFractionDigits(3);
			return nf.format(val/1000); 
		}
		
		@Override
		public String getColumnName(int column) 
		{
			return ShotModelColumn.getEnum(column).name();
		}
		
	    @Override
	    public boolean isCellEditable(int rowIndex, int columnIndex) 
	    { 
	    	return false; 
	    }
	
	    /**
	     * Takes a fresh snapshot of the shared statistics before telling the table to redraw.
	     */
	    public synchronized void fireTableDataChanged()
	    {
	    	currentTime = timeStatistic.getTimePropertyThreadSafe();
	    	super.fireTableDataChanged();
	    }
	}
	
	private void testErrorInShot()
	{
	}


	/**
	 * Builds one "Size for device" row per device, labelled with its serial number;
	 * updateSettingSize fills the value labels.
	 */
	private JPanel getPanelSettignInfo()
	{
		panelSettignInfo = new M2mJPanel(new BorderLayout());
		JPanel panelMain = new M2mJPanel(new FlowLayout(FlowLayout.CENTER, 15,  5));
		panelSettignInfo.add(panelMain, BorderLayout.WEST);
		
		HardDescriptorContainer hdc = acqui.getHardDescriptorContainer();

		JPanel panSize = new M2mJPanel();
		panSize.setBorder(BorderFactory.createTitledBorder("Setting Size"));
		panelMain.add(panSize);

		Box box = Box.createVerticalBox();
		labelSettingSize = new JLabel[acqui.readTask.getFifoIn().length];
		for (int i=0;i<acqui.readTask.getFifoIn().length; i++)
		{
			HardDescriptor hDesc = hdc.getHardDescriptor()[i];
			
			int numApp = i+1;
			MS8UsMDeviceEx device = (MS8UsMDeviceEx)hDesc;
			numApp = (int)device.getSerialNumber();
			
			JPanel panApp = new M2mJPanel(new FlowLayout(FlowLayout.LEFT));
			JLabel label = new JLabel("Size for device n° "+numApp+ " = ");
			labelSettingSize[i]= new JLabel("");
			
			panApp.add(label);
			panApp.add(labelSettingSize[i]);
			
			box.add(panApp);			
		}
		
		panSize.add(box);
		
		
		
		return panelSettignInfo;
	}	

	
	/**
	 * Builds a module's monitor tab: a firmware grid and two monitoring grids whose labels fill
	 * its block of pantherVar, then action buttons bound to the device and module indexes.
	 */
	private Component getPanelPantherHwMonitor(final int pantherIdx , final int moduleIndex, int indexAbsolut) 
	{
		panelPantherHwMonitor = new M2mJPanel(new BorderLayout());
		// The block starts at absolute module index × 41, the same base updatePantherHWMonitor
		// uses.
		int idx = indexAbsolut * pantherVarCount;
		JPanel panelFw = new M2mJPanel(new GridLayout(5 ,2));
		panelFw.setName("Firmware Informations");
		panelFw.setBorder(BorderFactory.createTitledBorder(panelFw.getName()));
		panelFw.add(new JLabel("Beta Firmware"));		
		pantherVar[idx] = new JLabel("");
		panelFw.add(pantherVar[idx]);
		idx++;
		panelFw.add(new JLabel("COM Version"));
		pantherVar[idx] = new JLabel("");
		panelFw.add(pantherVar[idx]);
		idx++;
		panelFw.add(new JLabel("COM Type"));
		pantherVar[idx] = new JLabel("");
		panelFw.add(pantherVar[idx]);
		idx++;
		panelFw.add(new JLabel("ER Version"));
		pantherVar[idx] = new JLabel("");
		panelFw.add(pantherVar[idx]);
		idx++;
		panelFw.add(new JLabel("ER Type"));
		pantherVar[idx] = new JLabel("");
		panelFw.add(pantherVar[idx]);
		idx++;
		// Twenty rows of name, value and unit, matching the voltages, currents, temperatures and
		// FPGA values read for each module.
		JPanel panelMonitor = new M2mJPanel(new GridLayout(20 ,3));
		panelMonitor.setName("Monitoring");
		panelMonitor.setBorder(BorderFactory.createTitledBorder(panelMonitor.getName()));
		panelMonitor.add(new JLabel("Voltage 12ER1"));
		pantherVar[idx] = new JLabel("");
		panelMonitor.add(pantherVar[idx]);
		idx++;
		panelMonitor.add(new JLabel("V"));
		panelMonitor.add(new JLabel("Current 12ER1"));
		pantherVar[idx] = new JLabel("");
		panelMonitor.add(pantherVar[idx]);
		idx++;
		panelMonitor.add(new JLabel("A"));
		panelMonitor.add(new JLabel("Voltage 12ER2"));
		pantherVar[idx] = new JLabel("");
		panelMonitor.add(pantherVar[idx]);
		idx++;
		panelMonitor.add(new JLabel("V"));
		panelMonitor.add(new JLabel("Current 12ER2"));
		pantherVar[idx] = new JLabel("");
		panelMonitor.add(pantherVar[idx]);
		idx++;
		panelMonitor.add(new JLabel("A"));
		panelMonitor.add(new JLabel("Voltage 24BT"));
		pantherVar[idx] = new JLabel("");
		panelMonitor.add(pantherVar[idx]);
		idx++;
		panelMonitor.add(new JLabel("V"));
		panelMonitor.add(new JLabel("Current 24BT"));
		pantherVar[idx] = new JLabel("");
		panelMonitor.add(pantherVar[idx]);
		idx++;
		panelMonitor.add(new JLabel("A"));
		panelMonitor.add(new JLabel("Voltage 24HT"));
		pantherVar[idx] = new JLabel("");
		panelMonitor.add(pantherVar[idx]);
		idx++;
		panelMonitor.add(new JLabel("V"));
		panelMonitor.add(new JLabel("Current 24HT"));
		pantherVar[idx] = new JLabel("");
		panelMonitor.add(pantherVar[idx]);
		idx++;
		panelMonitor.add(new JLabel("A"));
		panelMonitor.add(new JLabel("Temperature U44"));
		pantherVar[idx] = new JLabel("");
		panelMonitor.add(pantherVar[idx]);
		idx++;
		panelMonitor.add(new JLabel("°C"));
		panelMonitor.add(new JLabel("Temperature U30"));
		pantherVar[idx] = new JLabel("");
		panelMonitor.add(pantherVar[idx]);
		idx++;
		panelMonitor.add(new JLabel("°C"));
		panelMonitor.add(new JLabel("Temperature U25"));
		pantherVar[idx] = new JLabel("");
		panelMonitor.add(pantherVar[idx]);
		idx++;
		panelMonitor.add(new JLabel("°C"));
		panelMonitor.add(new JLabel("Temperature FPGA Com"));
		pantherVar[idx] = new JLabel("");
		panelMonitor.add(pantherVar[idx]);
		idx++;
		panelMonitor.add(new JLabel("°C"));
		panelMonitor.add(new JLabel("FPGA Vcc Int"));
		pantherVar[idx] = new JLabel("");
		panelMonitor.add(pantherVar[idx]);
		idx++;
		panelMonitor.add(new JLabel("V"));
		panelMonitor.add(new JLabel("FPGA Vcc Aux"));
		pantherVar[idx] = new JLabel("");
		panelMonitor.add(pantherVar[idx]);
		idx++;
		panelMonitor.add(new JLabel("V"));
		panelMonitor.add(new JLabel("Temperature FPGA ER1"));
		pantherVar[idx] = new JLabel("");
		panelMonitor.add(pantherVar[idx]);
		idx++;
		panelMonitor.add(new JLabel("°C"));
		panelMonitor.add(new JLabel("FPGA ER1 Vcc Int"));
		pantherVar[idx] = new JLabel("");
		panelMonitor.add(pantherVar[idx]);
		idx++;
		panelMonitor.add(new JLabel("V"));
		panelMonitor.add(new JLabel("FPGA ER1 Vcc Aux"));
		pantherVar[idx] = new JLabel("");
		panelMonitor.add(pantherVar[idx]);
		idx++;
		panelMonitor.add(new JLabel("V"));
		panelMonitor.add(new JLabel("Temperature FPGA ER2"));
		pantherVar[idx] = new JLabel("");
		panelMonitor.add(pantherVar[idx]);
		idx++;
		panelMonitor.add(new JLabel("°C"));
		panelMonitor.add(new JLabel("FPGA ER2 Vcc Int"));
		pantherVar[idx] = new JLabel("");
		panelMonitor.add(pantherVar[idx]);
		idx++;
		panelMonitor.add(new JLabel("V"));
		panelMonitor.add(new JLabel("FPGA ER2 Vcc Aux"));
		pantherVar[idx] = new JLabel("");
		panelMonitor.add(pantherVar[idx]);
		idx++;
		panelMonitor.add(new JLabel("V"));
		JPanel panelMonitorTrans = new M2mJPanel(new GridLayout(16 ,3));
		panelMonitorTrans.setName("Transmitters monitoring");
		panelMonitorTrans.setBorder(BorderFactory.createTitledBorder(panelMonitorTrans.getName()));
		for(int t=0 ; t<8 ; t++){
			panelMonitorTrans.add(new JLabel(String.format("Tr[%1d] V+", t)));
			pantherVar[idx] = new JLabel("");
			panelMonitorTrans.add(pantherVar[idx]);
			idx++;
			panelMonitorTrans.add(new JLabel("V"));
			panelMonitorTrans.add(new JLabel(String.format("Tr[%1d] V-", t)));
			pantherVar[idx] = new JLabel("");
			panelMonitorTrans.add(pantherVar[idx]);
			idx++;
			panelMonitorTrans.add(new JLabel("V"));
		}
		JPanel panelSuperMonitor = new M2mJPanel(new GridLayout(1 , 2));
		panelSuperMonitor.add(panelMonitor);
		panelSuperMonitor.add(panelMonitorTrans);
		panelPantherHwMonitor.add(panelFw, BorderLayout.NORTH);
		panelPantherHwMonitor.add(panelSuperMonitor, BorderLayout.CENTER);
		
		
		M2mJPanel panelAction = new M2mJPanel();
		JButton buttonSendReg = new JButton("Send Registers");
		panelAction.add(buttonSendReg);
		// Reads a register file, stops the engine if it is running, applies the registers to this
		// module, then initialises and restarts the engine; a read failure is printed and applying
		// continues.
		buttonSendReg.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser open = new JFileChooser();
				if(open.showOpenDialog(buttonSendReg) != JFileChooser.APPROVE_OPTION) return;
				HardDescriptorContainer hdc = acqui.getHardDescriptorContainer();
				HardDescriptor hDesc = hdc.getHardDescriptor()[pantherIdx];
				PantherDevice device = (PantherDevice)hDesc;
				PantherRegisterReader reader = new PantherRegisterReader();
				try {
					reader.read(open.getSelectedFile().getAbsolutePath());
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				PantherRegisterApplyer applyer = new PantherRegisterApplyer();
				applyer.setDevice(device);
				applyer.setModuleIndex(moduleIndex);
				applyer.setGroupList(reader.getGroupList());
				boolean restart = AcquisitionEngine.getInstance().isAlive();
				if(restart) AcquisitionEngine.getInstance().stop();
				applyer.applyToDevice();
				if(restart){
					AcquisitionEngine.getInstance().init();
					AcquisitionEngine.getInstance().start();
				}
			}
		});
		
		JButton buttonDev = new JButton("Set Coder");
		panelAction.add(buttonDev);
		// Turns on developer access for the module, then opens a window with three coder fields; a
		// negative value sends its absolute value with mode 0 and others use mode 2, so -15 sends
		// 15 with mode 0.
		buttonDev.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				HardDescriptorContainer hdc = acqui.getHardDescriptorContainer();
				HardDescriptor hDesc = hdc.getHardDescriptor()[pantherIdx];
				final PantherDevice device = (PantherDevice)hDesc;
				JDrvUsbPanther.getInstance().developerAccess(device.getModules()[moduleIndex].getModule().getUSBHandle() , 0);
				JFrame frame = new JFrame();
				JPanel panMain = new JPanel(new BorderLayout());
				Box box = Box.createVerticalBox();
				for(int numCoder=0 ; numCoder<3 ; numCoder++){
					JPanel panCod = new JPanel(new FlowLayout());
					panCod.add(new JLabel("Coder"+(numCoder+1)));
					final JTextField textCod = new JTextField();
					textCod.setColumns(7);
					textCod.setText("0");
					panCod.add(textCod);
					JButton buttonSet = new JButton("Set Value");
					panCod.add(buttonSet);
					final int numCoderLocal = numCoder;
					buttonSet.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							int value = Integer.parseInt(textCod.getText()),
								incDec = 2;
							if(value < 0) incDec = 0;
							value = Math.abs(value);
							device.getModules()[moduleIndex].getModule().setCoderValue(numCoderLocal , value , incDec);
						}
					});
					box.add(panCod);
				}
				panMain.add(box);
				frame.add(panMain);
				frame.pack();
				frame.setVisible(true);
			}
		});
		
		JButton buttonReg = new JButton("Save Registers");
		panelAction.add(buttonReg);
		buttonReg.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				HardDescriptorContainer hdc = acqui.getHardDescriptorContainer();
				HardDescriptor hDesc = hdc.getHardDescriptor()[pantherIdx];
				PantherDevice device = (PantherDevice)hDesc;
				device.getPantherSettings().saveRegisters();
			}
		});
		
		JCheckBox checkBox = new JCheckBox("Enable monitoring");
		panelAction.add(checkBox);
		// Writes the frame-wide enableMonitoring flag, so any module's checkbox turns monitoring
		// on or off for all modules.
		checkBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean bb = checkBox.isSelected();
				FrameDiagnostic.this.enableMonitoring = bb;
			}
		});
		
		panelPantherHwMonitor.add(panelAction, BorderLayout.SOUTH);
		return panelPantherHwMonitor;
	}
 
	/**
	 * Builds a Timing tab whose Update button reads the words from the start to the end hex
	 * address from the module and lists them four to a line.
	 */
	private Component getPanelPantherTiming(final int pantherIdx, final int moduleIdx, int indexAbsolut){
		String[] hex = {"0", "A"};
		int idxA = indexAbsolut * 2;
		final int idxStart = idxA;
		JPanel panel = new M2mJPanel(new BorderLayout());
		JPanel panelAdr = new M2mJPanel(new GridLayout(1 , 2));
		panelAdr.setName("Addresses");
		panelAdr.setMaximumSize(getMaximumSize());
		panelAdr.setBorder(BorderFactory.createTitledBorder(panelAdr.getName()));
		pantherTimingAdr[idxA] = new JTextField(hex[0]);
		panelAdr.add(new JLabel("Start: 0x"));
		panelAdr.add(pantherTimingAdr[idxA]);
		idxA++;
		pantherTimingAdr[idxA] = new JTextField(hex[1]);
		panelAdr.add(new JLabel("End: 0x"));
		panelAdr.add(pantherTimingAdr[idxA]);
		panel.add(panelAdr, BorderLayout.NORTH);
		JPanel panelDisplay = new M2mJPanel(new BorderLayout());
		final JTextArea pantherTimingDisplay = new JTextArea();
		pantherTimingDisplay.setEditable(false);
		panelDisplay.add(new JScrollPane(pantherTimingDisplay), BorderLayout.CENTER);
		panel.add(panelDisplay, BorderLayout.CENTER);
		JPanel panelDisplayCmd = new M2mJPanel(new BorderLayout());
		panelDisplayCmd.setBorder(BorderFactory.createTitledBorder(panelDisplayCmd.getName()));
		JButton button = new JButton("Update");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int[] buff = new int[1024];
				HardDescriptor[] tabH = acqui.getHardDescriptorContainer().getHardDescriptor();
				PantherDevice panther = (PantherDevice)tabH[pantherIdx];
				int adr = Integer.parseInt(pantherTimingAdr[idxStart].getText(),16),
					end = Integer.parseInt(pantherTimingAdr[idxStart+1].getText(),16),
					size =  end - adr + 1;
				JDrvUsbPanther.getInstance().getCMDContinue(panther.getModules()[moduleIdx].getModule().getUSBHandle() , adr , buff , size);
				pantherTimingDisplay.setText("");
				// Lines always hold four words, so the last line can show buffer words past the
				// end address.
				for(int i=0 ; i<size ; i += 4)
					pantherTimingDisplay.append(Integer.toHexString(buff[i]) + "\t " + Integer.toHexString(buff[i+1]) + "\t " + Integer.toHexString(buff[i+2]) + "\t " + Integer.toHexString(buff[i+3]) + "\n");
			}
		});
		panelDisplayCmd.add(button, BorderLayout.CENTER);
		panel.add(panelDisplayCmd, BorderLayout.SOUTH);
		return panel;
	}		
	
	/**
	 * Builds one flag region with start and end hex fields defaulting to 20–2F for region 0 and
	 * 30–3F for region 1, a display area and an enable checkbox, stored at the same indexes
	 * updatePantherFlagDisplay uses.
	 */
	private Component getPanelPantherFlagZoneX(final int moduleIdx, final int zoneIdx){
		String[][] hex = {{"20", "2F"}, {"30", "3F"}};
		int idxD = moduleIdx * pantherFlagRegionCount + zoneIdx;
		int idxA = moduleIdx * pantherFlagRegionCount * pantherFlagAdrCount + zoneIdx * pantherFlagAdrCount;
		JPanel panel = new M2mJPanel(new BorderLayout());
		panel.setName("Flags region "+zoneIdx);
		panel.setBorder(BorderFactory.createTitledBorder(panel.getName()));
		JPanel panelAdr = new M2mJPanel(new GridLayout(1 , 4));
		panelAdr.setName("Addresses");
		panelAdr.setMaximumSize(getMaximumSize());
		panelAdr.setBorder(BorderFactory.createTitledBorder(panelAdr.getName()));
		pantherFlagAdr[idxA] = new JTextField(hex[zoneIdx][0]);
		panelAdr.add(new JLabel("Start: 0x"));
		panelAdr.add(pantherFlagAdr[idxA]);
		idxA++;
		pantherFlagAdr[idxA] = new JTextField(hex[zoneIdx][1]);
		panelAdr.add(new JLabel("End: 0x"));
		panelAdr.add(pantherFlagAdr[idxA]);
		panel.add(panelAdr, BorderLayout.NORTH);
		JPanel panelDisplay = new M2mJPanel(new BorderLayout());
		panelDisplay.setName("Display");
		panelDisplay.setBorder(BorderFactory.createTitledBorder(panelDisplay.getName()));
		pantherFlagDisplay[idxD] = new JTextArea();
		pantherFlagDisplay[idxD].setEditable(false);
		panelDisplay.add(new JScrollPane(pantherFlagDisplay[idxD]), BorderLayout.CENTER);
		panel.add(panelDisplay, BorderLayout.CENTER);
		JPanel panelDisplayCmd = new M2mJPanel(new BorderLayout());
		panelDisplayCmd.setName("Command");
		panelDisplayCmd.setBorder(BorderFactory.createTitledBorder(panelDisplayCmd.getName()));
		pantherFlagDisplayEnable[idxD] = new JCheckBox("Enable reading");
		panelDisplayCmd.add(pantherFlagDisplayEnable[idxD], BorderLayout.CENTER);
		panel.add(panelDisplayCmd, BorderLayout.SOUTH);
		return panel;
	}
	
	/**
	 * Puts a module's two flag regions side by side.
	 */
	private Component getPanelPantherFlag(final int pantherIdx, final int moduleIdx, int indexAbsolut){
		panelPantherFlag = new M2mJPanel(new GridLayout(1, 2));
		panelPantherFlag.add(getPanelPantherFlagZoneX(indexAbsolut,0));
		panelPantherFlag.add(getPanelPantherFlagZoneX(indexAbsolut,1));
		return panelPantherFlag;
	}
	
	private Component getPanelPantherFilter(final int pantherIdx) {
		HardDescriptorContainer hdc = acqui.getHardDescriptorContainer();
		HardDescriptor hDesc = hdc.getHardDescriptor()[pantherIdx];
		final PantherDevice device = (PantherDevice)hDesc;
		panelPantherFilter = new M2mJPanel(new BorderLayout());
		DJTable table = new DJTable();
		TableModelFIr tmFir = new TableModelFIr(device);
		table.setModel(tmFir);
		JScrollPane pane = new JScrollPane(table);
		panelPantherFilter.add(pane, BorderLayout.CENTER);
		JPanel panelAct = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panelAct.add(new JLabel("Filtre Actif"));	
		JCheckBox check = new JCheckBox();
		check.setSelected(device.getMux().getFiltreIIRPanther().getActif());
		check.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent e){
						try{
						device.getMux().getFiltreIIRPanther().setActif(check.isSelected());
						}
						catch(PropertyVetoException exc){}
					}
				});		
		panelAct.add(check);	
		panelAct.add(new JLabel("       Gain IIR : "));
		final JTextField gain= new JTextField();
		gain.setColumns(7);
		gain.setText(""+device.getMux().getFiltreIIRPanther().getGainIir());
		gain.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e)
					{
						try
						{
							int gainVal = Integer.parseInt(gain.getText());
							device.getMux().getFiltreIIRPanther().setGainIir(gainVal);
						}
						catch(PropertyVetoException exc){
						}
					}
				}
			);
		panelAct.add(gain);	
		
		// Pastes up to eleven lines from the clipboard as integers into the coefficient column,
		// then applies the active flag and gain, invalidates the built settings and writes them.
		JButton coller = new JButton("Paste + Apply");
		coller.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
						String trstring = (String)(system.getContents(this).getTransferData(DataFlavor.stringFlavor));
						StringTokenizer st1 = new StringTokenizer(trstring,"\n");
						int i;
						for( i=0;st1.hasMoreTokens() && i <= 10; i++) 
						{
						String rowString = st1.nextToken();        	  
						Integer value = Integer.parseInt(rowString);
						table.setValueAt(value,i,1);
						}
						device.getMux().getFiltreIIRPanther().setActif(check.isSelected());
						int gainVal = Integer.parseInt(gain.getText());
						device.getMux().getFiltreIIRPanther().setGainIir(gainVal);
						tmFir.fireTableDataChanged();
						device.getPantherSettings().invalidateBuild();
						device.getPantherSettings().writeReglage();						
					}
					catch (Exception exc) {
						new AppliRuntimeException(exc).process();
					}
				}		
			}
			);
		panelAct.add(coller);
		
		JButton apply = new JButton("Apply");
		apply.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						device.getMux().getFiltreIIRPanther().setActif(check.isSelected());
						int gainVal = Integer.parseInt(gain.getText());
						device.getMux().getFiltreIIRPanther().setGainIir(gainVal);
						device.getPantherSettings().invalidateBuild();
						device.getPantherSettings().writeReglage();						
					}
					catch (Exception exc) {
						new AppliRuntimeException(exc).process();
					}
				}				
			}
		);
		panelAct.add(apply);
		panelPantherFilter.add(panelAct, BorderLayout.SOUTH);
		return panelPantherFilter;
	}
	
	/**
	 * One Panther module: device index in the descriptor list, module index within that device and
	 * tab name.
	 */
	private class DescPanther
	{
		String name;
		int indexPanther;
		int indexModule;
	}
	
	/**
	 * Lists every module of every Panther device in device order, which is the order of the
	 * absolute module indexes.
	 */
	private List<DescPanther> getPantherDevice()
	{
		List<DescPanther> list = new ArrayList<>();
		
		HardDescriptorContainer hdc = acqui.getHardDescriptorContainer();
		for (int i=0;i<acqui.readTask.getFifoIn().length; i++)
		{
			HardDescriptor hDesc = hdc.getHardDescriptor()[i];
			
			MS8UsMDeviceEx device = (MS8UsMDeviceEx)hDesc;
			
			if (ChassisServerEx.isDeviceTypePanther(device.getType()))
			{
				PantherDevice panther = (PantherDevice)device;
				Panther[] tabModule = panther.getModules();
				int idxModule = 0;
				for (Panther pa : tabModule)
				{
					DescPanther desc = new DescPanther();
					desc.indexModule = idxModule;
					desc.indexPanther = i;
					desc.name = "Panther n° " + pa.getModule().getEprom().getSerialNumber();
					list.add(desc);
					idxModule++;
				}
			}
		}
		return list;		
	}
	
	/**
	 * Builds the load gauges for sequencer, GPU and model updates, plus one PPC load gauge per
	 * device when the first descriptor is a MultixPP.
	 */
	private JPanel getPanelPowerPC()
	{
		panelTauxPPc = new M2mJPanel(new BorderLayout());

		M2mJPanel panelMain = new M2mJPanel(new FlowLayout(FlowLayout.CENTER, 15,  5));
		panelTauxPPc.add(panelMain, BorderLayout.CENTER);
	
		HardDescriptorContainer hdc = acqui.getHardDescriptorContainer();
		
		JPanel panSeq = new M2mJPanel();
		panSeq.setBorder(BorderFactory.createTitledBorder("Load "));
		panelMain.add(panSeq);
		
		JPanelBarreDecore barre = new JPanelBarreDecore();
		barre.setTitre("Sequencer");
		barre.init();
		panSeq.add(barre);
		barreTauxSequencer= barre.getPanelBarre();
		barreTauxSequencer.max = 100;
		barreTauxSequencer.setPreferredSize(new Dimension(60,400));
		
		barre = new JPanelBarreDecore();
		barre.setTitre("GPU");
		barre.init();
		panSeq.add(barre);
		barreTauxGPU= barre.getPanelBarre();
		barreTauxGPU.max = 100;
		barreTauxGPU.setPreferredSize(new Dimension(60,400));
		
		barre = new JPanelBarreDecore();
		barre.setTitre("Models");
		barre.init();
		panSeq.add(barre);
		barreTauxUpdateModel= barre.getPanelBarre();
		barreTauxUpdateModel.max = 100;
		barreTauxUpdateModel.setPreferredSize(new Dimension(60,400));
		
		// Without MultixPP, panelTauxPPc becomes the inner panel and barreTauxPPC stays null.
		if (hdc.getHardDescriptor()[0] instanceof MultixPP == false)
		{
			panelTauxPPc = panelMain;
			return panelMain;
		}
		
		barreTauxPPC = new JPanelBarre[acqui.readTask.getFifoIn().length];
		for (int i=0; i<acqui.readTask.getFifoIn().length;i++)
		{
			HardDescriptor hDesc = hdc.getHardDescriptor()[i];
			
			int numApp = i+1;
			// Each device descriptor is cast to MultixPP.
			MultixPP mxpp = (MultixPP)hDesc;
			numApp = (int)mxpp.getSerialNumber();
			
			JPanel panApp = new M2mJPanel();
			panApp.setBorder(BorderFactory.createTitledBorder("Device n° "+numApp));
			panelMain.add(panApp);
			
			barre = new JPanelBarreDecore();
			barre.setTitre("PPC load ");
			barre.init();
			panApp.add(barre);
			barreTauxPPC[i] = barre.getPanelBarre();
			barreTauxPPC[i].max = 100;
			barreTauxPPC[i].setPreferredSize(new Dimension(60,400));
		}
		return panelTauxPPc;		
	}

	public void setThreadDisplay(ThreadDisplay td)
	{
		threadDisplay = td;
	}


	/**
	 * Two-column table of eleven coefficients: a read-only 1-based index and an editable integer
	 * value.
	 */
	public class TableModelFIr extends DCloneableAbstractTableModel {
		private final PantherDevice device;
		private final int[] values;

		public TableModelFIr(PantherDevice device) {
			super();
			this.device = device;
			this.values = null;
		}

		public int getRowCount() {
			return 11;
		}

		public int getColumnCount() {
			return 2;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				return "" + (rowIndex + 1);
			} else {
				return values[rowIndex];
			}
		}

		/**
		 * Copying and cloning are refused with UnsupportedOperationException.
		 */
		public void setEqualTo( Object objclone ) {
			throw new UnsupportedOperationException();
		}

		public Object clone() throws CloneNotSupportedException {
			throw new UnsupportedOperationException();
		}


		public String getColumnName(int column) {
			if (column == 0) {
				return "Index";
			} else {
				return "Coeff";
			}
		}

		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == 0) {
				return String.class;
			} else {
				return Integer.class;
			}
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				return false;
			}
			return true;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			values[rowIndex] = (Integer)aValue;
		}

	}
		
	
}
