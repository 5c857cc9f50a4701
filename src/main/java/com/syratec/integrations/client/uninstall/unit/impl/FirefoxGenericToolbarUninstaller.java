/*
 * Binds FirefoxToolbarUninstaller to one fixed extension id, which names the extension's folder,
 * and sets its display name.
 */
package com.syratec.integrations.client.uninstall.unit.impl;

public class FirefoxGenericToolbarUninstaller extends FirefoxToolbarUninstaller {

	public FirefoxGenericToolbarUninstaller() {
		super("f9adt@syratec.com");
	}

	@Override
	public String getName() {
		return "Firefox Toolbar for Agent Desktop Toolkit";
	}

	
}
