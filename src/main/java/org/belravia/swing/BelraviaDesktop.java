/*
 * Hosts a JDesktopPane in an undecorated JWindow that fills the whole screen from (0,0), and
 * offers two panel types whose add(Component, Object) ties the added component's process to that
 * window. Each panel looks up the BelraviaProcess by the class loader that defined the component's
 * class and registers the shared desktop window with it, so the one window is added to every
 * process that adds content this way.
 */
package org.belravia.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDesktopPane;
import javax.swing.JPanel;
import javax.swing.JWindow;

import org.belravia.core.BelraviaClassLoader;
import org.belravia.core.BelraviaProcess;

public class BelraviaDesktop extends JDesktopPane {

	private JWindow w = new JWindow();

	public BelraviaDesktop() {
		w.getContentPane().setLayout(new BorderLayout());
		w.getContentPane().add(this, BorderLayout.CENTER);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		w.setBounds(0, 0, screenSize.width, screenSize.height);
		w.setVisible(true);
		System.out.println("Belravia Desktop window is running");
	}

	/**
	 * Returns the window's content pane, which holds this desktop pane, not the desktop pane
	 * itself.
	 */
	public Container getContainer() {
		return w.getContentPane();
	}

	public static class BelraviaContainer extends JPanel {

		/**
		 * Desktop whose window is registered with the owning process on each add.
		 */
		private final BelraviaDesktop desktop;

		public BelraviaContainer(BelraviaDesktop desktop) {
			this.desktop = desktop;
		}

		/**
		 * After adding, registers the desktop window with the process owning comp's class loader.
		 * The cast throws ClassCastException if that loader is not an BelraviaClassLoader.
		 */
		public void add(Component comp, Object constraints) {
			super.add(comp, constraints);
			BelraviaProcess process = BelraviaProcess
					.getProcessByClassLoader((BelraviaClassLoader) comp
							.getClass().getClassLoader());
			process.addWindow(desktop.w);
		}

	}

	public static class BelraviaPanel extends JPanel {

		private final BelraviaDesktop desktop;

		public BelraviaPanel(BelraviaDesktop desktop) {
			super(new BorderLayout());
			this.desktop = desktop;
		}

		/**
		 * Same as BelraviaContainer.add, but passes the class loader without a cast.
		 */
		public void add(Component comp, Object constraints) {
			super.add(comp, constraints);
			BelraviaProcess process = BelraviaProcess.getProcessByClassLoader(comp
					.getClass().getClassLoader());
			process.addWindow(desktop.w);
		}

	}
}
