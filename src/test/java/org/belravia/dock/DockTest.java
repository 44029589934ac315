/*
 * Tests the dock that Belravia launches in desktop mode: its place at the bottom of the desktop,
 * the desktop icon, the link buttons and main menu, and the task buttons. Each launch check finds
 * the new process through Fixture.last, waits for its window and kills it. The last test drives
 * the applet handler on a panel of its own, apart from the running dock.
 */
package org.belravia.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.xml.parsers.SAXParserFactory;

import org.belravia.core.Belravia;
import org.belravia.core.BelraviaProcess;
import org.belravia.core.Fixture;
import org.junit.BeforeClass;
import org.junit.Test;

/** The dock that Belravia launched from its jar, in desktop mode */
public class DockTest {

	/**
	 * The desktop's content container, whose BorderLayout holds the dock at SOUTH; both fields are
	 * set once for all tests.
	 */
	private static Container container;
	private static JPanel dock;

	@BeforeClass
	public static void start() throws Exception {
		Fixture.desktop();
		container = Belravia.getDesktop().getContainer();
		dock = (JPanel) ((BorderLayout) container.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
	}

	/**
	 * The dock's first child holds the link buttons. In these tests index 0 opens the main menu, 1
	 * shows the desktop and 2 launches the Task Manager.
	 */
	private static JButton linkButton(int i) {
		return (JButton) ((Container) dock.getComponent(0)).getComponent(i);
	}

	/**
	 * Counts the buttons in the task area (the dock's second child) whose text is the process
	 * name.
	 */
	private static int taskButtons(String name) {
		Container tasks = (Container) dock.getComponent(1);
		int count = 0;
		for (int i = 0; i < tasks.getComponentCount(); i++) {
			// the "Task list" label stands there until the first launch
			if (tasks.getComponent(i) instanceof JButton && name.equals(((JButton) tasks.getComponent(i)).getText())) {
				count++;
			}
		}
		return count;
	}

	/** Runs the launch and checks it started a TaskManager, which it kills */
	private static void assertLaunchesTaskManager(Runnable launch) throws Exception {
		// The checks assume the launch registers its process before run returns, since the newest
		// process is read right after.
		BelraviaProcess before = Fixture.last();
		launch.run();
		BelraviaProcess process = Fixture.last();
		assertNotSame(before, process);
		assertEquals("TaskManager", process.getName());
		// Waits for the window before killing, because a window shown after the kill would stay.
		Fixture.window(process);
		process.kill();
	}

	@Test
	public void desktopFillsTheScreenWithTheDockAtItsBottom() {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		assertEquals(screen, SwingUtilities.getWindowAncestor(container).getSize());
		assertEquals(container.getHeight(), dock.getY() + dock.getHeight());
		assertEquals(container.getWidth(), dock.getWidth());
		// The first internal frame found on the desktop is taken as the icon.
		JInternalFrame icon = (JInternalFrame) Fixture.find(Belravia.getDesktop(), JInternalFrame.class, null);
		assertEquals(new Point(20, 20), icon.getLocation());
		assertEquals(-100, Belravia.getDesktop().getLayer(icon));
	}

	@Test
	public void desktopIconDoubleClickLaunches() throws Exception {
		JInternalFrame icon = (JInternalFrame) Fixture.find(Belravia.getDesktop(), JInternalFrame.class, null);
		final Component link = icon.getContentPane().getComponent(0);
		assertLaunchesTaskManager(new Runnable() {
			public void run() {
				// A MOUSE_CLICKED with a click count of 2 at (5, 5), dispatched straight to the
				// link on the test thread.
				link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
			}
		});
	}

	@Test
	public void linkHasIconTooltipRolloverAndLaunches() throws Exception {
		final JButton link = linkButton(2);
		assertEquals("Task Manager", link.getToolTipText());
		assertNotNull(link.getIcon());
		assertNotNull(link.getRolloverIcon());
		assertLaunchesTaskManager(new Runnable() {
			public void run() {
				link.doClick();
			}
		});
	}

	@Test
	public void mainMenuOpensAboveTheDockWithNestedMenuAndSeparator() throws Exception {
		linkButton(0).doClick();
		// The popup is the first element of the selection path that the click leaves open.
		JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		assertTrue(popup.isVisible());
		assertEquals(0, popup.getLocationOnScreen().x);
		// The popup's bottom edge must meet the dock's top, so its screen y plus its height equals
		// the dock's screen y.
		assertEquals(dock.getLocationOnScreen().y, popup.getLocationOnScreen().y + popup.getHeight());
		JMenu top = (JMenu) popup.getComponent(0);
		final JMenu nested = (JMenu) top.getMenuComponent(0);
		assertTrue(top.getMenuComponent(1) instanceof JSeparator);
		// The popup is hidden first so the open menu is cleared before the nested item launches.
		popup.setVisible(false);
		assertLaunchesTaskManager(new Runnable() {
			public void run() {
				((JMenuItem) nested.getMenuComponent(0)).doClick();
			}
		});
	}

	@Test
	public void taskButtonsFollowProcessesAndBringThemBack() throws Exception {
		int before = taskButtons("TaskManager");
		BelraviaProcess process = BelraviaProcess.createProcess("apps/taskmanager.jar");
		Frame frame = (Frame) Fixture.window(process);
		assertEquals(before + 1, taskButtons("TaskManager"));
		process.minimizeProcess();
		Container tasks = (Container) dock.getComponent(1);
		((JButton) tasks.getComponent(tasks.getComponentCount() - 1)).doClick();
		assertEquals(Frame.NORMAL, frame.getExtendedState());
		process.kill();
		assertEquals(before, taskButtons("TaskManager"));
	}

	@Test
	public void seeDesktopIconifiesProcessFrames() throws Exception {
		BelraviaProcess process = BelraviaProcess.createProcess("apps/taskmanager.jar");
		Frame frame = (Frame) Fixture.window(process);
		// The second link must iconify this process's frame.
		linkButton(1).doClick();
		assertEquals(Frame.ICONIFIED, frame.getExtendedState());
		process.kill();
	}

	@Test
	public void appletFromAJarNamedAfterItsClassIsStartedAndSized() throws Exception {
		// TestApplet sits in the default package, which a named package can't import, so it is
		// reached through Class.forName.
		String jar = Fixture.jar(Class.forName("TestApplet"));
		String xml = "<dockapplets><item url=\"" + jar + "\" width=\"60\" height=\"20\" /></dockapplets>";
		JPanel panel = new JPanel();
		// The handler is given a panel of the test's own instead of the dock, and the item asks
		// for 60 by 20.
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes()),
				new Dock.DockAppletsHandler(null, panel));
		AppletViewer viewer = (AppletViewer) panel.getComponent(0);
		assertEquals(new Dimension(60, 20), viewer.getPreferredSize());
		// This is the same Class object the test loader holds, not a fresh definition.
		assertSame(Class.forName("TestApplet"), viewer.getComponent(0).getClass());
		// started is true only if init ran before start.
		assertTrue(Class.forName("TestApplet").getDeclaredField("started").getBoolean(null));
	}

}
