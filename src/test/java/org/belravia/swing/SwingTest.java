/*
 * Tests three Swing pieces one by one: the modal About box, a BelraviaWindow that mirrors a frame,
 * and a BelraviaPanel that ties its desktop's window to the process whose code adds to it. The
 * static fields let TestProgram, running in its own process, reach the panel and report back.
 */
package org.belravia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.belravia.core.BelraviaProcess;
import org.belravia.core.Fixture;
import org.junit.Test;

public class SwingTest {

	/** The panel that TestProgram's main adds to, and whether that add has returned */
	public static BelraviaDesktop.BelraviaPanel panel;
	/**
	 * This is volatile because TestProgram's main writes it on the process thread while the test
	 * thread polls it.
	 */
	public static volatile boolean added;

	@Test
	public void aboutBoxIsModalCentredWithImageAndOk() throws Exception {
		// The location is caught as the box sets it: without a window manager, X may move it.
		final Point[] located = new Point[1];
		// One-element arrays let the anonymous subclass hand values back to the test.
		final AboutBelravia[] about = new AboutBelravia[1];
		// The box is built on its own thread, which the test expects to end only after OK is
		// clicked, so the test thread stays free to click.
		Thread opener = new Thread() {
			public void run() {
				new AboutBelravia() {
					public void setLocation(Point p) {
						located[0] = p;
						about[0] = this;
						super.setLocation(p);
					}
				};
			}
		};
		opener.start();
		// about[0] is set only in setLocation, so the loop waits up to 10 s (100 times 100 ms) for
		// that and for the box to show.
		for (int i = 0; i < 100 && (about[0] == null || !about[0].isShowing()); i++) {
			Thread.sleep(100);
		}
		assertTrue(about[0].isModal());
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// For example, on a 1920 by 1080 screen, a 400 by 300 box is placed at (760, 390).
		assertEquals(new Point((screen.width - about[0].getWidth()) / 2, (screen.height - about[0].getHeight()) / 2),
				located[0]);
		ImageIcon image = (ImageIcon) ((JLabel) Fixture.find(about[0], JLabel.class, null)).getIcon();
		assertEquals(200, image.getIconWidth());
		((JButton) Fixture.find(about[0], JButton.class, "OK")).doClick();
		opener.join(5000);
		assertFalse(about[0].isDisplayable());
		assertFalse(opener.isAlive());
	}

	@Test
	public void belraviaWindowMirrorsItsWindow() {
		final boolean[] closing = new boolean[1];
		JFrame frame = new JFrame("Program");
		frame.setSize(300, 200);
		frame.setIconImage(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB));
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closing[0] = true;
			}
		});
		BelraviaWindow window = new BelraviaWindow(frame);
		assertEquals(new Dimension(300, 200), window.getSize());
		assertEquals("Program", window.getTitle());
		assertNotNull(window.getFrameIcon());
		// Closing the internal window must reach the frame's own windowClosing listener.
		window.doDefaultCloseAction();
		assertTrue(closing[0]);
	}

	@Test
	public void panelRegistersTheDesktopWindowWithTheProgramsProcess() throws Exception {
		BelraviaDesktop desktop = new BelraviaDesktop();
		panel = new BelraviaDesktop.BelraviaPanel(desktop);
		// The jar holds only TestProgram. The BelraviaClassLoader defines that class itself but
		// gets SwingTest from its parent, so main sees the panel set here.
		BelraviaProcess process = BelraviaProcess.createProcess(Fixture.jar(TestProgram.class));
		// The panel holds the component before it registers the window, so wait for add to return.
		for (int i = 0; i < 100 && !added; i++) {
			Thread.sleep(100);
		}
		// killing the process disposes the windows registered with it
		process.kill();
		// The desktop's window was registered with the process when the panel took the program's
		// component, so kill disposes it.
		assertFalse(SwingUtilities.getWindowAncestor(desktop).isDisplayable());
	}

}
