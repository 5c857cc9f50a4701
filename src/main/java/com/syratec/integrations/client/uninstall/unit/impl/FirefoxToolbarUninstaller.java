/*
 * Removes a browser extension that is stored as a folder under APPDATA. The constructor builds the
 * folder path from fixed vendor, folder and application-id parts plus the subclass's extension id.
 * isRequired tests whether that folder exists, and doUninstall passes it to
 * UninstallerUtils.addPathToDelete rather than deleting it here.
 */
package com.syratec.integrations.client.uninstall.unit.impl;

import com.syratec.integrations.client.uninstall.unit.ProgressListener;
import com.syratec.integrations.client.uninstall.unit.UninstallerUnit;
import com.syratec.integrations.client.uninstall.unit.impl.utils.UninstallerUtils;

import java.io.File;

import org.apache.log4j.Logger;

public abstract class FirefoxToolbarUninstaller implements UninstallerUnit{
	private static final Logger LOG = Logger.getLogger(FirefoxToolbarUninstaller.class);

	private static final String mozillaVendor="mozilla";
	private static final String firefoxAppId="{ec8030f7-c20a-464f-9b0e-13a3a9e97384}";
	private static final String firefoxExtensions="Extensions";
	/**
	 * Read once when the class loads, so every instance shares the same APPDATA base.
	 */
	private static final String baseDir = System.getenv().get("APPDATA");
	private final String firefoxExtensionPath;
	
	public FirefoxToolbarUninstaller(final String firefoxExtensionId) {
		this.firefoxExtensionPath = construct_path(baseDir, mozillaVendor, firefoxExtensions, firefoxAppId, firefoxExtensionId);
	}

	/**
	 * Joins the parts with the platform separator and also adds one after the last part, so ("A",
	 * "b", "c") gives A\b\c\ on Windows.
	 */
	private static String construct_path(String ... args) {
		StringBuilder buf = new StringBuilder();
		for(int i=0;i<args.length;i++) {
			buf.append(args[i]);
			buf.append(File.separatorChar);
		}
		return buf.toString();
	}

	@Override
	public void doUninstall(ProgressListener listener) {
		LOG.info(getName()+" uninstall");
		listener.notifyProgress(0);
		UninstallerUtils.addPathToDelete(firefoxExtensionPath);
		listener.notifyProgress(100);
	}

	@Override
	public boolean isRequired() {
		// Checked on every call, not cached.
		return new File(firefoxExtensionPath).exists();
	}

	
}
