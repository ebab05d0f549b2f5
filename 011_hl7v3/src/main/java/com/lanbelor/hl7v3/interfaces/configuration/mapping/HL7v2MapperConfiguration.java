package com.lanbelor.hl7v3.interfaces.configuration.mapping;

import java.util.List;

/**
 * Settings of the HL7 v3 to v2 mapping used for v2 notification receivers.
 */
public interface HL7v2MapperConfiguration {

	public StreetTag getStreetTag();

	public List<AsOtherIdDomain> getAsOtherIdDomains();

}
