package org.belravia.dock;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.JPanel;

class AppletViewer extends JPanel {
	
	private Applet applet;
	/** La clase que da soporte a la carga de applets, ver documentación
	 * de AppletClassLoader
	 */
	private AppletClassLoader classLoader;
	
	/** Constructor with the path of the applet's jar file as an argument. The path
	 * is resolved as a local file.
	 */
	public AppletViewer(String path) {
		try {
			File file = new File(path);
			// The jar path becomes a file URL, and the loader takes the applet class name from
			// that URL's file name.
			classLoader = new AppletClassLoader(this, new URL[] {file.toURL()});
			applet = classLoader.getApplet();
			// the loader has printed why it found no applet; the panel stays empty
			if (applet == null) {
				return;
			}
			// Follows the applet life cycle: init runs once, before the applet is placed in this
			// panel and started.
			applet.init();
			this.setLayout(new BorderLayout());
			this.add(applet, BorderLayout.CENTER);
			start();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
	}
	
	public void start() {
		applet.start();
	}
	
	public void stop() {
		applet.stop();
	}
	
	static class AppletClassLoader extends URLClassLoader {
		
		private String path;
		private Applet applet;
		private final AppletViewer viewer;
		
		public AppletClassLoader(AppletViewer viewer, URL[] urls) {
			super(urls);
			this.viewer = viewer;
			// Only the first URL is used to name the applet class.
			path = urls[0].getPath();
			try {
				applet = (Applet) loadClass(getClassName(path)).newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		public Applet getApplet() {
			return applet;
		}
		
		/** The applet's class name is the jar's file name, without its directory
		 * and without the ".jar" extension.
		 */
		private String getClassName(String path) {
			// For example, "/apps/Clock.jar" gives "Clock". A path with no ".jar" makes
			// lastIndexOf return -1, and substring then throws.
			return path.substring(path.lastIndexOf("/")+1, path.lastIndexOf(".jar"));
		}

	}

	

}
