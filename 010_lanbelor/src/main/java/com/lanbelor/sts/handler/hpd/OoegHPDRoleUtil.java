/*
 * Resolves a directory user's single role and organization data from a FHIR DSTU3 health provider
 * directory, for one application and one organization ID. getHPDPractitionerRole finds the
 * Practitioner by its directory account identifier. It then searches that practitioner's
 * PractitionerRoles for the application, with their Organizations included in the same bundle.
 * _createOrgRoleMap first has validatePractitionerRole check that some role carries a role coding,
 * then groups role codes by organization reference; the included Organization entries mark which
 * groups belong to the requested organization ID. Exactly one distinct role must remain among the
 * marked groups, and it is returned as an HPDOrgRoleData with name and department added; copyInOut
 * is a standalone stream copy helper.
 */
package com.lanbelor.sts.handler.hpd;

import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.parser.IParser;
import ca.uhn.fhir.rest.api.EncodingEnum;
import ca.uhn.fhir.rest.client.api.IGenericClient;
import ca.uhn.fhir.rest.client.api.ServerValidationModeEnum;
import ca.uhn.fhir.rest.gclient.IQuery;

import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.config.interfaces.security.SSLConfigType;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.fhir.client.CustomFhirContext;
import com.lanbelor.susi.core.resource.endpoint.WSEImpl;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.msg.STLSysOut;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hl7.fhir.dstu3.model.Bundle;
import org.hl7.fhir.dstu3.model.CodeableConcept;
import org.hl7.fhir.dstu3.model.Coding;
import org.hl7.fhir.dstu3.model.Identifier;
import org.hl7.fhir.dstu3.model.Organization;
import org.hl7.fhir.dstu3.model.Practitioner;
import org.hl7.fhir.dstu3.model.PractitionerRole;
import org.hl7.fhir.dstu3.model.Resource;
import org.hl7.fhir.instance.model.api.IBaseBundle;

public class OoegHPDRoleUtil {
	/**
	 * System URIs that identifiers and codings must carry exactly (String.equals) to be counted:
	 * AppCode selects the application identifier, RoleCode the role coding, OrgCode the
	 * organization identifier, DirectoryID the account identifier and Department the department
	 * identifier.
	 */
	protected String	AppCode			= "urn:spirit:application:id";
	protected String RoleCode		= "urn:ooeg:lkh:practitionerrole:code";
	protected String OrgCode			= "urn:ooeg:lkh:organization:id";
	protected String DirectoryID		= "urn:ooeg:lkh:activedirectory:id";
	protected String Department		= "urn:ooeg:lkh:activedirectory:department";
	
