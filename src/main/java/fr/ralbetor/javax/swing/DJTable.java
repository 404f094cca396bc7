package fr.ralbetor.javax.swing;

import javax.swing.JTable;

/** Table Swing du cadre applicatif. */
public class DJTable extends JTable {
}
