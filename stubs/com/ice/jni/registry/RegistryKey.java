/*
 * Stand-in for the ICE JNI Registry library (Windows registry access), which
 * is not served by Maven Central and needs a Windows DLL. Only what the
 * uninstaller calls.
 *
 * A key is a folder; a string value is a file of that name in it holding the
 * text; subkey names may hold several levels separated by backslashes.
 */
package com.ice.jni.registry;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;

public class RegistryKey {

	private final File folder;

	RegistryKey(File folder) {
		this.folder = folder;
	}

	public RegistryKey openSubKey(String name) throws RegistryException {
		return openSubKey(name, 0);
	}

	/**
	 * @param access
	 *            the access asked for; changes nothing here
	 */
	public RegistryKey openSubKey(String name, int access) throws RegistryException {
		return new RegistryKey(existingSubKey(name));
	}

	public Enumeration<String> keyElements() {
		Vector<String> names = new Vector<String>();
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					names.add(file.getName());
				}
			}
		}
		return names.elements();
	}

	public String getStringValue(String name) throws RegistryException {
		try {
			return new String(Files.readAllBytes(existingValue(name).toPath()), StandardCharsets.UTF_8);
		} catch (IOException ex) {
			throw new RegistryException("Can't read value '" + name + "': " + ex.getMessage());
		}
	}

	public void deleteValue(String name) throws RegistryException {
		if (!existingValue(name).delete()) {
			throw new RegistryException("Can't delete value '" + name + "'");
		}
	}

	/**
	 * Deletes the subkey with its values; as in Windows, a key that still has
	 * subkeys is refused.
	 */
	public void deleteSubKey(String name) throws RegistryException {
		File key = existingSubKey(name);
		File[] values = key.listFiles();
		for (File value : values) {
			if (value.isDirectory()) {
				throw new RegistryException("Key '" + name + "' has subkeys");
			}
		}
		for (File value : values) {
			value.delete();
		}
		if (!key.delete()) {
			throw new RegistryException("Can't delete key '" + name + "'");
		}
	}

	/**
	 * Empty in this stub; the real library closes the native key handle here.
	 */
	public void closeKey() {
	}

	private File existingSubKey(String name) throws NoSuchKeyException {
		File key = new File(folder, name.replace('\\', File.separatorChar));
		if (!key.isDirectory()) {
			throw new NoSuchKeyException("Key '" + name + "' not found in '" + folder + "'");
		}
		return key;
	}

	private File existingValue(String name) throws RegistryException {
		File value = new File(folder, name);
		if (!value.isFile()) {
			throw new RegistryException("Value '" + name + "' not found in '" + folder + "'");
		}
		return value;
	}
}
