/*
 * Shows a modal about box: an image loaded from the classpath, centered on screen, above a single
 * OK button whose action disposes the dialog. Because the dialog is modal and made visible in its
 * own constructor, constructing it blocks the caller until OK or closing hides it.
 */
package org.belravia.swing;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutBelravia extends JDialog {

	public AboutBelravia() {
		getContentPane().setLayout(new BorderLayout());
		// The relative path resolves against this class's package; a missing resource gives a null
		// icon and so an empty label.
		getContentPane().add(new JLabel(getImageIcon("images/about.gif")),
				BorderLayout.CENTER);
		setResizable(false);
		setModal(true);

		Container south = new JPanel(new FlowLayout(FlowLayout.CENTER));
		south.add(new JButton(new ExitAction(this)));
		getContentPane().add(south, BorderLayout.SOUTH);
		pack();
		// Centering JDialog
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// pack() must run first, or the size is still 0x0; for example a 1280x1024 screen and a
		// 400x300 dialog give location (440, 362).
		Dimension dialogSize = this.getSize();
		Point loc = new Point((screenSize.width - dialogSize.width) / 2,
				(screenSize.height - dialogSize.height) / 2);
		setLocation(loc);
		// End of Centering
		setVisible(true);
	}

	private ImageIcon getImageIcon(String path) {
		URL imgURL = getClass().getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		} else {
			return null;
		}
	}

	static class ExitAction extends AbstractAction {

		private final AboutBelravia dialog;

		public ExitAction(AboutBelravia dialog) {
			this.dialog = dialog;
			putValue(AbstractAction.NAME, "OK");
		}

		public void actionPerformed(ActionEvent evt) {
			dialog.dispose();
		}

	}
}
