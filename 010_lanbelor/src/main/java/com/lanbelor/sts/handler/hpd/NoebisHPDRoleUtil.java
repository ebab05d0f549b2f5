/*
 * Looks up a practitioner in a FHIR DSTU3 directory over TLS and reads one department identifier
 * from it, using the code-system URNs set in the constructor in place of the inherited ones.
 * getHPDPractitionerDepartment builds a fresh client on each call, searches Practitioner by the
 * directory-account identifier, requires exactly one hit, then scans that Practitioner's
 * identifiers for the Department system.
 */
package com.lanbelor.sts.handler.hpd;

import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.rest.api.EncodingEnum;
import ca.uhn.fhir.rest.client.api.IGenericClient;
import ca.uhn.fhir.rest.client.api.ServerValidationModeEnum;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.config.interfaces.security.SSLConfigType;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.fhir.client.CustomFhirContext;
import com.lanbelor.translog.log.msg.STL;
import org.hl7.fhir.dstu3.model.Bundle;
import org.hl7.fhir.dstu3.model.Identifier;
import org.hl7.fhir.dstu3.model.Practitioner;

/**
 * HPD role look-up for the Noebis (urn:noe:2019) directory: the OOEG look-up with the Noebis code
 * systems, and the department of a practitioner on its own.
 */
public class NoebisHPDRoleUtil extends OoegHPDRoleUtil {

	/**
	 * Overwrites the four inherited code-system fields. DirectoryID selects the search identifier
	 * and Department the identifier read back, so both are set before any lookup can run.
	 */
	public NoebisHPDRoleUtil() {
		RoleCode    = "urn:noe:2019:practitionerrole:code";
		OrgCode     = "urn:noe:2019:organization:id";
		DirectoryID = "urn:noe:2019:activedirectory:id";
		Department  = "urn:noe:2019:department:name";
	}

	/**
	 * The department identifier of the one Practitioner with the directory account; "" when it
	 * has none.
	 */
	public String getHPDPractitionerDepartment(String sAMAccountName, WSE hpdWSE, STL l) throws SException {
		CustomFhirContext fhirContext = new CustomFhirContext(FhirVersionEnum.DSTU3);
		// A failure to build the client SSL context is logged and rethrown unchecked as
		// IllegalStateException, not as SException.
		try {
			fhirContext.setSSLContext(hpdWSE.sslConfig(SSLConfigType.Client));
		} catch (Exception e) {
			l.error("Unable to establish the ssl context: " + e.getMessage());
			throw new IllegalStateException(e);
		}
		fhirContext.getRestfulClientFactory().setServerValidationMode(ServerValidationModeEnum.NEVER);
		IGenericClient iclient = fhirContext.newRestfulGenericClient(hpdWSE.url());
		iclient.setEncoding(EncodingEnum.XML);
		Bundle practitionerBundle = iclient.search().forResource(Practitioner.class)
				.where(Practitioner.IDENTIFIER.exactly().systemAndCode(DirectoryID, sAMAccountName)).returnBundle(Bundle.class).execute();
		// Zero matches and several matches both raise the same HPDProcessingError; only a total of
		// exactly 1 goes on.
		if (practitionerBundle.getTotal() != 1) {
			throw new SException(SExceptionInfoSTS.HPDProcessingError, "No HPD Practitioner Entry for User [" + sAMAccountName + "] found.",
					"getHPDPractitionerDepartment");
		}
		String dept = "";
		// Only the first entry is read. If it has several Department identifiers the last one
		// wins; with none, dept stays empty.
		for (Identifier identifier : ((Practitioner) practitionerBundle.getEntryFirstRep().getResource()).getIdentifier()) {
			if (Department.equals(identifier.getSystem())) {
				dept = identifier.getValue();
			}
		}
		l.info("HPD department for user [" + sAMAccountName + "] is [" + dept + "]");
		return dept;
	}
}
