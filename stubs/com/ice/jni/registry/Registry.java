/*
 * Stand-in for the ICE JNI Registry library (Windows registry access), which
 * is not served by Maven Central and needs a Windows DLL. Only what the
 * uninstaller calls.
 *
 * The registry is kept as a folder tree under the folder named by the system
 * property registry.root (default: .registry in the user's home): a key is a
 * folder, a string value is a file in it holding the text.
 */
package com.ice.jni.registry;

import java.io.File;

public class Registry {

	private static final File ROOT = new File(System.getProperty("registry.root",
			System.getProperty("user.home") + File.separator + ".registry"));

	public static final RegistryKey HKEY_CURRENT_USER = new RegistryKey(new File(ROOT, "HKEY_CURRENT_USER"));
	public static final RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey(new File(ROOT, "HKEY_LOCAL_MACHINE"));
}
