package com.lanbelor.susi.core.resource.hl7;

import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.susi.core.resource.SusiResourceImpl;
import java.util.List;

/**
 * Stand-in for the maker's "susi" configuration runtime (the COB class "HL7v2MapperConfiguration"): attribute streetTag and AsOtherIdDomain
 * children.
 */
public class HL7v2MapperConfigurationImpl extends SusiResourceImpl {

	private static final long serialVersionUID = 1L;

	public HL7v2MapperConfigurationImpl() {
	}

	public HL7v2MapperConfigurationImpl(HL7v2MapperConfigurationImpl other) {
		super(other);
	}

	public String getStreetTagValue() {
		return getAttrVal("streetTag");
	}

	public List<AsOtherIdDomainConfigurationlmpl> getAsOtherIdDomainsList() {
		return new IteratorCOBImpl<AsOtherIdDomainConfigurationlmpl>(getChilds(),
				new COBIteratorFilterClass(AsOtherIdDomainConfigurationlmpl.class)).getList();
	}

}
