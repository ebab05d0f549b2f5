/*
 * Builds PIXV3ManagerConfiguration wrappers from stored configuration through a
 * ConfigurationManager2: the one instance with a given name, every instance matching a name, or
 * one instance addressed by DN. The two name-based paths first configure the HTTP server network
 * to learn its DN. They then describe object type OBJECT, version "1", with either the default
 * configurator set on the base class or an inner PIXV3DefaultManager that writes that DN into the
 * Server endpoint element. Each wrapper passes through setupInherit before it is returned.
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
 *Configurator class for PIX Managers
 */
public class PIXV3ManagerConfigurator extends Configurator<PIXV3ManagerConfiguration>
{
	//Manager to configure the objects
	private ConfigurationManager2 manager = null;

	//Static Variables for Configuration
	public static final String OBJECT ="PIXV3Manager";
	/**
	 * Instance name that configure() with no argument looks up.
	 */
	public static final String INSTANCE ="Spirit PIX Manager";

	/**
	 * Default Constructor
	 */
	public PIXV3ManagerConfigurator()
	{
		super();
		// With no connection argument, the manager is created by its own no-argument constructor,
		// and every configure method below reads through it.
		manager=new ConfigurationManager2();
	}

	/**
	 * Constructor
	 * @param connection <code>LdapConnection</code> The Connection to LDAP
	 */
	public PIXV3ManagerConfigurator(LdapConnection connection)
	{
		super();
		// The given LDAP connection goes only to the manager, so it decides where every configure
		// method in this class reads from.
		manager=new ConfigurationManager2(connection);
	}

	/**
	 * Will Configure the default configuration for this object
	 */
	@Override
	public PIXV3ManagerConfiguration configure() throws
		NamingException,
		ConfigurationException,IOException,SAXException,
		ParserConfigurationException,ConcurrentModificationException,
		ConfigurationAvailabilityException
	{
		return configure(INSTANCE);
	}

	/**
	 * Will Configure the instance for this object
	 * @param instance_name The Instance Name to configure
	 */
	@Override
	public PIXV3ManagerConfiguration configure(String instance_name) throws
		NamingException,ConfigurationException,IOException,SAXException,
		ParserConfigurationException,ConcurrentModificationException,
		ConfigurationAvailabilityException
	{
		// The network is configured even when a default configurator is already set on the base
		// class; in that case the DN it yields goes unused.
		HttpServerNetwork defaultNetwork = getHttpServerNetworkConfigurator().configure();
		String defaultDN = defaultNetwork.getDN();

		// The network DN reaches the stored configuration only through PIXV3DefaultManager, so it
		// applies only when no default configurator was set on the base class.
		ConfigurationData configuration_data = new ConfigurationData(OBJECT,instance_name,"1",getDefaultConfigurator()!=null?getDefaultConfigurator():new PIXV3DefaultManager(defaultDN));
		configuration_data.setSpiritReloadImplementation("/../HL7V3/reloadPIXManager");	

		// The single-instance lookup yields one ConfigurationData, whose configuration data is
		// wrapped directly.
		PIXV3ManagerConfiguration pixmanager = new PIXV3ManagerConfiguration(manager.getSingleInstanceConfig(configuration_data).getSpiritConfigurationData());

		// Every configure path in this class calls setupInherit on each wrapper before handing it
		// out.
		setupInherit(pixmanager);

		return pixmanager;
	}

	/**
	 * Will Configure all the instances of an object that match an instance name
	 * @param instance_name The Instance name constraint to Match
	 */
	@Override
	public PIXV3ManagerConfiguration[] configureInstances(String instance_name) throws
		NamingException,ConfigurationException,IOException,
		SAXException,ParserConfigurationException,ConcurrentModificationException,
		ConfigurationAvailabilityException
	{
		HttpServerNetwork defaultNetwork = getHttpServerNetworkConfigurator().configure();
		String defaultDN = defaultNetwork.getDN();

		ConfigurationData configuration_data = new ConfigurationData(OBJECT,instance_name,"1",getDefaultConfigurator()!=null?getDefaultConfigurator():new PIXV3DefaultManager(defaultDN));
		configuration_data.setSpiritReloadImplementation("/../HL7V3/reloadPIXManager");	

		// Each ConfigurationData in the returned list becomes one wrapper, so an empty list yields
		// an empty array.
		List<ConfigurationData> instances = manager.getServerConfiguration(configuration_data,true);

		List<PIXV3ManagerConfiguration> suppliers = new ArrayList<PIXV3ManagerConfiguration>();

		for(ConfigurationData instance : instances)
		{
			PIXV3ManagerConfiguration supplier = new PIXV3ManagerConfiguration(instance.getSpiritConfigurationData());
			setupInherit(supplier);
			suppliers.add(supplier);
		}		

		// Passing a zero-length typed array lets toArray allocate an array of the right size and
		// element type.
		return suppliers.toArray(new PIXV3ManagerConfiguration[0]);
	}

	/**
	 * Will Configure a specific instance of an object given a DN
	 * @param DN The Distinguished Name of the Instance to Configure
	 */
	@Override
	public PIXV3ManagerConfiguration configureInstance(String DN) throws
		NamingException,ConfigurationException,IOException,
		SAXException,ParserConfigurationException,ConcurrentModificationException,
		ConfigurationAvailabilityException
	{
		// Looking up by DN and OBJECT skips the network lookup and the default configurator
		// entirely.
		PIXV3ManagerConfiguration pixmanager = new PIXV3ManagerConfiguration(manager.getConfiguration(DN,OBJECT).getSpiritConfigurationData());

		setupInherit(pixmanager);

		return pixmanager;
	}

	/**
	 * Inner (non-static) class, so it can only be created through an instance of the enclosing
	 * configurator.
	 */
	class PIXV3DefaultManager implements DefaultConfigurator
	{
		private String serverReference=null;

		public PIXV3DefaultManager(String serverReference)
		{
			this.serverReference=serverReference;
		}
		/**
		 * Mutates and returns the same object: the element keyed "Server" under Network
		 * Connection/Endpoints receives the network DN captured at construction.
		 */
		public Configuration configure(Configuration default_object) throws ConfigurationException
		{
			//Configure Default Values based on other configurators
			default_object.getConfigElementContainingKey(new String[]{"Network Connection","Endpoints"},"Server").setValue(serverReference);

			return default_object;		
		}
	}

	public static void main(String[] argv) throws Exception
	{
		// The resulting configuration is discarded, so only whether the default instance resolves
		// without throwing is observable.
		new PIXV3ManagerConfigurator().configure();
	}
}
