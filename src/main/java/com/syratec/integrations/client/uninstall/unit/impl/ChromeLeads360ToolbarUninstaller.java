/*
 * Reuses ChromeToolbarUninstaller's registry-key check and removal with its own fixed extension id
 * and display name.
 */
package com.syratec.integrations.client.uninstall.unit.impl;

public class ChromeLeads360ToolbarUninstaller extends ChromeToolbarUninstaller {

	public ChromeLeads360ToolbarUninstaller() {
		super("niefphjedpfldilfomglllhcpmghoekp");
	}

	@Override
	public String getName() {
		return "Chrome Toolbar for Velocify";
	}

}
