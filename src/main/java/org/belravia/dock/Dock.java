/*
 * Builds a bar of three equal columns: buttons that launch processes, a task list of the running
 * Belravia processes, and embedded applets, each filled by SAX parsing one XML configuration file.
 * The constructor registers the dock for process events, parses the main-menu file into a popup,
 * builds the columns, and in desktop mode adds icon-link frames to the desktop. Every add or kill
 * event rebuilds the task list from BelraviaProcess.elements(). Each loader prints and swallows
 * its errors, so a missing file leaves its column or menu empty, and a failure partway through
 * keeps whatever was built before it. main either puts the bar at the south of the desktop
 * container or shows it in an undecorated window across the bottom of the screen.
 */
package org.belravia.dock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.belravia.core.Belravia;
import org.belravia.core.BelraviaProcess;
import org.belravia.core.BelraviaProcessEvent;
import org.belravia.core.BelraviaProcessListener;
import org.belravia.core.BelraviaSecurityManager;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/** This class implements the Dock as a component that runs either in the desktop
 * or in its own window at the bottom of the screen.
 * 
 * @see AppletViewer
 */ 
public class Dock extends JPanel implements BelraviaProcessListener {
	
	/** The name of this program */ 
	public static final String APP_NAME = "Dock 1.0";
	/** The default location of the icons configuration file */ 
	public static final String XML_DOCK_FILE = "configuration/dock.xml";
	/** The default location of the dock-main-menu configuration file */ 
	public static final String XML_DOCK_MENU_FILE = "configuration/dockmenu.xml";
	/** Dock's applet configuration file */
	public static final String XML_DOCK_APPLET_FILE = "configuration/dockapplets.xml";
	/** Desktop's iconlinks configuration file */
	public static final String XML_DESKTOP_FILE = "configuration/desktop.xml"; 
	/**
	 * Layer passed with every icon-link frame that DesktopHandler adds to the desktop, so all such
	 * frames share one layer.
	 */
	private static Integer ICONLINK_LAYER = new Integer(-100);
	/**
	 * Middle column; refreshProcesses empties and refills it, so it must already have been created
	 * by createGUI.
	 */
	private JPanel processPanel;
	/**
	 * Built from dockmenu.xml; MainMenuAction shows it just above the dock.
	 */
	private JPopupMenu popup;
	
	/**
	 * The popup is built and given this dock as invoker before the GUI exists. Desktop icons are
	 * loaded last, after the dock's own panels, and only in desktop mode.
	 */
	public Dock() {
		// From here on, each process add or kill calls refreshProcesses.
		BelraviaProcess.addBelraviaProcessListener(this);
		popup = loadMainMenu();
		popup.setInvoker(this);
		createGUI();
		if (Belravia.isDESKTOP()) {
			loadIconLinks();
		}
		System.out.println("Belravia's Dock is running");
	}
	
	private void createGUI() {
		// One row of three equal-width cells, filled in the order the panels are added below:
		// links, task list, applets.
		this.setLayout(new GridLayout(1,3));
		this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		this.add(createLinksPanel());
		this.add(createProcessesPanel());
		this.add(createAppletsPanel());
	}

