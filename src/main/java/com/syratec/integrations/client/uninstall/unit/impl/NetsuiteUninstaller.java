/*
 * Uninstalls the toolbar integration kept under the Netsuite preferences subkey. It runs the
 * bundled RegSvrEx.exe to unregister the toolbar DLL, queues the toolbar folder under APPDATA for
 * deletion, then lets IEToolbarUnit remove the preferences node, reporting 0, 50, 75 and 100
 * percent.
 */
package com.syratec.integrations.client.uninstall.unit.impl;

import com.syratec.integrations.client.uninstall.unit.ProgressListener;
import com.syratec.integrations.client.uninstall.unit.impl.utils.UninstallerUtils;

import org.apache.log4j.Logger;

public class NetsuiteUninstaller extends IEToolbarUnit {
	private static final Logger LOG = Logger.getLogger(NetsuiteUninstaller.class);

	private static final String PRODUCT_SUBKEY = "Netsuite";

	private static final String PROGRAM_PATH = "\\Five9\\Integrations\\Five9 Toolbars\\";

	@Override
	public String getName() {
		return "Integration with NetSuite";
	}

	@Override
	protected String getProductSubkey() {
		return PRODUCT_SUBKEY;
	}

	@Override
	public void doUninstall(ProgressListener listener) {
		LOG.trace("NetsuiteUninstaller.doUninstall()");
		listener.notifyProgress(0);
		
		String progPath = System.getenv("APPDATA") + PROGRAM_PATH;

		String[] params = new String[] { "/c", "/i:netsuite", "/u" };
		// The tool and the DLL both sit under progPath, so that folder is queued for deletion only
		// after they have run.
		String[] cmd = UninstallerUtils.constructCommand(progPath + "RegSvrEx.exe", params, progPath+ "\\Five9Toolbar.dll");
		StringBuffer strCmd = new StringBuffer("Executing:");
		for(String arg: cmd) {
			strCmd.append("\n\t"+arg);
		}
		// This single variable is passed to execCmd as the environment for the tool.
		String[] envp = new String[] {"OAPERUSERTLIBREG=1"};
		listener.addLogMessage(strCmd.toString());
		UninstallerUtils.execCmd(cmd, envp);

		listener.notifyProgress(50);
		
		UninstallerUtils.addPathToDelete(progPath);

		listener.notifyProgress(75);

		super.doUninstall(listener);
		
		listener.notifyProgress(100);
	}
}
