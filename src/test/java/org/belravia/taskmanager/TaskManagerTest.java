/*
 * Tests the TaskManager launched from its jar under Belravia in desktop mode. Each test launches a
 * fresh TaskManager and waits for its window; after the test it is killed. The tests drive its
 * buttons through Fixture.find and check the task list, the killing of processes, the memory field
 * and the System output.
 */
package org.belravia.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextField;

import org.belravia.core.BelraviaProcess;
import org.belravia.core.Fixture;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The TaskManager launched from its jar under Belravia. Closing its window is tested with the exit
 * rule, and the jobs that end the VM in BelraviaTest.
 */
public class TaskManagerTest {

	private BelraviaProcess process;
	private Window window;

	@BeforeClass
	public static void start() throws Exception {
		Fixture.desktop();
	}

	@Before
	public void launch() throws Exception {
		process = BelraviaProcess.createProcess("apps/taskmanager.jar");
		// Waiting for the window keeps it from outliving the process when the @After kill runs.
		window = Fixture.window(process);
	}

	@After
	public void kill() {
		process.kill();
	}

	private void click(String text) {
		((JButton) Fixture.find(window, JButton.class, text)).doClick();
	}

	private JList taskList() {
		return (JList) Fixture.find(window, JList.class, null);
	}

	private static int processes() {
		return Collections.list(BelraviaProcess.elements()).size();
	}

	@Test
	public void taskListShowsTheProcessesAsTheyComeAndGo() throws Exception {
		// The dock was launched first and heads the list, which holds one row for each running
		// process.
		assertEquals("Dock", taskList().getModel().getElementAt(0).toString());
		assertEquals(processes(), taskList().getModel().getSize());
		BelraviaProcess second = BelraviaProcess.createProcess("apps/taskmanager.jar");
		// A new process appears as the last row, matching the launch order of elements.
		assertEquals(second, taskList().getModel().getElementAt(processes() - 1));
		Fixture.window(second); // killed before it shows, its window would stay
		second.kill();
		assertEquals(processes(), taskList().getModel().getSize());
	}

	@Test
	public void killProcessKillsTheSelectedOneOnly() throws Exception {
		BelraviaProcess second = BelraviaProcess.createProcess("apps/taskmanager.jar");
		Window secondWindow = Fixture.window(second);
		int count = processes();
		// With no row selected, Kill Process must kill nothing.
		click("Kill Process");
		assertEquals(count, processes());
		taskList().setSelectedValue(second, false);
		click("Kill Process");
		assertEquals(count - 1, processes());
		// The second TaskManager's window is disposed; the first is left for the @After kill.
		assertFalse(secondWindow.isDisplayable());
	}

	@Test
	public void freeMemoryRefreshes() {
		JTextField field = (JTextField) Fixture.find(window, JTextField.class, null);
		// The field is cleared first to prove the click rewrote it, with text such as "51234
		// KBytes".
		field.setText("");
		click("Refresh free Memory");
		assertTrue(field.getText(), field.getText().matches("\\d+ KBytes"));
	}

	@Test
	public void systemPrintsUserDirAndBin() {
		// System.out is captured with autoflush and restored in finally, so a failing click can't
		// leave it redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			click("System");
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("user.dir=" + System.getProperty("user.dir")));
		// File computes the expected path in this JVM, resolving the backslashed name against
		// user.dir by this platform's rules.
		assertTrue(printed.toString().contains("file(..\\bin)=" + new File("..\\bin").getAbsolutePath()));
	}

}