	/**
	 * Runs one lookup against a local endpoint with fixed test values, logging to standard output;
	 * the result is discarded.
	 */
	public static void main(String[] args) throws Exception {
		String url = "http://localhost:8081/SpiritHPD/REST/read/";
		WSE wse = new WSEImpl(url);
		OoegHPDRoleUtil ru = new OoegHPDRoleUtil();
		
		ru.getHPDPractitionerRole("testuser", "ipack", "1.2.40.0.10.1.6.1.1.1.356", wse, new STLSysOut());
	}

	
	/**
	 * Throws SException when the practitioner is not found exactly once, when no role or
	 * organization matches, or when the matched organization groups hold different roles; an SSL
	 * setup failure is logged and rethrown as IllegalStateException.
	 */
	public HPDOrgRoleData getHPDPractitionerRole(String sAMAccountName, String applicationName, String organizationID, WSE hpdWSE, STL l) throws SException {
		CustomFhirContext fhirContext = new CustomFhirContext(FhirVersionEnum.DSTU3);
		
		try {
			// Applies the endpoint's client SSL configuration to the context that builds the REST
			// client below.
			fhirContext.setSSLContext(hpdWSE.sslConfig(SSLConfigType.Client));	
		} catch (Exception e) {
			l.error("Unable to establish the ssl context: " + e.getMessage());
			throw new IllegalStateException(e);
		}


		IGenericClient     iclient        	   = fhirContext.newRestfulGenericClient(hpdWSE.url());
		iclient.setEncoding(EncodingEnum.XML);
		// Tells the client factory not to validate the server's capability statement before
		// requests.
		fhirContext.getRestfulClientFactory().setServerValidationMode(ServerValidationModeEnum.NEVER);
		iclient.setEncoding(EncodingEnum.XML);
		
		
        // search the HPD for a Practitioner
        Bundle          practitionerBundle = iclient
                 .search()
                 .forResource(Practitioner.class)
                 .where(Practitioner.IDENTIFIER.exactly().systemAndCode(DirectoryID, sAMAccountName))
                 .returnBundle(Bundle.class)
                 .execute();
               		
		// The first entry is read before the count check; if the search did not match exactly one
		// Practitioner, the method throws below before this value is used.
		Practitioner    practitioner  = (Practitioner) practitionerBundle.getEntryFirstRep().getResource();	
		
		if (practitionerBundle.getTotal() != 1) {
			throw new SException(SExceptionInfoSTS.HPDProcessingError, 
					"No HPD Practitioner Entry for User ["+ sAMAccountName + "] with Application [" + applicationName +"] and Org ["+organizationID+ "] found.", "getHPDPractitionerRole");	
		}
		
		// Only the logical id part, without resource type or server base, is passed to hasId in
		// the role search.
		String							id = practitioner.getIdElement().getIdPart();
		// Requires at least one name; get(0) throws IndexOutOfBoundsException on a Practitioner
		// without names.
		String            practitionerName = practitioner.getName().get(0).getNameAsSingleString();
		String          			   dept = "";
		List<Identifier> 		identifierList = practitioner.getIdentifier();
		// If several identifiers use the Department system, the last one wins; with none,
		// department stays the empty string.
		for (Identifier identifier : identifierList) {
			if (!Department.equals(identifier.getSystem()))	continue;
			dept = identifier.getValue();
		}

		
        // search the HPD for a matching role
        IQuery<IBaseBundle>    query      = iclient
                .search()
                .forResource(PractitionerRole.class)
                .where(PractitionerRole.PRACTITIONER.hasId(id))
                .and(PractitionerRole.IDENTIFIER.exactly().systemAndCode(AppCode, applicationName))
                .include(PractitionerRole.INCLUDE_ORGANIZATION);                     
        
		// The include pulls each referenced Organization into the same bundle, which the
		// organization check below relies on; no separate fetch per organization is made.
		Bundle          practitionerRoleBundle = query.returnBundle(Bundle.class).execute();

		int total = practitionerRoleBundle.getTotal();
        if (total > 10) {	// search again with a count covering all entries
        	practitionerRoleBundle = query
        			.count(total)
        			.returnBundle(Bundle.class)
        			.execute();	
        }
      
        IParser xmlParser = fhirContext.newXmlParser();
		xmlParser.setPrettyPrint(true);
		// The full role bundle, included organizations and all, is written to the info log as
		// indented XML.
		l.info(xmlParser.encodeResourceToString(practitionerRoleBundle));
		
		if (practitionerRoleBundle.getTotal() < 1) {
			throw new SException(SExceptionInfoSTS.HPDProcessingError, 
					"No HPD PractitionerRole Entry for User ["+ sAMAccountName + "] with Application [" + applicationName +"] and Org ["+organizationID+ "] found.", "getHPDPractitionerRole");	
		}
		List<Bundle.BundleEntryComponent> bundleEntries = practitionerRoleBundle.getEntry();
		if (bundleEntries == null) {
			throw new SException(SExceptionInfoSTS.HPDProcessingError, 
					"No HPD PractitionerRole Entry for User ["+ sAMAccountName + "] with Application [" + applicationName +"] and Org ["+organizationID+ "] found.", "getHPDPractitionerRole");	
		}
		
		/* key ... is the reference to the Organization( f.e. Organization/78e0d613-f0da-439b-a2f5-110e7a5635bd)
		 * Data is the object that will be filled with data (orgId, orgName)
		 */
		Map<String, HPDOrgRoleData> map = _createOrgRoleMap(bundleEntries, sAMAccountName, applicationName, organizationID);	
 	
		/* now check the Organizations */
		for (Bundle.BundleEntryComponent bundleEntry : bundleEntries) {
			Resource resource = bundleEntry.getResource();
			if (resource instanceof Organization) {
			    Organization    organzation = (Organization) resource;	
			    // The key is built in the form Organization/<id>, so it matches only map keys
			    // where the PractitionerRole referenced the organization in that relative form; a
			    // reference in another form leaves data null and throws.
			    String   hpdorgid = "Organization/"+organzation.getIdElement().getIdPart();
			    HPDOrgRoleData                data        = map.get(hpdorgid);
			    if (data == null) {
					throw new SException(SExceptionInfoSTS.HPDProcessingError, 
							"No HPD PractitionerRole Entry with Organisation Reference [" + hpdorgid + "] for User ["+ sAMAccountName + "] with Application [" + applicationName +"]  found." , "getHPDPractitionerRole");					
			    }
				identifierList = organzation.getIdentifier();
				for (Identifier identifier : identifierList) {
					// Only an identifier with the OrgCode system whose value equals the requested
					// organizationID marks the group; groups of other organizations keep orgID
					// null and are ignored in the role check.
					if (OrgCode.equals(identifier.getSystem()) && identifier.getValue().equals(organizationID)) {
						data.orgID   =  organizationID;
						data.orgName = organzation.getName();
					}
				}
			}
		}
		
		// need a unique role
		
		HPDOrgRoleData ret = null;
		// Example: if groups A and B both hold role doc and both are marked, A's or B's object is
		// returned, and HashMap order decides which; if B held nurse instead, the comparison
		// throws. Unmarked groups never take part.
		for (Map.Entry<String, HPDOrgRoleData> entry : map.entrySet()) {
			if (entry.getValue().orgID != null) {
				if (ret == null)  {
					ret = entry.getValue(); //take first Value found
				}
				if (!ret.role.equals(entry.getValue().role)) {
					throw new SException(SExceptionInfoSTS.HPDProcessingError, 
							"More than one Role for User ["+ sAMAccountName + "] with Application [" + applicationName +"] and Org ["+organizationID+ "] found.", "getHPDPractitionerRole");					
				}
			}
		}
		
		if (ret == null) {
			throw new SException(SExceptionInfoSTS.HPDProcessingError, 
					"No Role for User ["+ sAMAccountName + "] with Application [" + applicationName +"] and Org ["+organizationID+ "] found.", "getHPDPractitionerRole");					
		}
		
		// Name and department are written onto the chosen map value itself, after the role check.
		ret.practitionerName = practitionerName;
		ret.department       = dept;
		
		l.info("HPD Data for user [" + sAMAccountName + "] found :" + ret);
		
		return ret;
	}
	
