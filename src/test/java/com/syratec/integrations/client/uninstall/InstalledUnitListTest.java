/*
 * Fills the folder-backed registry, the user preference tree and %APPDATA% with traces of every
 * component. It then checks that InstalledUnitList.getUnits reports each one by display name in a
 * fixed order. A second test shows that a preference node holding a Version but no URL is not
 * taken as installed.
 */
package com.syratec.integrations.client.uninstall;

import static com.syratec.integrations.client.uninstall.TestSetup.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.syratec.integrations.client.uninstall.unit.UninstallerUnit;
import com.syratec.integrations.client.uninstall.unit.impl.ToolkitUninstaller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class InstalledUnitListTest {

	@Before
	public void setUp() throws Exception {
		// Clears traces left by earlier tests, so only what each test creates here can be found.
		reset();
	}

	@Test
	public void listsEachInstalledComponent() throws Exception {
		for (String product : new String[] { "Netsuite", "Generic", "Salesforce Open CTI", "Leads360" }) {
			// Each node gets both Version and URL, since the second test shows a node without URL
			// is not detected.
			node("/com/syratec/integrations/client/" + product, "Version", "1.0", "URL", "http://localhost/");
		}
		key("HKEY_CURRENT_USER", "SOFTWARE\\Five9\\Toolbars\\SF");
		file(PROGRAM_FOLDER + "\\Five9 Adapter for RightNow.lnk");
		// A file written inside the Run key folder is a string value of that key, named after the
		// file.
		file(key("HKEY_CURRENT_USER", RUN_KEY) + "/Five9 CTI Web Services");
		for (String extension : new String[] { "f9adt@syratec.com", "f9ns@syratec.com", "f9lds@syratec.com" }) {
			file(FIREFOX_EXTENSIONS + extension + "/install.rdf");
		}
		for (String id : new String[] { "dpbjglmkcdbkbclmdonbkcgeiebaibkf", "ekfkenjlcknadbafbcmenhkmphognnac",
				"niefphjedpfldilfomglllhcpmghoekp" }) {
			key("HKEY_LOCAL_MACHINE", "Software\\Google\\Chrome\\Extensions\\" + id);
		}

		// Thirteen traces are set up above (four nodes, one key, one shortcut, one Run value,
		// three extension folders and three extension keys) for the thirteen expected names, and
		// assertEquals on the list also fixes their order.
		List<String> names = new ArrayList<String>();
		for (UninstallerUnit unit : InstalledUnitList.getUnits()) {
			names.add(unit.getName());
		}
		assertEquals(Arrays.asList("Integration with NetSuite", "Agent Desktop Toolkit", "Integration with Salesforce.com",
				"Open CTI Integration with Salesforce.com", "Integration with RightNow", "Integration with Velocify",
				"CTI Web Services", "Firefox Toolbar for Agent Desktop Toolkit", "Firefox Toolbar for NetSuite",
				"Firefox Toolbar for Velocify", "Chrome Toolbar for Agent Desktop Toolkit", "Chrome Toolbar for NetSuite",
				"Chrome Toolbar for Velocify"), names);
	}

	@Test
	public void toolbarWithoutUrlIsNotInstalled() {
		node("/com/syratec/integrations/client/Generic", "Version", "1.0");
		assertFalse(new ToolkitUninstaller().isRequired());
	}
}
