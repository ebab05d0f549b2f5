/*
 * Two-constant enum choosing between LDAP and file system access.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

public enum FileAccessType {
	LDAP, FileSystem
}