	private JPanel createLinksPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// The two fixed buttons come first, then one button per item of dock.xml in file order.
		panel.add(createButton(new MainMenuAction(this)));
		panel.add(createButton(new SeeDesktopAction(this)));
		loadLinks(panel);
		return panel;
	}
	
	private JPanel createProcessesPanel() {
		processPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		processPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		processPanel.add(new JLabel("Task list"));
		return processPanel;
	}
	
	private JPanel createAppletsPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Each applet is created, initialised and started here, while the panel is being filled
		// and before the dock is shown.
		loadApplets(panel);
		return panel;
	}

	private JButton createButton(Action action) {
		// Only the icon and tooltip are used, so buttons show no NAME text.
		ImageIcon imageIcon = (ImageIcon) action.getValue(Action.SMALL_ICON);
		JButton button = new JButton(imageIcon);
		button.setToolTipText((String) action.getValue(Action.SHORT_DESCRIPTION));
		button.setBorder(new EmptyBorder(new Insets(1,1,1,1)));
		// With no icon there is no image to outline, so no rollover icon is set.
		if (imageIcon != null) {
			button.setRolloverEnabled(true);
			// The rollover draws the same image with a raised 3D rectangle around it.
			button.setRolloverIcon(new RolloverIcon(imageIcon.getImage()));
		}
		button.addActionListener(action);
		return button;
	}
	
	/** Instances of this action will set visible the main menu */
	static class MainMenuAction extends AbstractAction {
		
		private final Dock dock; 
		
		public MainMenuAction(Dock dock) {
			this.dock = dock;
			this.putValue(Action.SHORT_DESCRIPTION, "Belravia's main menu");
			this.putValue(Action.SMALL_ICON, dock.getImageIcon("images/joslogo.gif"));
		}
		
		public void actionPerformed(ActionEvent e) {
			dock.popup.setVisible(true);
			// pack runs after the popup is made visible so that getSize below returns its laid-out
			// height.
			dock.popup.pack();
			int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
			// Left edge of the screen, bottom of the popup touching the top of the dock; e.g.
			// screen height 768, popup 300 and dock 40 give y = 428.
			dock.popup.setLocation(0, screenHeight - dock.popup.getSize().height - dock.getHeight());
		} 
	}
	
	/** Instances of this class will launch a new process according to the url */
	static class LaunchAction extends AbstractAction {
		
		private String url;
		private final Dock dock;
		 
		public LaunchAction(Dock dock, String name, String desc, String imageIcon, String url) {
			this.dock = dock;
			this.url = url;
			this.putValue(Action.NAME, name);
			this.putValue(Action.SHORT_DESCRIPTION, desc);
			this.putValue(Action.SMALL_ICON, dock.getImageIcon(imageIcon));
		}
		
		public void actionPerformed(ActionEvent e) {
			// Each click starts a new process for the url as given.
			BelraviaProcess.createProcess(url);
		}
		
	}
	
	/**
	 * Task-list button labelled with the process name; clicking asks that process to show itself.
	 */
	static class SeeProcessAction extends AbstractAction {
		
		private BelraviaProcess process;
		private final Dock dock;
		
		public SeeProcessAction(Dock dock, BelraviaProcess process) {
			this.dock = dock;
			this.putValue(Action.NAME, process.getName());
			this.process = process;
		}
		
		public void actionPerformed(ActionEvent e) {
			process.seeProcess();
		}
		
	}

	static class SeeDesktopAction extends AbstractAction {

		private final Dock dock;
		
		public SeeDesktopAction(Dock dock) {
			this.dock = dock;
			this.putValue(Action.SHORT_DESCRIPTION, "See Desktop");
			this.putValue(Action.SMALL_ICON, dock.getImageIcon("images/seedesktop.gif"));
		}
		
		public void actionPerformed(ActionEvent e) {
			// Minimizes every process in the registry to uncover the desktop; nothing here
			// restores them.
			for (Enumeration en = BelraviaProcess.elements(); en.hasMoreElements(); ) {
				BelraviaProcess process = (BelraviaProcess) en.nextElement();
				process.minimizeProcess();
			}
		}
		
	}
	
	/** This method is called when a BelraviaProcess was launched
	 * @see BelraviaProcessListener 
	 */
	public void belraviaProcessAdded(BelraviaProcessEvent e) {
		// Both events rebuild the whole list instead of adding or removing a single button.
		refreshProcesses();
	}
	
	public void belraviaProcessKilled(BelraviaProcessEvent e) {
		refreshProcesses();
	}

	/**
	 * The list is rebuilt from BelraviaProcess.elements() on every add or kill. Synchronized keeps
	 * two events from interleaving removeAll and add.
	 */
	private synchronized void refreshProcesses() {
		// This also removes the "Task list" label added in createProcessesPanel, so after the
		// first event only process buttons remain.
		processPanel.removeAll();
		for (Enumeration en = BelraviaProcess.elements(); en.hasMoreElements(); ) {
			BelraviaProcess p = (BelraviaProcess) en.nextElement();
			processPanel.add(new JButton(new SeeProcessAction(this, p)));
		}
		// validate lays out the new buttons; repainting the whole dock clears the removed ones.
		processPanel.validate();
		this.repaint();
	}
	
	private ImageIcon getImageIcon(String path) {
		try {
			// The path is resolved as a local file against the working directory; a null path
			// makes new File throw, which is caught, so null is returned.
			URL url = (new File(path)).toURL();
			if (url != null) {
				return new ImageIcon(url);
			}
		} catch (Exception e) {
			// no icon when the path can't be read
		}
		return null;
	}
	
	/** Creates a SAX parser that doesn't resolve external entities */
	private static SAXParser newParser() throws ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// setFeature throws if the parser doesn't support a feature; callers catch that as a
		// SAXException or ParserConfigurationException and print it like any parse failure.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return factory.newSAXParser();
	}
	
	/** Load defined links in a configuration file. This configuration
	 * must be an XML file with the following format:  
	 * <dock><item name="name" description="short description" url="url" icon="icon.gif" /></dock>
	 * The links are launched as a new belravia process.
	 */
	private void loadLinks(JPanel panel) {
		try {
			SAXParser parser = newParser();
			DefaultHandler handler = new DockHandler(this, panel);
			// Relative to the working directory, as are the other three configuration files.
			parser.parse(new File(XML_DOCK_FILE), handler);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static class DockHandler extends DefaultHandler {
		
		private JPanel links;
		private final Dock dock;
		
		public DockHandler(Dock dock, JPanel links) {
			this.dock = dock;
			this.links = links;
		}
		
		public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
			// Only item elements add buttons; the root and any other element are ignored, and a
			// missing attribute reaches LaunchAction as null.
			if (qName == "item") {
				Attributes newAttrs = new AttributesImpl(attrs);
				String name = newAttrs.getValue("name");
				String desc = newAttrs.getValue("description");
				String url = newAttrs.getValue("url");
				String icon = newAttrs.getValue("icon");
				Action action = new LaunchAction(dock, name, desc, icon, url);
				links.add(dock.createButton(action));
			}
		}
		
		public void endElement(String uri, String localName, String qName) throws SAXException {}
		
	}
	
	/** Load the configuration for dock's main-menu from an XML file; the format is the following
	 * <dockmainmenu>
	 *  <menu name="menuTitle">
	 *   <menu>// nested menu
	 *    <item name="name" description="short description" url="url" icon="icon.gif" />
	 *   </menu>
	 *   <item name="name" description="short description" url="url" icon="icon.gif" />
	 *   <separator />
	 *   <item name="name" description="short description" url="url" icon="icon.gif" />
	 *  </menu>
	 * </dockmainmenu>
	 */
	private JPopupMenu loadMainMenu() {
		// Created before parsing, so even a failed parse returns a popup, which the constructor
		// needs for setInvoker.
		JPopupMenu popup = new JPopupMenu();
		try {
			SAXParser parser = newParser();
			DefaultHandler handler = new DockMainMenuHandler(this, popup);
			parser.parse(new File(XML_DOCK_MENU_FILE), handler);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return popup;
	}
	
	static class DockMainMenuHandler extends DefaultHandler {
		
		private JPopupMenu popup;
		/**
		 * Menus currently open in the parse, innermost on top; when it is empty, an item or
		 * separator goes straight into the popup.
		 */
		private Stack stack;
		private final Dock dock;
		
		public DockMainMenuHandler(Dock dock, JPopupMenu popup) {
			this.dock = dock;
			stack = new Stack();
			this.popup = popup;
		}
		
		public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
			if (qName == "menu") {
				Attributes newAttrs = new AttributesImpl(attrs); 
				String name = newAttrs.getValue("name");
				JMenu menu = new JMenu(name);
				// A menu is pushed on its start tag but attached to its parent only on its end
				// tag, after its children are already in it.
				stack.push(menu);
			} else if (qName == "item") {
				Attributes newAttrs = new AttributesImpl(attrs);
				String name = newAttrs.getValue("name");
				String desc = newAttrs.getValue("description");
				String url = newAttrs.getValue("url");
				String icon = newAttrs.getValue("icon");
				Action action = new LaunchAction(dock, name, desc, icon, url);
				if (stack.empty()) {
					popup.add(action);
				} else {
					JMenu menu = (JMenu) stack.peek();
					menu.add(action);
				}
			} else if (qName == "separator") {
				if (stack.empty()) {
					popup.addSeparator();
				} else {
					JMenu menu = (JMenu) stack.peek();
					menu.addSeparator();
				}
			}
		}
		
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (qName == "menu") {
				// For <menu name="A"><menu name="B"/></menu>: A and B are pushed, B's end pops B
				// and adds it to A, then A's end pops A and adds it to the popup.
				JMenu subMenu = (JMenu) stack.pop();
				if (stack.empty()) {
					popup.add(subMenu);
				} else {
					// nested menus go into their enclosing menu
					JMenu menu = (JMenu) stack.peek();
					menu.add(subMenu);
				}
			}
		}
		
	}
	
	private void loadApplets(JPanel panel) {
		try {
			SAXParser parser = newParser();
			DefaultHandler handler = new DockAppletsHandler(this, panel);
			parser.parse(new File(XML_DOCK_APPLET_FILE), handler);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static class DockAppletsHandler extends DefaultHandler {
		
		private JPanel applets;
		private final Dock dock;
		
		public DockAppletsHandler(Dock dock, JPanel applets) {
			this.dock = dock;
			this.applets = applets;
		}
		
		public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
			if (qName == "item") {
				Attributes newAttrs = new AttributesImpl(attrs);
				String url = newAttrs.getValue("url");
				// Width and height are required. A missing one makes new Integer(null) throw
				// NumberFormatException, which ends the parse; loadApplets reports it.
				int width = (new Integer(newAttrs.getValue("width"))).intValue();
				int height = (new Integer(newAttrs.getValue("height"))).intValue();
				// AppletViewer reads the url as a local jar path and names the applet class after
				// the jar file; if no applet is found, the empty viewer still takes the given
				// size.
				JComponent applet = new AppletViewer(url);
				applet.setPreferredSize(new Dimension(width, height));
				applets.add(applet);
			}
		}
		
		public void endElement(String uri, String localName, String qName) throws SAXException {}
		
	}
	
	private void loadIconLinks() {
	 	try {
			SAXParser parser = newParser();
			DefaultHandler handler = new DesktopHandler(this);
			parser.parse(new File(XML_DESKTOP_FILE), handler);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static class DesktopHandler extends DefaultHandler {
		
		private final Dock dock;
		
		public DesktopHandler(Dock dock) {
			this.dock = dock;
		}

		public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
			if (qName == "item") {
				Attributes newAttrs = new AttributesImpl(attrs);
				String icon = newAttrs.getValue("icon");
				String desc = newAttrs.getValue("description");
				String url = newAttrs.getValue("url");
				// As with applet sizes, a missing or non-numeric x or y throws
				// NumberFormatException, ending the parse; links added before it stay on the
				// desktop.
				int x = (new Integer(newAttrs.getValue("x"))).intValue();
				int y = (new Integer(newAttrs.getValue("y"))).intValue();
				// The description becomes the label's text under or beside the icon.
				IconLink iconLink = new IconLink(desc, icon, url);
				JInternalFrame frame = new JInternalFrame();
				frame.setVisible(true);
				// Each link sits in its own borderless 100 by 60 internal frame at the configured
				// x, y.
				frame.setSize(100,60);
				frame.setLocation(x,y);
				frame.getContentPane().add(iconLink);
				frame.setBorder(BorderFactory.createEmptyBorder());
				Belravia.getDesktop().add(frame, ICONLINK_LAYER);
			}
		}
		
		public void endElement(String uri, String localName, String qName) throws SAXException {}		
		
	}

	class RolloverIcon implements Icon {
	    private Image image;

		public RolloverIcon(Image image) {
			this.image = image;		
		}
	    
	    public int getIconWidth() {
	        // Image.getWidth returns -1 while the size is not yet known, and so does this.
	        return image.getWidth(null);
	    }
	    public int getIconHeight() {
	        return image.getHeight(null);
	    }
	    public void paintIcon(Component c, Graphics g, int x, int y) {
	        g.drawImage(image, x, y, null);
	        // The rectangle starts one pixel above and left of the image and is 2 wider and 2
	        // taller; for a 16 by 16 image at (5, 5) that is draw3DRect(4, 4, 18, 18).
	        g.draw3DRect(x - 1, y - 1, image.getWidth(c) + 2, image.getHeight(c) + 2, true);
	    }
	}
	
	/** Stops the virtual machine once the watched window is closed */
	static class StopVMListener extends WindowAdapter {
		
		private final Dock dock;
		
		StopVMListener(Dock dock) {
			this.dock = dock;
		}
		
		public void windowClosed(WindowEvent event) {
			// windowClosed fires once the window has been disposed, and the exit status is
			// BelraviaSecurityManager.STOP_VM.
			System.exit(BelraviaSecurityManager.STOP_VM);
		}
		
	}
	
	public static void main(String args[]) { 
		if (Belravia.isDESKTOP()) {
			Belravia.getDesktop().getContainer().add(new Dock(), BorderLayout.SOUTH);
			Belravia.getDesktop().getContainer().doLayout();
			// Hiding and showing the desktop again makes it display with the newly added south
			// bar.
			Belravia.getDesktop().setVisible(false);
			Belravia.getDesktop().setVisible(true);
		} 
		else {
			JWindow window  = new JWindow();
			Dock dock = new Dock();
			window.getContentPane().add(dock);
			// Closing the dock's window, as killing its process does, ends Belravia.
			window.addWindowListener(new StopVMListener(dock));
			window.pack();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// The packed height is kept, the width stretched to the screen and the window placed
			// flush with the bottom; e.g. a 1024 by 768 screen and a packed height of 40 give
			// bounds (0, 728, 1024, 40).
			window.setBounds(0, screenSize.height - window.getHeight(), screenSize.width, window.getHeight());
			window.setVisible(true);
		}
	}
	
}
