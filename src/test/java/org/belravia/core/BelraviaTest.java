package org.belravia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The jobs that end the VM, each run in a child JVM by Fixture.main */
public class BelraviaTest {

	private static String run(String mode, int status) throws Exception {
		ProcessBuilder builder = new ProcessBuilder(new String[] { System.getProperty("java.home") + "/bin/java",
				"-cp", "target/belravia.jar:apps/taskmanager.jar:target/test-classes", Fixture.class.getName(), mode });
		builder.redirectErrorStream(true);
		Process child = builder.start();
		String out = new String(child.getInputStream().readAllBytes());
		assertEquals(out, status, child.waitFor());
		return out;
	}

	/** STOP_VM ends the VM with status 20001, which the shell sees as 33 */
	@Test
	public void dockSpansTheBottomAndKillingItEndsBelravia() throws Exception {
		String out = run("kill", 33);
		assertTrue(out, out.contains("Belravia's Dock is running"));
		assertTrue(out, out.contains("dock at the bottom: true"));
	}

	@Test
	public void exitProgramEndsBelravia() throws Exception {
		run("exit", 33);
	}

	@Test
	public void closeBelraviaDesktopEndsBelravia() throws Exception {
		run("close", 33);
	}

	@Test
	public void closingTheTaskManagerAloneEndsItsVm() throws Exception {
		run("alone", 0);
	}

}