	/**
	 * Maps each organization reference to one HPDOrgRoleData holding the role code found under it;
	 * a second, different role code for the same reference throws, while equal ones are ignored.
	 */
	private Map<String, HPDOrgRoleData> _createOrgRoleMap(List<Bundle.BundleEntryComponent> bundleEntries, String sAMAccountName, String applicationName, String organizationID) throws SException {
		if (bundleEntries == null) {
			throw new SException(SExceptionInfoSTS.HPDProcessingError, 
					"No HPD Entry for User ["+ sAMAccountName + "] with Application [" + applicationName +"] and Org ["+organizationID+ "] found." , "_createOrgRoleMap");					
		}
		
		validatePractitionerRole(bundleEntries, applicationName);
		
		HashMap<String, HPDOrgRoleData> map = new HashMap<String, HPDOrgRoleData>();
	
		for (Bundle.BundleEntryComponent bundleEntry : bundleEntries) {
			Resource resource = bundleEntry.getResource();
			if (! (resource instanceof PractitionerRole)) continue;
			PractitionerRole prole = (PractitionerRole) resource;	
			List<Identifier>   identifierList = prole.getIdentifier();
			for (Identifier identifier : identifierList) {
				// Roles whose identifiers do not name the requested application are skipped; one
				// PractitionerRole may contribute several codings.
				if (AppCode.equals(identifier.getSystem()) && identifier.getValue().equals(applicationName)) {				
					List<CodeableConcept>   ccList = prole.getCode();
					for (CodeableConcept cc : ccList) {
						List<Coding>   codeL = cc.getCoding();
						for (Coding code : codeL) {
				  			
				  			if (!RoleCode.equals(code.getSystem()))	continue;
				  			
				  			String hpdRole = code.getCode();
				  			// The reference string is used as is for the map key, so all RoleCode
				  			// codings of one PractitionerRole land under the same organization.
				  			String orgidref  =  prole.getOrganization().getReference();
				  			HPDOrgRoleData value =  map.get(orgidref);
				  			if (value == null) {
				  				map.put(orgidref, new HPDOrgRoleData(hpdRole));
				  			} else {
				  				if (value != null && !value.role.equals(hpdRole)) {
				  					throw new SException(SExceptionInfoSTS.HPDProcessingError, 
				  								"Different Role for User ["+ sAMAccountName + "] with Application [" + applicationName +"] and Org ["+orgidref+ "] found." , "_createOrgRoleMap");					
				  				}
				  			}				  			
						}	
					}
				}
			}
		}
		return map;
	}

