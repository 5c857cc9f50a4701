/*
 * Removes the web-services component for the current Windows user. doUninstall first waits while
 * UninstallerUtils.checkBridgeStarted reports it running. It then deletes its shortcuts and, when
 * a JNLP is found, runs the -uninstall command that IntUtils.getJavaWsCmd builds for it. Next it
 * deletes the toolbar registry subtree and the auto-run value under HKEY_CURRENT_USER, and finally
 * the .log files in its APPDATA log folder, reporting 0, 25, 50, 75 and 100 percent. isRequired
 * caches whether the auto-run value exists.
 */
package com.syratec.integrations.client.uninstall.unit.impl;

import com.syratec.integrations.client.common.IntInstallUtils;
import com.syratec.integrations.client.common.IntUtils;
import com.syratec.integrations.client.uninstall.unit.ProgressListener;
import com.syratec.integrations.client.uninstall.unit.UninstallerUnit;
import com.syratec.integrations.client.uninstall.unit.impl.utils.UninstallerUtils;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;

import java.io.File;

import org.apache.log4j.Logger;

public class CTIWebServicesUninstaller implements UninstallerUnit {
	private static final Logger LOG = Logger.getLogger(CTIWebServicesUninstaller.class);

	private static final String START_KEY_NAME = "Five9 CTI Web Services";
	private static final String PROGRAM_PATH = "\\Five9\\";

	/**
	 * Null until isRequired first runs, then its cached answer, so registry changes made later,
	 * including by doUninstall, are not seen.
	 */
	private Boolean isRequired;
	
	
	/**
	 * Deletes the named .lnk from the program folder, then removes that folder once it is empty;
	 * isDirectory is tested first, so list() is not null when its length is read.
	 */
	private void deleteShortCut(String name) {
		String shortcutPath = IntInstallUtils.getProgramFolder() + "\\" + name + ".lnk";
		File f = new File(shortcutPath);
		if (f.exists())
			f.delete();

		String five9Dir = IntInstallUtils.getProgramFolder();
		File folder = new File(five9Dir);
		if (folder.isDirectory() && folder.exists() && folder.list().length == 0) {
			folder.delete();
		}
	}

	@Override
	public void doUninstall(ProgressListener listener) {
		LOG.trace("CTIWebServicesUninstaller.doUninstall()");
		// A true answer from confirm is taken as Skip and ends this unit at 100 percent; false
		// re-checks, so the prompt repeats until the component stops or the user skips.
		while (UninstallerUtils.checkBridgeStarted()) {
			if (listener.confirm("Five9 CTI Web Services is running, please, stop it and retry", new Object[]{"Retry", "Skip"})) {
				listener.addLogMessage(getName()+" uninstall skipped!");
				listener.notifyProgress(100);
				return;
			}
		}
		listener.notifyProgress(0);
		deleteShortCut(START_KEY_NAME);
		deleteShortCut("Uninstall Five9 Integration Components");
		listener.notifyProgress(25);
		String wsJnlp = UninstallerUtils.getWsJnlp();
		
		if (wsJnlp != null) {
			// The command line is split at spaces into an argument array, and each argument is
			// logged on its own line before it runs.
			String[] cmd = IntUtils.getJavaWsCmd(new String[] {"-uninstall"}, wsJnlp).split(" ");
			StringBuilder strCmd = new StringBuilder("Executing:");
			for(String arg : cmd) {
				strCmd.append("\n\t").append(arg);
			}
			listener.addLogMessage(strCmd.toString());
			UninstallerUtils.execCmd(cmd, null);
		}

		listener.notifyProgress(50);

		UninstallerUtils.deleteSubKeyRecursively(Registry.HKEY_CURRENT_USER, "SOFTWARE\\Five9\\Toolbars");
		listener.notifyProgress(75);

		try {
			// If opening the key or deleting the value throws a RegistryException, the success
			// message is not logged and the steps below still run.
			RegistryKey key = Registry.HKEY_CURRENT_USER.openSubKey("SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run", 2);
			key.deleteValue(START_KEY_NAME);
			listener.addLogMessage("Five9 CTI Web Services were removed from auto-run");
		} catch (RegistryException ex) {
			LOG.error("Exception caught:", ex);
		}
		
		String logPath = new StringBuilder().append(System.getenv("APPDATA")).append(PROGRAM_PATH).append("\\Logs").toString(); 
		File dir = new File(logPath);
		// list() returns null when the folder is missing, so cleanup is skipped; only names ending
		// in .log are deleted, while other files and subfolders stay.
		if (dir.list() != null) {
			for(String file : dir.list()) {
				if (!file.endsWith(".log"))
					continue;
				File log = new File(logPath+File.separator+file);
				try {
					log.delete();
				} catch (Exception ex) {
					LOG.error("Exception caught:", ex);
				}
			}
		}
		
		listener.notifyProgress(100);
	}

	@Override
	public String getName() {
		return "CTI Web Services";
	}

	@Override
	public boolean isRequired() {
		// The first call reads the auto-run value; a RegistryException, logged as an error, is
		// taken to mean the component is absent.
		if (isRequired == null) {
			try {
				Registry.HKEY_CURRENT_USER.openSubKey("SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run").getStringValue(START_KEY_NAME);
				isRequired = true;
			} catch (RegistryException ex) {
				LOG.error("Exception caught:", ex);
				isRequired = false;
			}
		}
		return isRequired;
	}

}
