/*
 * Adapts a copied HL7v2MapperConfigurationImpl to the HL7v2MapperConfiguration interface. The
 * constructor converts the stored domain entries into AsOtherIdDomainHolder values and the street
 * tag text into a StreetTag constant, and the getters return these precomputed values.
 */
package com.lanbelor.hl7v3.command.logic.notification;

import com.lanbelor.hl7v3.interfaces.configuration.mapping.AsOtherIdDomain;
import com.lanbelor.hl7v3.interfaces.configuration.mapping.HL7v2MapperConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.mapping.StreetTag;
import com.lanbelor.hl7v3.interfaces.configuration.mapping.holder.AsOtherIdDomainHolder;
import com.lanbelor.susi.core.resource.hl7.AsOtherIdDomainConfigurationlmpl;
import com.lanbelor.susi.core.resource.hl7.HL7v2MapperConfigurationImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

class HL7v2MapperConfig extends HL7v2MapperConfigurationImpl implements
		HL7v2MapperConfiguration {
	
	private List<AsOtherIdDomain> asOtherDomains = new ArrayList<AsOtherIdDomain>();
	private StreetTag streetTag;
	
	public HL7v2MapperConfig(HL7v2MapperConfigurationImpl other)
	{
		super(other);
		// Each domain entry is copied field by field. A null source list leaves asOtherDomains
		// empty rather than null.
		if (this.getAsOtherIdDomainsList() != null)
		{
			for (AsOtherIdDomainConfigurationlmpl domain : this.getAsOtherIdDomainsList())
			{
				this.asOtherDomains.add(new AsOtherIdDomainHolder(
						domain.getDomainRootID(), domain
								.getScopingOrganizationRootID(), domain
								.getScopingOrganizationName(), domain
								.getScopingOrganizationStreetAddressLine(),
						domain.getScopingOrganizationStreetName(), domain
								.getScopingOrganizationCity(), domain
								.getScopingOrganizationState(), domain
								.getScopingOrganizationPostalCode(), domain
								.getScopingOrganizationCounty(), domain
								.getScopingOrganizationCountry()));
			}
		}
		// The match ignores case, so "home" would resolve to a constant named HOME if one exists.
		// Unmatched text leaves streetTag null.
		if (this.getStreetTagValue() != null)
		{
			this.streetTag = Stream.of(StreetTag.values())
					.filter(x -> x.name().equalsIgnoreCase(this.getStreetTagValue()))
					.findAny().orElse(null);
		}
	}
	
	private static final long serialVersionUID = -5861164778330629985L;

	@Override
	public StreetTag getStreetTag() {
		return streetTag;
	}

	@Override
	public List<AsOtherIdDomain> getAsOtherIdDomains() {
		return asOtherDomains;
	}

}
