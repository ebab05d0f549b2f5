/*
 * Gives HL7 v2 device settings through typed getters over a wrapped Configuration. Device
 * facility, device application and the socket reference are read directly from element paths.
 * Host, port, the secure flag, SSL data and logging data are each forwarded to the object returned
 * by the inherited getSocketNetwork, getSSL or getLogging accessor, which is fetched anew on each
 * call. Every getter passes ConfigurationException on to its caller.
 */
package com.lanbelor.hl7v3.configuration;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.HL7SocketNetwork;
import com.lanbelor.configuration.base.Logging;
import com.lanbelor.configuration.base.SSL;
import com.lanbelor.configuration.base.impl.ConfigurationWrapper;
import com.lanbelor.configuration.exception.ConfigurationException;

import java.util.logging.Level;

public class GeneralHL7V2DeviceConfiguration extends ConfigurationWrapper implements HL7SocketNetwork,Logging,SSL
{
    public GeneralHL7V2DeviceConfiguration( Configuration configuration )
    {
        super( configuration );
    }
    
    /**
     * Reads the Facility value under the path HL7v2 Device, then Device; Application below uses
     * the same path, so both values come from one element.
     */
    public String getDeviceFacility( ) throws ConfigurationException
    {
    	return getConfiguration( ).getStringValue(new String [] {"HL7v2 Device","Device"},"Facility");
    }
    public String getDeviceApplication( ) throws ConfigurationException
    {
    	return getConfiguration( ).getStringValue(new String [] {"HL7v2 Device","Device"},"Application");
    }
    /**
     * Returns the Socket value under Network Connection/Connection, the same key the configurators
     * here fill with the socket network DN when they supply defaults.
     */
    public String getSocketNetworkReference( ) throws ConfigurationException
    {
        return getConfiguration( ).getStringValue( new String[]{"Network Connection","Connection"}, "Socket" );
    }

	/**
	 * Host, port and the secure flag come from the referenced socket network, not from this
	 * entry's own elements.
	 */
	public String getHost() throws ConfigurationException {
		return getSocketNetwork( ).getHost( );
	}
	public int getPort() throws ConfigurationException {
		return getSocketNetwork( ).getPort( );
	}
	public boolean isSecure() throws ConfigurationException {
		return getSocketNetwork( ).isSecure( );
	}
	
	/**
	 * The SSL methods below only forward to getSSL() and add no checks, so any defaults or errors
	 * come from that object.
	 */
	@Override
	public boolean isSSLPossible() throws ConfigurationException {
		return getSSL( ).isSSLPossible( );
	}
	@Override
	public byte[] getPrivateCertificate() throws ConfigurationException {
		return getSSL( ).getPrivateCertificate( );
	}
	@Override
	public String getPrivateCertificatePassword() throws ConfigurationException {
		return getSSL( ).getPrivateCertificatePassword( );
	}
	@Override
	public String getPrivateCertificateAlias() throws ConfigurationException {
		return getSSL( ).getPrivateCertificateAlias( );
	}
	@Override
	public String getPrivateCertificateType() throws ConfigurationException {
		return getSSL( ).getPrivateCertificateType( );
	}
	@Override
	public byte[] getTrustedCertificate() throws ConfigurationException {
		return getSSL( ).getTrustedCertificate( );
	}
	@Override
	public String getTrustedCertificatePassword()throws ConfigurationException {
		return getSSL( ).getTrustedCertificatePassword( );
	}
	@Override
	public String getTrustedCertificateType() throws ConfigurationException {
		return getSSL( ).getTrustedCertificateType( );
	}
	@Override
	public String getTrustedCertificateAccessType() throws ConfigurationException {
		return getSSL( ).getTrustedCertificateAccessType( );
	}
	@Override
	public String getPrivateCertificateAccessType() throws ConfigurationException {
		return getSSL( ).getPrivateCertificateAccessType( );
	}
	@Override
	public String getFileSystemTrustedCertificate() throws ConfigurationException {
		return getSSL( ).getFileSystemTrustedCertificate( );
	}
	@Override
	public String getFileSystemPrivateCertificate() throws ConfigurationException {
		return getSSL( ).getFileSystemPrivateCertificate( );
	}
	@Override
	public String[] getCipherSuites() throws ConfigurationException {
		return getSSL( ).getCipherSuites( );
	}
	
	/**
	 * The logging and audit methods forward to getLogging() in the same way; unlike the v3 device
	 * class, isAuditLog here has no null check and passes exceptions through.
	 */
	@Override
	public String getLogLevel() throws ConfigurationException {
		return getLogging( ).getLogLevel( );
	}
	@Override
	public Level getLogLevelAsJavaLevel() throws ConfigurationException {
		return getLogging( ).getLogLevelAsJavaLevel( );
	}
	@Override
	public boolean isAuditLog() throws ConfigurationException {
		return getLogging( ).isAuditLog( );
	}
	@Override
	public String getAuditSourceID() throws ConfigurationException {
		return getLogging( ).getAuditSourceID( );
	}
	@Override
	public String getAuditSourceEnterpriseSiteID() throws ConfigurationException {
		return getLogging( ).getAuditSourceEnterpriseSiteID( );
	}
	@Override
	public String getAuditHL7Version() throws ConfigurationException {
		return getLogging( ).getAuditHL7Version( );
	}
	@Override
	public String[] getAuditRepositoryReferences() throws ConfigurationException {
		return getLogging( ).getAuditRepositoryReferences( );
	}
}
