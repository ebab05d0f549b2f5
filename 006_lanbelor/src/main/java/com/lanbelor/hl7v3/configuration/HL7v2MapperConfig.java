/*
 * Copies an HL7v2MapperConfigurationImpl and precomputes two views of it: each configured other-ID
 * domain as an AsOtherIdDomainHolder, and the street tag text as a StreetTag constant. Both
 * getters return these values as they were set at construction.
 */
package com.lanbelor.hl7v3.configuration;

import com.lanbelor.hl7v3.interfaces.configuration.mapping.AsOtherIdDomain;
import com.lanbelor.hl7v3.interfaces.configuration.mapping.HL7v2MapperConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.mapping.StreetTag;
import com.lanbelor.hl7v3.interfaces.configuration.mapping.holder.AsOtherIdDomainHolder;
import com.lanbelor.susi.core.resource.hl7.AsOtherIdDomainConfigurationlmpl;
import com.lanbelor.susi.core.resource.hl7.HL7v2MapperConfigurationImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

class HL7v2MapperConfig extends HL7v2MapperConfigurationImpl implements HL7v2MapperConfiguration {
  private List<AsOtherIdDomain> asOtherDomains = new ArrayList<>();
  private StreetTag streetTag;
  
  private static final long serialVersionUID = -5861164778330629985L;
  
  public HL7v2MapperConfig(HL7v2MapperConfigurationImpl other) {
    super(other);
    // With no domain list, asOtherDomains stays an empty list rather than null.
    if(this.getAsOtherIdDomainsList() != null) {
      for(AsOtherIdDomainConfigurationlmpl domain : this.getAsOtherIdDomainsList()) {
        // Ten fields are copied in order: the domain root ID, then the scoping organization's root
        // ID, name, street address line, street name, city, state, postal code, county and
        // country.
        asOtherDomains.add(new AsOtherIdDomainHolder(domain.getDomainRootID(), domain.getScopingOrganizationRootID(), domain.getScopingOrganizationName(), 
            domain.getScopingOrganizationStreetAddressLine(), domain.getScopingOrganizationStreetName(), domain.getScopingOrganizationCity(), domain.getScopingOrganizationState(), 
            domain.getScopingOrganizationPostalCode(), domain.getScopingOrganizationCounty(), domain.getScopingOrganizationCountry()));
      }
    }
    if(this.getStreetTagValue() != null) {
      // Matched by constant name ignoring case, so text "abc" selects a constant named ABC. Text
      // with no matching name, like a null value, leaves streetTag null.
      this.streetTag = Stream.of(StreetTag.values()).filter(x -> x.name().equalsIgnoreCase(this.getStreetTagValue())).findAny().orElse(null);
    }
  }

  /**
   * @see com.lanbelor.hl7v3.interfaces.configuration.mapping.HL7v2MapperConfiguration#getStreetTag()
   */
  @Override
  public StreetTag getStreetTag() {
    return this.streetTag;
  }

  /**
   * @see com.lanbelor.hl7v3.interfaces.configuration.mapping.HL7v2MapperConfiguration#getAsOtherIdDomains()
   */
  @Override
  public List<AsOtherIdDomain> getAsOtherIdDomains() {
    return asOtherDomains;
  }

}
