/*
 * Shows a modal dialog where the user sets how many devices to simulate (at most 64) and, for each
 * one, a device type and a channel count. When the dialog opens, PanelSimul builds all 64
 * JPanelApp rows and hides those past nbAppSimul. The count field then updates nbAppSimul and
 * calls updatePanelsApp to show or hide rows. Ok writes the rows into the server arguments and
 * Cancel sets the count to 0. nbAppSimul, tabPanel and dialog are shared by the dialog, its
 * listeners and the returned result.
 */
package fr.callarex.chassisextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.m2m.javax.swing.M2mJPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DialogSimulation {
	
	
	/**
	 * Both the number of rows built in the editor and the cap applied to nbAppSimul before
	 * arguments are written.
	 */
	private static final int NB_MAX_APP_SIMUL = 64;
	private JPanelApp[] tabPanel;
	int nbAppSimul = 1;
	private JDialog dialog;
	
	/**
	 * The dialog is modal, so setVisible(true) blocks until it is hidden. The result is therefore
	 * the final count: capped at 64 after Ok, 0 after Cancel, and as typed if the window is closed
	 * some other way.
	 */
	public int showSimulationDialog(){
		PanelSimul panCenter = new PanelSimul();
		// The listeners added here use dialog only when they fire, which is after dialog is
		// assigned below.
		panCenter.initEditor();
		dialog = new JDialog();
		dialog.setLayout( new BorderLayout() );
		dialog.add( panCenter );
		dialog.add( getPanelButton(), BorderLayout.SOUTH );
		dialog.setModal(true);
		dialog.setAlwaysOnTop(true);
		dialog.pack();
		dialog.setTitle("Simulation");
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		return nbAppSimul;
	}
	
	private class PanelSimul extends M2mJPanel{

		
		public void initEditor(){
			Box box = Box.createVerticalBox();
			JPanel panNb = new M2mJPanel();
			panNb.add( new JLabel( "Nombre d'appareils simulés" ) );
			final JTextField textNbApp = new JTextField( "" + nbAppSimul );
			textNbApp.setColumns( 6 );
			
			textNbApp.addFocusListener(new FocusListener() {
				
				@Override
				public void focusLost(FocusEvent e) {
					// A non-numeric entry makes parseInt throw, so nbAppSimul and the rows stay
					// unchanged.
					nbAppSimul = Integer.parseInt( textNbApp.getText() );
					updatePanelsApp();	
				}
				
				@Override
				public void focusGained(FocusEvent e) {
				}
			});
			textNbApp.addActionListener( new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					nbAppSimul = Integer.parseInt( textNbApp.getText() );
					updatePanelsApp();	
				}
			});
			
			panNb.add( textNbApp );
			box.add( panNb );
			// All rows are built once here, and changing the count only toggles their visibility,
			// so values typed in a hidden row are still there when it is shown again.
			tabPanel = new JPanelApp[ NB_MAX_APP_SIMUL ]; 
			for(int numApp=0; numApp<NB_MAX_APP_SIMUL; numApp++){
				tabPanel[ numApp ] = createPanelAppareil(numApp+1);
				if( numApp >= nbAppSimul ){
					tabPanel[ numApp ].setVisible( false );
				}
				box.add( tabPanel[ numApp ] );
			}
			
			add(box);
		}

		
	}
	
	/**
	 * Shows rows 0 to nbAppSimul-1 and hides the rest, then packs so the dialog size follows. A
	 * count of 0 or less hides every row, and one above 64 shows all 64.
	 */
	private void updatePanelsApp(){
		for(int numApp=0; numApp<NB_MAX_APP_SIMUL; numApp++){
			if( numApp >= nbAppSimul ){
				tabPanel[ numApp ].setVisible( false );
			} else {
				tabPanel[ numApp ].setVisible(true);
			}
		}
		dialog.getContentPane().doLayout();
		dialog.pack();
	}
	
	public JPanelApp createPanelAppareil(int numApp){
		JPanelApp pan = new JPanelApp();
		pan.setBorder( BorderFactory.createTitledBorder("Appareil " + numApp ) );
		return pan;
	}
	
	/**
	 * Each row listens to its own combo so that picking a type resets the channel field to that
	 * type's default.
	 */
	private static class JPanelApp extends M2mJPanel implements ItemListener{
		
		JComboBox comboApp;
		JTextField nbVoies;

		/**
		 * Constructeur de JPanelApp
		 */
		public JPanelApp(){
			String[] type = ChassisServerEx.getListTypeDevice();
			String[] typeOk = new String[ type.length-1 ];
			// The first entry of the device type list is skipped, so combo index 0 is the second
			// entry.
			System.arraycopy( type, 1, typeOk, 0, typeOk.length );
			comboApp = new JComboBox( typeOk );
			comboApp.addItemListener( this );
			
			setLayout( new FlowLayout( FlowLayout.LEFT ) );
			
			add( new JLabel( "Type d'appareil : ") );
			add( comboApp );
			add( Box.createHorizontalStrut( 100 ) );
			add( new JLabel( "Nombre de voies : ") );
			nbVoies = new JTextField( "64" );
			nbVoies.setColumns( 6 );
			add( nbVoies );
		}
		
		public int getNumApp(){
			// For example, index 0 gives 3 and index 2 gives 5. This value is written as the simul
			// argument and selects the default in itemStateChanged.
			return comboApp.getSelectedIndex()+3;
		}

		public int getNbVoies(){
			return Integer.parseInt( nbVoies.getText() );
		}

		
		/**
		 * Met à jour le nombre de voies par défaut selon le type d'appareil choisi
		 */
		public void itemStateChanged(ItemEvent e) {
			// The deselect event fired for the previous item is ignored, so the field is set only
			// once per change.
			if( e.getStateChange() == ItemEvent.SELECTED ){
				int numApp = getNumApp();
				int nbVoiesDefault = 64;
				switch( numApp ){
				case 3 : nbVoiesDefault = 64;break;
				case 4 : nbVoiesDefault = 32;break;
				case 5 : nbVoiesDefault = 8;break;
				case 6 : nbVoiesDefault = 128;break;
				case 7 : nbVoiesDefault = 32;break;
				case 8 : nbVoiesDefault = 16;break;
				case 9 : nbVoiesDefault = 32;break;
				case 10 : nbVoiesDefault = 64;break;
				case 11 : nbVoiesDefault = 32;break;
				case 12 : case 13 : nbVoiesDefault = 128;break;
				case 14 : nbVoiesDefault = 128;break;
				case 15 : nbVoiesDefault = 64;break;
				case 16 : nbVoiesDefault = 16;break;
				case 17 : nbVoiesDefault = 8;break;
				case 18 : nbVoiesDefault = 16;break;
				case 19 : nbVoiesDefault = 128;break;
				case 20 : nbVoiesDefault = 32;break;
				case 21 : nbVoiesDefault = 64;break;
				default :
					// An unlisted number reports an error but still falls through to set the field
					// to 64.
					new AppliException( "Appareil non géré en simulation" ).process();
				}
				nbVoies.setText( ""+nbVoiesDefault );
			}
		}
	}

	private void updateAppSimul(){
		/**Prise en compte des modifications de simulation*/
		String[] args = ApplicationServeur.getArgs();
		ArrayList< String > newArgs = new ArrayList< String >();
		// The cap keeps the loop inside the 64 built rows.
		nbAppSimul = Math.min( nbAppSimul, NB_MAX_APP_SIMUL );
		for(int numApp=0; numApp<nbAppSimul; numApp++){
			String appString = "";
			if( numApp > 0 ){
				appString = "" + (numApp+1);
			}
			// The first device gets no suffix and later ones get their position. For example, two
			// devices give simul=, voiesSimul=, simul2=, voiesSimul2=.
			newArgs.add( "simul"+appString+"=" + tabPanel[ numApp ].getNumApp() );
			newArgs.add( "voiesSimul"+appString+"=" + tabPanel[ numApp ].getNbVoies() );
		}
		// Existing arguments are kept and the new ones are appended, so each Ok adds another set.
		// If the channel field is non-numeric, parsing throws before setArgs and the arguments
		// stay as they were.
		String[] argsFinal = new String[ args.length + newArgs.size() ];
		System.arraycopy( args, 0 , argsFinal, 0, args.length );
		int nbArgs = args.length;
		for( String arg : newArgs ){
			argsFinal[nbArgs++] = arg;
		}
		ApplicationServeur.setArgs( argsFinal );
	}

	public JPanel getPanelButton() {
		JPanel pan = new M2mJPanel();
		JButton buttonOk = new JButton("Ok");
		buttonOk.addActionListener( new ActionListener(){

			public void actionPerformed(ActionEvent ae) {
				// Arguments are written before the dialog is hidden, so they are already set when
				// showSimulationDialog returns.
				updateAppSimul();
				dialog.setVisible(false);
			}
		});
		pan.add( buttonOk );
		JButton buttonCancel = new JButton("Cancel");
		buttonCancel.addActionListener( new ActionListener(){

			public void actionPerformed(ActionEvent ae) {
				// Zero is what the caller receives, and the server arguments are left untouched.
				nbAppSimul = 0;
				dialog.setVisible(false);
			}
		});
		pan.add( buttonCancel );
		
		return pan;
	}


}
