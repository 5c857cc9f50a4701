/*
 * Callback that uninstall units use to log text, report percent progress and ask the user to
 * choose.
 */
package com.syratec.integrations.client.uninstall.unit;

public interface ProgressListener {
	void addLogMessage(String message);
	void notifyProgress(int percent);

	boolean confirm(String message, Object[] buttons);
}
