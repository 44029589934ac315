package org.belravia.dock;

import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class IconLink extends JLabel {
	
	private String url;
	private int x;
	private int y;

	/**
	 * Builds a link whose label text is empty.
	 */
	public IconLink(String icon, String url) {
		this("", icon, url);
     }
	
	public IconLink(String description, String icon, String url) {
		super(description);
		// The icon is read as a local file path. If the path can't be read, the label has no icon.
		this.setIcon(this.getImageIcon(icon));
		this.url = url;		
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
