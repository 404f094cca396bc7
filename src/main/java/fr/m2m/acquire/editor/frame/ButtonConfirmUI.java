/*
 * Swing look for a button that draws a rounded rectangle coloured by the button model's state,
 * then lets the basic UI paint the text on top. installUI turns off the stock fill, border and
 * focus ring so only this shape shows.
 */
package fr.m2m.acquire.editor.frame;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicButtonUI;

public class ButtonConfirmUI extends BasicButtonUI
{
	private static final Color COLOR_NORMAL = new Color(0, 122, 204);
	private static final Color COLOR_ROLLOVER = new Color(28, 151, 234);
	private static final Color COLOR_PRESSED = new Color(0, 94, 160);
	private static final Color COLOR_DISABLED = new Color(110, 110, 110);

	/**
	 * A new delegate is created for each button.
	 */
	public static ButtonUI createUI(JButton button)
	{
		return new ButtonConfirmUI();
	}

	@Override
	public void installUI(JComponent c)
	{
		super.installUI(c);
		AbstractButton b = (AbstractButton) c;
		b.setForeground(Color.white);
		b.setContentAreaFilled(false);
		b.setBorderPainted(false);
		b.setFocusPainted(false);
		b.setRolloverEnabled(true);
		b.setOpaque(false);
	}

	@Override
	public void paint(Graphics g, JComponent c)
	{
		AbstractButton b = (AbstractButton) c;
		ButtonModel m = b.getModel();
		// Disabled wins over pressed, and pressed over rollover, so a disabled button stays grey
		// even under the mouse.
		Color color = !m.isEnabled() ? COLOR_DISABLED
				: m.isPressed() ? COLOR_PRESSED
				: m.isRollover() ? COLOR_ROLLOVER : COLOR_NORMAL;
		// Works on a copy of the graphics so the hint and colour don't carry over into the text
		// painted by super.paint.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(color);
		g2.fillRoundRect(0, 0, c.getWidth(), c.getHeight(), 12, 12);
		g2.dispose();
		super.paint(g, c);
	}
}
