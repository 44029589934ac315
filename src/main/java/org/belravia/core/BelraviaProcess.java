package org.belravia.core;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

/**
 * One program running in Belravia's virtual machine: the classes of its jar, loaded by a loader of
 * its own, the thread that runs its main method and the windows that its code shows.
 */
public class BelraviaProcess implements Runnable {

	private static Vector processes = new Vector();
	private static Vector listeners = new Vector();

	private String name;
	private BelraviaClassLoader classLoader;
	private Method main;
	private Vector windows = new Vector();

	private BelraviaProcess(BelraviaClassLoader classLoader, Class mainClass) throws NoSuchMethodException {
		this.classLoader = classLoader;
		// The name is the main class's name without its package.
		name = mainClass.getName().substring(mainClass.getName().lastIndexOf('.') + 1);
		main = mainClass.getMethod("main", new Class[] { String[].class });
		// The main class may be package-private.
		main.setAccessible(true);
	}

	/**
	 * Launches the jar at url, a local path, taking its main class from the manifest. A jar that
	 * can't be read prints the error and starts nothing.
	 * 
	 * @return the new process, or null when nothing was started
	 */
	public static BelraviaProcess createProcess(String url) {
		try {
			File file = new File(url);
			JarFile jar = new JarFile(file);
			String mainClass = jar.getManifest().getMainAttributes().getValue(Attributes.Name.MAIN_CLASS);
			jar.close();
			BelraviaClassLoader loader = new BelraviaClassLoader(new URL[] { file.toURI().toURL() });
			BelraviaProcess process = new BelraviaProcess(loader, loader.loadClass(mainClass));
			processes.addElement(process);
			process.fireProcessEvent(true);
			Thread thread = new Thread(process, process.name);
			thread.setContextClassLoader(loader);
			thread.start();
			return process;
		} catch (Exception e) {
			System.err.println("Can't launch " + url);
			e.printStackTrace();
			return null;
		}
	}

	/** Runs the main method of the process in its own thread */
	public void run() {
		try {
			main.invoke(null, new Object[] { new String[0] });
		} catch (InvocationTargetException e) {
			e.getTargetException().printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public static void addBelraviaProcessListener(BelraviaProcessListener listener) {
		listeners.addElement(listener);
	}

	public static void removeBelraviaProcessListener(BelraviaProcessListener listener) {
		listeners.removeElement(listener);
	}

	/** The running processes, in the order they were launched */
	public static Enumeration elements() {
		return processes.elements();
	}

	/** The running process whose classes that loader defines, or null */
	public static BelraviaProcess getProcessByClassLoader(ClassLoader loader) {
		for (Enumeration en = elements(); en.hasMoreElements();) {
			BelraviaProcess process = (BelraviaProcess) en.nextElement();
			if (process.classLoader == loader) {
				return process;
			}
		}
		return null;
	}

	public void addWindow(Window window) {
		if (!windows.contains(window)) {
			windows.addElement(window);
		}
	}

	/** Restores the iconified frames of this process and brings its windows to the front */
	public void seeProcess() {
		for (Enumeration en = windows.elements(); en.hasMoreElements();) {
			Window window = (Window) en.nextElement();
			if (window instanceof Frame) {
				((Frame) window).setState(Frame.NORMAL);
			}
			window.toFront();
		}
	}

	public void minimizeProcess() {
		for (Enumeration en = windows.elements(); en.hasMoreElements();) {
			Window window = (Window) en.nextElement();
			if (window instanceof Frame) {
				((Frame) window).setState(Frame.ICONIFIED);
			}
		}
	}

	/** Disposes the windows of this process, unregisters it and tells the listeners */
	public void kill() {
		for (Enumeration en = ((Vector) windows.clone()).elements(); en.hasMoreElements();) {
			((Window) en.nextElement()).dispose();
		}
		processes.removeElement(this);
		fireProcessEvent(false);
	}

	private void fireProcessEvent(boolean added) {
		BelraviaProcessEvent event = new BelraviaProcessEvent(this);
		for (Enumeration en = ((Vector) listeners.clone()).elements(); en.hasMoreElements();) {
			BelraviaProcessListener listener = (BelraviaProcessListener) en.nextElement();
			if (added) {
				listener.belraviaProcessAdded(event);
			} else {
				listener.belraviaProcessKilled(event);
			}
		}
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}

}
