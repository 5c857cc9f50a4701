/*
 * Runs the uninstaller's main class in a separate JVM whose registry root, preference root and
 * APPDATA all point under target/nothing-installed, then reads the log file it left there.
 */
package com.syratec.integrations.client.uninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Starts the program, headless, with nothing installed: it only tries the
 * "nothing found" message box, exits 0 and writes its log.
 */
public class NothingInstalledTest {

	@Test
	public void exitsWithItsLogWritten() throws Exception {
		File dir = new File("target/nothing-installed").getAbsoluteFile();
		File logDir = new File(dir, "logs");
		File log = new File(logDir, "uninstaller.log");
		// Removes the log of an earlier run so the checks below see only this one; a missing file
		// is ignored.
		log.delete();

		ProcessBuilder builder = new ProcessBuilder("java", "-Djava.awt.headless=true",
				"-Dregistry.root=" + new File(dir, "registry"), "-Djava.util.prefs.userRoot=" + new File(dir, "prefs"),
				"-cp", System.getProperty("java.class.path"), Uninstaller.class.getName()).inheritIO();
		// Pointing APPDATA into the empty test folder keeps the child from seeing the real
		// profile's components.
		builder.environment().put("APPDATA", new File(dir, "appdata").getPath());
		builder.environment().put("log4j.log.dir", logDir.getPath());
		Process process = builder.start();
		// waitFor returns false if the child is still running after 60 seconds, which fails here
		// without killing it.
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));

		assertEquals(0, process.exitValue());
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("Five9 Integration Components Uninstaller started"));
		// Headless mode makes the message box fail, so this logged exception is the expected
		// outcome.
		assertTrue(text.contains("Exception caught, during messagebox"));
	}
}
