/*
 * One removable component: its display name, a presence check, and removal steps that report to a
 * ProgressListener.
 */
package com.syratec.integrations.client.uninstall.unit;

public interface UninstallerUnit {

	public String getName();
	
	public boolean isRequired();
	
	public void doUninstall(ProgressListener listener);
	
}
