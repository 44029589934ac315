package org.belravia.core;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyEvent;
import java.security.Permission;

/**
 * Allows every permission but the exit of a single process: STOP_VM ends the virtual machine, any
 * other status asked by a process's code ends only that process. It also adds each window that a
 * process's code shows to that process.
 */
public class BelraviaSecurityManager extends SecurityManager {

	/** The exit status that ends Belravia itself */
	public static final int STOP_VM = 20001;

	public BelraviaSecurityManager() {
		Toolkit.getDefaultToolkit().addAWTEventListener(new WindowShownListener(this),
				AWTEvent.HIERARCHY_EVENT_MASK);
	}

	public void checkPermission(Permission perm) {
	}

	public void checkPermission(Permission perm, Object context) {
	}

	/**
	 * The system's own code exits as usual. A process's code that asks for another status than
	 * STOP_VM kills its process, and its exit is refused.
	 */
	public void checkExit(int status) {
		ClassLoader loader = getProcessClassLoader();
		if (status != STOP_VM && loader != null) {
			BelraviaProcess process = BelraviaProcess.getProcessByClassLoader(loader);
			if (process != null) {
				process.kill();
			}
			throw new SecurityException("Exit " + status + " ends only the process " + process);
		}
	}

	/** The loader of the nearest process's class on the call stack, or null */
	private ClassLoader getProcessClassLoader() {
		Class[] classes = getClassContext();
		for (int i = 0; i < classes.length; i++) {
			if (classes[i].getClassLoader() instanceof BelraviaClassLoader) {
				return classes[i].getClassLoader();
			}
		}
		return null;
	}

	/**
	 * Hierarchy events are dispatched on the thread that shows the window, so the call stack names
	 * the process that shows it.
	 */
	static class WindowShownListener implements AWTEventListener {

		private final BelraviaSecurityManager manager;

		public WindowShownListener(BelraviaSecurityManager manager) {
			this.manager = manager;
		}

		public void eventDispatched(AWTEvent event) {
			HierarchyEvent e = (HierarchyEvent) event;
			if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0
					&& e.getComponent() instanceof Window && e.getComponent().isShowing()) {
				BelraviaProcess process = BelraviaProcess.getProcessByClassLoader(manager
						.getProcessClassLoader());
				if (process != null) {
					process.addWindow((Window) e.getComponent());
				}
			}
		}

	}

}
