package com.syratec.integrations.client.common;

public class OSDetector {

	/**
	 * @return <b>true</b> on 64-bit Windows (also for a 32-bit JVM running
	 *         there), <b>false</b> otherwise
	 */
	public static boolean is64bitWindows() {
		// Only checks that the variable exists, never the JVM's own bitness.
		return System.getenv("ProgramFiles(x86)") != null;
	}
}
