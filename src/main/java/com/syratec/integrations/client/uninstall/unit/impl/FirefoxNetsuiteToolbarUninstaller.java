/*
 * Binds FirefoxToolbarUninstaller to one fixed extension id, which names its folder, and sets its
 * name.
 */
package com.syratec.integrations.client.uninstall.unit.impl;

public class FirefoxNetsuiteToolbarUninstaller extends FirefoxToolbarUninstaller {

	public FirefoxNetsuiteToolbarUninstaller() {
		super("f9ns@syratec.com");
	}

	@Override
	public String getName() {
		return "Firefox Toolbar for NetSuite";
	}

}
