/*
 * Keeps a fixed table of uninstaller units and, on each call, hands out a fresh list of the units
 * whose isRequired check passes, in table order. The same unit instances are shared between calls,
 * so any state a unit holds carries over from the first call to later ones.
 */
package com.syratec.integrations.client.uninstall;

import com.syratec.integrations.client.uninstall.unit.UninstallerUnit;
import com.syratec.integrations.client.uninstall.unit.impl.CTIWebServicesUninstaller;
import com.syratec.integrations.client.uninstall.unit.impl.ChromeLeads360ToolbarUninstaller;
import com.syratec.integrations.client.uninstall.unit.impl.ChromeNetSuiteToolbarUninstaller;
import com.syratec.integrations.client.uninstall.unit.impl.ChromeToolbarUninstaller;
import com.syratec.integrations.client.uninstall.unit.impl.FirefoxGenericToolbarUninstaller;
import com.syratec.integrations.client.uninstall.unit.impl.FirefoxLeads360ToolbarUninstaller;
import com.syratec.integrations.client.uninstall.unit.impl.FirefoxNetsuiteToolbarUninstaller;
import com.syratec.integrations.client.uninstall.unit.impl.Leads360Uninstaller;
import com.syratec.integrations.client.uninstall.unit.impl.NetsuiteUninstaller;
import com.syratec.integrations.client.uninstall.unit.impl.RightnowUninstaller;
import com.syratec.integrations.client.uninstall.unit.impl.SalesforceOpenCTIUninstaller;
import com.syratec.integrations.client.uninstall.unit.impl.SalesforceUninstaller;
import com.syratec.integrations.client.uninstall.unit.impl.ToolkitUninstaller;

import java.util.ArrayList;
import java.util.Collection;

public class InstalledUnitList {

    /**
     * Current available units
     */
    private static UninstallerUnit[] available = new UninstallerUnit[]{
        new NetsuiteUninstaller(),
        new ToolkitUninstaller(),
        new SalesforceUninstaller(),
        new SalesforceOpenCTIUninstaller(),
        new RightnowUninstaller(),
        new Leads360Uninstaller(),
        new CTIWebServicesUninstaller(),
        new FirefoxGenericToolbarUninstaller(),
        new FirefoxNetsuiteToolbarUninstaller(),
        new FirefoxLeads360ToolbarUninstaller(),
        new ChromeToolbarUninstaller(),
        new ChromeNetSuiteToolbarUninstaller(),
        new ChromeLeads360ToolbarUninstaller()
    };

    /**
     * Rebuilds the filtered list only to count it, so every unit's isRequired check runs again.
     */
    static int getCount() {
        return getUnits().size();
    }

    public static Collection<UninstallerUnit> getUnits() {

        // Each call builds a new list. With no required units it comes back empty, which the
        // caller treats as nothing to remove.
        Collection<UninstallerUnit> result = new ArrayList<UninstallerUnit>();
        for(UninstallerUnit unit : available) {
            if(unit.isRequired()) {
                result.add(unit);
            }
        }
        return result;
    }
}
