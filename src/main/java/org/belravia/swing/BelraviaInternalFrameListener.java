/*
 * Adapts an AWT WindowListener to internal-frame events: each of the seven InternalFrameListener
 * callbacks calls the matching WindowListener method. The internal-frame event is dropped and null
 * is passed instead, so the wrapped listener must not read its WindowEvent argument.
 */
package org.belravia.swing;

import java.awt.event.WindowListener;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class BelraviaInternalFrameListener implements InternalFrameListener {

	/**
	 * Target of every forwarded call, fixed at construction.
	 */
	private WindowListener wl;

	public BelraviaInternalFrameListener(WindowListener wl) {
		this.wl = wl;
	}

	public void internalFrameActivated(InternalFrameEvent e) {
		wl.windowActivated(null);
	}

	public void internalFrameClosed(InternalFrameEvent e) {
		wl.windowClosed(null);
	}

	public void internalFrameClosing(InternalFrameEvent e) {
		wl.windowClosing(null);
	}

	public void internalFrameDeactivated(InternalFrameEvent e) {
		wl.windowDeactivated(null);
	}

	public void internalFrameDeiconified(InternalFrameEvent e) {
		wl.windowDeiconified(null);

	}

	public void internalFrameIconified(InternalFrameEvent e) {
		wl.windowIconified(null);
	}

	public void internalFrameOpened(InternalFrameEvent e) {
		wl.windowOpened(null);
	}

}
