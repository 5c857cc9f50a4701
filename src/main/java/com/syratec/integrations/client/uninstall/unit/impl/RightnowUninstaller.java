/*
 * Removes a desktop client's adapter shortcut. doUninstall first waits while RIGHTNOW_PROCESS is
 * running, asking the user to Retry or Skip; on Skip it logs and reports 100 percent. Otherwise it
 * deletes the shortcut from the program folder and, if that folder is then empty, the folder too.
 * isRequired caches whether the shortcut exists.
 */
package com.syratec.integrations.client.uninstall.unit.impl;

import com.syratec.integrations.client.common.IntInstallUtils;
import com.syratec.integrations.client.uninstall.unit.ProgressListener;
import com.syratec.integrations.client.uninstall.unit.UninstallerUnit;
import com.syratec.integrations.client.uninstall.unit.impl.utils.UninstallerUtils;

import java.io.File;

import org.apache.log4j.Logger;

public class RightnowUninstaller implements UninstallerUnit {
	private static final Logger LOG = Logger.getLogger(RightnowUninstaller.class);

	private static final String RIGHTNOW_PROCESS = "RightNow.CX.exe";
	private static final String RIGHTNOW_SHORTCUT = "Five9 Adapter for RightNow";

	/**
	 * Null until isRequired first runs, then its cached answer.
	 */
	private Boolean isRequired = null;
	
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
	 * Returns false when confirm returns true, which is taken as Skip; a false answer polls the
	 * process again, so the prompt repeats until the process exits.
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
		LOG.trace("RightnowUninstaller.doUninstall()");
		if (!checkProcess(RIGHTNOW_PROCESS, listener)) {
			listener.addLogMessage(getName()+" uninstall skipped!");
			listener.notifyProgress(100);
			return;
		}
		deleteShortCut(RIGHTNOW_SHORTCUT);

	}

	@Override
	public String getName() {
		return "Integration with RightNow";
	}

	@Override
	public boolean isRequired() {
		// Checked only once, so a shortcut deleted afterwards still reads as required.
		if (isRequired == null) {
			
			String shortcutPath = IntInstallUtils.getProgramFolder() + "\\" + RIGHTNOW_SHORTCUT + ".lnk";
			File f = new File(shortcutPath);
			if (f.exists())
				isRequired = true;
			else
				isRequired = false;
		}
		return isRequired;
	}
}
