package org.belravia.core;

import org.belravia.swing.BelraviaDesktop;

/**
 * The start of Belravia: installs the security manager, creates the desktop in desktop mode and
 * launches the dock as the first process. Paths are read relative to the working directory.
 */
public class Belravia {

	/** The dock's jar, launched as the first process */
	public static final String DOCK_JAR = "apps/dock.jar";
	private static boolean DESKTOP = false;
	private static BelraviaDesktop desktop;

	public static void main(String[] args) {
		System.setSecurityManager(new BelraviaSecurityManager());
		if (args.length > 0 && args[0].equals("-desktop")) {
			DESKTOP = true;
			desktop = new BelraviaDesktop();
		}
		BelraviaProcess.createProcess(DOCK_JAR);
	}

	public static boolean isDESKTOP() {
		return DESKTOP;
	}

	/** The desktop, or null outside desktop mode */
	public static BelraviaDesktop getDesktop() {
		return desktop;
	}

}
