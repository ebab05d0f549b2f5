/*
 * Builds XCPDInitiatingConfiguration wrappers and attaches to each the XCPDRespondingConfiguration
 * objects it refers to. It holds two collaborators, a ConfigurationManager2 for initiating entries
 * and an XCPDRespondingConfigurator for responding ones, both created from the same LdapConnection
 * when one is given. The name-based paths first configure the default responding gateway. Its DN
 * seeds the default "XCPD Responding Gateway" element, and the gateway itself is attached when an
 * initiating entry lists no references. Otherwise each listed reference is resolved by DN through
 * the responding configurator, and every wrapper passes through setupInherit once its responding
 * list is filled.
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

/**
 *Configurator class for XCPD Initiating Components
 */
public class XCPDInitiatingConfigurator extends Configurator<XCPDInitiatingConfiguration>
{
	//Manager to configure the objects
	private ConfigurationManager2 manager = null;
	//Dependency Configurator
	private XCPDRespondingConfigurator respondingConfigurator = null;

	//Static Variables for Configuration
	public static final String OBJECT ="XCPDInitiatingGateway";
	public static final String INSTANCE ="Spirit XCPD Initiating";

	/**
	 * Default Constructor
	 */
	public XCPDInitiatingConfigurator()
	{
		super();
		manager=new ConfigurationManager2();
		// Without a connection, the manager and the responding configurator are each built with
		// their no-argument constructors.
		respondingConfigurator=new XCPDRespondingConfigurator();
	}

	/**
	 * Constructor
	 * @param connection <code>LdapConnection</code> The Connection to LDAP
	 */
	public XCPDInitiatingConfigurator(LdapConnection connection)
	{
		super();
		this.manager=new ConfigurationManager2(connection);
		// Both collaborators share the connection, so initiating entries and the responding
		// entries they reference are read from the same LDAP source.
		this.respondingConfigurator=new XCPDRespondingConfigurator(connection);
	}

	/**
	 * Will Configure the default configuration for this object
	 */
	@Override
	public XCPDInitiatingConfiguration configure() throws
		NamingException,
		ConfigurationException,IOException,SAXException,
		ParserConfigurationException,ConcurrentModificationException,
		ConfigurationAvailabilityException
	{
		// Delegates with a fixed instance name written as a literal here.
		return configure("Spirit XCPD Intiating Gateway");
	}

	/**
	 * Will Configure the instance for this object
	 * @param instance_name The Instance Name to configure
	 */
	@Override
	public XCPDInitiatingConfiguration configure(String instance_name) throws
		NamingException,ConfigurationException,IOException,SAXException,
		ParserConfigurationException,ConcurrentModificationException,
		ConfigurationAvailabilityException
	{
		// The default responding gateway is configured before the initiating entry because its DN
		// feeds XCPDDefaultInitiating, and the object itself is the fallback when no references
		// are listed.
		XCPDRespondingConfiguration responding = this.respondingConfigurator.configure();
		String responding_dn = responding.getDN();

		ConfigurationData configuration_data = new ConfigurationData(OBJECT,instance_name,"1",getDefaultConfigurator()!=null?getDefaultConfigurator():new XCPDDefaultInitiating(responding_dn));
		configuration_data.setSpiritReloadImplementation("/../HL7V3/reloadXCPDGateway");	

		// This single-argument getServerConfiguration call yields one ConfigurationData, unlike
		// the list-returning two-argument form used in configureInstances.
		XCPDInitiatingConfiguration initiating = new XCPDInitiatingConfiguration(manager.getServerConfiguration(configuration_data).getSpiritConfigurationData());
		// With zero references, the list holds just the default responding gateway; with two
		// references, configureInstance runs twice and the list holds two entries, in reference
		// order. The reference array is fetched from the configuration again on each loop test and
		// index.
		if(initiating.getXcpdRespondingGatewayReference().length == 0)
			initiating.addXcpdRespondingConfiguration(responding);
		else
			for(int i=0;i<initiating.getXcpdRespondingGatewayReference().length;i++)
				initiating.addXcpdRespondingConfiguration(this.respondingConfigurator.configureInstance(initiating.getXcpdRespondingGatewayReference()[i]));

		// setupInherit runs only after the responding list is complete.
		setupInherit(initiating);
		return initiating;
	}

