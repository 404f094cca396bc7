/*
 * Edits the gain calibration curve of one ER card as a table of address and value pairs. The table
 * starts with 256 rows at addresses 1024 to 1279, all values zero. Import replaces the rows from a
 * hex text file and Export writes them to one. Read and Write exchange the values with the card
 * through a PantherEpromER built from the pointer and card index. A file with a different row
 * count can be shown and exported but not sent to the card.
 */
package fr.callarex.panther;

import com.sun.jna.Pointer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.javax.swing.DJFileChooser;
import fr.m2m.javax.swing.M2mJPanel;
import fr.m2m.javax.swing.MJOptionPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class ERCalibrationPanel extends M2mJPanel {
	
	PantherEprom eprom;
	
	Pointer pantherPtr;
	
	int indexCard;
	
	TableModelGain tableGain;
	
	PantherEpromER epromER;
	
	public ERCalibrationPanel(Pointer pantherPtr, int indexCard, PantherEprom eprom) {
		this.pantherPtr = pantherPtr;
		this.indexCard = indexCard;
		this.eprom = eprom;
		
		epromER = new PantherEpromER(pantherPtr, indexCard);
		// Index 1 takes the second ER card's serial; any other index, including 0, keeps the first
		// card's serial.
		int serial = eprom.getEr1Card().serial;
		if (indexCard == 1) {
			serial = eprom.getEr2Card().serial;
		}
		epromER.setSerial(serial);

		tableGain = new TableModelGain();
		
		setLayout(new BorderLayout());
		add(createEditor(), BorderLayout.CENTER);
	}

	private JComponent createEditor() {
		M2mJPanel panel = new M2mJPanel();
		panel.setBorder(BorderFactory.createTitledBorder("Courbe calibration Gain"));
		panel.setLayout(new BorderLayout());

		panel.add(createTableGain(), BorderLayout.CENTER);
		
		panel.add(createPanelButton(), BorderLayout.WEST);
		
		return panel;
	}

	private JComponent createTableGain() {
		
		JTable jTableGain = new JTable();
		
		jTableGain.setModel(tableGain);
		
		JScrollPane scroll = new JScrollPane(jTableGain);
		
		return scroll;
	}
	
	private M2mJPanel createPanelButton() {
		M2mJPanel panel = new M2mJPanel();
		
		Box bb = Box.createVerticalBox();
		
		JButton buttonImport = new JButton("Import");
		// Only IOException is routed to AppliException.process; runtime exceptions such as a parse
		// error escape this listener.
		buttonImport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					importFile();
				} catch (IOException ioe) {
					new AppliException(ioe).process();
				}
			}
		});
		
		JButton buttonExport = new JButton("Export");
		buttonExport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					exportFile();
				} catch (IOException ioe) {
					new AppliException(ioe).process();
				}
			}
		});
		
		JButton buttonRead = new JButton("Read");
		buttonRead.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				read();
			}
		});
		JButton buttonWrite = new JButton("Write");
		buttonWrite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				write();
			}
		});
		
		bb.add(buttonImport);
		bb.add(buttonExport);
		bb.add(buttonRead);
		bb.add(buttonWrite);
		
		panel.add(bb);
		
		return panel;
	}

	/**
	 * Keeps the curve in two parallel arrays of length nbValue. The outer class reads and writes
	 * these arrays directly and must fire table events itself.
	 */
	private class TableModelGain extends AbstractTableModel {
		
		private int nbValue;
		
		private int [] adresses;
		private int [] values;

		/**
		 * The field initializer runs before the constructor body, so the first setNbValues call
		 * fires no structure event.
		 */
		boolean init = false;
		
		public TableModelGain() {
			setNbValues(256);
			init = true;
		}
		
		/**
		 * Allocates new arrays, so earlier values are lost and reset to zero, and renumbers
		 * addresses from 1024; a count of zero gives an empty table.
		 */
		public void setNbValues(int nb) {
			nbValue = nb;
			adresses = new int[nbValue];
			values = new int[nbValue];
			
			// gain table starts at EEPROM address 1024
			for(int i=0; i<nbValue; i++) {
				adresses[i] = 1024 + i;
			}
			
			if (init) {
				fireTableStructureChanged();
			}
		}
		
		public int getRowCount() {
			return nbValue;
		}
		
		public int getColumnCount() {
			return 2;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			
			if (columnIndex == 0) {
				return adresses[rowIndex];
			} else if (columnIndex == 1) {
				return values[rowIndex];
			} else {
				throw new RuntimeException("Unexcpected column : " + columnIndex);
			}
			
		}
		
		@Override
		public String getColumnName(int column) {
			if (column == 0) {
				return "Adresses";
			} else if (column == 1) {
				return "Valeurs";
			} else {
				throw new RuntimeException("Unexcpected column : " + column);
			}
		}
		
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return Integer.class;
		}
		
		/**
		 * Only the value column accepts writes and address edits are ignored; aValue must be an
		 * Integer or the cast throws ClassCastException.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (columnIndex == 1) {
				values[rowIndex] = (Integer)aValue;
			}
		}
	}
	
	private void exportFile() throws IOException {
		String pathDefaut = ApplicationServeur.getAppliInstallDir() + "/constant";
		DJFileChooser fileChooser = new DJFileChooser(new DFile(pathDefaut));
		fileChooser.setSelectedFile(new DFile(pathDefaut + "/panther_db2Lin.txt"));
		int res = fileChooser.showSaveDialog(null);
		if (res == DJFileChooser.CANCEL_OPTION) { return ; }

		File file = fileChooser.getSelectedFile();

		FileWriter fWrite = new FileWriter(file);
		BufferedWriter bWriter = new BufferedWriter(fWrite);

		int size = tableGain.nbValue;
		
		// each line: 8 hex digits of address followed by 8 hex digits of value
		for(int i=0; i<size; i++) {
			int adresse = tableGain.adresses[i];
			int value = tableGain.values[i];
			
			// Pads to eight hex digits, e.g. address 1024 gives 400 and then 00000400, so with
			// value 255 the line is 00000400000000ff. Negative ints already have eight digits and
			// get no padding.
			String adrS = Integer.toHexString(adresse);
			int nbAdd = 8 - adrS.length();
			for(int ii=0; ii<nbAdd; ii++) {
				adrS = "0" + adrS;
			}
			
			String valueS = Integer.toHexString(value);
			nbAdd = 8 - valueS.length();
			for(int ii=0; ii<nbAdd; ii++) {
				valueS = "0" + valueS;
			}
			
			bWriter.write(adrS + valueS + "\n");
		}
		
		bWriter.close();
		fWrite.close();
	}

	private void importFile() throws IOException {
		String pathDefaut = ApplicationServeur.getAppliInstallDir() + "/constant";
		DJFileChooser fileChooser = new DJFileChooser(new DFile(pathDefaut));
		fileChooser.setSelectedFile(new DFile(pathDefaut + "/panther_db2Lin.txt"));
		int res = fileChooser.showOpenDialog(null);
		if (res == DJFileChooser.CANCEL_OPTION) { return ; }

		File file = fileChooser.getSelectedFile();

		FileReader fRead = new FileReader(file);
		BufferedReader bReader = new BufferedReader(fRead);
		
		String line = bReader.readLine();
		
		ArrayList<Integer> listAdr = new ArrayList<Integer>();
		ArrayList<Integer> listValue = new ArrayList<Integer>();
		
		while(line != null) {
			// The first eight characters are the address and the rest of the line is the value. A
			// line shorter than eight characters, such as a blank line, makes substring throw
			// StringIndexOutOfBoundsException.
			String adrS = line.substring(0, 8);
			
			int adresse = Integer.parseInt(adrS, 16);
			listAdr.add(adresse);
			
			String valueS = line.substring(8);
			
			// parseInt accepts at most 7fffffff, so a value exported from a negative int (eight
			// digits starting with 8 to f) throws NumberFormatException.
			int value = Integer.parseInt(valueS, 16);
			listValue.add(value);
			
			line = bReader.readLine();
		}
		
		int size = listAdr.size();
		
		// The resize discards the old arrays and fires a structure change first. The parsed pairs
		// are then copied in, which keeps the file's own addresses instead of the 1024-based ones.
		tableGain.setNbValues(size);
		
		for(int i=0; i<size; i++) {
			tableGain.adresses[i] = listAdr.get(i);
			tableGain.values[i] = listValue.get(i);
		}
		tableGain.fireTableDataChanged();
		
		bReader.close();
		fRead.close();
	}
	
	private void read() {
		
		// Card transfer needs exactly 256 entries; any other count shows an error dialog and
		// returns.
		if (tableGain.nbValue != 256) {
			MJOptionPane.showMessageDialog(null, "Nombre de valeur de la table de gain non supporté.", "Erreur", MJOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// The shared values array is passed as is, and the table then refreshes from that same
		// array; addresses stay unchanged.
		epromER.readCalibGain(tableGain.values);
		
		tableGain.fireTableDataChanged();
	}
	
	private void write() {
		if (tableGain.nbValue != 256) {
			MJOptionPane.showMessageDialog(null, "Nombre de valeur de la table de gain non supporté.", "Erreur", MJOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Only values are sent, so addresses changed by an import are not passed.
		epromER.writeCalibGain(tableGain.values);
	}
}
