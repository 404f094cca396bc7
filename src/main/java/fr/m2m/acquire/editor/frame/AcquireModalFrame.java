package fr.m2m.acquire.editor.frame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import fr.m2m.acquire.ui.AcquireColors;

public class AcquireModalFrame extends JDialog
{
	/** bouton de validation : il valide puis ferme la fenêtre */
	public static final int TYPE_CONFIRM = 1;
	/** pas de bouton : le contenu porte sa propre navigation, la croix ferme la fenêtre */
	public static final int TYPE_NO_BUTTON = 2;
	/** message : un bouton OK ferme la fenêtre */
	public static final int TYPE_MESSAGE = 4;

	/** Prévenu quand la fenêtre est fermée par l'utilisateur (bouton ou croix). */
	public interface CloseListener
	{
		void frameClosed();
	}

	private final JButton buttonConfirm;
	private final JPanel panelCenter = new JPanel(new BorderLayout());
	private CloseListener closeListener;

	/**
	 * @param owner fenêtre propriétaire (Frame, Window ou null)
	 * @param title titre affiché en tête de la fenêtre
	 * @param type TYPE_CONFIRM, TYPE_NO_BUTTON ou TYPE_MESSAGE
	 */
	public AcquireModalFrame(Object owner, String title, int type)
	{
		super(owner instanceof Window ? (Window) owner : (Frame) null, title, ModalityType.MODELESS);
		setAlwaysOnTop(true);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				close();
			}
		});

		JLabel labelTitle = new JLabel(title);
		labelTitle.setForeground(Color.white);
		labelTitle.setFont(labelTitle.getFont().deriveFont(Font.BOLD, 22f));
		labelTitle.setBorder(BorderFactory.createEmptyBorder(10, 30, 10, 30));

		panelCenter.setBackground(AcquireColors.colorBackground);

		buttonConfirm = new JButton(type == TYPE_CONFIRM ? "Valider" : "OK");
		buttonConfirm.setUI(ButtonConfirmUI.createUI(buttonConfirm));
		buttonConfirm.setMargin(new Insets(10, 18, 10, 18));
		buttonConfirm.setFont(buttonConfirm.getFont().deriveFont(20f));
		// les écouteurs ajoutés par l'appelant passent avant la fermeture (ajoutée ici en premier, appelée en dernier)
		buttonConfirm.addActionListener(e -> close());
		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 30, 10));
		panelButtons.setBackground(AcquireColors.colorBackground);
		panelButtons.add(buttonConfirm);
		panelButtons.setVisible(type != TYPE_NO_BUTTON);

		JPanel content = new JPanel(new BorderLayout());
		content.setBackground(AcquireColors.colorBackground);
		content.add(labelTitle, BorderLayout.NORTH);
		content.add(panelCenter, BorderLayout.CENTER);
		content.add(panelButtons, BorderLayout.SOUTH);
		setContentPane(content);
	}

	public JButton getButtonConfirm()
	{
		return buttonConfirm;
	}

	public void setCloseListener(CloseListener closeListener)
	{
		this.closeListener = closeListener;
	}

	/** Remplace le contenu central de la fenêtre. */
	public void setComponentCenter(JPanel panel)
	{
		panelCenter.removeAll();
		panelCenter.add(panel, BorderLayout.CENTER);
		panelCenter.revalidate();
		panelCenter.repaint();
	}

	private void close()
	{
		setVisible(false);
		dispose();
		if (closeListener != null)
			closeListener.frameClosed();
	}
}