	/**
	 * Will Configure all the instances of an object that match an instance name
	 * @param instance_name The Instance name constraint to Match
	 */
	@Override
	public XCPDInitiatingConfiguration[] configureInstances(String instance_name) throws
		NamingException,ConfigurationException,IOException,
		SAXException,ParserConfigurationException,ConcurrentModificationException,
		ConfigurationAvailabilityException
	{
		// The default responding gateway is configured once per call, and that same object is
		// attached to every matched instance that lists no references.
		XCPDRespondingConfiguration responding = this.respondingConfigurator.configure();
		String responding_dn = responding.getDN();

		ConfigurationData configuration_data = new ConfigurationData(OBJECT,instance_name,"1",getDefaultConfigurator()!=null?getDefaultConfigurator():new XCPDDefaultInitiating(responding_dn));
		configuration_data.setSpiritReloadImplementation("/../HL7V3/reloadXCPDGateway");	

		// Each ConfigurationData in the returned list yields one initiating wrapper, so an empty
		// list gives an empty array.
		List<ConfigurationData> instances = manager.getServerConfiguration(configuration_data,true);

		List<XCPDInitiatingConfiguration> initiatings = new ArrayList<XCPDInitiatingConfiguration>();

		for(ConfigurationData instance : instances)
		{
			XCPDInitiatingConfiguration initiating = new XCPDInitiatingConfiguration(instance.getSpiritConfigurationData());
			// The same fallback rule as in configure(String) applies to each instance separately.
			if(initiating.getXcpdRespondingGatewayReference().length ==0)
				initiating.addXcpdRespondingConfiguration(responding);
			else
				for(int i=0;i<initiating.getXcpdRespondingGatewayReference().length;i++)
					initiating.addXcpdRespondingConfiguration(this.respondingConfigurator.configureInstance(initiating.getXcpdRespondingGatewayReference()[i]));
			setupInherit(initiating);
			initiatings.add(initiating);
		}		

		return initiatings.toArray(new XCPDInitiatingConfiguration[0]);
	}

	/**
	 * Will Configure a specific instance of an object given a DN
	 * @param DN The Distinguished Name of the Instance to Configure
	 */
	@Override
	public XCPDInitiatingConfiguration configureInstance(String DN) throws
		NamingException,ConfigurationException,IOException,
		SAXException,ParserConfigurationException,ConcurrentModificationException,
		ConfigurationAvailabilityException
	{
		// This DN path configures no default responding gateway, so an entry with no references
		// ends with an empty responding list.
		XCPDInitiatingConfiguration initiating = new XCPDInitiatingConfiguration(manager.getConfiguration(DN,OBJECT).getSpiritConfigurationData());

		// Each reference is passed to configureInstance as a DN.
		for(int i=0;i<initiating.getXcpdRespondingGatewayReference().length;i++)
			initiating.addXcpdRespondingConfiguration(this.respondingConfigurator.configureInstance(initiating.getXcpdRespondingGatewayReference()[i]));
		
		setupInherit(initiating);
		return initiating;
	}

	
	/**
	 * Inner (non-static) class, so it can only be created through an instance of the enclosing
	 * configurator.
	 */
	class XCPDDefaultInitiating implements DefaultConfigurator
	{
		private String respondingDN = null;

		public XCPDDefaultInitiating(String respondingDN)
		{
			this.respondingDN = respondingDN;
		}

		/**
		 * Writes the DN to the same path and key that getXcpdRespondingGatewayReference reads. A
		 * default-created entry therefore lists the default responding gateway as its only
		 * reference and resolves it by DN.
		 */
		public Configuration configure(Configuration default_object) throws ConfigurationException
		{
			//Configure Default Values based on other configurators
			default_object.getConfigElementContainingKey(new String[]{"XCPD Initiating Gateway","General"},"XCPD Responding Gateway").setValue(this.respondingDN);

			return default_object;		
		}
	}
}
