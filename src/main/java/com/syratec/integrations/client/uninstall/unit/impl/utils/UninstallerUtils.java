/*
 * Static helpers shared by uninstall units for removing files and registry keys, running external
 * Windows commands and probing whether related software is still present. constructCommand builds
 * the argument array that execCmd runs. addPathToDelete fills one static set that getPathsToDelete
 * hands to a later step, so every caller in the JVM shares that set. Failures are mostly logged
 * and turned into false or an early return rather than thrown.
 */
package com.syratec.integrations.client.uninstall.unit.impl.utils;

import com.syratec.integrations.client.common.OSDetector;
import com.ice.jni.registry.NoSuchKeyException;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

public class UninstallerUtils {

	private static final Logger LOG = Logger.getLogger(UninstallerUtils.class);

	public static final String PRODUCT_KEY_NAME = "SOFTWARE\\Five9\\Toolbars";
	public static final String APPDATA = "APPDATA";

	public static final String autoRunKey = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run";

	/**
	 * Recursively delete directory
	 * 
	 * @param path
	 *            path to directory
	 * @return <b>true</b> if directory succesfully deleted, <b>false</b>
	 *         otherwise
	 */
	public static boolean deleteDirectory(File path) {
		LOG.trace("deleteDirectory(" + path.toString() + ")");
		// For a missing path the walk is skipped, and the final delete then returns false.
		if (path.exists()) {
			File[] files = path.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					// Contents are removed before the directory itself because File.delete only
					// removes empty directories. Results from the nested calls are ignored, so the
					// return value reflects only the top path.
					if (files[i].isDirectory()) {
						deleteDirectory(files[i]);
					} else {
						// File.delete signals failure by returning false rather than throwing, so
						// files that can't be deleted are silently skipped.
						try {
							files[i].delete();
						} catch (Exception ex) {
						}
					}
				}
			}
		}
		return path.delete();
	}

	/**
	 * Recursively delete the given subkey of the root registry key, including
	 * all of its subkeys
	 * 
	 * @param registryRoot
	 *            root registry key
	 * @param subKeyName
	 *            key to delete
	 * 
	 */
	public static void deleteSubKeyRecursively(RegistryKey registryRoot, String subKeyName) {
		LOG.trace("deleteSubKeyRecursively(" + registryRoot + ", " + subKeyName + ")");
		try {
			RegistryKey subKey;
			try {
				subKey = registryRoot.openSubKey(subKeyName, 4);
			} catch (NoSuchKeyException ex) {
				// ok key does not exists - no need to delete it
				return;
			}
			// Children are removed depth-first so that each key is empty by the time its parent
			// deletes it. A RegistryException in a child is caught inside that call, so the parent
			// still attempts its own delete.
			for (Object name : Collections.list(subKey.keyElements())) {
				deleteSubKeyRecursively(subKey, (String) name);
			}

			// The handle is closed before the key is deleted through its parent.
			subKey.closeKey();
			registryRoot.deleteSubKey(subKeyName);
		} catch (RegistryException ex) {
			LOG.error("Exception caught:", ex);
		}

	}

	/**
	 * Exec commands
	 * 
	 * @param cmd
	 *            command
	 * @return <b>true</b> if command was successfully executed, <b>false</b>
	 *         otherwise
	 */
	public static boolean execCmd(String[] cmd, String[] envp) {
		try {
			StringBuffer strCmd = new StringBuffer("Executing:");
			for (String arg : cmd)
				strCmd.append("\n\t" + arg);
			LOG.trace(strCmd.toString());
			// A null envp makes the child inherit the current environment, while a non-null array
			// replaces it entirely.
			Process p = envp != null ? Runtime.getRuntime().exec(cmd, envp) : Runtime.getRuntime().exec(cmd);
			// Blocks until the child exits. The exit code is not checked, so true means only that
			// the process started and ended without an exception.
			p.waitFor();
		} catch (Exception ex) {
			LOG.error("Exception caught:", ex);
			return false;
		}
		return true;
	}

	/**
	 * For example, constructCommand("a.exe", {"/u"}, "b.dll") returns {"a.exe", "/u", "b.dll"}.
	 */
	public static String[] constructCommand(String command, String[] params, String fileName) {
		ArrayList<String> args = new ArrayList<>();
		args.add(command);
		for (String param : params) {
			args.add(param);
		}
		args.add(fileName);

		return args.toArray(new String[args.size()]);
	}

	/**
	 * Paths accumulate for the life of the JVM and duplicates collapse. getPathsToDelete returns
	 * this set itself, not a copy.
	 */
	private static Set<String> toDelete = new HashSet<String>();

	public static void addPathToDelete(String path) {
		toDelete.add(path);
	}

	public static Set<String> getPathsToDelete() {
		return toDelete;
	}

	public static boolean isProcessRunning(String process) {
		boolean found = false;
		File scriptFile = null;
		try {
			scriptFile = File.createTempFile("checkprocess", ".vbs");
			FileWriter fw = new FileWriter(scriptFile);
			// escape the name for the WQL literal and the enclosing VBScript string
			String quotedName = process.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\"\"");
			// The script queries WMI for processes whose name equals the argument and echoes each
			// match on its own line.
			String vbs = "Set WshShell = WScript.CreateObject(\"WScript.Shell\")\n" + "Set locator = CreateObject(\"WbemScripting.SWbemLocator\")\n"
					+ "Set service = locator.ConnectServer()\n" + "Set processes = service.ExecQuery _\n "
					+ "(\"select name from Win32_Process where name='" + quotedName + "'\")\n" + "For Each process in processes\n" + "wscript.echo process.Name \n"
					+ "Next\n" + "Set WSHShell = Nothing\n";
			fw.write(vbs);
			fw.close();

			ArrayList<String> args = new ArrayList<>();
			args.add("cscript");
			args.add("//NoLogo");
			args.add(scriptFile.getPath());

			String[] cmd = args.toArray(new String[args.size()]);
			Process p = Runtime.getRuntime().exec(cmd);
			BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line = null;
			do {
				line = input.readLine();
				// The match is exact and case-sensitive, so the argument must equal the name
				// exactly as WMI reports it.
				if (line != null && line.equals(process)) {
					found = true;
				}
			} while (line != null);
			input.close();
		} catch (Exception err) {
			// Any failure leaves found false, so errors read as "not running".
			err.printStackTrace();
		} finally {
			if (scriptFile != null) {
				// The temporary script is removed whether or not the check succeeded.
				scriptFile.delete();
			}
		}
		return found;
	}

	public static boolean checkBridgeStarted() {
		HttpURLConnection connection = null;
		URL bridgeUrl = null;
		BufferedReader rd = null;
		try {
			String line;
			// The probe targets a fixed local address and port. Only a 10-second read timeout is
			// set.
			bridgeUrl = new URL("http://localhost:8080/AgentBridge?wsdl");
			connection = (HttpURLConnection) bridgeUrl.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(true);
			connection.setReadTimeout(10000);
			connection.connect();
			rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			// The body is drained and discarded, and only reaching its end matters. Any exception,
			// including an error status surfacing from getInputStream, yields false.
			while ((line = rd.readLine()) != null) {
			}
			return true;
		} catch (Exception ex) {
			LOG.error("Exception caught:", ex);
			return false;
		}
	}

	private static final String chromeExtensionsRegPath32 = "Software\\Google";
	private static final String chromeExtensionsRegPath64 = "Software\\Wow6432Node\\Google";

	/**
	 * return Chrome extension registry path
	 *
	 * @param extensionId
	 *            Chrome extension id
	 * @return registry path of the extension
	 */
	public static String getChromeExtensionRegistryPath(String extensionId) {
		// On 64-bit Windows the Wow6432Node branch is used, so id "abc" gives a path under
		// Software\Wow6432Node ending in \Extensions\abc.
		return (OSDetector.is64bitWindows() ? chromeExtensionsRegPath64 : chromeExtensionsRegPath32) + "\\Chrome" + "\\Extensions\\" + extensionId;
	}
	
	public static String PREFERENCES_ROOT = "/com/syratec/integrations";
	public static String JNLP_URL_NAME = "jnlp_url";
	
	public static String getWsJnlp() {
		// Returns null when the key is absent. Preferences.node creates the node if it doesn't
		// exist yet.
		return Preferences.userRoot().node(PREFERENCES_ROOT).get(JNLP_URL_NAME, null);
	}

}
