/*
 * Runs Fixture.main in a child JVM for each mode and checks the child's exit status and output. A
 * status of 33 is what STOP_VM leaves, 0 is a plain exit, and 1 means nothing ended the VM within
 * Fixture's wait.
 */
package org.belravia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/** The jobs that end the VM, each run in a child JVM by Fixture.main */
public class BelraviaTest {

	private static String run(String mode, int status) throws Exception {
		return run(new File("."), mode, status);
	}

	/**
	 * The class path entries are absolute and built from this JVM's working directory, so the
	 * child finds its classes whatever home is. The child reads apps and configuration relative to
	 * home.
	 */
	private static String run(File home, String mode, int status) throws Exception {
		String root = new File("").getAbsolutePath() + "/";
		ProcessBuilder builder = new ProcessBuilder(new String[] { System.getProperty("java.home") + "/bin/java", "-cp",
				root + "target/belravia.jar:" + root + "apps/taskmanager.jar:" + root + "target/test-classes",
				Fixture.class.getName(), mode });
		builder.directory(home);
		// Merging stderr puts the child's stack traces into the failure message.
		builder.redirectErrorStream(true);
		Process child = builder.start();
		// All output is read until the child closes it, before waitFor, so the child never blocks
		// on a full pipe.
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

	/** In a home folder whose applet item has no width and whose desktop icon has no x */
	@Test
	public void dockStartsDespiteAnItemWithoutItsNumbers() throws Exception {
		// Belravia reads paths relative to its working directory, so this home reaches apps and
		// images through links and gets a configuration folder of its own.
		Path home = Files.createTempDirectory(Paths.get("target"), "home");
		Files.createSymbolicLink(home.resolve("apps"), Paths.get("apps").toAbsolutePath());
		Files.createSymbolicLink(home.resolve("images"), Paths.get("images").toAbsolutePath());
		Path configuration = Files.createDirectory(home.resolve("configuration"));
		Files.copy(Paths.get("configuration/dock.xml"), configuration.resolve("dock.xml"));
		Files.copy(Paths.get("configuration/dockmenu.xml"), configuration.resolve("dockmenu.xml"));
		Files.writeString(configuration.resolve("dockapplets.xml"), "<dockapplets><item url=\"apps/Clock.jar\" height=\"20\" /></dockapplets>");
		Files.writeString(configuration.resolve("desktop.xml"), "<desktop><item description=\"\" icon=\"\" url=\"\" y=\"20\" /></desktop>");
		// Status 33 shows the dock started and Exit ran, since desktop mode launches Exit once the
		// dock is laid out or the wait ends.
		String out = run(home.toFile(), "desktop", 33);
		assertTrue(out, out.contains("Belravia's Dock is running"));
	}

	@Test
	public void closingTheTaskManagerAloneEndsItsVm() throws Exception {
		// Without Belravia.main no BelraviaSecurityManager is installed, so the TaskManager's
		// status 0 ends the child.
		run("alone", 0);
	}

}
