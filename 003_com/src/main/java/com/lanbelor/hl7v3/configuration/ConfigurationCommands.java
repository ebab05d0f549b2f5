package com.lanbelor.hl7v3.configuration;

import com.lanbelor.configuration.base.SocketNetwork;
import com.lanbelor.configuration.base.configurator.AuditRepositoryNetworkConfigurator;
import com.lanbelor.configuration.base.configurator.Configurator;
import com.lanbelor.configuration.base.impl.AuditRepositoryNetworkConfiguration;
import com.lanbelor.configuration.base.impl.ConfigurationWrapper;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ConfigurationCommands {

	/**
	 * Keys are object class names such as "PIXV3Manager", each mapped to the configurator class
	 * for that type. Hashtable rejects null keys and values, and a repeated key replaces the
	 * earlier entry.
	 */
	private static Hashtable<String, Class<? extends Configurator<?>>> configurators ;
	
	static{
		// Filled once, when the class is loaded; no entry exists for the XCPD configurators.
		configurators = new Hashtable<String, Class<? extends Configurator<?>>>();
		configurators.put("PIXV3Manager", PIXV3ManagerConfigurator.class);
		configurators.put("PDQV3Supplier", PDQV3SupplierConfigurator.class); 
		configurators.put("PDQV2Supplier", PDQV2SupplierConfigurator.class); 
		configurators.put("PIXV3Consumer", PIXV3ConsumerConfigurator.class);
		configurators.put("PIXV2Consumer", PIXV2ConsumerConfigurator.class);
		configurators.put("AuditRepositoryNetwork",	AuditRepositoryNetworkConfigurator.class);
		configurators.put("DocumentRegistry", DocumentRegistryConfigurator.class);
	}

	/**
	 * Loads the device "SamplePdqV2" by distinguished name and prints its socket host. Any lookup
	 * failure is thrown out of main as a ConfigurationException.
	 */
	public static void main(String[] args) throws Exception {
		PDQV2SupplierConfiguration cfg = new ConfigurationCommands().getPDQv2SupplierConfiguration("SamplePdqV2");
		SocketNetwork sn =  cfg.getSocketNetwork();		
		System.out.println(sn.getHost());
	}

	/**
	 * Retrieves a PDQv2SupplierConfiguration by using the PDQV2Supplier
	 * Configurator.
	 * 
	 * @param device
	 *            The device's distinguished name.
	 * @return A single instance of the PDQv2SupplierConfiguration by parsing
	 *         the configuration file (if exists).
	 */
	public PDQV2SupplierConfiguration getPDQv2SupplierConfiguration(String device) throws ConfigurationException{
		// A new configurator per call; no configurator state is shared between lookups.
		return getConfiguration(device, new PDQV2SupplierConfigurator());
	}

	
	/**
	 * Retrieves a <code>PDQV2SupplierConfiguration</code> by using the <code>PDQV2Supplier</code> Configurator.
	 *
	 * @param name The device's name.
	 * @return A single instance of the <code>PDQV2SupplierConfiguration</code> by parsing the configuration file (if exists).
	 */
	public PDQV2SupplierConfiguration getPDQv2SupplierConfigurationByName(String name) throws ConfigurationException{
		return getConfigurationByName(name, PDQV2SupplierConfigurator.class);
	}

	/**
	 * Retrieves a PDQv3SupplierConfiguration by using the PDQV3Supplier
	 * Configurator.
	 * 
	 * @param device
	 *            The device's distinguished name.
	 * @return A single instance of the PDQv3SupplierConfiguration by parsing
	 *         the configuration file (if exists).
	 * @throws ConfigurationException 
	 */
	public PDQV3SupplierConfiguration getPDQv3SupplierConfiguration(String device) throws ConfigurationException{
		return getConfiguration(device, new PDQV3SupplierConfigurator());
	}

	
	/**
	 * Retrieves a <code>PDQv3SupplierConfiguration</code> by using the <code>PDQV3Supplier</code> Configurator.
	 *
	 * @param name The device's name.
	 * @return A single instance of the <code>PDQv3SupplierConfiguration</code> by parsing the configuration file (if exists).
	 */
	public PDQV3SupplierConfiguration getPDQv3SupplierConfigurationByName(String name) throws ConfigurationException{
		return getConfigurationByName(name, PDQV3SupplierConfigurator.class);
	}

	
	/**
	 * Retrieves a PIXv3ManagerConfiguration by using the PIXV3Manager
	 * configurator.
	 * 
	 * @param device
	 *            The device's distinguished name.
	 * @return A single instance of the PIXv3ManagerConfiguration by parsing the
	 *         configuration file (if exists).
	 * @throws ConfigurationException 
	 */
	public PIXV3ManagerConfiguration getPIXv3ManagerConfiguration(String device) throws ConfigurationException{
		return getConfiguration(device, new PIXV3ManagerConfigurator());
	}
	
		
	/**
	 * Retrieves a <code>PIXv3ManagerConfiguration</code> by using the <code>PIXV3Manager</code> configurator.
	 *
	 * @param name The device's name.
	 * @return A single instance of the <code>PIXv3ManagerConfiguration</code> by parsing the configuration file (if exists).
	 */
	public PIXV3ManagerConfiguration getPIXv3ManagerConfigurationByName(String name) throws ConfigurationException{
		return getConfigurationByName(name, PIXV3ManagerConfigurator.class);
	}


	/**
	 * Retrieves a PIXv3ConsumerConfiguration by using the PIXV3Consumer
	 * configurator.
	 * 
	 * @param device
	 *            The device's distinguished name.
	 * @return A single instance of the PIXv3ConsumerConfiguration by parsing
	 *         the configuration file (if exists).
	 * @throws ConfigurationException 
	 */
	public PIXV3ConsumerConfiguration getPIXv3ConsumerConfiguration(String device) throws ConfigurationException{		
		return getConfiguration(device, new PIXV3ConsumerConfigurator());
	}

	/**
	 * Retrieves a <code>PIXv3ConsumerConfiguration</code> by using the <code>PIXV3Consumer</code> configurator.
	 *
	 * @param name The device's name.
	 * @return A single instance of the <code>PIXv3ConsumerConfiguration</code> by parsing the configuration file (if exists).
	 */
	public PIXV3ConsumerConfiguration getPIXv3ConsumerConfigurationByName(String name) throws ConfigurationException{
		return getConfigurationByName(name, PIXV3ConsumerConfigurator.class);
	}
	
	
	/**
	 * Retrieves a <code>PIXV2ConsumerConfiguration</code> by using the <code>PIXV2Consumer</code> configurator.
	 *
	 * @param name The device's name.
	 * @return A single instance of the <code>PIXV2ConsumerConfiguration</code> by parsing the configuration file (if exists).
	 */
	public PIXV2ConsumerConfiguration getPIXv2ConsumerConfigurationByName(String name) throws ConfigurationException{
		return getConfigurationByName(name, PIXV2ConsumerConfigurator.class);
	}

	
	/**
	 * Retrieves a <code>DocumentRegistryConfiguration</code> by using the <code>DocumentRegistry</code> configurator.
	 *
	 * @param name The device's name.
	 * @return A single instance of the <code>DocumentRegistryConfiguration</code> by parsing the configuration file (if exists).
	 */
	public DocumentRegistryConfiguration getDocumentRegistryConfigurationByName(String name) throws ConfigurationException{
		return getConfigurationByName(name, DocumentRegistryConfigurator.class);
	}

	
	/**
	 * Get the audit repository's configuration.
	 * 
	 * @param name
	 *            The audit repository's name.
	 */
	public AuditRepositoryNetworkConfiguration getAuditRecordRepositoryByName(String name) throws ConfigurationException {
		// Unlike the other by-name getters, this resolves an audit repository rather than a
		// device.
		return getConfigurationByName(name, AuditRepositoryNetworkConfigurator.class);
	}

	/**
	 * XCPD configurations can only be found by distinguished name; this class has no by-name
	 * variant for them.
	 */
	public XCPDRespondingConfiguration getXCPDRespondingConfiguration(String device) throws ConfigurationException{
		return getConfiguration(device, new XCPDRespondingConfigurator());
	}
	
	public XCPDInitiatingConfiguration getXCPDInitiatingConfiguration(String device) throws ConfigurationException{
		return getConfiguration(device, new XCPDInitiatingConfigurator());
	}
	
	/**
	 * Static synchronized, so every by-name lookup, from any instance, locks on
	 * ConfigurationCommands.class and runs one at a time. Lookups by distinguished name through
	 * getConfiguration do not take this lock.
	 */
	private synchronized static <T extends ConfigurationWrapper> T getConfigurationByName(String name, Class<? extends Configurator<T>> configuratorClazz) throws ConfigurationException{
		try {
			// A fresh configurator is made by reflection on every call, so the class needs an
			// accessible no-argument constructor. Otherwise InstantiationException or
			// IllegalAccessException is raised, and it is wrapped below like the other failures.
			return configuratorClazz.newInstance().configureInstance(name);
		} catch (NamingException e) {
			throw new ConfigurationException(e.getMessage(), e);
		} catch (ConfigurationException e) {
			// A ConfigurationException is wrapped again rather than rethrown, so callers find the
			// configurator's exception as getCause(), one level down.
			throw new ConfigurationException(e.getMessage(), e);
		} catch (IOException e) {
			throw new ConfigurationException(e.getMessage(), e);
		} catch (SAXException e) {
			throw new ConfigurationException(e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			throw new ConfigurationException(e.getMessage(), e);
		} catch (ConcurrentModificationException e) {
			throw new ConfigurationException(e.getMessage(), e);
		} catch (ConfigurationAvailabilityException e) {
			throw new ConfigurationException(e.getMessage(), e);
		} catch (InstantiationException e) {
			throw new ConfigurationException(e.getMessage(), e);
		} catch (IllegalAccessException e) {
			throw new ConfigurationException(e.getMessage(), e);
		}
	}

	
	/**
	 * Resolves by distinguished name through configure(), where the by-name path uses
	 * configureInstance(). This method reads no instance state; every checked failure reaches the
	 * caller as a ConfigurationException.
	 */
	private <T extends ConfigurationWrapper> T getConfiguration(String device, Configurator<T> configurator) throws ConfigurationException{
		try{
			return configurator.configure(device);
		} catch (NamingException e) {
			throw new ConfigurationException(e.getMessage(), e);
		} catch (ConfigurationException e) {
			// Rewrapped as in getConfigurationByName, so the original ConfigurationException is
			// the cause of the one thrown.
			throw new ConfigurationException(e.getMessage(), e);
		} catch (IOException e) {
			throw new ConfigurationException(e.getMessage(), e);
		} catch (SAXException e) {
			throw new ConfigurationException(e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			throw new ConfigurationException(e.getMessage(), e);
		} catch (ConcurrentModificationException e) {
			throw new ConfigurationException(e.getMessage(), e);
		} catch (ConfigurationAvailabilityException e) {
			throw new ConfigurationException(e.getMessage(), e);
		}
	}
		
}
