package org.belravia.dock;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.belravia.core.BelraviaSecurityManager;

/** Stops the virtual machine once the watched window is closed */
class Dock$1 extends WindowAdapter {
	
	private final Dock dock;
	
	Dock$1(Dock dock) {
		this.dock = dock;
	}
	
	/**
	 * Closing the watched window ends the whole virtual machine with the STOP_VM status.
	 */
	public void windowClosed(WindowEvent event) {
		System.exit(BelraviaSecurityManager.STOP_VM);
	}
	
}
