/*
 * Shows a Swing window listing an 8192-entry table of 32-bit words that a MultixPPNativeAccess
 * object fills, decoding each word into coloured columns by its type bits, and checks that table
 * against exported CSV captures. Each button first refills tabOrdre through dll.fillTabOrdreDebug
 * and sometimes lets the native side recompute it. It then repaints, or runs a comparison that
 * reports through a dialog, the console or a result file. Most handlers pass exceptions to
 * AppliException. fillTabTension hands back its sample count and hysteresis bounds in instance
 * fields, so callers read them right after each call; setDll must come before any button use,
 * since every handler dereferences dll.
 */
package fr.m2m.multi2000.firmwaretools;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.m2m.javax.swing.M2mJFileChooser;
import fr.m2m.javax.swing.MJOptionPane;
import fr.m2m.nativeaccess.MultixPPNativeAccess;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class OrdreViewer extends JFrame {
	/**
	 * Created on the first call to getOrdreViewerInstance and returned by every later call.
	 */
	private static OrdreViewer singleton;
	/**
	 * Allocated with 8192 entries at the end of init; the native side writes into it, the panel
	 * paints it and the comparisons read it by position, so it is null only until init finishes,
	 * which paint checks for.
	 */
	private int[] tabOrdre;

	JPanelOrdre panelInfo;

	MultixPPNativeAccess dll;

	/**
	 * Builds and initialises the frame on first use only; it does not make the frame visible.
	 */
	public static OrdreViewer getOrdreViewerInstance() {

		if (singleton == null) {
			singleton = new OrdreViewer();
			singleton.init();
		}
		return singleton;
	}

	public void setDll(MultixPPNativeAccess dllToUse) {
		dll = dllToUse;
	}

	private void init() {
		panelInfo = new JPanelOrdre();

		// With this height and rows 20 pixels apart, paint draws rows at y = 20, 40, … 45000, so
		// at most the first 2250 entries are visible.
		panelInfo.setPreferredSize(new Dimension(1200, 45000));

		final JPanel panelPrinc = new JPanel(new BorderLayout());

		JScrollPane scroll = new JScrollPane(panelInfo);
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scroll.setPreferredSize(new Dimension(1220, 800));
		panelPrinc.add(scroll, BorderLayout.CENTER);

		setLayout(new BorderLayout());
		add(panelPrinc);

		JPanel panelBoutons = new JPanel();

		JButton button = new JButton("Actualiser");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Rereads the table from the native side before repainting, so the view always
				// shows the current native contents.
				dll.fillTabOrdreDebug(tabOrdre);
				drawPanel();
			}
		});
		panelBoutons.add(button);

		button = new JButton("Compare CRC CPU");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				try {
					dll.fillTabOrdreDebug(tabOrdre);
					// computeCRCDebug rewrites the freshly filled table in place, and checkCRC_CPU
					// then compares that rewritten table with the chosen file.
					dll.computeCRCDebug(tabOrdre);
					checkCRC_CPU();
					drawPanel();
				} catch (Exception exc) {
					new AppliException(exc).process();
				}
			}
		});
		panelBoutons.add(button);

		button = new JButton("Compare CRC ER");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				try {

					M2mJFileChooser fileChooser = new M2mJFileChooser("open", "open");
					int ii = fileChooser.showDialog(null, "open");
					if (ii != JFileChooser.APPROVE_OPTION)
						return;
					File ff = fileChooser.getSelectedFile();

					int nbOrdreER;

					// one pass per channel, each channel has its own columns in the file
					dll.fillTabOrdreDebug(tabOrdre);
					// computeCRCDebugER overwrites tabOrdre, so the table is refilled before each
					// pass; the second argument goes 8, 4, 2, 1 while the reported channel goes 4,
					// 3, 2, 1 and the skipped columns 0, 2, 4, 6, so each channel reads a
					// value/enable column pair two columns right of the previous one, and the
					// returned count caps how many entries are compared.
					nbOrdreER = dll.computeCRCDebugER(tabOrdre, 8, 1);
					checkCRC_ER2(ff, 4, nbOrdreER, 0);
					dll.fillTabOrdreDebug(tabOrdre);
					nbOrdreER = dll.computeCRCDebugER(tabOrdre, 4, 1);
					checkCRC_ER2(ff, 3, nbOrdreER, 2);
					dll.fillTabOrdreDebug(tabOrdre);
					nbOrdreER = dll.computeCRCDebugER(tabOrdre, 2, 1);
					checkCRC_ER2(ff, 2, nbOrdreER, 4);

					dll.fillTabOrdreDebug(tabOrdre);
					nbOrdreER = dll.computeCRCDebugER(tabOrdre, 1, 1);
					checkCRC_ER2(ff, 1, nbOrdreER, 6);

					// Refilling restores the raw table so the repaint does not show the last
					// channel's computed values.
					dll.fillTabOrdreDebug(tabOrdre);
					drawPanel();
				} catch (Exception exc) {
					new AppliException(exc).process();
				}
			}
		});
		panelBoutons.add(button);
		button = new JButton("Analyse scope file");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				try {
					dll.fillTabOrdreDebug(tabOrdre);
					// Here the last argument is 0 and the returned count is not kept;
					// checkScopeFile2 does not read tabOrdre.
					dll.computeCRCDebugER(tabOrdre, 8, 0);
					checkScopeFile2();
					dll.fillTabOrdreDebug(tabOrdre);
					drawPanel();
				} catch (Exception exc) {
					new AppliException(exc).process();
				}
			}
		});
		panelBoutons.add(button);
		button = new JButton("Sauver");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Writes the current native contents rather than whatever an earlier comparison
				// left in the table.
				dll.fillTabOrdreDebug(tabOrdre);
				try {
					writeFile();
				} catch (Exception ex) {
					new AppliException(ex).process();
				}
			}
		});
		panelBoutons.add(button);
		panelPrinc.add(panelBoutons, BorderLayout.NORTH);

		pack();
		// The table exists only after this point, so buttons and paint rely on init having run to
		// the end.
		tabOrdre = new int[8192];

	}

	private void drawPanel() {
		panelInfo.repaint();
	}

	/**
	 * Compares the table in order with the first field of each data row of a chosen CSV file whose
	 * second field is 1; rows with any other flag are skipped without advancing the table index,
	 * and the dialog reports the first mismatching index and the mismatch count.
	 */
	private void checkCRC_CPU() throws Exception {
		int nbErr = 0;
		int indexErreur = 0;

		M2mJFileChooser fileChooser = new M2mJFileChooser("open", "open");

		int ii = fileChooser.showDialog(null, "open");
		if (ii != JFileChooser.APPROVE_OPTION)
			return;
		File ff = fileChooser.getSelectedFile();

		FileReader fReader = new FileReader(ff);

		BufferedReader bReader = new BufferedReader(fReader);

		String line = bReader.readLine();
		// The first line is discarded as a header before the loop starts.
		line = bReader.readLine();

		int indexTab = 0;
		boolean error = false;

		while (line != null) {
			int indexSep = line.indexOf(",");
			String val1 = line.substring(0, indexSep);

			// Each row needs a comma after the flag field; a row such as "1A2B,1" with no second
			// comma makes substring throw, which ends the comparison through the caller's handler.
			int indexSep2 = line.indexOf(",", indexSep + 1);
			String val2 = line.substring(indexSep + 1, indexSep2);
			int valid = Integer.parseInt(val2);
			if (valid != 1) {
				line = bReader.readLine();
				continue;
			}
			// The value is parsed as signed int hex, so a field of 80000000 or above throws
			// NumberFormatException; more valid rows than 8192 make tabOrdre throw.
			int value2 = Integer.parseInt(val1, 16);

			if (value2 != tabOrdre[indexTab]) {
				if (!error) {
					indexErreur = indexTab;
				}
				error = true;
				nbErr++;
			}
			indexTab++;
			line = bReader.readLine();
		}
		if (error) {
			MJOptionPane.showMessageDialog(
					"Erreur durant la comparaison de l'ordre : " + indexErreur + ". Nombre d'erreur = " + nbErr,
					"CheckCRC", JOptionPane.ERROR_MESSAGE);
		} else {
			MJOptionPane.showMessageDialog("Comparaison des fichiers CRC ok.", "CheckCRC",
					JOptionPane.INFORMATION_MESSAGE);
		}

	}

	/**
	 * Compares entries against a logic-capture CSV sampled on rising clock edges, with the clock
	 * taken from the field after nbIgnore leading fields (for nbIgnore ≥ 1), skipping two fields
	 * after it, then reading a hex value field and an enable field.
	 */
	private void checkCRC_ER(int nbOrdreER, int nbIgnore) throws Exception {
		M2mJFileChooser fileChooser = new M2mJFileChooser("open", "open");

		int ii = fileChooser.showDialog(null, "open");
		if (ii != JFileChooser.APPROVE_OPTION)
			return;
		File ff = fileChooser.getSelectedFile();

		FileReader fReader = new FileReader(ff);

		BufferedReader bReader = new BufferedReader(fReader);

		String line = bReader.readLine();
		line = bReader.readLine();

		int indexTab = 0;
		boolean error = false;

		// Starting at -1 means the first row can never count as a rising edge, because an edge
		// needs the previous clock to be exactly 0.
		int oldClock = -1;

		boolean lastEnable = false;

		int nbErr = 0;
		int indexErreur = 0;

		while (line != null) {
			int indexSep = 0;
			int indexSep2 = line.indexOf(",");
			for (int i = 0; i < nbIgnore; i++) {
				indexSep = indexSep2;
				indexSep2 = line.indexOf(",", indexSep + 1);
			}
			String val1 = line.substring(indexSep + 1, indexSep2);
			int clock = Integer.parseInt(val1);

			// only rising clock edges are sampled
			if (oldClock != 0 || clock != 1) {
				oldClock = clock;
				line = bReader.readLine();
				continue;
			}
			oldClock = clock;
			// These two searches step over the two fields between the clock and the value field.
			indexSep = line.indexOf(",", indexSep2 + 1);
			indexSep = line.indexOf(",", indexSep + 1);

			indexSep2 = line.indexOf(",", indexSep + 1);
			String valCrc = line.substring(indexSep + 1, indexSep2);
			indexSep = indexSep2;
			indexSep2 = line.indexOf(",", indexSep + 1);

			String enableCrc = line.substring(indexSep + 1, indexSep2);
			int valid = Integer.parseInt(enableCrc);
			// An edge is compared only if the previous sampled edge had enable 1; for enables 1,
			// 1, 1, 0 on four edges, the first only arms, and the second, third and fourth are
			// compared, the last then disarming.
			if (!lastEnable) {
				if (valid == 1) {
					lastEnable = true;
				} else {
					lastEnable = false;
				}
				line = bReader.readLine();
				continue;
			}
			if (valid == 1) {
				lastEnable = true;
			} else {
				lastEnable = false;
			}

			int value2 = Integer.parseInt(valCrc, 16);

			if (value2 != tabOrdre[indexTab]) {
				if (!error) {
					indexErreur = indexTab;
				}
				error = true;
				nbErr++;
			}
			indexTab++;
			line = bReader.readLine();

		}
		if (error) {
			MJOptionPane
					.showMessageDialog("Erreur durant la comparaison de l'ordre : " + indexErreur + "   - nbErr = "
							+ nbErr + " _ nb ordres comparés : " + indexTab, "CheckCRC", JOptionPane.ERROR_MESSAGE);

		} else {
			MJOptionPane.showMessageDialog("Comparaison des fichiers CRC ok.", "CheckCRC",
					JOptionPane.INFORMATION_MESSAGE);
		}

	}

	/**
	 * Decodes 8-bit frames from two scope exports: the first file gives a data signal thresholded
	 * at its midpoint, the second a clock whose falling midpoint crossings are marked, and each
	 * decoded frame's low nibble is checked against bits 24 to 27 of the next expected table
	 * entry.
	 */
	private void checkScopeFile() throws Exception {
		M2mJFileChooser fileChooser = new M2mJFileChooser("open", "open");

		int ii = fileChooser.showDialog(null, "open");
		if (ii != JFileChooser.APPROVE_OPTION)
			return;
		File ff = fileChooser.getSelectedFile();

		FileReader fReader = new FileReader(ff);

		BufferedReader bReader = new BufferedReader(fReader);

		ii = fileChooser.showDialog(null, "open");
		if (ii != JFileChooser.APPROVE_OPTION)
			return;
		File ff2 = fileChooser.getSelectedFile();

		FileReader fReader2 = new FileReader(ff2);

		BufferedReader bReader2 = new BufferedReader(fReader2);

		String line = bReader.readLine();
		// The first three header lines hold sample count, sample step and trigger index in their
		// second field; the next three lines are skipped before the samples.
		int tailleTab = (int) getHeaderValue(line);
		line = bReader.readLine();
		double pasScope = getHeaderValue(line);
		line = bReader.readLine();
		int triggerIndex = (int) getHeaderValue(line);

		line = bReader.readLine();
		line = bReader.readLine();
		line = bReader.readLine();

		double[] tabTension = new double[tailleTab];
		boolean[] etat = new boolean[tailleTab];
		boolean[] clock = new boolean[tailleTab];

		int index = 0;

		double seuil = fillTabTension(bReader, tabTension);
		index = indexTension;

		for (int i = 0; i < index; i++) {
			if (tabTension[i] > seuil) {
				etat[i] = true;
			} else {
				etat[i] = false;
			}
		}

		line = bReader2.readLine();
		int tailleTab2 = (int) getHeaderValue(line);
		line = bReader2.readLine();
		getHeaderValue(line);

		line = bReader2.readLine();
		int triggerIndex2 = (int) getHeaderValue(line);

		line = bReader2.readLine();
		line = bReader2.readLine();
		line = bReader2.readLine();

		// tabTension is reused for the clock file, so that file must not hold more samples than
		// tailleTab from the first header or fillTabTension throws.
		seuil = fillTabTension(bReader2, tabTension);
		index = indexTension;
		for (int i = 1; i < index; i++) {
			if (tabTension[i - 1] > seuil && tabTension[i] < seuil) {
				clock[i] = true;
			} else {
				clock[i] = false;
			}
		}
		// Start of the search window before the trigger, in samples; with pasScope = 1000 it is 30
		// / 0.001 = 30000 samples.
		int deltaPoint = (int) (30 / (pasScope * 1E-6));
		int firstIndex = triggerIndex - deltaPoint;

		int indexDebut = -1;
		for (int i = firstIndex; i < index; i++) {
			if (etat[i]) {
				indexDebut = i;
				break;
			}
		}
		int decalClock = 0;
		// decalClock is the offset from the first high data sample to the next marked clock
		// sample, and loops past the array if no clock follows.
		while (!clock[indexDebut + decalClock])
			decalClock++;
		int tt;
		int lastIndexOrdre = indexDebut;

		// Samples per frame; with pasScope = 100 each frame spans 100 samples.
		int pas = (int) (10000 / pasScope);
		int indexOrdreMemoire = 0;

		double[] decalWithClock = new double[1024 * 1024 * 2];

		ii = fileChooser.showDialog(null, "Save");
		ff2 = fileChooser.getSelectedFile();
		FileWriter fWrite = new FileWriter(ff2);
		BufferedWriter bWrit = new BufferedWriter(fWrite);

		// Because i is reset to lastIndexOrdre + pas and then incremented, frames start at
		// indexDebut, then indexDebut + pas + 1, indexDebut + 2·pas + 1 and so on; with pas = 100
		// that is offsets 0, 101, 201, 301.
		for (int i = indexDebut; i < index; i++) {
			if (!clock[i + decalClock] && !clock[(i + decalClock - 1)] && !clock[(i + decalClock + 1)]) {
				System.out.println("Erreur clock");
			}

			// Finds the first high-to-low data transition between 8 and 99 samples into the frame
			// and writes its distance from the clock offset to the chosen output file.
			for (tt = 8; tt < 100; tt++) {
				if (etat[(tt + i - 1)] && !etat[tt + i]) {
					int dd = decalClock - tt;
					decalWithClock[indexOrdreMemoire] = dd;
					bWrit.write(Integer.toString(dd) + "\r\n");
					break;
				}
			}

			int val = getBits(etat, i, pas);
			// Only frames whose value has bit 7 or bit 4 set advance indexOrdreMemoire; mismatches
			// are only printed to the console.
			if ((val & 0x90) != 0) {
				int valOrdre = val & 0x0F;

				int ordreAttendu = tabOrdre[indexOrdreMemoire];
				ordreAttendu = (ordreAttendu >> 24) & 0x0F;
				if (indexOrdreMemoire == 169) {
					System.out.println("i=" + i);
				}
				if (valOrdre != ordreAttendu) {
					System.out.println("Erreur");
				}

				indexOrdreMemoire++;
			}

			i = lastIndexOrdre + pas;
			lastIndexOrdre = i;
		}
		bWrit.flush();
		fWrite.close();
		System.out.println("calcul ok");
	}

	/**
	 * Returns the second comma-separated field as a double, so "a,2500,b" gives 2500.0; the line
	 * needs at least two commas or substring throws.
	 */
	private double getHeaderValue(String line) {
		int indexSep = line.indexOf(",") + 1;
		int indexSep2 = line.indexOf(",", indexSep);
		String value = line.substring(indexSep, indexSep2);
		double val = Double.parseDouble(value);
		return val;

	}

	/**
	 * Measures timing between two scope captures: it marks falling clock edges in each with
	 * hysteresis, lists the edge times from a window starting 25 scaled units before each trigger,
	 * and writes each edge pair with its drift relative to the first pair.
	 */
	private void checkScopeFile2() throws Exception {
		M2mJFileChooser fileChooser = new M2mJFileChooser("open", "open");

		int ii = fileChooser.showDialog(null, "open");
		if (ii != JFileChooser.APPROVE_OPTION)
			return;
		File ff = fileChooser.getSelectedFile();

		FileReader fReader = new FileReader(ff);

		BufferedReader bReader = new BufferedReader(fReader);

		ii = fileChooser.showDialog(null, "open");
		if (ii != JFileChooser.APPROVE_OPTION)
			return;
		File ff2 = fileChooser.getSelectedFile();

		FileReader fReader2 = new FileReader(ff2);

		BufferedReader bReader2 = new BufferedReader(fReader2);
		String line = bReader.readLine();
		int tailleTab = (int) getHeaderValue(line);
		line = bReader.readLine();
		// The step is scaled by 1E12 so edge times can be truncated to int in scaled step units.
		double pasScope = getHeaderValue(line) * 1E12;
		line = bReader.readLine();
		int triggerIndex = (int) getHeaderValue(line);

		line = bReader.readLine();
		line = bReader.readLine();
		line = bReader.readLine();

		double[] tabTension = new double[tailleTab];
		boolean[] clock = new boolean[tailleTab];

		int index1 = 0;
		int etat;

		double seuil = fillTabTension(bReader, tabTension);
		index1 = indexTension;
		// The first file uses the bounds fillTabTension derived from its own range, a quarter of
		// the range above and below the midpoint.
		double seuilBas = seuilBasCour;
		double seuilHaut = seuilHautCour;

		// falling edges detected with hysteresis
		etat = 0;
		for (int i = 0; i < index1; i++) {
			// For samples 0, 3.3, 3.3, 0 the bounds are 2.475 and 0.825, so state goes high at the
			// second sample and the fourth sample is marked as the only edge.
			if (tabTension[i] > seuilHaut) {
				etat = 1;
			}
			if (tabTension[i] < seuilBas) {
				if (etat == 1) {
					clock[i] = true;
				}
				etat = 0;
			}
		}

		line = bReader2.readLine();
		int tailleTab2 = (int) getHeaderValue(line);
		line = bReader2.readLine();
		double pasScope2 = getHeaderValue(line) * 1E12;
		line = bReader2.readLine();
		int triggerIndex2 = (int) getHeaderValue(line);

		line = bReader2.readLine();
		line = bReader2.readLine();
		line = bReader2.readLine();
		tabTension = new double[tailleTab2];
		boolean[] clock2 = new boolean[tailleTab2];
		int index2;

		seuil = fillTabTension(bReader2, tabTension);
		// The clock file's bounds are 25% of the threshold value itself, not of the range; with
		// seuil = 2 they are 1.5 and 2.5, and a negative seuil puts seuilBas above seuilHaut.
		seuilBas = seuil - seuil * 0.25;
		seuilHaut = seuil + seuil * 0.25;

		index2 = indexTension;

		etat = 0;
		for (int i = 0; i < index2; i++) {
			if (tabTension[i] > seuilHaut) {
				etat = 1;
			}
			if (tabTension[i] < seuilBas) {
				if (etat == 1) {
					clock2[i] = true;
				}
				etat = 0;
			}
		}

		double deltaTemps = 25;
		// Samples in the window before the trigger; with pasScope = 1000 after scaling this is 25
		// / 0.001 = 25000.
		int deltaPoint = (int) (deltaTemps / (pasScope * 1E-6));
		int firstIndex = triggerIndex - deltaPoint;

		int[] timeScope1 = new int[1024 * 1024 * 4];
		int[] timeScope2 = new int[1024 * 1024 * 4];
		int sizeTime1 = 0;
		int sizeTime2 = 0;

		for (int i = firstIndex; i < index1; i++) {
			if (!clock[i]) {
				continue;
			}
			// Edge time is the sample distance from the window start times the scaled step,
			// truncated to int; each list holds at most 4194304 edges.
			timeScope1[sizeTime1++] = (int) ((i - firstIndex) * pasScope);

		}

		deltaPoint = (int) (deltaTemps / (pasScope2 * 1E-6));
		firstIndex = triggerIndex2 - deltaPoint;

		for (int i = firstIndex; i < index2; i++) {
			if (!clock2[i]) {
				continue;
			}
			timeScope2[sizeTime2++] = (int) ((i - firstIndex) * pasScope2);

		}

		// getSelectedFile still returns the clock file here, so result.txt is proposed in that
		// file's folder.
		String resultFileName = fileChooser.getSelectedFile().getParent();
		resultFileName = resultFileName + "/result.txt";
		File resultFile = new File(resultFileName);
		fileChooser.setSelectedFile(resultFile);
		ii = fileChooser.showDialog(null, "Save");
		ff2 = fileChooser.getSelectedFile();
		FileWriter fWrite = new FileWriter(ff2);
		BufferedWriter bWrit = new BufferedWriter(fWrite);
		int timeMin = sizeTime1;
		if(sizeTime2 < timeMin) {
			timeMin = sizeTime2;
		}
		
		
		// The first pair is the reference: for times 0, 1000, 2000 and 50, 1060, 2040, deltaInit
		// is 50 and the rows written are 1000;1060;10 and 2000;2040;-10; the first pair itself is
		// not written, and rows stop at the shorter list.
		int deltaInit = timeScope2[0] -timeScope1[0];
		for (int i = 1; i < timeMin; i++) {
			int delta = timeScope2[i] -timeScope1[i]-deltaInit;
			bWrit.write(
					Integer.toString(timeScope1[i]) 
					+ ";" + Integer.toString(timeScope2[i]) 
					+ ";" + delta+  "\r\n");

		}
		bWrit.flush();
		fWrite.close();
		System.out.println("calcul ok");
	}

	/**
	 * Number of samples read by the last fillTabTension call; the arrays beyond it hold leftover
	 * or default values.
	 */
	int indexTension;
	/**
	 * Upper and lower hysteresis bounds from the last fillTabTension call, overwritten by the next
	 * one.
	 */
	double seuilHautCour;
	double seuilBasCour;

	/**
	 * Reads every remaining line to end of stream, takes the fifth comma-separated field as a
	 * voltage, stores it in order and returns the midpoint of the minimum and maximum; samples 0
	 * and 4 give 2, with bounds 3 and 1.
	 */
	private double fillTabTension(BufferedReader bReader, double[] tabTension) throws IOException {
		int nbIgnore = 4;

		double min = Double.MAX_VALUE;
		double max = Double.NEGATIVE_INFINITY;

		String line = bReader.readLine();
		indexTension = 0;

		while (line != null) {
			int indexSep = 0;
			int indexSep2 = line.indexOf(",");
			for (int i = 0; i < 4; i++) {
				indexSep = indexSep2 + 1;
				indexSep2 = line.indexOf(",", indexSep);

			}
			// The fifth field may be the last on the line, in which case it runs to the end of the
			// line.
			if (indexSep2 < 0) {
				indexSep2 = line.length();
			}

			String tensionStr = line.substring(indexSep, indexSep2);
			double tension = Double.parseDouble(tensionStr);
			tabTension[indexTension] = tension;
			if (tension < min) {
				min = tension;
			}
			if (tension > max) {
				max = tension;
			}
			indexTension++;
			line = bReader.readLine();

		}

		// With no sample lines indexTension stays 0 and the returned threshold and bounds are not
		// finite numbers.
		double seuil = min + (max - min) / 2;
		seuilHautCour = seuil + (max - min) * 0.25;
		seuilBasCour = seuil - (max - min) * 0.25;
		return seuil;

	}

	/**
	 * Samples eight evenly spaced points, most significant bit first; nbVal / 8 is integer
	 * division, so nbVal = 100 gives pas = 12, decal = 6 and samples at offsets 6, 18, … 90, which
	 * must all lie inside tabEtat.
	 */
	private int getBits(boolean[] tabEtat, int indexDeb, int nbVal) {
		int val = 0;

		double pas = nbVal / 8;
		double decal = pas / 2.0;
		for (int i = 0; i < 8; i++) {
			if (tabEtat[(int) (indexDeb + decal + pas * i)]) {
				val += (1 << (7 - i));
			}
		}

		return val;
	}

	/**
	 * Compares the low 15 bits of table entries with the hex value field at position nbIgnore and
	 * reads the enable field after it, starting once enable first reads 1, and stops after
	 * nbOrdreER comparisons or at end of file.
	 */
	private void checkCRC_ER2(File ff, int numVoie, int nbOrdreER, int nbIgnore) throws Exception {

		FileReader fReader = new FileReader(ff);

		BufferedReader bReader = new BufferedReader(fReader);

		// The first line is read before the loop so the header is never parsed as data.
		String line = bReader.readLine();

		int indexTab = 0;
		boolean error = false;

		int oldEnable = -1;

		int nbErr = 0;
		int indexErreur = 0;

		int indexInterne = 0;
		int decalage = 1;

		while (line != null && indexTab < nbOrdreER) {
			line = bReader.readLine();
			if (line == null) {
				break;
			}
			int indexSep = 0;
			int indexSep2 = line.indexOf(",");
			for (int i = 0; i < nbIgnore; i++) {
				indexSep = indexSep2 + 1;
				indexSep2 = line.indexOf(",", indexSep);
			}
			String valOrdre = line.substring(indexSep, indexSep2);

			indexSep = indexSep2;
			indexSep2 = line.indexOf(",", indexSep + 1);
			String valEnable = line.substring(indexSep + 1, indexSep2);
			int enable = Integer.parseInt(valEnable);
			// Rows before the first enable of 1 are ignored; the row where it first reads 1 resets
			// the five-row counter.
			if (oldEnable == -1 && enable == 0) {
				continue;
			}
			if ((oldEnable == -1) && enable == 1) {
				oldEnable = 0;
				indexInterne = 0;
				continue;
			}
			// only one sample out of five is compared
			if (indexInterne % 5 != 2) {
				indexInterne++;
				continue;
			}
			indexInterne++;
			if (oldEnable == 0) {
				oldEnable = enable;
				continue;
			}

			oldEnable = enable;

			int value2 = Integer.parseInt(valOrdre, 16);
			// The masked value is compared against the hex field; more comparisons than table
			// entries would throw, so nbOrdreER is expected to stay within 8192.
			int valueCmp = tabOrdre[indexTab] & 0x7FFF;
			if (value2 != valueCmp) {

				if (!error) {
					indexErreur = indexTab;
				}
				error = true;
				nbErr++;

			}
			indexTab++;

		}
		if (error) {
			MJOptionPane.showMessageDialog(
					"Voie : " + numVoie + " - Erreur durant la comparaison de l'ordre : " + indexErreur
							+ "   - nbErr = " + nbErr + " _ nb ordres comparés : " + indexTab,
					"CheckCRC", JOptionPane.ERROR_MESSAGE);

		} else {
			MJOptionPane.showMessageDialog(
					"Voie : " + numVoie + " - Comparaison des fichiers CRC ok, nb Ordres comarés : " + indexTab,
					"CheckCRC", JOptionPane.INFORMATION_MESSAGE);
		}

		bReader.close();
		fReader.close();

	}


	/**
	 * Draws one text row per table entry, the entry index in column 0 and decoded fields in
	 * columns 1 to 6, coloured by order type.
	 */
	private class JPanelOrdre extends JPanel {
		@Override
		public void paint(Graphics g) {
			Graphics2D g2d;

			g2d = (Graphics2D) g;

			int width = getWidth();
			int height = getHeight();

			int sizeRow = 20;

			g2d.setColor(Color.black);
			g2d.fillRect(0, 0, width, height);

			if (tabOrdre == null)
				return;
			int nbOrdre = tabOrdre.length;

			int posHCour = 20;

			for (int i = 0; i < nbOrdre; i++) {
				// Masking to an unsigned long keeps shifts from sign-extending and makes hex
				// output 8 digits, so -1 shows as ffffffff.
				long ordre = (tabOrdre[i])&0xFFFFFFFFL;
				drawOrdre(g2d, posHCour, i, ordre);
				posHCour += sizeRow;
				if (posHCour > height) {
					break;
				}

			}
		}

		/**
		 * Loops over columns start at 1 because drawOrdre draws the index in column 0 itself.
		 */
		int nbColonnes = 7;
		int colSize = 150;
		private static final int COL_NUM_ORDRE = 0;
		private static final int COL_CARTE_BUS = COL_NUM_ORDRE + 1;
		private static final int COL_ORDRE = COL_CARTE_BUS + 1;
		private static final int COL_ORDRE2 = COL_ORDRE + 1;
		private static final int COL_ADRESSE = COL_ORDRE2 + 1;
		private static final int COL_PARAM = COL_ADRESSE + 1;
		private static final int COL_VAL_HEXA = COL_PARAM + 1;

		public void drawOrdre(Graphics2D g2d, int posH, int numOrdre, long ordre) {
			int typeOrdre;

			// A zero word is drawn as FIN in every column, with no index.
			if (ordre == 0) {
				drawOrdreFin(g2d, posH, ordre);
				return;
			}

			g2d.setColor(Color.GREEN);
			g2d.drawString("" + numOrdre, 10, posH);

			// If bits 28 to 31 are zero the word is a CPU order; otherwise bits 25 to 27 give the
			// type, so 0x4A000000 gives 0x25 & 7 = 5 and is drawn by drawOrdrePorte; types 6 and
			// any unlisted value draw only the index.
			typeOrdre = (int) ((ordre >> 28) & 0xF);
			if (typeOrdre != 0) {
				typeOrdre = (int) ((ordre >> 25) & 0x07);
			}
			switch (typeOrdre) {
			case 0:
				drawOrdreCPU(g2d, posH, ordre);
				break;
			case 1:
				drawOrdreReglage(g2d, posH, ordre);
				break;
			case 2:
				drawOrdreADD(g2d, posH, ordre);
				break;
			case 3:
				drawOrdreSum(g2d, posH, ordre);
				break;
			case 4:
				drawOrdreRoutage(g2d, posH, ordre);
				break;
			case 5:
				drawOrdrePorte(g2d, posH, ordre);
				break;
			case 7:
				drawOrdreNOP(g2d, posH, ordre);
				break;

			default:
			}

		}

		public void drawOrdreCPU(Graphics2D g2d, int posH, long ordre) {
			String str = null;
			int sousOrdre;
			g2d.setColor(Color.GREEN);

			// The CPU sub-order sits in bits 21 to 23 and indexes the name tables.
			sousOrdre = (int) (ordre >> 21);
			sousOrdre &= 0x07;

			for (int numCol = 1; numCol < nbColonnes; numCol++) {

				switch (numCol) {
				case COL_CARTE_BUS:
					str = "ORDRE CPU";
					break;
				case COL_ORDRE:
					str = "ORDRE CPU";
					break;
				case COL_ORDRE2:

					str = MultiXPPOrdreDefine.ORDRE_CPU_NAME[sousOrdre];
					break;
				case COL_ADRESSE: {
					// Bits 16 to 19; for sub-order 4 an out-of-range value prints a console
					// message and the column repeats the previous column's text.
					int val = (int) (ordre >> 16);
					val &= 0x0F;

					if (sousOrdre == 4) {

						if (val < MultiXPPOrdreDefine.ORDRE_CPU_SYNCHRO_NAME.length) {
							str = MultiXPPOrdreDefine.ORDRE_CPU_SYNCHRO_NAME[val];
						} else {
							System.out.println("Ordre pb  : " + ordre);
						}
					} else if (sousOrdre == 6) {
						str = MultiXPPOrdreDefine.ORDRE_CPU_PTR_RAM_NAME[val];
					} else {
						str = "" + val;
					}
				}

					break;
				case COL_PARAM: {
					int val;
					if (sousOrdre == 4) {
						val = ((int) (ordre)) & 0xFFFF;
					} else {
						val = ((int) ordre) & 0xFFFF;
					}
					str = Long.toHexString(val);
				}

					break;
				case COL_VAL_HEXA:
					str = Long.toHexString(ordre);
					break;
				default:
					str = "N.A.";
				}
				g2d.drawString(str, getPosX(numCol), posH);
			}
		}

		/**
		 * Adds the widths of all columns before numCol from the local width table, so numCol 3
		 * starts at 50 + 100 + 130 = 280; the colSize field does not affect it.
		 */
		public int getPosX(int numCol) {
			int x = 0;
			int col = 0;
			int[] colSize = { 50, 100, 130, 300, 250, 100, 100 };
			while (col < numCol) {
				x += colSize[col++];
			}

			return x;
		}

		public void drawOrdreNOP(Graphics2D g2d, int posH, long ordre) {
			g2d.setColor(Color.GRAY);
			for (int numCol = 1; numCol < nbColonnes; numCol++) {
				g2d.drawString("NOP", getPosX(numCol), posH);
			}
		}

		public void drawOrdreADD(Graphics2D g2d, int posH, long ordre) {
			String str = null;
			g2d.setColor(Color.BLUE);

			for (int numCol = 1; numCol < nbColonnes; numCol++) {
				switch (numCol) {
				case COL_CARTE_BUS:
					// Bits 28 to 31 shown in hex; the sub-order comes from bits 21 to 24 and the
					// parameter is the low 21 bits.
					int val = (int) ((ordre >> 28) & 0xF);
					str = Integer.toHexString(val);
					break;
				case COL_ORDRE:
					str = "ORDRE DIGIT";
					break;
				case COL_ORDRE2: {
					val = (int) ((ordre >> 21) & 0xF);
					str = MultiXPPOrdreDefine.ORDRE_DIGIT_ORDRE_NAME[val];
				}
					break;
				case COL_ADRESSE:
					str = "N.A.";
					break;
				case COL_PARAM: {
					val = ((int) ordre) & 0x1FFFFF;
					str = Long.toHexString(val);
				}
					break;
				case COL_VAL_HEXA:
					str = Long.toHexString(ordre);
					break;
				default:
					str = "N.A.";
				}
				g2d.drawString(str, getPosX(numCol), posH);
			}
		}

		public void drawOrdreRoutage(Graphics2D g2d, int posH, long ordre) {
			String str = null;
			g2d.setColor(new Color(200, 0, 200));
			for (int numCol = 1; numCol < nbColonnes; numCol++) {
				switch (numCol) {
				case COL_CARTE_BUS:
					// Same field layout as drawOrdreADD: bits 28 to 31, then bits 21 to 24 as name
					// index and the low 21 bits as parameter.
					int val = (int) ((ordre >> 28) & 0xF);
					str = Integer.toHexString(val);
					break;
				case COL_ORDRE:
					str = "ORDRE ROUTAGE";
					break;
				case COL_ORDRE2: {
					val = (int) ((ordre >> 21) & 0xF);
					str = MultiXPPOrdreDefine.ORDRE_ROUTAGE_ORDRE_NAME[val];
				}
					break;
				case COL_ADRESSE:
					str = "N.A.";
					break;
				case COL_PARAM: {
					val = ((int) ordre) & 0x1FFFFF;
					str = Long.toHexString(val);
				}
					break;
				case COL_VAL_HEXA:
					str = Long.toHexString(ordre);
					break;
				default:
					str = "N.A.";
				}

				g2d.drawString(str, getPosX(numCol), posH);

			}

		}

		public void drawOrdreFin(Graphics2D g2d, int posH, long ordre) {

			g2d.setColor(Color.RED);
			for (int numCol = 1; numCol < nbColonnes; numCol++) {
				g2d.drawString("FIN", getPosX(numCol), posH);
			}
		}

		public void drawOrdreSum(Graphics2D g2d, int posH, long ordre) {
			String str = null;
			g2d.setColor(Color.YELLOW);
			for (int numCol = 1; numCol < nbColonnes; numCol++) {
				switch (numCol) {
				case COL_CARTE_BUS:
					// Same field layout as drawOrdreADD: bits 28 to 31, then bits 21 to 24 as name
					// index and the low 21 bits as parameter.
					int val = (int) ((ordre >> 28) & 0xF);
					str = Integer.toHexString(val);
					break;
				case COL_ORDRE:
					str = "ORDRE SUM";
					break;
				case COL_ORDRE2: {
					val = (int) ((ordre >> 21) & 0xF);
					str = MultiXPPOrdreDefine.ORDRE_SUM_ORDRE_NAME[val];
				}
					break;
				case COL_ADRESSE:
					str = "N.A.";
					break;
				case COL_PARAM: {
					val = ((int) ordre) & 0x1FFFFF;
					str = Long.toHexString(val);
				}
					break;
				case COL_VAL_HEXA:
					str = Long.toHexString(ordre);
					break;
				default:
					str = "N.A.";
				}
				g2d.drawString(str, getPosX(numCol), posH);
			}
		}

		public void drawOrdreReglage(Graphics2D g2d, int posH, long ordre) {
			g2d.setColor(Color.ORANGE);
			// The label fills columns 1 to 5 so the last column stays free for the raw hex word.
			for (int numCol = 1; numCol < nbColonnes - 1; numCol++) {
				g2d.drawString("REGLAGE", getPosX(numCol), posH);
			}

			String str;
			str = Long.toHexString(ordre);
			g2d.drawString(str, getPosX(nbColonnes - 1), posH);

		}

		public void drawOrdrePorte(Graphics2D g2d, int posH, long ordre) {
			String str = null;
			g2d.setColor(Color.WHITE);
			for (int numCol = 1; numCol < nbColonnes; numCol++) {
				switch (numCol) {
				case COL_CARTE_BUS:
					int val = (int) ((ordre >> 28) & 0xF);
					str = Integer.toHexString(val);
					break;
				case COL_ORDRE:
					str = "ORDRE UT";
					break;
				case COL_ORDRE2: {
					// Bits 16 to 23 are looked up through getOrdreUT, and the parameter is only
					// the low 16 bits.
					val = (int) ((ordre >> 16) & 0xFF);
					str = MultiXPPOrdreDefine.getOrdreUT(val);
				}
					break;
				case COL_ADRESSE:
					str = "N.A.";
					break;
				case COL_PARAM: {
					val = ((int) ordre) & 0xFFFF;
					str = Long.toHexString(val);
				}
					break;
				case COL_VAL_HEXA:
					str = Long.toHexString(ordre);
					break;
				default:
					str = "N.A.";
				}
				g2d.drawString(str, getPosX(numCol), posH);
			}
		}
	}

	public String getAdresseOrdreCPU(int ordre, int ordre2) {
		String val = "N.A.";
		switch (ordre2) {
		case 4: {

			val = "N.A.";
			int adresse = (ordre & 0xF000000);
			adresse = adresse >> 24;

		}
			break;
		}
		return val;
	}

	private void writeFile() throws IOException {
		// Writes one line per table entry to tmp/memory.txt under the install directory, replacing
		// any earlier dump; Integer.toHexString prints the unsigned value without leading zeros,
		// so 0x00000A1F appears as a1f.
		String fileName = ApplicationServeur.getAppliInstallDir() + "/tmp/memory.txt";
		File f = new File(fileName);
		if (f.exists()) {
			f.delete();
		}

		FileWriter fw = new FileWriter(fileName);
		String str;
		for (int i = 0; i < tabOrdre.length; i++) {
			str = "Ordre : " + i + "   = " + Integer.toHexString(tabOrdre[i]) + "\r\n";
			fw.write(str);
		}
		fw.close();
	}

}
