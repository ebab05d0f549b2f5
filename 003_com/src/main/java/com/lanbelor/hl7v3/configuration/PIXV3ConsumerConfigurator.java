/*
 * Builds PIX V3 consumer configuration objects from entries held by a ConfigurationManager2.
 * configure(instance_name) first resolves the default HTTP server network through the inherited
 * configurator and keeps its DN. It then builds a ConfigurationData request whose default
 * configurator is either the inherited one or an inner fallback that writes that DN into the
 * Server element. It attaches a reload implementation path, asks the manager for a client
 * configuration, wraps the result and passes it to setupInherit. configureInstance instead reads
 * one entry by DN without the default steps.
 */
package com.lanbelor.hl7v3.configuration;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.base.HttpServerNetwork;
import com.lanbelor.configuration.base.configurator.Configurator;
import com.lanbelor.configuration.base.configurator.DefaultConfigurator;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.manager.ConfigurationManager2;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Configurator for the PIX V3 Consumer.
 * 
 */
public class PIXV3ConsumerConfigurator extends Configurator<PIXV3ConsumerConfiguration>
{
    /**
     * Set by whichever constructor runs and shared by configure and configureInstance. The
     * no-argument constructor creates a manager without an explicit connection, and the other
     * passes the given LDAP connection to the manager.
     */
    private ConfigurationManager2 manager = null;
    
    /**
     * Configuration object name.
     */
    public static final String OBJECT = "PIXV3Consumer";

    /**
     * Default instance name.
     */
    public static final String INSTANCE = "Spirit PIX V3 Consumer";    

    public PIXV3ConsumerConfigurator( ) {
        manager = new ConfigurationManager2();
    }

    public PIXV3ConsumerConfigurator( LdapConnection connection ) {
        manager = new ConfigurationManager2( connection );
    }
    
    public PIXV3ConsumerConfiguration configure() throws NamingException, 
                                                            ConfigurationException, 
                                                            IOException, 
                                                            SAXException, 
                                                            ParserConfigurationException, 
                                                            ConcurrentModificationException, 
                                                            ConfigurationAvailabilityException {
        // Forwards with INSTANCE, so the default lookup uses the entry under that constant name.
        return configure( INSTANCE );
    }
    
	public PIXV3ConsumerConfiguration configure( String instance_name ) throws NamingException, 
                                                                                    ConfigurationException, 
                                                                                    IOException, 
                                                                                    SAXException, 
                                                                                    ParserConfigurationException, 
                                                                                    ConcurrentModificationException, 
                                                                                    ConfigurationAvailabilityException {

        // RUN A SETUP TO DEFINE A DEFAULT SERVER NETWORK
        // THIS IS EITHER USED IF CONSUMER DOES NOT EXIST OR TO PROVIDE THE DEFAULT
        HttpServerNetwork defaultNetwork = getHttpServerNetworkConfigurator().configure();

        // Only the DN of the default HTTP server network is kept. The fallback
        // PIXV3DefaultSupplier writes it into the entry when no inherited default configurator is
        // set.
        String defaultDN = defaultNetwork.getDN();

        // ATTEMPT TO GENERATE THE CONFIGURATION
        ConfigurationData configuration_data = new ConfigurationData( OBJECT, instance_name, "1",
                getDefaultConfigurator() != null ?
                        getDefaultConfigurator() :
                        new PIXV3DefaultSupplier( defaultDN ) );
        // Set on the request before getClientConfiguration, so the manager receives it with the
        // rest of the request. The path differs from the one the PDQ supplier configurator uses,
        // and the PIX V2 consumer sets none.
        configuration_data.setSpiritReloadImplementation( "/../HL7V3/reloadPIXConsumer" );

        // GENERATE THE NEW CONFIGURATION ELEMENT
        PIXV3ConsumerConfiguration supplier = new PIXV3ConsumerConfiguration(
                manager.getClientConfiguration( configuration_data ).getSpiritConfigurationData() );
        // The manager's data is wrapped first and setupInherit runs after it. configureInstance
        // keeps the same order, so both methods return configurations that have gone through the
        // inherited setup.
        setupInherit( supplier );

		// RETURN THE CONFIGURATION
		return supplier;

	}

    public  PIXV3ConsumerConfiguration[] configureInstances( String instance_name ) throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
        throw new UnsupportedOperationException( "PIXV3ConsumerConfiguration configureInstances( String instance_name ) is not implemented" );
    }
    
    public PIXV3ConsumerConfiguration configureInstance( String dn ) throws NamingException, 
                                                                                    ConfigurationException, 
                                                                                    IOException, 
                                                                                    SAXException, 
                                                                                    ParserConfigurationException, 
                                                                                    ConcurrentModificationException, 
                                                                                    ConfigurationAvailabilityException {
        // ATTEMPT TO GENERATE THE CONFIGURATION ELEMENT
        PIXV3ConsumerConfiguration supplier = new PIXV3ConsumerConfiguration( manager.getConfiguration(  dn, OBJECT ).getSpiritConfigurationData() );  
        // The entry is addressed directly by DN together with OBJECT. No server network is
        // resolved and no default configurator or reload path is attached, unlike in configure.
        setupInherit( supplier );

        return supplier;
    }    
    
    /**
     * Fallback default configurator, chosen only when the inherited getDefaultConfigurator()
     * returns null. It holds the server network DN captured when the request was built.
     */
    class PIXV3DefaultSupplier implements DefaultConfigurator {
        private String serverReference = null;
        
        public PIXV3DefaultSupplier( String serverReference ) {
            this.serverReference = serverReference;
        }

        @Override
        public Configuration configure( Configuration default_object ) throws ConfigurationException {
            // Sets the Server element under Network Connection, Endpoints to the stored DN. The
            // same key path is used by the PDQ supplier's fallback. The object is changed in place
            // and returned as is.
            default_object.getConfigElementContainingKey( new String[] { "Network Connection","Endpoints" }, "Server" ).setValue( serverReference );
            return default_object;
        }
    }
    
    /**
     * Runs one default-instance lookup through a manager made by the no-argument constructor. The
     * returned configuration is discarded.
     */
    public static void main( String[] args ) throws Exception {
        new PIXV3ConsumerConfigurator().configure();
    }

}
