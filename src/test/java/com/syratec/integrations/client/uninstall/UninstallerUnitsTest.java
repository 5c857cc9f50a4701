/*
 * Drives each uninstaller unit against traces created by TestSetup and checks what it removed and
 * logged. It also checks which paths it left in UninstallerUtils.getPathsToDelete. Every test goes
 * through uninstall, which first requires isRequired to report the unit present and then calls
 * doUninstall with a RecordingListener answering true to every question. One test runs a local
 * HTTP server on port 8080 to show that a responding service makes the unit ask once and skip.
 */
package com.syratec.integrations.client.uninstall;

import static com.syratec.integrations.client.uninstall.TestSetup.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syratec.integrations.client.uninstall.TestSetup.RecordingListener;
import com.syratec.integrations.client.uninstall.unit.UninstallerUnit;
import com.syratec.integrations.client.uninstall.unit.impl.CTIWebServicesUninstaller;
import com.syratec.integrations.client.uninstall.unit.impl.ChromeToolbarUninstaller;
import com.syratec.integrations.client.uninstall.unit.impl.FirefoxGenericToolbarUninstaller;
import com.syratec.integrations.client.uninstall.unit.impl.Leads360Uninstaller;
import com.syratec.integrations.client.uninstall.unit.impl.NetsuiteUninstaller;
import com.syratec.integrations.client.uninstall.unit.impl.RightnowUninstaller;
import com.syratec.integrations.client.uninstall.unit.impl.SalesforceOpenCTIUninstaller;
import com.syratec.integrations.client.uninstall.unit.impl.SalesforceUninstaller;
import com.syratec.integrations.client.uninstall.unit.impl.ToolkitUninstaller;
import com.syratec.integrations.client.uninstall.unit.impl.utils.UninstallerUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.prefs.Preferences;

import org.junit.Before;
import org.junit.Test;

/** Each unit found and removed as the uninstaller does it, with a recording listener for the window. */
public class UninstallerUnitsTest {

	private static final String CLIENT_NODE = "/com/syratec/integrations/client/";

	@Before
	public void setUp() throws Exception {
		reset();
	}

	private static RecordingListener uninstall(UninstallerUnit unit) {
		// Fails with the message "<name> found" if the unit does not detect its traces, before
		// anything is removed.
		assertTrue(unit.getName() + " found", unit.isRequired());
		RecordingListener listener = new RecordingListener(true);
		unit.doUninstall(listener);
		return listener;
	}

	@Test
	public void ieToolbarsUnregisterAndRemoveTheirNode() throws Exception {
		// Each row pairs a preference node name with the argument expected in the unregister
		// command, and rows line up by index with the units below.
		String[][] toolbars = { { "Generic", "/i:" }, { "Netsuite", "/i:netsuite" }, { "Leads360", "/i:leads360" } };
		for (String[] toolbar : toolbars) {
			node(CLIENT_NODE + toolbar[0], "Version", "1.0", "URL", "http://localhost/");
		}
		UninstallerUnit[] units = { new ToolkitUninstaller(), new NetsuiteUninstaller(), new Leads360Uninstaller() };
		for (int i = 0; i < units.length; i++) {
			String log = uninstall(units[i]).log();
			// The command is matched as the executable path followed by each argument on its own
			// tab-indented line; for row 0 the arguments are /c, the bare /i: and /u.
			assertTrue(log, log.contains(APPDATA + "\\Five9\\Integrations\\Five9 Toolbars\\RegSvrEx.exe\n\t/c\n\t" + toolbars[i][1] + "\n\t/u"));
			assertFalse(Preferences.userRoot().nodeExists(CLIENT_NODE + toolbars[i][0]));
		}
		// The shared toolbar folder is expected among the queued paths rather than checked on
		// disk.
		assertTrue(UninstallerUtils.getPathsToDelete().contains(APPDATA + "\\Five9\\Integrations\\Five9 Toolbars\\"));
	}

	@Test
	public void openCtiRemovesItsNode() throws Exception {
		node(CLIENT_NODE + "Salesforce Open CTI", "Version", "1.0", "URL", "http://localhost/");
		uninstall(new SalesforceOpenCTIUninstaller());
		assertFalse(Preferences.userRoot().nodeExists(CLIENT_NODE + "Salesforce Open CTI"));
	}

	@Test
	public void salesforceRemovesShortcutKeysAndFolders() throws Exception {
		File shortcut = file(PROGRAM_FOLDER + "\\Five9 Adapter for Salesforce.lnk");
		File sfKey = key("HKEY_CURRENT_USER", "SOFTWARE\\Five9\\Toolbars\\SF");
		File autoRun = file(key("HKEY_CURRENT_USER", RUN_KEY) + "/SF Adapter");

		String log = uninstall(new SalesforceUninstaller()).log();

		assertFalse(shortcut.exists());
		assertFalse(sfKey.exists());
		assertFalse(autoRun.exists());
		// Counts occurrences of Executing: in the log: three occurrences split it into four parts.
		// split drops trailing empty parts, so an occurrence at the very end would not be counted.
		assertEquals(3, log.split("Executing:").length - 1);
		assertTrue(log, log.contains("Five9CTIAdapter.dll"));
		assertTrue(UninstallerUtils.getPathsToDelete().contains(APPDATA + "\\Five9\\Integrations\\SalesforceAgent\\"));
		// Paths are compared as exact strings, so separators and letter case must match what the
		// unit queues.
		assertTrue(UninstallerUtils.getPathsToDelete().contains(
				APPDATA + "\\Mozilla\\Extensions\\{ec8030f7-c20a-464f-9b0e-13a3a9e97384}\\salesforcecti@salesforce.com"));
	}

