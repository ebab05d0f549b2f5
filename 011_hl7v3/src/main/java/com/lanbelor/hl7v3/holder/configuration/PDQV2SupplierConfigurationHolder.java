package com.lanbelor.hl7v3.holder.configuration;

import com.lanbelor.hl7v3.interfaces.configuration.PDQV2SupplierConfiguration;

/**
 * Holder implementation of the PDQ V2 Supplier Configuration
 * 
 *
 */
public class PDQV2SupplierConfigurationHolder extends HL7V2DeviceConfigurationHolder implements PDQV2SupplierConfiguration {

}
