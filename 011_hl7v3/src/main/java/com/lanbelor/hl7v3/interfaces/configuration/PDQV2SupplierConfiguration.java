/*
 * Marker interface that adds nothing to HL7V2DeviceConfiguration except a distinct type.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

public interface PDQV2SupplierConfiguration extends HL7V2DeviceConfiguration {



}
