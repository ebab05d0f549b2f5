/*
 * Loads PDQ v2 supplier settings from the configuration store as PDQV2SupplierConfiguration
 * objects. The named lookups first resolve the HL7 socket network configuration to get its DN.
 * They then build a request whose default configurator is the one set on this configurator or, if
 * none is set, the nested supplier that writes that DN into the Socket key, and send it to the
 * shared manager as server data. configure returns one entry, configureInstances returns every
 * match, and configureInstance reads one entry by DN without defaults; each result passes through
 * setupInherit before it is returned.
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
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class PDQV2SupplierConfigurator extends Configurator<PDQV2SupplierConfiguration>
{
    /**
     * Built once in a constructor, with the manager's own connection or with the given
     * LdapConnection, and shared by every lookup.
     */
    private ConfigurationManager2 manager = null;
    public static final String OBJECT = "PDQV2Supplier";
    public static final String INSTANCE = "Spirit PDQ Supplier";
   
    public PDQV2SupplierConfigurator( )
    {
        manager = new ConfigurationManager2( );
    }
    public PDQV2SupplierConfigurator( LdapConnection connection )
    {
        manager = new ConfigurationManager2( connection );
    }

    @Override
    public PDQV2SupplierConfiguration configure( ) throws NamingException,ConfigurationException,IOException,SAXException,ParserConfigurationException,ConcurrentModificationException,ConfigurationAvailabilityException
    {
        // With no name given, the INSTANCE name is looked up.
        return configure( INSTANCE );
    }

    @Override
    public PDQV2SupplierConfiguration configure( String instance_name ) throws NamingException,ConfigurationException,IOException,SAXException,ParserConfigurationException,ConcurrentModificationException,ConfigurationAvailabilityException
    {
        SocketNetwork defaultSocket =  getHL7SocketNetworkConfigurator( ).configure( );
        String defaultDN = defaultSocket.getDN( );
        // The default configurator is chosen before the lookup: one that was set explicitly wins,
        // otherwise the socket DN is used to fill the Socket key.
        ConfigurationData configuration_data = new ConfigurationData( OBJECT, instance_name, "1",getDefaultConfigurator( ) != null ? getDefaultConfigurator( ) : new PDQV2DefaultSupplier( defaultDN ) );
        
        PDQV2SupplierConfiguration supplier = new PDQV2SupplierConfiguration( manager.getServerConfiguration( configuration_data ).getSpiritConfigurationData( ) );
        
        setupInherit( supplier );
        
        return supplier;
    }

    @Override
    public PDQV2SupplierConfiguration[] configureInstances( String instance_name ) throws NamingException,ConfigurationException,IOException,SAXException,ParserConfigurationException,ConcurrentModificationException,ConfigurationAvailabilityException
    {
        SocketNetwork defaultSocket =  getHL7SocketNetworkConfigurator( ).configure( );
        String defaultDN = defaultSocket.getDN( );
        ConfigurationData configuration_data = new ConfigurationData( OBJECT, instance_name, "1", getDefaultConfigurator( ) != null ? getDefaultConfigurator( ) : new PDQV2DefaultSupplier( defaultDN ) );
        
        // This overload returns a list; each entry in it is wrapped and passed to setupInherit in
        // list order.
        List<ConfigurationData> instances = manager.getServerConfiguration( configuration_data, true );
        List<PDQV2SupplierConfiguration> suppliers = new ArrayList<PDQV2SupplierConfiguration>( );
        
        for( ConfigurationData instance : instances )
        {
            PDQV2SupplierConfiguration supplier = new PDQV2SupplierConfiguration( instance.getSpiritConfigurationData( ) );
            setupInherit( supplier );
            suppliers.add( supplier );
        }
        
        // The zero-length array only sets the element type, since toArray allocates one sized to
        // the list; no matches give an empty array.
        return suppliers.toArray( new PDQV2SupplierConfiguration[0] );
    }
    
    @Override
    public PDQV2SupplierConfiguration configureInstance( String dn ) throws NamingException,ConfigurationException,IOException,SAXException,ParserConfigurationException,ConcurrentModificationException,ConfigurationAvailabilityException
    {
        // Reads by DN and OBJECT with no default configurator, so the Socket value is not filled
        // in here.
        PDQV2SupplierConfiguration supplier = new PDQV2SupplierConfiguration( manager.getConfiguration( dn, OBJECT ).getSpiritConfigurationData( ) );
        
        setupInherit( supplier );
        
        return supplier;
    }
    
    /**
     * Default configurator that holds the socket DN captured from the HL7 socket network at lookup
     * time.
     */
    class PDQV2DefaultSupplier implements DefaultConfigurator
    {
        private String socketReference = null;
        
        public PDQV2DefaultSupplier( String socketReference )
        {
            this.socketReference = socketReference;
        }
        
        public Configuration configure( Configuration default_object ) throws ConfigurationException
        {
        	// Sets that DN as the Socket value under Network Connection/Connection and returns the
        	// same object it was passed.
        	default_object.getConfigElementContainingKey( new String[]{ "Network Connection","Connection" }, "Socket" ).setValue( socketReference );
            
            return default_object;
        }
    }
    
    /**
     * Runs one default lookup with the no-argument constructor; any exception leaves main.
     */
    public static void main( String args[] ) throws Exception
    {
        new PDQV2SupplierConfigurator( ).configure( );
    }
}
