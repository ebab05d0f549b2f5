/*
 * Adds the PDQ engine and grouped PIX settings to the v3 device configuration, each read as a
 * typed value from a fixed element path and key.
 */
package com.lanbelor.hl7v3.configuration;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.exception.ConfigurationException;

public class PDQV3SupplierConfiguration extends GeneralHL7V3DeviceConfiguration implements PDQSupplierConfiguration
{
    public PDQV3SupplierConfiguration( Configuration configuration )
    {
        super( configuration );
    }
    
    /**
     * The PDQ Engine values share the path PDQ Supplier/PDQ Engine, and each key must match the
     * stored name exactly or the lookup fails.
     */
    @Override
    public int getMaxQuantity( ) throws ConfigurationException
    {
        return getConfiguration( ).getIntValue( new String[]{"PDQ Supplier","PDQ Engine"}, "Max Quantity" );
    }
    
    @Override
    public boolean isReturnErrorIfMaxQuantityExceededEnabled( ) throws ConfigurationException
    {
        return getConfiguration( ).getBooleanValue( new String[]{"PDQ Supplier","PDQ Engine"}, "Return Error If Max Quantity Exceeded" );
    }
    
    public boolean isUsingLogicalORBetweenParameterMultipleInstancesEnabled( ) throws ConfigurationException {
        return getConfiguration( ).getBooleanValue( new String[]{"PDQ Supplier","PDQ Engine"}, "Use Logical OR Between Parameter Multiple Instances" );
    }
    
    public boolean isUseReceiverDeviceAsSearchDomainEnabled( ) throws ConfigurationException
    {
        return getConfiguration( ).getBooleanValue( new String[]{"PDQ Supplier","PDQ Engine"}, "Use Receiver.Device as Search Domain" );
    }
    
    /**
     * Read as a long; the key text must match the stored name character for character, parentheses
     * included.
     */
    public long getQueryCacheTimeout( ) throws ConfigurationException
    {
        return getConfiguration( ).getLongValue( new String[]{"PDQ Supplier","PDQ Engine"}, "Query Cache Timeout(seconde)" );
    }
    
    @Override
    public String getPDQAlgorithm( ) throws ConfigurationException
    {
        return getConfiguration( ).getStringValue( new String[]{"PDQ Supplier","PDQ Engine"}, "PDQ Algorithm" );
    }

    @Override
    public String[] getSoundexableAttributes( ) throws ConfigurationException
    {
        // Multi-valued and read one level deeper, under the Soundex Algorithm Entry element, so it
        // returns an array rather than one string.
        return getConfiguration( ).getStringMultiValue( new String[]{"PDQ Supplier","PDQ Engine","Soundex Algorithm Entry"}, "Soundexable Attributes" );
    }

    /**
     * These two read from the Grouped PIX/PIX Manager path, not the PDQ Engine one;
     * getGroupedPIXManagerV3 returns every PIXv3 Manager value as an array.
     */
    @Override
    public boolean useInternalPIX( ) throws ConfigurationException
    {
        return getConfiguration( ).getBooleanValue( new String[]{"Grouped PIX","PIX Manager"}, "Use Internal PIX" );
    }

    @Override
    public String[] getGroupedPIXManagerV3( ) throws ConfigurationException
    {
        return getConfiguration( ).getStringMultiValue( new String[]{"Grouped PIX","PIX Manager"}, "PIXv3 Manager" );
    }
    
    
}
