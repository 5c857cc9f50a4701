/*
 * Removes an adapter integration for the current user. doUninstall waits while
 * SALESFORCE_CTI_PROCESS runs, offering Retry or Skip, then deletes the shortcut and unregisters
 * each library in filesToUnregister. It queues the program folder and a browser extension folder
 * for deletion, then deletes the auto-run value and finally the registry subtree at productSubkey,
 * reporting 0, 25, 50, 75, 85 and 100 percent. isRequired caches whether productSubkey can be
 * opened.
 */
package com.syratec.integrations.client.uninstall.unit.impl;

import com.syratec.integrations.client.common.IntInstallUtils;
import com.syratec.integrations.client.uninstall.unit.ProgressListener;
import com.syratec.integrations.client.uninstall.unit.UninstallerUnit;
import com.syratec.integrations.client.uninstall.unit.impl.utils.UninstallerUtils;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;

import java.io.File;

import org.apache.log4j.Logger;

public class SalesforceUninstaller implements UninstallerUnit {
	private static final Logger LOG = Logger.getLogger(SalesforceUninstaller.class);

	/**
	 * Appended to APPDATA to locate the extension folder that is queued for deletion.
	 */
	private static final String FIREFOX_EXTENSION_DIR = "\\Mozilla\\Extensions\\{ec8030f7-c20a-464f-9b0e-13a3a9e97384}\\salesforcecti@salesforce.com";
	private static final String SALESFORCE_CTI_PROCESS = "SalesforceCTI.exe";
	private static final String PROGRAM_PATH = "\\Five9\\Integrations\\SalesforceAgent\\";
	
	private final String productSubkey = "SOFTWARE\\Five9\\Toolbars\\SF";

	private Boolean isRequired = null;
	private static final String adapterStartCommand = "SF Adapter";

	/**
	 * Unregistered in this order, one command per file, with each file resolved inside progPath.
	 */
	String[] filesToUnregister = new String[] { "msxml6.dll", "SF_MSApi4.dll", "Five9CTIAdapter.dll" };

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
	/**
	 * A true answer from confirm is taken as Skip and returns false; otherwise the process is
	 * polled again.
	 */
	private boolean checkProcess(String process, ProgressListener listener) {
		while (UninstallerUtils.isProcessRunning(process)) {
			if (listener.confirm("'" + process + "' is running. Please, shutdown it and retry.", new Object[]{"Retry", "Skip"})) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void doUninstall(ProgressListener listener) {
		LOG.trace("SalesforceUninstaller.doUninstall()");
		if (!checkProcess(SALESFORCE_CTI_PROCESS, listener)) {
			listener.addLogMessage(getName()+" uninstall skipped!");
			listener.notifyProgress(100);
			return;
		}
		listener.notifyProgress(0);
		
		deleteShortCut("Five9 Adapter for Salesforce");
		listener.notifyProgress(25);
		// unregister the adapter libraries, preferring RegSvrEx when it is installed
		String[] envp = null;
		String progPath = System.getenv("APPDATA")+PROGRAM_PATH;
		// Defaults to the system regsvr32 with /s /u and no environment.
		String regsvrpath = System.getenv("windir")+"\\System32\\regsvr32.exe";
		String[] regsvrParams = new String[] {"/s", "/u"};
		File regsvrex = new File(progPath+"\\RegSvrEx.exe");
		// When the bundled RegSvrEx.exe is present, it replaces regsvr32 for all three files, with
		// /c /u and the same single environment variable the toolbar units pass.
		if (regsvrex.exists()) {
			regsvrpath = progPath + "\\RegSvrEx.exe";
			regsvrParams = new String[] {"/c", "/u"};
			envp = new String[] {"OAPERUSERTLIBREG=1"};
		}
		for (String file : filesToUnregister) {
			String[] cmd =UninstallerUtils.constructCommand(regsvrpath, regsvrParams, progPath+"\\"+file);
			StringBuffer strCmd = new StringBuffer("Executing:");
			for(String arg: cmd) {
				strCmd.append("\n\t"+arg);
			}
			listener.addLogMessage(strCmd.toString());
			UninstallerUtils.execCmd(cmd, envp);
		}

		listener.notifyProgress(50);

		UninstallerUtils.addPathToDelete(progPath);
		UninstallerUtils.addPathToDelete(System.getenv("APPDATA") + FIREFOX_EXTENSION_DIR);
		
		listener.notifyProgress(75);
		
		// remove autorun config
		try {
			// Any exception here, such as a missing key or value, is logged and the remaining
			// steps still run.
			RegistryKey key = Registry.HKEY_CURRENT_USER.openSubKey("SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run", 2);
			key.deleteValue(adapterStartCommand);
		} catch (Exception ex) {
			LOG.error("Error unregistering autorun: "+ex);
		}

		listener.notifyProgress(85);
		
		// Runs last; isRequired keeps its cached answer, so the key is not read again after this
		// delete.
		UninstallerUtils.deleteSubKeyRecursively(Registry.HKEY_CURRENT_USER, productSubkey);
		
		listener.notifyProgress(100);
	}

	@Override
	public String getName() {
		return "Integration with Salesforce.com";
	}

	@Override
	public boolean isRequired() {
		// The first call tries to open productSubkey; a RegistryException is logged and means not
		// installed.
		if (isRequired == null) {
			try {
				Registry.HKEY_CURRENT_USER.openSubKey(productSubkey);
				isRequired = true;
			} catch (RegistryException ex) {
				LOG.error("Exception caught:", ex);
				isRequired = false;
			}
		}
		return isRequired;
	}
}
