/*
 * Binds FirefoxToolbarUninstaller to one fixed extension id, which names its folder, and sets its
 * name.
 */
package com.syratec.integrations.client.uninstall.unit.impl;

public class FirefoxLeads360ToolbarUninstaller extends FirefoxToolbarUninstaller {

	public FirefoxLeads360ToolbarUninstaller() {
		super("f9lds@syratec.com");
	}

	@Override
	public String getName() {
		return "Firefox Toolbar for Velocify";
	}

}