	/**
	 * HPDOrgRoleData is an inner class, so a new enclosing instance is created just to construct
	 * it.
	 */
	public static HPDOrgRoleData createHPDOrgRoleData(String role) {
		return new OoegHPDRoleUtil().new HPDOrgRoleData(role);
	}

	/**
	 * Result holder: role is fixed at construction, orgID and orgName are set when the
	 * organization matches, and practitionerName and department are set just before return.
	 */
	public class HPDOrgRoleData {
		public String orgID 			  = null;
		public String orgName 		  = null;
		public String role 			  = null;		
		public String practitionerName = null;
		public String department      = null;
		
		public HPDOrgRoleData(String role) {
			super();
			this.role = role;
		}
		
		/**
		 * The trailing super.toString() appends Object's class name and hash code.
		 */
		public String toString() {
			return " practitionerName ["+practitionerName+"] role ["+role+"] orgID [" +orgID+ "] orgName ["+orgName+"] department ["+department+"]"+super.toString();				
		}
	}
	

	/**
	 * Succeeds at the first PractitionerRole for the application that has any coding with the
	 * RoleCode system. The first application match lacking such a coding throws at once, even if a
	 * later role would pass; no application match at all throws the final exception.
	 */
	private void validatePractitionerRole(List<Bundle.BundleEntryComponent> bundleEntries, String applicationName) throws SException {
	
		for (Bundle.BundleEntryComponent bundleEntry : bundleEntries) {
			Resource resource = bundleEntry.getResource();
			if (! (resource instanceof PractitionerRole)) continue;
			PractitionerRole prole = (PractitionerRole) resource;	
			List<Identifier>   identifierList = prole.getIdentifier();
			for (Identifier identifier : identifierList) {
				if (AppCode.equals(identifier.getSystem()) && identifier.getValue().equals(applicationName)) {				
					List<CodeableConcept>   ccList = prole.getCode();
					for (CodeableConcept cc : ccList) {
						List<Coding>   codeL = cc.getCoding();
						for (Coding code : codeL) {
				  			if (!RoleCode.equals(code.getSystem()))	continue;
							return;
						}	
					}
					throw new SException(SExceptionInfoSTS.HPDProcessingError, 
							"Application "+" [" + applicationName +"] exist but no role found, check PractitionerRole Coding.system=" + RoleCode, "validatePractitionerRole");		
				}
			}
		}		
		
		throw new SException(SExceptionInfoSTS.HPDProcessingError, 
				"No Role for Application  ["+ applicationName + "] found, check PractitionerRole Identifier.system="+ AppCode + " and Indentifier.code="+applicationName, "validatePractitionerRole");
	}


	
	/**
	 * Copies all bytes from in to out and returns the measured throughput in bytes per second, not
	 * the byte count; neither stream is flushed or closed.
	 */
	public static long copyInOut(InputStream in, OutputStream out) throws IOException {
		// validate inputs

		if (in 	== null)	throw new IllegalArgumentException("Given InputStream to copy from is NULL!");
		if (out == null)	throw new IllegalArgumentException("Given OutputStream to copy to is NULL!");


		// Instantiate needed fields

		byte[] b 			= new byte[2048];
		int    readL 		= 0;
		long   totRead 		= 0;
		long   start 		= System.currentTimeMillis();
		


		// Read from "in"

		while ((readL = in.read(b)) != -1) {
			// Only readL bytes are written, since the last read usually fills the buffer only
			// partly.
			out.write(b, 0, readL);

			totRead += readL;
		}


		// Calculate speed

		long   doneIn      = System.currentTimeMillis() - start;
		// Example: 4096 bytes in 2000 ms gives 1000/2000 = 0.5 and a result of 2048. A copy
		// finishing within the same millisecond divides by zero, giving Infinity, which casts to
		// Long.MAX_VALUE; with zero bytes the product is NaN, which casts to 0.
		double doneSeconds = (1000d / doneIn);

		return (long) (totRead * doneSeconds);
	}



}
