/*
 * Gives HL7 v3 device settings through typed getters over a wrapped Configuration. Device and
 * organization identifiers are read from element paths. Endpoint contexts are read and turned into
 * full URLs by createHttpUrl and createHttpsUrl, which use the referenced HTTP server when there
 * is one and otherwise accept only a complete URL. Host, ports, SSL and logging values are
 * forwarded to the inherited getHttpServerNetwork, getSSL and getLogging accessors. Only
 * isAuditLog handles errors itself; the rest pass ConfigurationException on.
 */
package com.lanbelor.hl7v3.configuration;

import com.lanbelor.cfgmapper.CfgMapper;
import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.HttpServerNetwork;
import com.lanbelor.configuration.base.Logging;
import com.lanbelor.configuration.base.SSL;
import com.lanbelor.configuration.base.impl.ConfigurationWrapper;
import com.lanbelor.configuration.exception.ConfigurationException;

import java.util.logging.Level;

public class GeneralHL7V3DeviceConfiguration extends ConfigurationWrapper implements HttpServerNetwork,Logging,SSL
{
    public GeneralHL7V3DeviceConfiguration( Configuration configuration )
    {
        super( configuration );
    }
    
    /**
     * The device identifier and its assigning authority name share the path HL7v3 Device/Device
     * ID/ID and differ only in key, Root or AssigningAuthorityName.
     */
    public String getDeviceID( ) throws ConfigurationException
    {
        return getConfiguration( ).getStringValue(new String[]{"HL7v3 Device","Device ID","ID"},"Root" );
    }
    public String getDeviceAssigningAuthorityName( ) throws ConfigurationException
    {
        return getConfiguration( ).getStringValue(new String[]{"HL7v3 Device","Device ID","ID"},"AssigningAuthorityName" );
    }

    /**
     * Organization values follow the same Root and AssigningAuthorityName pattern under the Device
     * Organization element.
     */
    public String getDeviceOrganization( ) throws ConfigurationException
    {
        return getConfiguration( ).getStringValue(new String[]{"HL7v3 Device","Device Organization","Organization"},"Root" );
    }
    public String getDeviceOrganizationAssigningAuthorityName( ) throws ConfigurationException
    {
        return getConfiguration( ).getStringValue(new String[]{"HL7v3 Device","Device Organization","Organization"},"AssigningAuthorityName" );
    }
    
    /**
     * The stored value is a servlet context, not a URL, and createHttpUrl turns it into one.
     * Without a server reference this throws unless the stored value already starts with http.
     */
    public String getUnsecureEndpoint( ) throws ConfigurationException
    {
        String servletContext = getConfiguration( ).getStringValue( new String[]{"Network Connection","Endpoints"}, "Unsecure Endpoint" );
        return createHttpUrl( servletContext );
    }
    public String getSecureEndpoint( ) throws ConfigurationException
    {
        String servletContext = getConfiguration( ).getStringValue( new String[]{"Network Connection","Endpoints"}, "Secure Endpoint" );
        return createHttpsUrl( servletContext );
    }
    /**
     * The secure flag is read from this entry's Endpoints element, not taken from the referenced
     * server.
     */
    public boolean isSecure( ) throws ConfigurationException
    {
        return getConfiguration( ).getBooleanValue( new String[]{"Network Connection","Endpoints"}, "Secure" );
    }
    public String getHttpServerNetworkReference( ) throws ConfigurationException
    {
        return getConfiguration( ).getStringValue( new String[]{"Network Connection","Endpoints"}, "Server" );
    }
    
	/**
	 * The SSL methods forward to getSSL() with no checks of their own.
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
	
	@Override
	public String getLogLevel() throws ConfigurationException {
		return getLogging( ).getLogLevel( );
	}
	@Override
	public Level getLogLevelAsJavaLevel() throws ConfigurationException {
		return getLogging( ).getLogLevelAsJavaLevel( );
	}
	/**
	 * Never throws: a missing logging object counts as no audit log, and a ConfigurationException
	 * is printed and also yields false. getLogging() is called twice, so it must give the same
	 * answer both times for the null check to hold.
	 */
	@Override
	public boolean isAuditLog() {
		try
		{
			// no logging configured means no audit log
			if(getLogging( ) == null) {
				return false;
			}
			return getLogging( ).isAuditLog( );
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}
		return false;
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
	/**
	 * Host, port and SSL port come from the referenced HTTP server network.
	 */
	@Override
	public String getHost() throws ConfigurationException {
		return getHttpServerNetwork( ).getHost( );
	}
	@Override
	public int getPort() throws ConfigurationException {
		return getHttpServerNetwork( ).getPort( );
	}
	@Override
	public int getSSLPort() throws ConfigurationException {
		return getHttpServerNetwork( ).getSSLPort( );
	}
	@Override
	public String createHttpUrl(String servletContext)
			throws ConfigurationException {
		HttpServerNetwork server = getHttpServerNetwork();
		if(server == null) {
			if(servletContext.toLowerCase().startsWith("http")) {
				return CfgMapper.rplc(servletContext);
			} else {
				throw new ConfigurationException("No Server is referenced and ServletContext doesn't start with http. Please select a Server or enter a complete URL!");
			}
		}
		return CfgMapper.rplc(server.createHttpUrl( servletContext ));
	}
	@Override
	public String createHttpsUrl(String servletContext)
			throws ConfigurationException {
		HttpServerNetwork server = getHttpServerNetwork();
		if(server == null) {
			if(servletContext.toLowerCase().startsWith("https")) {
				return CfgMapper.rplc(servletContext);
			} else {
				throw new ConfigurationException("No Server is referenced and ServletContext doesn't start with https. Please select a Server or enter a complete URL!");
			}
		}
		return CfgMapper.rplc(server.createHttpsUrl( servletContext ));
	}
}
