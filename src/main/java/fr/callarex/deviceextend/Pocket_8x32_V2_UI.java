/*
 * Builds a single always-on-top dialog whose controls program an AFE's registers and a pulser
 * through a native access object. Every control listener calls one of four private setters. Each
 * setter first shows the value in a green-on-black status area. Then, only when the static native
 * handle is non-null, it stops the sequencer, waits 500 ms, writes the value and restarts the
 * sequencer with 0. AFE writes carry the channel held in a field that the channel slider sets and
 * setValue reads, and getInstance must receive the native handle before the user touches a
 * control, otherwise changes are only shown, not sent.
 */
package fr.callarex.deviceextend;

import fr.m2m.javax.swing.M2mJPanel;
import fr.m2m.javax.swing.MJOptionPane;
import fr.m2m.nativeaccess.Pocket_8x32NativeAccess;
import fr.callarex.multims8.MultiMs8Exception;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Also acts as its own window listener, so the close button goes through a confirmation step.
 */
public class Pocket_8x32_V2_UI extends JDialog implements WindowListener {
	
	
	/**
	 * Channel number sent with every AFE register write; it starts at 1 to match the channel
	 * slider's initial value and only that slider changes it.
	 */
	int channel=1;
	/**
	 * Mirror the four radio buttons; all start false and are read once, when the buttons are
	 * built, to set their initial selection.
	 */
	boolean pga=false;
	boolean gainEnable=false;
	boolean actTermInd=false;
	boolean actTermEnab=false;
    
	/**
	 * Created by panelParam and panelPulser respectively; the setters write to them without a null
	 * check, so no setter may run before both panels exist.
	 */
	JTextArea statusAFE;
	JTextArea statusPulser;
    
	/**
	 * Static and overwritten by every getInstance call, so the one dialog always talks to the
	 * handle passed last; null turns every setter into a display-only update.
	 */
	static Pocket_8x32NativeAccess dll;

	/**
	 * Holder idiom: the nested class, and so the dialog, is only created when getInstance first
	 * reads instance, and class initialization guarantees that happens once.
	 */
	private static class Pocket_8x32_V2_UIHolder {
		private final static Pocket_8x32_V2_UI instance = new Pocket_8x32_V2_UI();
	}

	/**
	 * Stores the handle before touching the holder, so on the very first call the dialog is built
	 * with dll already set; later calls return the same dialog with the new handle.
	 */
	public static Pocket_8x32_V2_UI getInstance(Pocket_8x32NativeAccess nativeAccess) {
       dll=nativeAccess;
       
		return Pocket_8x32_V2_UIHolder.instance;
	}	
    
	public static void main (String args[]) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                	// Passing null runs the dialog without hardware: every control only updates
                	// its status area.
                	Pocket_8x32_V2_UI.getInstance(null).setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
		
