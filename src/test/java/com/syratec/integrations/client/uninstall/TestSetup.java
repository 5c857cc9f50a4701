/*
 * Helpers shared by the uninstaller tests: reset wipes what the other helpers can create, and key,
 * file and node create registry keys, files or values, and preference nodes. Keys are folders
 * under registry.root, so the helpers combine: a file written into a key folder becomes a string
 * value of that key. RecordingListener takes the place of the progress window.
 */
package com.syratec.integrations.client.uninstall;

import com.syratec.integrations.client.uninstall.unit.ProgressListener;
import com.syratec.integrations.client.uninstall.unit.impl.utils.UninstallerUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

/**
 * Sets up installed components under target/: %APPDATA% (env APPDATA), the
 * registry folder (registry.root) and the user Preferences (java.util.prefs.userRoot).
 */
class TestSetup {

	static final String APPDATA = System.getenv("APPDATA");
	static final String PROGRAM_FOLDER = APPDATA + "\\Microsoft\\Windows\\Start Menu\\Programs\\Five9";
	static final String RUN_KEY = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run";
	static final String FIREFOX_EXTENSIONS = APPDATA + "/mozilla/Extensions/{ec8030f7-c20a-464f-9b0e-13a3a9e97384}/";

	static void reset() throws Exception {
		File appData = new File(APPDATA);
		// Every sibling of APPDATA whose name starts with its name is deleted, APPDATA included;
		// with APPDATA at target/appdata, both appdata and appdata-x go. listFiles returns null
		// when the parent is missing, which throws here.
		for (File file : appData.getParentFile().listFiles()) {
			if (file.getName().startsWith(appData.getName())) {
				UninstallerUtils.deleteDirectory(file);
			}
		}
		// If registry.root is not set, getProperty returns null and new File(null) throws
		// NullPointerException.
		UninstallerUtils.deleteDirectory(new File(System.getProperty("registry.root")));
		// nodeExists checks without creating, while node() alone would create the node first.
		if (Preferences.userRoot().nodeExists("/com/syratec")) {
			Preferences.userRoot().node("/com/syratec").removeNode();
		}
	}

	/** A registry key of the stand-in: root is HKEY_CURRENT_USER or HKEY_LOCAL_MACHINE. */
	static File key(String root, String path) {
		// Backslashes become slashes, so key("HKEY_CURRENT_USER", "A\\B") is the folder
		// registry.root/HKEY_CURRENT_USER/A/B; mkdirs creates any missing levels.
		File key = new File(System.getProperty("registry.root"), root + "/" + path.replace('\\', '/'));
		key.mkdirs();
		return key;
	}

	static File file(String path) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write("x");
		writer.close();
		return file;
	}

	static Preferences node(String path, String... keysAndValues) {
		Preferences node = Preferences.userRoot().node(path);
		// Arguments are read as key/value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			node.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return node;
	}

	/** Stands in for the window: records the log and answers every question the same. */
	static class RecordingListener implements ProgressListener {
		final List<String> messages = new ArrayList<String>();
		/**
		 * Returned by every confirm call, so one listener answers all questions alike, while
		 * questions counts the calls.
		 */
		final boolean skip;
		int questions = 0;

		RecordingListener(boolean skip) {
			this.skip = skip;
		}

		@Override
		public void addLogMessage(String message) {
			messages.add(message);
		}

		@Override
		public void notifyProgress(int percent) {
		}

		@Override
		public boolean confirm(String message, Object[] buttons) {
			questions++;
			return skip;
		}

		String log() {
			// Messages are joined with newlines, so a test can match text that spans consecutive
			// log lines.
			return String.join("\n", messages);
		}
	}
}
