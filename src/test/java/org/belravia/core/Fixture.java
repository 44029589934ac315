package org.belravia.core;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.JButton;

/** What the tests share: Belravia started in desktop mode, lookups, and a child JVM's main. */
public class Fixture {

	/** Starts Belravia once in this JVM, in desktop mode, and waits until the dock is laid out at its bottom */
	public static synchronized void desktop() throws InterruptedException {
		if (Belravia.getDesktop() == null) {
			Belravia.main(new String[] { "-desktop" });
			for (int i = 0; i < 100 && !dockLaidOut(Belravia.getDesktop().getContainer()); i++) {
				Thread.sleep(100);
			}
		}
	}

	/** Under the tree lock, as Container.add counts the dock before its layout knows it */
	private static boolean dockLaidOut(Container container) {
		synchronized (container.getTreeLock()) {
			Component dock = ((BorderLayout) container.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
			return dock != null && dock.getWidth() > 0;
		}
	}

	/** The first showing window of the process, waiting for it */
	public static Window window(BelraviaProcess process) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Window[] windows = Window.getWindows();
			for (int j = 0; j < windows.length; j++) {
				// Under the tree lock, as a window shows before the process is told of it
				synchronized (windows[j].getTreeLock()) {
					if (windows[j].isShowing() && (process == null
							|| BelraviaProcess.getProcessByClassLoader(windows[j].getClass().getClassLoader()) == process)) {
						return windows[j];
					}
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window of " + process);
	}

	public static BelraviaProcess last() {
		BelraviaProcess last = null;
		for (Enumeration en = BelraviaProcess.elements(); en.hasMoreElements();) {
			last = (BelraviaProcess) en.nextElement();
		}
		return last;
	}

	/** The first component of that type, and with that text if a text is given */
	public static Component find(Container container, Class type, String text) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]) && (text == null
					|| children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText()))) {
				return children[i];
			}
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Writes target/Name.jar holding the class, with it as Main-Class */
	public static String jar(Class cls) throws Exception {
		String entry = cls.getName().replace('.', '/') + ".class";
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, cls.getName());
		File file = new File("target", cls.getSimpleName() + ".jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(file), manifest);
		out.putNextEntry(new JarEntry(entry));
		out.write(cls.getResourceAsStream("/" + entry).readAllBytes());
		out.close();
		return file.getPath();
	}

	/**
	 * A child JVM: "alone" closes a TaskManager started alone; "desktop" starts Belravia in desktop
	 * mode and runs Exit once its dock is laid out, or after 10 s; otherwise Belravia starts in dock
	 * mode, tells where the dock is, then "kill" kills the dock, "exit" runs Exit, "close" clicks
	 * the TaskManager's Close Belravia Desktop. Exits 1 if nothing ended the VM.
	 */
	public static void main(String[] args) throws Exception {
		try {
			run(args[0]);
			Thread.sleep(10000);
		} finally {
			System.exit(1);
		}
	}

	private static void run(String mode) throws Exception {
		if (mode.equals("alone")) {
			Method main = Class.forName("org.belravia.taskmanager.TaskManager").getMethod("main", new Class[] { String[].class });
			main.setAccessible(true);
			main.invoke(null, new Object[] { new String[0] });
			Window frame = window(null);
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		} else if (mode.equals("desktop")) {
			desktop();
			BelraviaProcess.createProcess("apps/exit.jar");
		} else {
			Belravia.main(new String[0]);
			Window dock = window(null);
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			System.out.println("dock at the bottom: " + (dock.getX() == 0 && dock.getWidth() == screen.width
					&& dock.getY() + dock.getHeight() == screen.height));
			if (mode.equals("kill")) {
				((BelraviaProcess) BelraviaProcess.elements().nextElement()).kill();
			} else if (mode.equals("exit")) {
				BelraviaProcess.createProcess("apps/exit.jar");
			} else {
				Window tm = window(BelraviaProcess.createProcess("apps/taskmanager.jar"));
				((JButton) find(tm, JButton.class, "Close Belravia Desktop")).doClick();
			}
		}
	}

}
