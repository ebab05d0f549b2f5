package com.lanbelor.hl7v3.configuration;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.exception.ConfigurationException;

/**
 *  <p><b>Title:</b><br>
 *  Configuration of PIXv3 Consumer
 *  </p>
 *
 */
public class PIXV3ConsumerConfiguration extends GeneralHL7V3DeviceConfiguration  {

    /**
     *  Constructor for the PIXV3ConsumerConfiguration object
     *
     * @param  configuration  The underlying configuration
     */
    public PIXV3ConsumerConfiguration( Configuration configuration ) {
        // All values are read through the configuration held by the superclass.
        super( configuration );
    }


    /**
     * @return                        The notification domains
     * @exception  ConfigurationException  If the value cannot be read
     */
    public String[] getNotificationDomains() throws ConfigurationException {
        // All three values sit under the same "PIX Notification"/"Notification Domains" path. The
        // domains are a multi-valued key, so several entries come back as one array.
        return getConfiguration().getStringMultiValue( new String[]{ "PIX Notification", "Notification Domains" }, "Notification Domain" );
    }
    
    /**
     * @exception  ConfigurationException  If the value cannot be read
     * @return                             The 'Extended Notification' flag
     */
    public boolean isExtentedNotificationEnabled() throws ConfigurationException {
        // Both flags are read with getBooleanValue from that same group as the domains.
        return getConfiguration().getBooleanValue( new String[]{ "PIX Notification", "Notification Domains" }, "Extended Notification" );
    }

    /**
     * @exception  ConfigurationException  If the value cannot be read
     * @return                             The 'Abort Transaction if Notification Fails' flag
     */
    public boolean isAbortTransactionIfNotificationFailsEnabled() throws ConfigurationException {
        return getConfiguration().getBooleanValue( new String[]{ "PIX Notification", "Notification Domains" }, "Abort Transaction if Notification Fails" );
    }    

}
