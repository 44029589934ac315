package org.belravia.core;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads the classes of one process. A class found in the process's own jar is defined here before
 * the parent is asked, so it belongs to the process even when the class path holds it too.
 */
public class BelraviaClassLoader extends URLClassLoader {

	public BelraviaClassLoader(URL[] urls) {
		super(urls);
	}

	protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
		Class c = findLoadedClass(name);
		if (c == null) {
			try {
				c = findClass(name);
			} catch (ClassNotFoundException e) {
				// not in the jar: the parent loads it as usual
				return super.loadClass(name, resolve);
			}
		}
		if (resolve) {
			resolveClass(c);
		}
		return c;
	}

}