	/**
	 * Window setup comes first, then the two panels go to the center and east of the content pane,
	 * and maximize packs the dialog around them.
	 */
	private Pocket_8x32_V2_UI() {
		setVisible(true);
		setAlwaysOnTop(true);
		addWindowListener(this);
		setBounds(100, 100, 450, 487);
		setTitle("Programmation AFE / Pulser");
		// The close button does nothing by itself; windowClosing then asks for confirmation.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			
		getContentPane().add(panelParam(), BorderLayout.CENTER);
		getContentPane().add(panelPulser(), BorderLayout.EAST);
		
		maximize(true);		
	}
	/**
	 * Writes one AFE register for the current channel; for example, ticking Pga sends reg 10, val
	 * 1 and first shows "Reg: 10 Val: 1 Channel: 1". A MultiMs8Exception from stop, write or start
	 * is printed and the remaining steps are skipped, so a failed write leaves the sequencer
	 * stopped.
	 */
	private void setValue(int reg,int val){
		statusAFE.setText("Reg: "+reg+" Val: "+val+" Channel: "+channel);
		if(dll==null)return;
		try {
			// Stop, 500 ms pause, write, restart is the order all four setters share; the pause
			// runs on the event thread, so the dialog does not respond during it.
			dll.stopSequenceur();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			dll.setValueAFE(reg, val, channel);
			// Restarted with argument 0 after every write, whatever state it was in before the
			// stop.
			dll.startSequenceur(0);
		} catch (MultiMs8Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends the pulse cycle count from the Cycle(s) slider, 1 to 40, with the same stop, wait,
	 * write, restart sequence.
	 */
	private void setValueIter(int val){
		statusPulser.setText("Cycle(s): "+val);
		if(dll==null)return;
		try {
			dll.stopSequenceur();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			dll.setValuePulseIteration(val);
			dll.startSequenceur(0);
		} catch (MultiMs8Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends the pulse mode as the combo index, 0 to 3, in the order Pulse -/+, Pulse +/-, Pulse -,
	 * Pulse +.
	 */
	private void setValueMode(int val){
		statusPulser.setText("Mode: "+val);
		if(dll==null)return;
		try {
			dll.stopSequenceur();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			dll.setValuePulseMode(val);
			dll.startSequenceur(0);
		} catch (MultiMs8Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Converts the clamp field text to a double in microseconds: "0.2" yields 0.2, while text that
	 * does not parse, such as "abc", falls back to 0.05, and that fallback is what is shown and
	 * sent.
	 */
	private void setValueClamp(String val){
		double v;
		try{
			v=Double.parseDouble(val);
		}catch(NumberFormatException e) {
			v=0.05;//default value 
		}
		statusPulser.setText("Clamp: "+v+"µs");
		if(dll==null)return;
		try {
			dll.stopSequenceur();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The first two arguments are -1 in every call.
			dll.setValuePulseClampDuration(-1,-1,v);
			dll.startSequenceur(0);
		} catch (MultiMs8Exception e) {
			e.printStackTrace();
		}				
	}
	/**
	 * Lays out the AFE controls in one column, each at its own gridy from 2 to 14, and wires each
	 * control to setValue with a fixed register number.
	 */
	private JPanel panelParam(){

		 final JPanel panel = new M2mJPanel();
		 final GridBagLayout gblPanel = new GridBagLayout();
		 gblPanel.columnWidths = new int[]{0, 0, 0, 0};
		 gblPanel.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
		 gblPanel.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		 gblPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		 panel.setLayout(gblPanel);

		 final JRadioButton b1 = new JRadioButton("Digital gain enable");
		 b1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reads the new selection from the button itself and sends 1 or 0 to register 2;
				// setSelected during building does not fire this listener, so nothing is written
				// at startup.
				gainEnable=((JRadioButton)e.getSource()).isSelected();
				setValue(2,gainEnable		        					?1:0);				
			}});
		 GridBagConstraints gbcb1 = new GridBagConstraints();
		 gbcb1.fill = GridBagConstraints.HORIZONTAL;
		 gbcb1.insets = new Insets(0, 0, 10, 10);
		 gbcb1.gridy = 2;
		 gbcb1.gridx = 0;
		 panel.add(b1,gbcb1);
		 b1.setSelected(gainEnable);
		 gbcb1.anchor = GridBagConstraints.WEST;
		 gbcb1.anchor = GridBagConstraints.EAST;
		 
		 final JRadioButton b2 = new JRadioButton("Pga (24dB/30dB)");
		 b2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Same pattern as the gain button, targeting register 10; the buttons are not
					// grouped, so each one toggles independently.
					pga=((JRadioButton)e.getSource()).isSelected();
					setValue(10,pga		        					?1:0);				
				}});
		 	GridBagConstraints cbcb2 = new GridBagConstraints();
		 	cbcb2.fill = GridBagConstraints.HORIZONTAL;
		 	cbcb2.insets = new Insets(0, 0, 10, 10);
		 	cbcb2.gridy = 3;
		 	cbcb2.gridx = 0;
			panel.add(b2,cbcb2);
			b2.setSelected(pga);
			cbcb2.anchor = GridBagConstraints.WEST;
			cbcb2.anchor = GridBagConstraints.EAST;

			final JRadioButton b3 = new JRadioButton("Active termination individual resistor enable");
			b3.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actTermInd=((JRadioButton)e.getSource()).isSelected();
					setValue(12,actTermInd		        					?1:0);				
				}});
			GridBagConstraints cbcb3 = new GridBagConstraints();
			cbcb3.fill = GridBagConstraints.HORIZONTAL;
			cbcb3.insets = new Insets(0, 0, 10, 10);
			cbcb3.gridy = 4;
			cbcb3.gridx = 0;
			panel.add(b3,cbcb3);
			b3.setSelected(actTermInd);
			cbcb3.anchor = GridBagConstraints.WEST;
			cbcb3.anchor = GridBagConstraints.EAST;

			final JRadioButton b4 = new JRadioButton("Active termination enable");
			b4.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actTermEnab=((JRadioButton)e.getSource()).isSelected();
					setValue(14,actTermEnab		        					?1:0);				
				}});
			GridBagConstraints cbcb4 = new GridBagConstraints();
			cbcb4.fill = GridBagConstraints.HORIZONTAL;
			cbcb4.insets = new Insets(0, 0, 10, 10);
			cbcb4.gridy = 5;
			cbcb4.gridx = 0;
			panel.add(b4,cbcb4);
			b4.setSelected(actTermEnab);
			cbcb4.anchor = GridBagConstraints.WEST;
			cbcb4.anchor = GridBagConstraints.EAST;
			 	 			
			// Value 0 to 31, written straight to register 11.
			JSlider b9 = new JSlider(JSlider.HORIZONTAL, 0, 31, 00);
			b9.setMajorTickSpacing(5);
			b9.setMinorTickSpacing(1);
			b9.setPaintLabels(true);
			b9.setPaintTicks(true);
			b9.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e) { 
					JSlider j = (JSlider)e.getSource(); 
					// Writes only once the drag ends; without this check every intermediate value
					// would trigger its own stop, 500 ms wait and write.
					if(!j.getValueIsAdjusting())
						setValue(11,j.getValue());					
				} 	
				});			
			GridBagConstraints cbcb9 = new GridBagConstraints();
			cbcb9.fill = GridBagConstraints.HORIZONTAL;
			cbcb9.insets = new Insets(0, 0, 10, 10);
			cbcb9.gridy = 6;
			cbcb9.gridx = 0;
			panel.add(b9,cbcb9);
			cbcb9.anchor = GridBagConstraints.WEST;
			cbcb9.anchor = GridBagConstraints.EAST;
					 			 						
			String model[] = { "15 MHz", "20 MHz","30 MHz","10MHz"}; 
			JComboBox b6 = new JComboBox(model);
			b6.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The combo index is mapped, not sent directly: 15 MHz sends 0, 20 MHz sends
					// 2, 30 MHz sends 3 and 10MHz sends 4, so register 9 never receives 1 from
					// here.
					switch(((JComboBox)e.getSource()).getSelectedIndex()){
					case 0:	setValue(9,0);	break;
					case 1:	setValue(9,2);	break;
					case 2:	setValue(9,3);	break;
					case 3:	setValue(9,4);	break;
					}
				}});
			GridBagConstraints cbcb6 = new GridBagConstraints();
			cbcb6.fill = GridBagConstraints.HORIZONTAL;
			cbcb6.insets = new Insets(0, 0, 10, 10);
			cbcb6.gridy = 7;
			cbcb6.gridx = 0;
			panel.add(b6,cbcb6);
			cbcb6.anchor = GridBagConstraints.WEST;
			cbcb6.anchor = GridBagConstraints.EAST;
									
			String model7[] = { "18 dB", "24 dB","12 dB"}; 
			JComboBox b7 = new JComboBox(model7);
			b7.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Index sent as is to register 15: 18 dB is 0, 24 dB is 1, 12 dB is 2.
					setValue(15,((JComboBox)e.getSource()).getSelectedIndex());
				}});
			GridBagConstraints cbcb7 = new GridBagConstraints();
			cbcb7.fill = GridBagConstraints.HORIZONTAL;
			cbcb7.insets = new Insets(0, 0, 10, 10);
			cbcb7.gridy = 8;
			cbcb7.gridx = 0;
			panel.add(b7,cbcb7);
			cbcb7.anchor = GridBagConstraints.WEST;
			cbcb7.anchor = GridBagConstraints.EAST;
			
			String model10[] = { "50 ohms", "100 ohms","200 ohms","400 ohms"}; 
			JComboBox b10 = new JComboBox(model10);
			b10.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Index sent as is to register 13, from 0 for 50 ohms to 3 for 400 ohms.
					setValue(13,((JComboBox)e.getSource()).getSelectedIndex());
				}});
			GridBagConstraints cbcb10 = new GridBagConstraints();
			cbcb10.fill = GridBagConstraints.HORIZONTAL;
			cbcb10.insets = new Insets(0, 0, 10, 10);
			cbcb10.gridy = 9;
			cbcb10.gridx = 0;
			panel.add(b10,cbcb10);
			cbcb10.anchor = GridBagConstraints.WEST;
			cbcb10.anchor = GridBagConstraints.EAST;
			
			// Runs 0 to 60 in tenths; the label table shows whole units 0 to 6 at every 10 steps.
			JSlider b8 = new JSlider(JSlider.HORIZONTAL, 0, 60, 00);
			Hashtable<Integer,JLabel> labelTable8 = new Hashtable<Integer,JLabel>();
			labelTable8.put(new Integer(60),new JLabel("6"));
			labelTable8.put(new Integer(50),new JLabel("5"));
			labelTable8.put(new Integer(40),new JLabel("4"));
			labelTable8.put(new Integer(30),new JLabel("3"));
			labelTable8.put(new Integer(20),new JLabel("2"));
			labelTable8.put(new Integer(10),new JLabel("1"));
			labelTable8.put(new Integer(0),new JLabel("0"));
			b8.setLabelTable(labelTable8);
			b8.setMajorTickSpacing(10);
			b8.setMinorTickSpacing(2);
			b8.setPaintLabels(true);
			b8.setPaintTicks(true);
			b8.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e) { 
					JSlider j = (JSlider)e.getSource(); 
					if(!j.getValueIsAdjusting()) {
						// Converts tenths to steps of 0.2: value 30 gives 3.0 / 0.2 = 15, value 60
						// gives 30, and Math.round absorbs floating-point error, so register 3
						// receives 0 to 30.
						double val=Math.round(((j.getValue()/10.)/0.2));
						setValue(3,(int)val);												
					}										
				} 	
				});	
			GridBagConstraints cbcb8 = new GridBagConstraints();
			cbcb8.fill = GridBagConstraints.HORIZONTAL;
			cbcb8.insets = new Insets(0, 0, 10, 10);
			cbcb8.gridy = 11;
			cbcb8.gridx = 0;
			panel.add(b8,cbcb8);
			cbcb8.anchor = GridBagConstraints.WEST;
			cbcb8.anchor = GridBagConstraints.EAST;
			 			
			final JLabel ch=new JLabel("Channel:");
			GridBagConstraints cbcCh = new GridBagConstraints();
			cbcCh.fill = GridBagConstraints.HORIZONTAL;
			cbcCh.insets = new Insets(0, 0, 10, 10);
			cbcCh.gridy = 12;
			cbcCh.gridx = 0;
			panel.add(ch,cbcCh);
			cbcCh.anchor = GridBagConstraints.WEST;
			cbcCh.anchor = GridBagConstraints.EAST;
			
			// Picks the channel, 1 to 8, used by later AFE writes; moving it writes nothing by
			// itself.
			JSlider b11 = new JSlider(JSlider.HORIZONTAL, 1, 8, 1);
			b11.setMajorTickSpacing(1);
			b11.setPaintLabels(true);
			b11.setPaintTicks(true);
			b11.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e) { 
					JSlider j = (JSlider)e.getSource(); 
					// Only changes the field; settings already sent stay on their old channel
					// until a control is used again.
					if(!j.getValueIsAdjusting())
					 channel=j.getValue();
				} 	
				});			
			GridBagConstraints cbcb11 = new GridBagConstraints();
			cbcb11.fill = GridBagConstraints.HORIZONTAL;
			cbcb11.insets = new Insets(0, 0, 10, 10);
			cbcb11.gridy = 13;
			cbcb11.gridx = 0;
			panel.add(b11,cbcb11);
			cbcb11.anchor = GridBagConstraints.WEST;
			cbcb11.anchor = GridBagConstraints.EAST;
			
			// Created here so that setValue has a target; each write replaces the text, so it
			// shows only the last one.
			statusAFE=new JTextArea();
			statusAFE.setBackground(new Color(0,0,0));
			statusAFE.setForeground(new Color(0,255,0));
			GridBagConstraints cbcStatus = new GridBagConstraints();
			cbcStatus.fill = GridBagConstraints.HORIZONTAL;
			cbcStatus.insets = new Insets(0, 0, 10, 10);
			cbcStatus.gridy = 14;
			cbcStatus.gridx = 0;
			panel.add(statusAFE,cbcStatus);
			cbcStatus.anchor = GridBagConstraints.WEST;
			cbcStatus.anchor = GridBagConstraints.EAST;
			
		return panel;
	}
	
	/**
	 * Builds the pulser controls; no gridy is set, so with gridx 0 and the default relative row
	 * each component stacks below the previous one, in add order.
	 */
	private JPanel panelPulser(){

		 final JPanel panel = new M2mJPanel();
		 final GridBagLayout gblPanel = new GridBagLayout();
		 gblPanel.columnWidths = new int[]{0, 0, 0, 0};
		 gblPanel.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
		 gblPanel.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		 gblPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		 panel.setLayout(gblPanel);

		// Selecting an entry calls setValueMode with its index.
		String modelp[] = { "Pulse -/+", "Pulse +/-", "Pulse -", "Pulse +"}; 
		JComboBox b1 = new JComboBox(modelp);
		b1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setValueMode(((JComboBox)e.getSource()).getSelectedIndex());
			}});
		GridBagConstraints cbcb1 = new GridBagConstraints();
		cbcb1.fill = GridBagConstraints.HORIZONTAL;
		cbcb1.insets = new Insets(0, 0, 10, 10);
		cbcb1.gridx = 0;
		panel.add(b1,cbcb1);
		cbcb1.anchor = GridBagConstraints.WEST;
		cbcb1.anchor = GridBagConstraints.EAST;

		final JLabel ch=new JLabel("Cycle(s):");
		GridBagConstraints cbcCh = new GridBagConstraints();
		cbcCh.fill = GridBagConstraints.HORIZONTAL;
		cbcCh.insets = new Insets(0, 0, 10, 10);
		cbcCh.gridx= 0;
		panel.add(ch,cbcCh);
		cbcCh.anchor = GridBagConstraints.WEST;
		cbcCh.anchor = GridBagConstraints.EAST;
		
		// As with the AFE sliders, the cycle count is sent only when the drag ends.
		JSlider b2 = new JSlider(JSlider.HORIZONTAL, 1, 40, 1);
		b2.setMajorTickSpacing(4);
		b2.setMinorTickSpacing(1);
		b2.setPaintLabels(true);
		b2.setPaintTicks(true);
		b2.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) { 
				JSlider j = (JSlider)e.getSource(); 
				if(!j.getValueIsAdjusting())
					setValueIter(j.getValue());					
			} 	
			});			
		GridBagConstraints cbcb2 = new GridBagConstraints();
		cbcb2.fill = GridBagConstraints.HORIZONTAL;
		cbcb2.insets = new Insets(0, 0, 10, 10);
		cbcb2.gridx = 0;
		panel.add(b2,cbcb2);
		cbcb2.anchor = GridBagConstraints.WEST;
		cbcb2.anchor = GridBagConstraints.EAST;
		
		final JLabel clamp=new JLabel("Clamp (µs): ");
		GridBagConstraints clampCh = new GridBagConstraints();
		clampCh.fill = GridBagConstraints.HORIZONTAL;
		clampCh.insets = new Insets(0, 0, 10, 10);
		clampCh.gridx= 0;
		panel.add(clamp,clampCh);
		cbcCh.anchor = GridBagConstraints.WEST;
		cbcCh.anchor = GridBagConstraints.EAST;
		
		final JTextField  b3=new JTextField();
		b3.addKeyListener(new KeyListener(){  
			public void keyTyped(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {}
			public void keyPressed(KeyEvent e) { 
				// Only Enter sends the clamp value; typing alone changes nothing on the device.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) { 
					JTextField t=((JTextField)e.getSource());
					setValueClamp(t.getText());
				}
			}  
			});
		GridBagConstraints cbcb3 = new GridBagConstraints();
		cbcb3.fill = GridBagConstraints.HORIZONTAL;
		cbcb3.insets = new Insets(0, 0, 10, 10);
		cbcb3.gridx = 0;
		panel.add(b3,cbcb3);
		cbcb3.anchor = GridBagConstraints.WEST;
		cbcb3.anchor = GridBagConstraints.EAST;

		statusPulser=new JTextArea();
		statusPulser.setBackground(new Color(0,0,0));
		statusPulser.setForeground(new Color(0,255,0));
		GridBagConstraints cbcStatus = new GridBagConstraints();
		cbcStatus.fill = GridBagConstraints.HORIZONTAL;
		cbcStatus.insets = new Insets(0, 0, 10, 10);
		cbcStatus.gridx = 0;
		panel.add(statusPulser,cbcStatus);
		cbcStatus.anchor = GridBagConstraints.WEST;
		cbcStatus.anchor = GridBagConstraints.EAST;
		
	return panel;
}
	/**
	 * Only forwards to JDialog; the singleton instance survives, so getInstance keeps returning
	 * this same dialog afterwards.
	 */
	public void dispose()  {		
		super.dispose(); 
   	 }
   	
	/**
	 * Drops always-on-top while the confirmation is open, then disposes on a result of 0 and
	 * otherwise restores always-on-top.
	 */
	private void controlExit(){
		setAlwaysOnTop(false);
		// Sets the default locale for Swing components created from here on.
		JComponent.setDefaultLocale(new Locale("en", "US"));
		if (MJOptionPane.showConfirmDialog(getParent(), "Do you really want to quit ?","",JOptionPane.YES_NO_OPTION) == 0) { 					
			 dispose();     				
		}else{
			setAlwaysOnTop(true);
		}

	}
	
   	/**
   	 * Only sets resizability and packs the dialog to its components' preferred sizes.
   	 */
   	private void maximize(boolean yes) {
   		setResizable(yes);
   		pack();
   	}		

	@Override
	public void windowOpened(WindowEvent e1) {	 	 
		
	}
	@Override
	public void windowClosing(WindowEvent e1) {
		// Reached because the default close operation does nothing; controlExit decides whether
		// the dialog is disposed.
		controlExit();	
	}
	@Override
	public void windowClosed(WindowEvent arg0) {
		
	}
	@Override
	public void windowIconified(WindowEvent arg0) {
		
	}
	@Override
	public void windowDeiconified(WindowEvent arg0) {	 
		
	}
	@Override
	public void windowActivated(WindowEvent arg0) {
		
	}
	@Override
	public void windowDeactivated(WindowEvent arg0) {
		
	}
}
