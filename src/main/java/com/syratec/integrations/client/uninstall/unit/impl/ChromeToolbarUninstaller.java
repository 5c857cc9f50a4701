/*
 * Removes a browser extension by deleting its registry key under HKEY_LOCAL_MACHINE.
 * UninstallerUtils.getChromeExtensionRegistryPath builds that key path from the extension id, and
 * subclasses pass their own ids through the one-argument constructor.
 */
package com.syratec.integrations.client.uninstall.unit.impl;

import com.syratec.integrations.client.uninstall.unit.ProgressListener;
import com.syratec.integrations.client.uninstall.unit.UninstallerUnit;
import com.syratec.integrations.client.uninstall.unit.impl.utils.UninstallerUtils;
import com.ice.jni.registry.Registry;

import org.apache.log4j.Logger;

public class ChromeToolbarUninstaller implements UninstallerUnit{
	private static final Logger LOG = Logger.getLogger(ChromeToolbarUninstaller.class);

	private final String extensionId;

	/**
	 * The no-argument form uses the default toolbar's fixed extension id.
	 */
	public ChromeToolbarUninstaller() {
		this("dpbjglmkcdbkbclmdonbkcgeiebaibkf"); 
	}
	
	public ChromeToolbarUninstaller(String extensionId) {
		this.extensionId = extensionId;
	}

	@Override
	public String getName() {
		return "Chrome Toolbar for Agent Desktop Toolkit";
	}

	@Override
	public boolean isRequired() {
		// Installed means the key can be opened and closed; any exception, including a missing
		// key, counts as not installed, and the result is not cached.
		try {
			Registry.HKEY_LOCAL_MACHINE.openSubKey(UninstallerUtils.getChromeExtensionRegistryPath(extensionId), 1).closeKey();
			return true;
		} catch (Exception ex) {
			return false;
		}
		
	}
	

	@Override
	public void doUninstall(ProgressListener listener) {
		LOG.info("Uninstall "+getName());
		try {
			// The listener is not used here; a failed delete is only written to the log.
			Registry.HKEY_LOCAL_MACHINE.deleteSubKey(UninstallerUtils.getChromeExtensionRegistryPath(extensionId));
		} catch (Exception ex) {
			LOG.error(getName() + " uninstaller failed"+ex);
		}
	}

}
