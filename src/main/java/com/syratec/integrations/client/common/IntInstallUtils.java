package com.syratec.integrations.client.common;

public class IntInstallUtils {

	/**
	 * @return the Five9 program folder of the Start Menu, which holds the
	 *         shortcuts of the installed integrations
	 */
	public static String getProgramFolder() {
		// If APPDATA is unset, this path starts with "null".
		return System.getenv("APPDATA") + "\\Microsoft\\Windows\\Start Menu\\Programs\\Five9";
	}
}
