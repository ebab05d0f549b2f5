/*
 * Builds the document registry settings object from the configuration store and returns it ready
 * to use. configure() falls back to the INSTANCE name. configure(name) first asks the HL7 socket
 * network configurator for its configuration and takes that entry's DN. It then sends a request
 * through the shared manager, with a default configurator that is either the one set on this
 * configurator or the nested supplier that writes that DN into the Socket key.
 * configureInstance(dn) reads one entry by DN instead, and both paths wrap the data and call
 * setupInherit before returning it.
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

public class DocumentRegistryConfigurator extends Configurator<DocumentRegistryConfiguration>
{
    /**
     * Built once in a constructor, with the manager's own connection or with the given
     * LdapConnection, and used by every lookup below.
     */
    private ConfigurationManager2 manager = null;
    public static final String OBJECT = "DocumentRegistry";
    public static final String INSTANCE = "Spirit Document Registry";
   
    public DocumentRegistryConfigurator( )
    {
        manager = new ConfigurationManager2( );
    }
    public DocumentRegistryConfigurator( LdapConnection connection )
    {
        manager = new ConfigurationManager2( connection );
    }

    @Override
    public DocumentRegistryConfiguration configure( ) throws NamingException,ConfigurationException,IOException,SAXException,ParserConfigurationException,ConcurrentModificationException,ConfigurationAvailabilityException
    {
        return configure( INSTANCE );
    }

    @Override
    public DocumentRegistryConfiguration configure( String instance_name ) throws NamingException,ConfigurationException,IOException,SAXException,ParserConfigurationException,ConcurrentModificationException,ConfigurationAvailabilityException
    {
        // The socket network is resolved on every call, even when a default configurator is
        // already set and the DN is not used.
        SocketNetwork defaultSocket =  getHL7SocketNetworkConfigurator( ).configure( );
        String defaultDN = defaultSocket.getDN( );
        ConfigurationData configuration_data = new ConfigurationData( OBJECT, instance_name, "1",getDefaultConfigurator( ) != null ? getDefaultConfigurator( ) : new PIXV2DefaultSupplier( defaultDN ) );
        
        // The lookup goes through getClientConfiguration, so this entry is requested as client
        // data, while the PDQ v2 configurator uses getServerConfiguration.
        DocumentRegistryConfiguration consumer = new DocumentRegistryConfiguration( manager.getClientConfiguration( configuration_data ).getSpiritConfigurationData( ) );
        setupInherit( consumer );
        return consumer;
    }

    @Override
    public DocumentRegistryConfiguration[] configureInstances( String instance_name ) throws NamingException,ConfigurationException,IOException,SAXException,ParserConfigurationException,ConcurrentModificationException,ConfigurationAvailabilityException
    {
    	throw new UnsupportedOperationException( "DocumentRegistryConfigurator configureInstances( String instance_name ) is not implemented" );
    }
    
    @Override
    public DocumentRegistryConfiguration configureInstance( String dn ) throws NamingException,ConfigurationException,IOException,SAXException,ParserConfigurationException,ConcurrentModificationException,ConfigurationAvailabilityException
    {
        // No default configurator takes part here: the entry is read by DN together with the
        // OBJECT type, so nothing fills the Socket key.
        DocumentRegistryConfiguration consumer = new DocumentRegistryConfiguration( manager.getConfiguration( dn, OBJECT ).getSpiritConfigurationData( ) );
        
        setupInherit( consumer );
        
        return consumer;
    }
    
    /**
     * Default configurator that points a new entry's Socket setting at the DN captured when the
     * lookup began.
     */
    class PIXV2DefaultSupplier implements DefaultConfigurator
    {
        private String socketReference = null;
        
        public PIXV2DefaultSupplier( String socketReference )
        {
            this.socketReference = socketReference;
        }
        
        public Configuration configure( Configuration default_object ) throws ConfigurationException
        {
        	// Writes the stored DN into the Socket value of the Network Connection/Connection
        	// element and returns the same object it was given.
        	default_object.getConfigElementContainingKey( new String[]{ "Network Connection","Connection" }, "Socket" ).setValue( socketReference );
            
            return default_object;
        }
    }
    
    /**
     * Runs one default lookup with a manager built by the no-argument constructor; any failure
     * propagates out of main.
     */
    public static void main( String args[] ) throws Exception
    {
        new DocumentRegistryConfigurator( ).configure( );
    }
}
