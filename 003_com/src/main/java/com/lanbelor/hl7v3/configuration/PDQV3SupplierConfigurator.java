/*
 * Builds PDQ V3 supplier configuration objects from entries held by a ConfigurationManager2. The
 * no-argument configure forwards to configure(instance_name). That method first resolves the
 * default HTTP server network through the inherited configurator and keeps its DN. It then builds
 * a ConfigurationData request whose default configurator is either the inherited one or an inner
 * fallback that writes that DN into the entry. The manager's answer is wrapped in
 * PDQV3SupplierConfiguration and passed to setupInherit. configureInstances follows the same steps
 * but expects a list of entries, while configureInstance reads one entry by DN and builds no
 * default request.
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
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Configurator for the PDQ V3 Supplier.
 */
public class PDQV3SupplierConfigurator extends Configurator<PDQV3SupplierConfiguration>
{
    /**
     * Set by whichever constructor runs and shared by every lookup method. The no-argument
     * constructor creates a manager without an explicit connection, and the other constructor
     * hands the given LDAP connection to the manager.
     */
    private ConfigurationManager2 manager = null;
    /**
     * Configuration object name.
     */
    public static final String OBJECT = "PDQV3Supplier";
    /**
     * Default instance name.
     */
    public static final String INSTANCE = "Spirit PDQ Supplier";

    public PDQV3SupplierConfigurator( ) {
        manager = new ConfigurationManager2();
    }

    public PDQV3SupplierConfigurator( LdapConnection connection ) {
        manager = new ConfigurationManager2( connection );
    }

    /**
     * Forwards with INSTANCE, so callers that give no name get the entry registered under that
     * constant name.
     */
    public PDQV3SupplierConfiguration configure() throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
        return  configure( INSTANCE );
    }

    public PDQV3SupplierConfiguration configure( String instance_name ) throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
        // RUN A SETUP TO DEFINE A DEFAULT SERVER NETWORK
        // THIS IS EITHER USED IF SUPPLIER DOES NOT EXIST OR TO PROVIDE THE DEFAULT
        HttpServerNetwork defaultNetwork = getHttpServerNetworkConfigurator().configure();
        // Only the DN of the default network is kept. It is the value the fallback
        // PDQV3DefaultSupplier writes into the Server element when no inherited default
        // configurator is set.
        String defaultDN = defaultNetwork.getDN();

        // ATTEMPT TO GENERATE THE CONFIGURATION
        ConfigurationData configuration_data = new ConfigurationData( OBJECT, instance_name, "1", 
                                                getDefaultConfigurator() != null ? 
                                                        getDefaultConfigurator() : 
                                                        new PDQV3DefaultSupplier( defaultDN ) ); 
        // Set on the request before the manager call, so the manager receives it with the rest of
        // the request data. configureInstances sets the same path on its request.
        configuration_data.setSpiritReloadImplementation( "/../HL7V3/reloadPDQSupplier" );
        
        // GENERATE THE NEW CONFIGURATION ELEMENT
        PDQV3SupplierConfiguration supplier = new PDQV3SupplierConfiguration( manager.getSingleInstanceConfig( configuration_data ).getSpiritConfigurationData() );
        // Every lookup method in this class wraps the manager's data and then calls setupInherit
        // before returning. Code that adds a lookup path should keep that order.
        setupInherit( supplier );
        
        // RETURN THE CONFIGURATION
        return supplier;
     
    }
    
    public PDQV3SupplierConfiguration[] configureInstances( String instance_name ) throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
        // RUN A SETUP TO DEFINE A DEFAULT SERVER NETWORK
        // THIS IS EITHER USED IF SUPPLIER DOES NOT EXIST OR TO PROVIDE THE DEFAULT
        HttpServerNetwork defaultNetwork = getHttpServerNetworkConfigurator().configure();

        String defaultDN = defaultNetwork.getDN();

        // ATTEMPT TO GENERATE THE CONFIGURATION
        ConfigurationData configuration_data = new ConfigurationData( OBJECT, instance_name, "1", 
                                                getDefaultConfigurator() != null ? 
                                                        getDefaultConfigurator() : 
                                                        new PDQV3DefaultSupplier( defaultDN ) );
        configuration_data.setSpiritReloadImplementation( "/../HL7V3/reloadPDQSupplier" );

        // configure asks for a single instance, but here the manager returns a list. The list is
        // built from the same request, including the same fallback default configurator.
        List<ConfigurationData> instances = manager.getServerConfiguration(  configuration_data, true  );

        List<PDQV3SupplierConfiguration> suppliers = new ArrayList<PDQV3SupplierConfiguration>();
        // Each element gets its own wrapper and its own setupInherit call. The array therefore
        // keeps the manager's list order, and an empty list gives a zero-length array rather than
        // null.
        for( ConfigurationData instance : instances ) {
            PDQV3SupplierConfiguration supplier = new PDQV3SupplierConfiguration( instance.getSpiritConfigurationData() );
            setupInherit( supplier );
            
            suppliers.add( supplier );
        }
        
        return suppliers.toArray( new PDQV3SupplierConfiguration[0] );
    }
    
    public PDQV3SupplierConfiguration configureInstance( String dn ) throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
        // ATTEMPT TO GENERATE THE CONFIGURATION ELEMENT
        PDQV3SupplierConfiguration supplier = new PDQV3SupplierConfiguration( manager.getConfiguration(  dn, OBJECT ).getSpiritConfigurationData() );  
        // configureInstance addresses the entry directly by DN together with OBJECT. No default
        // network is resolved and no default configurator takes part, unlike configure and
        // configureInstances.
        setupInherit( supplier );

        return supplier;
    }
    
    /**
     * Fallback default configurator, chosen only when the inherited getDefaultConfigurator()
     * returns null. It holds the server network DN that was captured when the request was built.
     */
    class PDQV3DefaultSupplier implements DefaultConfigurator {
        private String serverReference = null;
        
        public PDQV3DefaultSupplier( String serverReference ) {
            this.serverReference = serverReference;
        }

        @Override
        public Configuration configure( Configuration default_object ) throws ConfigurationException {
            // Changes the given object in place by setting the Server element under Network
            // Connection, Endpoints to the stored DN. It then returns that same object rather than
            // a copy.
            default_object.getConfigElementContainingKey( new String[] { "Network Connection","Endpoints" }, "Server" ).setValue( serverReference );
            return default_object;
        }
        
    }
    
    /**
     * Runs one default-instance lookup through a manager made by the no-argument constructor. The
     * returned configuration is discarded.
     */
    public static void main( String[] args ) throws Exception {
        new PDQV3SupplierConfigurator().configure();
    }
    
}
