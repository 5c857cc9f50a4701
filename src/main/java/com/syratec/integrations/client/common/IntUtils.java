package com.syratec.integrations.client.common;

public class IntUtils {

	/**
	 * Builds the Java Web Start command line
	 * 
	 * @param params
	 *            javaws options
	 * @param jnlp
	 *            jnlp URL
	 * @return <code>javaws</code>, the options and the jnlp URL, separated by
	 *         spaces
	 */
	public static String getJavaWsCmd(String[] params, String jnlp) {
		StringBuilder cmd = new StringBuilder("javaws");
		for (String param : params) {
			cmd.append(' ').append(param);
		}
		return cmd.append(' ').append(jnlp).toString();
	}
}
