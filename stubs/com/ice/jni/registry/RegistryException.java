/*
 * Stand-in for the ICE JNI Registry library (Windows registry access), which
 * is not served by Maven Central and needs a Windows DLL. Only what the
 * uninstaller calls.
 */
package com.ice.jni.registry;

public class RegistryException extends Exception {

	public RegistryException(String message) {
		super(message);
	}
}
