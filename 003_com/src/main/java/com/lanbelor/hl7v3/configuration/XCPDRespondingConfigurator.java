/*
 * Builds XCPD responding configuration objects from configuration data fetched through a
 * ConfigurationManager2, by instance name, as all instances matching a name, or by distinguished
 * name. Each path wraps the retrieved Spirit configuration data in a new
 * XCPDRespondingConfiguration and calls setupInherit on it before returning it. The two name-based
 * paths first build a ConfigurationData for the OBJECT type with version "1", a default
 * configurator and a reload path. The manager is created once in the constructor and shared by
 * every call.
 */
package com.lanbelor.hl7v3.configuration;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.base.configurator.Configurator;
import com.lanbelor.configuration.base.configurator.DefaultConfigurator;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.manager.ConfigurationManager2;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class XCPDRespondingConfigurator extends Configurator<XCPDRespondingConfiguration> {

    /**
     * Object type name passed to the manager on every lookup, both inside ConfigurationData and in
     * the distinguished-name lookup.
     */
    public static final String OBJECT   = "XCPDRespondingGateway";
    public static final String INSTANCE = "Spirit XCPD Responding";
    /**
     * Set by either constructor: the no-argument one builds the manager without an explicit
     * connection, the other hands it the given LDAP connection.
     */
    private ConfigurationManager2 manager                = null;

    public XCPDRespondingConfigurator() {
        this.manager = new ConfigurationManager2();
    }

    public XCPDRespondingConfigurator(LdapConnection connection) {
        this.manager = new ConfigurationManager2(connection);
    }

    /**
     * Returns the configuration of the single instance named "Spirit XCPD Responding Gateway".
     */
    @Override
    public XCPDRespondingConfiguration configure() throws NamingException, ConfigurationException, IOException,
            SAXException, ParserConfigurationException, ConcurrentModificationException,
            ConfigurationAvailabilityException {
        // Delegates to configure(String), so the same default configurator, reload path and
        // inheritance setup apply.
        return configure("Spirit XCPD Responding Gateway");
    }

    @Override
    public XCPDRespondingConfiguration configure(String instance_name) throws NamingException, ConfigurationException,
            IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {

        // Uses the default configurator set on the base class when there is one; only when it is
        // null does it fall back to XCPDDefaultResponding, which returns what it is given.
        ConfigurationData configuration_data =  new ConfigurationData(OBJECT , instance_name, "1",
                (getDefaultConfigurator() != null) ? getDefaultConfigurator() : new XCPDDefaultResponding());
        // The same reload path is set in configureInstances, so both name-based lookups carry it.
        configuration_data.setSpiritReloadImplementation("/../HL7V3/reloadXCPDGateway");
        XCPDRespondingConfiguration responding = new
                XCPDRespondingConfiguration(this.manager.getSingleInstanceConfig(configuration_data).getSpiritConfigurationData() );
        // setupInherit is applied to every configuration this class returns, on all three lookup
        // paths.
        setupInherit(responding);
        return responding;
    }

    @Override
    public XCPDRespondingConfiguration[] configureInstances(String instance_name) throws NamingException, ConfigurationException,
            IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {

        ConfigurationData configuration_data =  new ConfigurationData(OBJECT , instance_name, "1",
                (getDefaultConfigurator() != null) ? getDefaultConfigurator() : new XCPDDefaultResponding());
        configuration_data.setSpiritReloadImplementation("/../HL7V3/reloadXCPDGateway");
        // The true flag is passed straight to getServerConfiguration; each returned entry becomes
        // one configuration, in list order, and an empty list yields an empty array.
        List<ConfigurationData> instances   = manager.getServerConfiguration(configuration_data , true);
        List<XCPDRespondingConfiguration> initiatings  = new ArrayList<XCPDRespondingConfiguration>();
        for(ConfigurationData instance : instances) {
            XCPDRespondingConfiguration responding =
                    new XCPDRespondingConfiguration(instance.getSpiritConfigurationData());
            setupInherit(responding);
            initiatings.add(responding);
        }
        // Passing a zero-length array makes toArray allocate a new array of exactly the list's
        // size.
        return initiatings.toArray(new  XCPDRespondingConfiguration[0]);
    }

    @Override
    public XCPDRespondingConfiguration configureInstance(String dn) throws NamingException, ConfigurationException,
            IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {

        // Looks up by distinguished name and OBJECT alone, without the default configurator or
        // reload path that the name-based methods attach.
        XCPDRespondingConfiguration responding = new XCPDRespondingConfiguration(manager.getConfiguration(dn  , OBJECT).getSpiritConfigurationData());
        setupInherit(responding);
        return responding;
    }

    /**
     * Identity default: configure returns the passed object unchanged.
     */
    class XCPDDefaultResponding implements DefaultConfigurator {
        public Configuration configure(Configuration default_object) throws ConfigurationException {
            return default_object;
        }
    }

    /**
     * Runs the single-instance lookup through the no-argument constructor and discards the result;
     * any failure leaves main as an exception.
     */
    public static void main(String[] args) throws Exception  {
        new  XCPDRespondingConfigurator().configure();
    }

}
