/*
 * Reuses ChromeToolbarUninstaller's registry-key check and removal with its own fixed extension id
 * and display name.
 */
package com.syratec.integrations.client.uninstall.unit.impl;

public class ChromeNetSuiteToolbarUninstaller extends ChromeToolbarUninstaller {

	public ChromeNetSuiteToolbarUninstaller() {
		super("ekfkenjlcknadbafbcmenhkmphognnac");
	}

	@Override
	public String getName() {
		return "Chrome Toolbar for NetSuite";
	}

}
