/*
 * Stand-in for the maker's LDAP connection module (not available): the connection to the
 * directory that holds the configuration objects. This stand-in keeps that directory on this
 * machine as files: the entry "cn=<instance>,ou=<object class>" is the file
 * <directory>/<object class>/<instance>.xml.
 */
package com.lanbelor.ldap.connection.module;

import java.io.File;

public class LdapConnection {

    /** System property naming the directory's folder. */
    public static final String DIRECTORY_PROPERTY = "spirit.configuration.dir";

    private final File directory;

    public LdapConnection(String directory) {
        this.directory = new File(directory);
    }

    /**
     * The directory of this machine: the folder the system property spirit.configuration.dir
     * names, else "spirit-configuration" in the user's home.
     */
    public static LdapConnection getDefault() {
        return new LdapConnection(System.getProperty(DIRECTORY_PROPERTY,
                new File(System.getProperty("user.home"), "spirit-configuration").getPath()));
    }

    /** The folder of the entries of one object class. */
    public File getObjectClassFolder(String objectClass) {
        return new File(directory, objectClass);
    }
}
