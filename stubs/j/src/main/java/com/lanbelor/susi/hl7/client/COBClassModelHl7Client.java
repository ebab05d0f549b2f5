package com.lanbelor.susi.hl7.client;

import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.susi.core.resource.hl7.AsOtherIdDomainConfigurationlmpl;
import com.lanbelor.susi.core.resource.hl7.HL7FhirMapperConfigurationImpl;
import com.lanbelor.susi.core.resource.hl7.HL7v2MapperConfigurationImpl;
import com.lanbelor.susi.hl7.resolver.HL7V3ValueResolver;

/**
 * Stand-in for the maker's "susi" configuration runtime (com.lanbelor.susi.hl7.client.COBClassModelHl7Client): registers the HL7 client COB
 * classes: the mapper configurations, AsOtherIdDomain and HL7V3ValueResolver.
 */
public class COBClassModelHl7Client {

	static {
		COBClassModel.instance().addClassDef("HL7v2MapperConfiguration", HL7v2MapperConfigurationImpl.class,
				"HL7 v3 to v2 mapping: streetTag, AsOtherIdDomain children");
		COBClassModel.instance().addClassDef("HL7FhirMapperConfiguration", HL7FhirMapperConfigurationImpl.class,
				"HL7 v3 to FHIR mapping: Domains child sourceDomains");
		COBClassModel.instance().addClassDef("AsOtherIdDomain", AsOtherIdDomainConfigurationlmpl.class,
				"other-ID domain and its scoping organization");
		COBClassModel.instance().addClassDef("HL7V3ValueResolver", HL7V3ValueResolver.class,
				"values of an HL7 v3 message: xpath");
		COBClassModel.instance().addClassDef("PixV3ClientResource", PixV3ClientResource.class, "PIX V3 consumer: WSE child, senderDevice, receiverDevice");
	}

	public static void init() {
	}

}
