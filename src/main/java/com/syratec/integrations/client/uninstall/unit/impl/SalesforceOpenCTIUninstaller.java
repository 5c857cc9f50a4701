/*
 * Preferences-only unit: an IEToolbarUnit with its own subkey, so uninstalling just removes that
 * preferences node through the inherited doUninstall.
 */
package com.syratec.integrations.client.uninstall.unit.impl;

public class SalesforceOpenCTIUninstaller extends IEToolbarUnit {

	private static final String PRODUCT_SUBKEY = "Salesforce Open CTI";

	@Override
	public String getName() {
		return "Open CTI Integration with Salesforce.com";
	}

	@Override
	protected String getProductSubkey() {
		return PRODUCT_SUBKEY;
	}

}
