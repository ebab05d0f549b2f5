/*
 * Adds nothing to the v2 device configuration; it only gives PDQ supplier entries their own type.
 */
package com.lanbelor.hl7v3.configuration;

import com.lanbelor.configuration.Configuration;

public class PDQV2SupplierConfiguration extends GeneralHL7V2DeviceConfiguration
{
    public PDQV2SupplierConfiguration( Configuration configuration )
    {
        super( configuration );
    }
}
