/*
 * Base for units whose install state is a user Preferences node at PREFS_BASE_NODE plus the
 * subclass's subkey. The constructor looks the node up once, and doUninstall removes the whole
 * node.
 */
package com.syratec.integrations.client.uninstall.unit.impl;

import com.syratec.integrations.client.uninstall.unit.ProgressListener;
import com.syratec.integrations.client.uninstall.unit.UninstallerUnit;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

public abstract class IEToolbarUnit implements UninstallerUnit {
	private static final Logger LOG = Logger.getLogger(IEToolbarUnit.class);

	private static final String PREFS_BASE_NODE = "/com/syratec/integrations/client/";

	private boolean isRequired = false;
	private Preferences prefs = null;

	/**
	 * getProductSubkey runs here, before subclass fields are set, so overrides must not depend on
	 * instance state; the subclasses shown return static constants.
	 */
	public IEToolbarUnit() {

		try {
			if (Preferences.userRoot().nodeExists(PREFS_BASE_NODE + getProductSubkey())) {
				prefs = Preferences.userRoot().node(PREFS_BASE_NODE + getProductSubkey());
			
				// Required only when the node exists and holds both Version and URL; otherwise, or
				// after a BackingStoreException, it stays false, and prefs stays null when the
				// node was absent.
				isRequired = (prefs.get("Version", null) != null) && (prefs.get("URL", null) != null); 
			}
		} catch (BackingStoreException e) {
			LOG.error("Exception caught", e);
		}
	}

	@Override
	public boolean isRequired() {
		return isRequired;
	}

	@Override
	public void doUninstall(ProgressListener listener) {
		try {
			prefs.removeNode();
		} catch (BackingStoreException e) {
			LOG.error("Exception caught:", e);
		}
	}

	protected abstract String getProductSubkey();

}
