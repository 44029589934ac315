/*
 * Shows a desktop shortcut as a label with text and an optional icon; double-clicking it starts a
 * new Belravia process for its url. The two-argument constructor uses empty text. The icon path is
 * read as a local file, and a missing or unreadable path leaves the label without an icon.
 */
package org.belravia.dock;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.belravia.core.BelraviaProcess;

public class IconLink extends JLabel {
	
	private String url;
	private int x;
	private int y;

	public IconLink(String icon, String url) {
		this("", icon, url);
     }
	
	public IconLink(String description, String icon, String url) {
		super(description);
		this.setIcon(this.getImageIcon(icon));
		this.url = url;		
		this.addMouseListener(new LaunchListener(this));
	}
	
	/** A double-click launches the link's url as a new belravia process */
	static class LaunchListener extends MouseAdapter {
		
		private final IconLink link;
		
		public LaunchListener(IconLink link) {
			this.link = link;
		}
		
		public void mouseClicked(MouseEvent e) {
			// A single click does nothing; only a click count of exactly 2 launches.
			if (e.getClickCount() == 2) {
				BelraviaProcess.createProcess(link.url);
			}
		}
		
	}
	
	private ImageIcon getImageIcon(String path) {
		try {
			URL url = (new File(path)).toURL();
			if (url != null) {
				return new ImageIcon(url);
			}
		} catch (Exception e) {
			// no icon when the path can't be read
		}
		return null;
	}
	
}
