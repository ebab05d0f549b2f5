/*
 * Stand-in for the maker's directory-based configuration library (not available): reads the
 * configuration objects of the directory (see LdapConnection) by object class and instance name
 * or by DN ("cn=<instance>,ou=<object class>"), and stores a new instance from the object class's
 * default (the resource configuration/<object class>.xml, set up by the DefaultConfigurator) when
 * the one asked for does not exist.
 */
package com.lanbelor.configuration.manager;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ConfigurationManager2 {

    private static final String XML = ".xml";

    private final LdapConnection connection;

    public ConfigurationManager2() {
        this(LdapConnection.getDefault());
    }

    public ConfigurationManager2(LdapConnection connection) {
        this.connection = connection;
    }

    public static String getDN(String object, String instance) throws NamingException {
        return new LdapName(Arrays.asList(new Rdn("ou", object), new Rdn("cn", instance))).toString();
    }

    /** The named instance; created from the default when missing. */
    public ConfigurationData getSingleInstanceConfig(ConfigurationData data) throws NamingException, ConfigurationException,
            IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
        File file = file(data.getObject(), data.getInstance());
        if (!file.exists()) {
            create(data, file);
        }
        return read(data.getObject(), data.getInstance(), file);
    }

    /** The named instance of a server device; created from the default when missing. */
    public ConfigurationData getServerConfiguration(ConfigurationData data) throws NamingException, ConfigurationException,
            IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
        return getSingleInstanceConfig(data);
    }

    /** The named instance of a client device; created from the default when missing. */
    public ConfigurationData getClientConfiguration(ConfigurationData data) throws NamingException, ConfigurationException,
            IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
        return getSingleInstanceConfig(data);
    }

    /**
     * With all, every stored instance whose name matches the instance name ('*' matches any
     * characters, case is ignored), in name order, and none is created; else the named instance.
     */
    public List<ConfigurationData> getServerConfiguration(ConfigurationData data, boolean all) throws NamingException,
            ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException,
            ConfigurationAvailabilityException {
        if (!all) {
            return Collections.singletonList(getServerConfiguration(data));
        }
        String[] parts = data.getInstance().split("\\*", -1);
        StringBuilder regex = new StringBuilder(Pattern.quote(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            regex.append(".*").append(Pattern.quote(parts[i]));
        }
        Pattern pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
        List<ConfigurationData> ret = new ArrayList<ConfigurationData>();
        String[] names = connection.getObjectClassFolder(data.getObject()).list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                String instance = name.endsWith(XML) ? name.substring(0, name.length() - XML.length()) : null;
                if (instance != null && pattern.matcher(instance).matches()) {
                    ret.add(read(data.getObject(), instance, file(data.getObject(), instance)));
                }
            }
        }
        return ret;
    }

    /** The instance the DN names, which must be of the object class. */
    public ConfigurationData getConfiguration(String dn, String object) throws NamingException, ConfigurationException,
            IOException, SAXException, ParserConfigurationException, ConfigurationAvailabilityException {
        LdapName name = new LdapName(dn);
        int size = name.size();
        if (size < 2 || !name.getRdn(size - 1).getType().equalsIgnoreCase("cn")
                || !name.getRdn(size - 2).getType().equalsIgnoreCase("ou")
                || !object.equals(name.getRdn(size - 2).getValue())) {
            throw new ConfigurationAvailabilityException(dn + " names no " + object + " configuration");
        }
        String instance = name.getRdn(size - 1).getValue().toString();
        File file = file(object, instance);
        if (!file.exists()) {
            throw new NameNotFoundException(dn);
        }
        return read(object, instance, file);
    }

    private File file(String object, String instance) throws ConfigurationException {
        if (instance.isEmpty() || instance.contains("/") || instance.contains("\\") || instance.startsWith(".")) {
            throw new ConfigurationException("Not an instance name: " + instance);
        }
        return new File(connection.getObjectClassFolder(object), instance + XML);
    }

    private void create(ConfigurationData data, File file) throws NamingException, ConfigurationException, IOException,
            SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
        Configuration configuration = Configuration.getDefault(data.getObject());
        if (configuration == null) {
            throw new ConfigurationAvailabilityException("No default configuration of " + data.getObject());
        }
        if (data.getDefaultConfigurator() != null) {
            configuration = data.getDefaultConfigurator().configure(configuration);
        }
        configuration.setAttribute("instance", data.getInstance());
        configuration.setAttribute("version", data.getVersion());
        if (data.getSpiritReloadImplementation() != null) {
            configuration.setAttribute("reload", data.getSpiritReloadImplementation());
        }
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), configuration.toXML().getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE_NEW);
        } catch (FileAlreadyExistsException e) {
            throw new ConcurrentModificationException(getDN(data.getObject(), data.getInstance()) + " was created meanwhile", e);
        }
    }

    private ConfigurationData read(String object, String instance, File file) throws NamingException, IOException,
            SAXException, ParserConfigurationException {
        Configuration configuration;
        try (InputStream in = new FileInputStream(file)) {
            configuration = new Configuration(in);
        }
        configuration.setLocation(getDN(object, instance), connection);
        ConfigurationData ret = new ConfigurationData(object, instance, configuration.getAttribute("version"), null);
        ret.setSpiritReloadImplementation(configuration.getAttribute("reload"));
        ret.setSpiritConfigurationData(configuration);
        return ret;
    }
}
