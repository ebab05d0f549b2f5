package com.lanbelor.hl7v3.interfaces.configuration.mapping;

import com.lanbelor.hl7v3.interfaces.configuration.IdentityDomain;

import java.util.List;

/**
 * Settings of the HL7 v3 to FHIR mapping used for FHIR notification receivers.
 */
public interface HL7FhirMapperConfiguration {

	public List<IdentityDomain> getSourceDomains();

}
