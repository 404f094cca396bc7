/*
 * JPanel subclass whose constructors only forward to JPanel's.
 */
package fr.m2m.javax.swing;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class M2mJPanel extends JPanel
{
	public M2mJPanel()
	{
		super();
	}

	public M2mJPanel(LayoutManager layout)
	{
		super(layout);
	}
}
