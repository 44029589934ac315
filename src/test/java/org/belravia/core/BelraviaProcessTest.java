/*
 * Tests launching, killing and the exit rule against Belravia, started once in this JVM in desktop
 * mode. Each test adds a fresh Events listener before it runs and removes it after, so the
 * recorded sources come only from that test. Every TaskManager a test launches is killed or exits,
 * so later tests see the dock plus whatever they launch themselves.
 */
package org.belravia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class BelraviaProcessTest {

	/**
	 * Keeps the source of the last added and the last killed event; each stays null until such an
	 * event arrives.
	 */
	static class Events implements BelraviaProcessListener {
		BelraviaProcess added;
		BelraviaProcess killed;

		public void belraviaProcessAdded(BelraviaProcessEvent e) {
			added = (BelraviaProcess) e.getSource();
		}

		public void belraviaProcessKilled(BelraviaProcessEvent e) {
			killed = (BelraviaProcess) e.getSource();
		}
	}

	/**
	 * JUnit makes a new test object for each test, so every test starts with both fields null,
	 * which missingJarStartsNothing relies on.
	 */
	private Events events = new Events();

	@BeforeClass
	public static void start() throws Exception {
		Fixture.desktop();
	}

	@Before
	public void listen() {
		BelraviaProcess.addBelraviaProcessListener(events);
	}

	@After
	public void stopListening() {
		BelraviaProcess.removeBelraviaProcessListener(events);
	}

	private static boolean running(BelraviaProcess process) {
		return Collections.list(BelraviaProcess.elements()).contains(process);
	}

	@Test
	public void launchRegistersTheProcessWithClassesOfItsOwn() throws Exception {
		BelraviaProcess process = BelraviaProcess.createProcess("apps/taskmanager.jar");
		// Waits until a showing window's class is defined by this process's loader.
		Window window = Fixture.window(process);
		assertEquals("TaskManager", process.getName());
		assertTrue(running(process));
		assertSame(process, events.added);
		assertTrue(window.getClass().getClassLoader() instanceof BelraviaClassLoader);
		// the class path holds the same class, but the process defines its own
		assertNotSame(Class.forName(window.getClass().getName()), window.getClass());
		process.kill();
	}

	@Test
	public void missingJarStartsNothing() {
		int count = Collections.list(BelraviaProcess.elements()).size();
		assertNull(BelraviaProcess.createProcess("apps/missing.jar"));
		assertEquals(count, Collections.list(BelraviaProcess.elements()).size());
		// createProcess fails on reading the jar before it registers anything or tells the
		// listeners.
		assertNull(events.added);
	}

	@Test
	public void killDisposesWindowsUnregistersAndTells() throws Exception {
		BelraviaProcess process = BelraviaProcess.createProcess("apps/taskmanager.jar");
		Window window = Fixture.window(process);
		process.kill();
		assertFalse(window.isDisplayable());
		assertFalse(running(process));
		assertSame(process, events.killed);
	}

	/** Job 17 too: closing the TaskManager asks for status 0 from a process's code */
	@Test
	public void exitRule() throws Exception {
		BelraviaSecurityManager manager = (BelraviaSecurityManager) System.getSecurityManager();
		// Both calls must return quietly. They are made directly, not through System.exit, so
		// nothing exits. STOP_VM is never refused, and status 0 from the test's own stack finds no
		// class defined by a BelraviaClassLoader.
		manager.checkExit(BelraviaSecurityManager.STOP_VM);
		manager.checkExit(0); // the system's own code
		// The dock was launched first, and elements keeps launch order.
		BelraviaProcess dock = (BelraviaProcess) BelraviaProcess.elements().nextElement();
		BelraviaProcess process = BelraviaProcess.createProcess("apps/taskmanager.jar");
		final Window window = Fixture.window(process);
		// invokeAndWait returns after the closing event has been dispatched, so the checks below
		// see its outcome.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			}
		});
		assertFalse(running(process));
		assertFalse(window.isDisplayable());
		assertTrue(running(dock));
	}

}
