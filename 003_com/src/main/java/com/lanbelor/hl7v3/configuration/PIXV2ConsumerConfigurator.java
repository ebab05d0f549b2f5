/*
 * Builds PIX V2 consumer configuration objects from entries held by a ConfigurationManager2.
 * configure(instance_name) first resolves the default HL7 socket network through the inherited
 * configurator and keeps its DN. It then builds a ConfigurationData request whose default
 * configurator is either the inherited one or an inner fallback that writes that DN into the
 * Socket element. It asks the manager for a client configuration, wraps the result and passes it
 * to setupInherit. Unlike the V3 configurators, it attaches no reload implementation to the
 * request. configureInstance skips the default steps and reads one entry by DN.
 */
package com.lanbelor.hl7v3.configuration;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.base.SocketNetwork;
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
 * Configurator for the PIX V2 Consumer.
 * 
 */
public class PIXV2ConsumerConfigurator extends Configurator<PIXV2ConsumerConfiguration>
{
    /**
     * Set by whichever constructor runs and shared by configure and configureInstance. The
     * no-argument constructor creates a manager without an explicit connection, and the other
     * wraps the given LDAP connection.
     */
    private ConfigurationManager2 manager = null;
    
    /**
     * Configuration object name.
     */
    public static final String OBJECT = "PIXV2Consumer";

    /**
     * Default instance name.
     */
    public static final String INSTANCE = "Spirit PIX V2 Consumer";    

    public PIXV2ConsumerConfigurator( ) {
        manager = new ConfigurationManager2();
    }

    public PIXV2ConsumerConfigurator( LdapConnection connection ) {
        manager = new ConfigurationManager2( connection );
    }
    
    public PIXV2ConsumerConfiguration configure() throws NamingException, 
                                                            ConfigurationException, 
                                                            IOException, 
                                                            SAXException, 
                                                            ParserConfigurationException, 
                                                            ConcurrentModificationException, 
                                                            ConfigurationAvailabilityException {
        // Forwards with INSTANCE, so the default lookup uses the entry under that constant name.
        return configure( INSTANCE );
    }
    
	public PIXV2ConsumerConfiguration configure( String instance_name ) throws NamingException, 
                                                                                    ConfigurationException, 
                                                                                    IOException, 
                                                                                    SAXException, 
                                                                                    ParserConfigurationException, 
                                                                                    ConcurrentModificationException, 
                                                                                    ConfigurationAvailabilityException {

        // RUN A SETUP TO DEFINE A DEFAULT SOCKET THROUGH TCP/IP
        // THIS IS EITHER USED IF CONSUMER DOES NOT EXIST OR TO PROVIDE THE DEFAULT
        SocketNetwork defaultSocket = getHL7SocketNetworkConfigurator().configure();

        // The default comes from the HL7 socket network configurator, not the HTTP server network
        // used by the V3 configurators. Only its DN is kept for the fallback default configurator.
        String defaultDN = defaultSocket.getDN();

        // ATTEMPT TO GENERATE THE CONFIGURATION
        ConfigurationData configuration_data = new ConfigurationData( OBJECT, instance_name, "1",
                getDefaultConfigurator() != null ?
                        getDefaultConfigurator() :
                        new PIXV2DefaultSupplier( defaultDN ) );

        // GENERATE THE NEW CONFIGURATION ELEMENT
        PIXV2ConsumerConfiguration supplier = new PIXV2ConsumerConfiguration(
                manager.getClientConfiguration( configuration_data ).getSpiritConfigurationData() );
        // The manager's data is wrapped before setupInherit runs. configureInstance uses the same
        // order, so both methods return configurations that have gone through the inherited setup.
        setupInherit( supplier );

		// RETURN THE CONFIGURATION
		return supplier;

	}

    public  PIXV2ConsumerConfiguration[] configureInstances( String instance_name ) throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
        throw new UnsupportedOperationException( "PIXV2ConsumerConfigurator configureInstances( String instance_name ) is not implemented" );
    }
    
    public PIXV2ConsumerConfiguration configureInstance( String dn ) throws NamingException, 
                                                                                    ConfigurationException, 
                                                                                    IOException, 
                                                                                    SAXException, 
                                                                                    ParserConfigurationException, 
                                                                                    ConcurrentModificationException, 
                                                                                    ConfigurationAvailabilityException {
        // ATTEMPT TO GENERATE THE CONFIGURATION ELEMENT
        PIXV2ConsumerConfiguration supplier = new PIXV2ConsumerConfiguration( manager.getConfiguration(  dn, OBJECT ).getSpiritConfigurationData() );  
        // The entry is addressed by DN together with OBJECT. No socket network is resolved and no
        // default configurator is built, so nothing from configure's default path affects this
        // result.
        setupInherit( supplier );

        return supplier;
    }    
    
    /**
     * Fallback default configurator, used only when the inherited getDefaultConfigurator() returns
     * null. It holds the socket DN captured when the request was built.
     */
    class PIXV2DefaultSupplier implements DefaultConfigurator {
        private String socketReference = null;
        
        public PIXV2DefaultSupplier( String socketReference ) {
            this.socketReference = socketReference;
        }

        @Override
        public Configuration configure( Configuration default_object ) throws ConfigurationException {
            // Sets the Socket element under Network Connection, Connection to the stored DN. It
            // changes the given object in place and returns that same object.
            default_object.getConfigElementContainingKey( new String[] { "Network Connection","Connection" }, "Socket" ).setValue( socketReference );
            return default_object;
        }
    }
    
    /**
     * Runs one default-instance lookup through a manager made by the no-argument constructor. The
     * returned configuration is discarded.
     */
    public static void main( String[] args ) throws Exception {
        new PIXV2ConsumerConfigurator().configure();
    }

}
