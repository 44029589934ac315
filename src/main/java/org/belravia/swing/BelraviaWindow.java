/*
 * Wraps an AWT Window as an internal frame, copying its size and window listeners and, for a
 * Frame, its title and icon.
 */
package org.belravia.swing;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

public class BelraviaWindow extends JInternalFrame {

	private Window window;
	
	public BelraviaWindow(Window w) {
		window = w;
		setInits();
	}

	private void setInits() {
		setSize(window.getSize());
		// Listeners are copied once here; ones added to the window later are not forwarded.
		WindowListener[] l = window.getListeners(WindowListener.class);
		for (int i = 0; i < l.length; i++) {
			addInternalFrameListener(new BelraviaInternalFrameListener(l[i]));
		}

		if (window instanceof Frame) {
			Frame f = (Frame) window;
			setTitle(f.getTitle());
			if (f.getIconImage() != null) {
				setFrameIcon(new ImageIcon(f.getIconImage()));
			}
		}
	}

}
