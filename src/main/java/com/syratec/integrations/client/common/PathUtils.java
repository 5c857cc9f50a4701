package com.syratec.integrations.client.common;

/**
 * LOG_DIR_PATH is built once at class load; unset APPDATA makes it start with "null".
 */
public class PathUtils {

	/**
	 * Default directory of the Five9 Integrations logs
	 */
	public static final String LOG_DIR_PATH = System.getenv("APPDATA") + "\\Five9\\Logs";
}