	@Test
	public void rightnowDeletesItsShortcut() throws Exception {
		File shortcut = file(PROGRAM_FOLDER + "\\Five9 Adapter for RightNow.lnk");
		uninstall(new RightnowUninstaller());
		assertFalse(shortcut.exists());
	}

	/** Sets up CTI Web Services with its shortcuts, keys, logs and jnlp URL. */
	private static File[] setUpCtiWebServices() throws IOException {
		node("/com/syratec/integrations", "jnlp_url", "http://localhost/ws.jnlp");
		// Five traces are returned: two shortcuts, a Run value, a Settings key nested under the
		// toolbar key, and a log file; the node above supplies the jnlp URL the log later shows.
		return new File[] { file(PROGRAM_FOLDER + "\\Five9 CTI Web Services.lnk"),
				file(PROGRAM_FOLDER + "\\Uninstall Five9 Integration Components.lnk"),
				file(key("HKEY_CURRENT_USER", RUN_KEY) + "/Five9 CTI Web Services"),
				key("HKEY_CURRENT_USER", "SOFTWARE\\Five9\\Toolbars\\SF\\Settings"),
				file(APPDATA + "\\Five9\\\\Logs/bridge.log") };
	}

	@Test
	public void ctiWebServicesRemovesShortcutsKeysAndLogs() throws Exception {
		File[] installed = setUpCtiWebServices();
		// A Run value and a logs-folder file the unit must leave alone, showing that removal is
		// limited to its own entries.
		File otherRunValue = file(key("HKEY_CURRENT_USER", RUN_KEY) + "/Other");
		File otherFile = file(APPDATA + "\\Five9\\\\Logs/settings.xml");

		String log = uninstall(new CTIWebServicesUninstaller()).log();

		for (File file : installed) {
			assertFalse(file + " removed", file.exists());
		}
		// The whole Toolbars key must be gone, not only the Settings subkey returned by the
		// set-up; the folder-backed registry refuses to delete a key that still has subkeys.
		assertFalse(new File(System.getProperty("registry.root"), "HKEY_CURRENT_USER/SOFTWARE/Five9/Toolbars").exists());
		assertTrue(otherRunValue.exists());
		assertTrue(otherFile.exists());
		assertTrue(log, log.contains("javaws\n\t-uninstall\n\thttp://localhost/ws.jnlp"));
	}

	@Test
	public void ctiWebServicesSkippedWhileTheBridgeAnswers() throws Exception {
		File[] installed = setUpCtiWebServices();
		// The port is fixed at 8080: if another process holds it, create throws and the test fails
		// before the unit runs.
		HttpServer bridge = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
		bridge.createContext("/AgentBridge", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// A length of 0 in sendResponseHeaders streams a body of any length, so the reply
				// can be written afterwards.
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write("<definitions/>".getBytes("UTF-8"));
				exchange.close();
			}
		});
		bridge.start();
		RecordingListener listener;
		try {
			listener = uninstall(new CTIWebServicesUninstaller());
		} finally {
			bridge.stop(0);
		}

		// With the server answering, the unit asks once; the listener answers true, and the unit
		// logs the skip and keeps all five traces.
		assertEquals(1, listener.questions);
		assertTrue(listener.log(), listener.log().contains("CTI Web Services uninstall skipped!"));
		for (File file : installed) {
			assertTrue(file + " kept", file.exists());
		}
	}

	@Test
	public void firefoxToolbarFolderDeletedWithItsContent() throws Exception {
		File extension = new File(FIREFOX_EXTENSIONS + "f9adt@syratec.com");
		// A nested file makes the extension folder non-empty, so the check also covers deleting
		// its content.
		file(extension + "/chrome/content/toolbar.js");
		uninstall(new FirefoxGenericToolbarUninstaller());
		// The unit only queues the folder, so the test deletes each queued path itself before
		// checking.
		for (String path : UninstallerUtils.getPathsToDelete()) {
			UninstallerUtils.deleteDirectory(new File(path));
		}
		assertFalse(extension.exists());
	}

	@Test
	public void chromeToolbarKeyRemoved() throws Exception {
		File extensionKey = key("HKEY_LOCAL_MACHINE", "Software\\Google\\Chrome\\Extensions\\dpbjglmkcdbkbclmdonbkcgeiebaibkf");
		// A value file inside the key; the folder-backed registry deletes a key with its values as
		// long as it has no subkeys.
		file(extensionKey + "/version");
		uninstall(new ChromeToolbarUninstaller());
		assertFalse(extensionKey.exists());
	}
}
