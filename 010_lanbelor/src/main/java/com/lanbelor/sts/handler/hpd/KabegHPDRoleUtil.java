/*
 * Looks up a user's role for one application and organization in a FHIR DSTU3 directory over REST
 * and returns it as an HPDOrgRoleData. getHPDPractitionerRole finds one Practitioner by account
 * identifier and reads its name and department. It then fetches that practitioner's
 * PractitionerRoles for the application, together with their referenced Organizations.
 * _createOrgRoleMap groups role codes by organization reference, and the caller keeps the
 * organizations whose identifier matches the requested organization ID. The matching roles must
 * agree, or an SException is raised. copyInOut is an unrelated stream copy helper that reports
 * throughput.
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
import org.hl7.fhir.dstu3.model.HumanName;
import org.hl7.fhir.dstu3.model.Identifier;
import org.hl7.fhir.dstu3.model.Organization;
import org.hl7.fhir.dstu3.model.Practitioner;
import org.hl7.fhir.dstu3.model.PractitionerRole;
import org.hl7.fhir.dstu3.model.Resource;
import org.hl7.fhir.instance.model.api.IBaseBundle;

/**
 * KABEG specific HPD Role utility
 * 
 */
public class KabegHPDRoleUtil {
	/**
	 * Identifier system that marks a PractitionerRole as belonging to an application; its value
	 * must equal the requested application name.
	 */
	private static final String AppCode="urn:spirit:application:id";
	/**
	 * Coding system of the role code read from PractitionerRole.code.
	 */
	private static final String RoleCode="urn:kabeg:lkh:practitionerrole:code";
	/**
	 * Identifier system on Organization whose value is compared with the requested organization
	 * ID.
	 */
	private static final String OrgCode="urn:kabeg:lkh:organization:id";
	
	/**
	 * Runs one lookup against a local endpoint with fixed arguments and logs to the console.
	 */
	public static void main(String[] args) throws Exception {
		String url="http://localhost:8081/SpiritHPD/REST/read/";
		new KabegHPDRoleUtil().getHPDPractitionerRole("testuser", "ipack", "1.2.40.0.10.1.6.1.1.1.356", new WSEImpl(url), new STLSysOut());
	}
	/**
	 * get HPD User Data
	 * @param sAMAccountName	the username
	 * @param applicationName	the Application which access is requested
	 * @param organizationID	the organizationID defined in KABEG HPD (1.2.40.0.10.1.6.1.1.1.356)
	 * @param hpdWSE			the HPD WSE
	 * @param l					the logging
	 * @return					the HPHPDOrgRoleData which contain user, department, HPD data
	 * @throws SException
	 */
	public HPDOrgRoleData getHPDPractitionerRole(String sAMAccountName,String applicationName,String organizationID ,WSE hpdWSE, STL l) throws SException {
		// DSTU3 context, matching the org.hl7.fhir.dstu3 model classes parsed below.
		CustomFhirContext fhirContext = new CustomFhirContext(FhirVersionEnum.DSTU3);
		// An SSL setup failure is logged and rethrown as an unchecked IllegalStateException, not
		// as SException.
		try {
			// Use the client SSL configuration of the HPD endpoint
			fhirContext.setSSLContext(hpdWSE.sslConfig(SSLConfigType.Client));
		} catch (Exception e) {
			l.error("Unable to establish the ssl context: "+e.getMessage());
			throw new IllegalStateException(e);
		}		
		// Create a client
		IGenericClient iclient  = fhirContext.newRestfulGenericClient(hpdWSE.url());
		iclient.setEncoding(EncodingEnum.XML);
		// NEVER makes the client skip validating the server's capability statement before
		// requests.
		fhirContext.getRestfulClientFactory().setServerValidationMode(ServerValidationModeEnum.NEVER);
		iclient.setEncoding(EncodingEnum.XML);
		
		Practitioner practitioner;
		Bundle practitionerBundle = iclient.search().forResource(Practitioner.class).where(Practitioner.IDENTIFIER.exactly().systemAndCode("urn:kabeg:lkh:activedirectory:id", sAMAccountName)).returnBundle(Bundle.class).execute();	
		// The first entry is read before the total is checked; with no match the value is not used
		// because the next check throws first.
		practitioner = (Practitioner) practitionerBundle.getEntryFirstRep().getResource();
		// Exactly one match is required: zero or several matching practitioners both end here.
		if(practitionerBundle.getTotal()!=1) {
			throw new SException(SExceptionInfoSTS.HPDProcessingError,"No HPD Practitioner Entry for User ["+sAMAccountName+"] with Application ["+applicationName+"] and Org ["+organizationID+"] found.","getHPDPractitionerRole");
		}
		String id =practitioner.getIdElement().getIdPart();
		// Takes the first HumanName; a practitioner without any name makes get(0) throw
		// IndexOutOfBoundsException.
		String practitionerName=practitioner.getName().get(0).getNameAsSingleString();
		// Stays empty when no identifier has the department system; if several have it, the last
		// one wins.
		String department="";
		List<Identifier> identifierList= practitioner.getIdentifier();
		for(Identifier identifier:identifierList) {
			if(!"urn:kabeg:lkh:activedirectory:department".equals(identifier.getSystem())) {
				continue;
			}
			department=identifier.getValue();
		}
		// The include puts the referenced Organization resources into the same bundle, so entries
		// mix PractitionerRole and Organization resources.
		IQuery<IBaseBundle> query=iclient.search().forResource(PractitionerRole.class).where(PractitionerRole.PRACTITIONER.hasId(id)).and(PractitionerRole.IDENTIFIER.exactly().systemAndCode(AppCode, applicationName)).include(PractitionerRole.INCLUDE_ORGANIZATION);
		Bundle practitionerRoleBundle =query.returnBundle(Bundle.class).execute();
		
		int total=practitionerRoleBundle.getTotal();
		// With a total of 25 and a default page of 10, the query runs again with count 25 so all
		// 25 roles arrive in one page.
		if(total > 10) {
			// get all records if the total size is greater than the default 10
			practitionerRoleBundle =query.count(total).returnBundle(Bundle.class).execute();
		}
		IParser xmlParser = fhirContext.newXmlParser();
		xmlParser.setPrettyPrint(true);
		// Logs the full role bundle as pretty-printed XML at info level.
		l.info( xmlParser.encodeResourceToString(practitionerRoleBundle));
		// The total counts matched roles, so a bundle with no roles for this application fails
		// here.
		if(practitionerRoleBundle.getTotal() <1) {
			throw new SException(SExceptionInfoSTS.HPDProcessingError,"No HPD PractitionerRole Entry for User ["+sAMAccountName+"] with Application ["+applicationName+"] and Org ["+organizationID+"] found.","getHPDPractitionerRole");
		}
		
		List<Bundle.BundleEntryComponent> bundleEntries=practitionerRoleBundle.getEntry();
		if(bundleEntries==null) {
			throw new SException(SExceptionInfoSTS.HPDProcessingError,"No HPD PractitionerRole Entry for User ["+sAMAccountName+"] with Application ["+applicationName+"] and Org ["+organizationID+"] found.","getHPDPractitionerRole");
		}		
		// [HPDOrgID,HPDOrgRoleData]
		Map<String, HPDOrgRoleData> map = _createOrgRoleMap(bundleEntries, sAMAccountName, applicationName, organizationID);		
	 	
		// Now check which organization we are in
		for(Bundle.BundleEntryComponent  bundleEntry:bundleEntries) {
			// Only included Organization entries are examined; PractitionerRole entries were
			// already handled by _createOrgRoleMap.
			Resource resource=bundleEntry.getResource();
			if(resource instanceof Organization) {
				Organization organzation=(Organization)resource;
				// Rebuilds the key in the same form as the role's reference, for example id 42
				// gives "Organization/42". A role that references its organization in another form
				// finds no entry here.
				String hpdorgid="Organization/"+organzation.getIdElement().getIdPart();
				HPDOrgRoleData data=map.get(hpdorgid);
				// An included organization has no map entry when none of its roles carried a
				// coding in RoleCode.
				if(data ==null) {
					throw new SException(SExceptionInfoSTS.HPDProcessingError,"No HPD PractitionerRole Entry with Organisation Reference ["+hpdorgid+"] for User ["+sAMAccountName+"] with Application ["+applicationName+"]  found.","getHPDPractitionerRole");
				}
				
				identifierList= organzation.getIdentifier();				
				for(Identifier identifier:identifierList) {
					// Marks the entry as belonging to the requested organization. orgID stays null
					// for every other organization, which the loop below relies on.
					if(OrgCode.equals(identifier.getSystem())&& identifier.getValue().equals(organizationID) ) {
						data.orgID=organizationID;
						data.orgName=organzation.getName();
					}
				}
			}			
		}
	
		// Now see how many org we have, take the first one but check if several have different roles
		HPDOrgRoleData data=null;
		// HashMap order is unspecified, so "first" means any matching entry. The role check makes
		// the choice irrelevant for the role itself.
		for(Map.Entry<String, HPDOrgRoleData> entry:map.entrySet()) {
			if(entry.getValue().orgID==null) {
				continue;
			}
			if(data==null) {
				data=entry.getValue();
			}
			
			// On the first match this compares the entry with itself. Later matches must carry the
			// same role code, or the lookup fails.
			if(!data.role.equals(entry.getValue().role)) {
				throw new SException(SExceptionInfoSTS.HPDProcessingError,"More than one Role for User ["+sAMAccountName+"] with Application ["+applicationName+"] and Org ["+organizationID+"] found.","getHPDPractitionerRole");
			}
		}
		
		// No included organization carried the requested organization ID.
		if(data==null) {
			throw new SException(SExceptionInfoSTS.HPDProcessingError,"No Role for User ["+sAMAccountName+"] with Application ["+applicationName+"] and Org ["+organizationID+"] found.","getHPDPractitionerRole");
		}
		// The returned object is the map entry itself, completed with the practitioner data.
		data.practitionerName=practitionerName;
		data.department=department;
		l.info( "HPD Data for user ["+sAMAccountName+"] found :"+data);
		return data;
	}	
	
	/**
	 * HPDOrgRoleData is an inner class, so a new outer instance is created only to construct it.
	 */
	public static HPDOrgRoleData createHPDOrgRoleData(String role) {
		return (new KabegHPDRoleUtil()).new HPDOrgRoleData(role);
	}
	
	/**
	 * HPD Part of the DATA
	 */
	public class HPDOrgRoleData{		
		/**
		 * Stays null until getHPDPractitionerRole matches the organization's identifier. Null here
		 * means the entry is ignored.
		 */
		public String orgID=null;
		public String orgName=null;
		public String role=null;
		public String practitionerName=null;
		public String department=null;
		public HPDOrgRoleData(String role) {
			this.role=role;			
		}
		public String toString() {
			// Appends Object.toString, the class name and hash code, to the field list.
			return " practitionerName ["+practitionerName+"] role ["+role+"] orgID ["+orgID+"] orgName ["+orgName+"] department ["+department+"]"+super.toString();
		}
		
	}
	/**
	 * Create MAP [HPDOrgID,HPDOrgRoleData]; create data and check role
	 * @param bundleEntries		the HPD BundleEntryComponents
	 * @param sAMAccountName	the username
	 * @param applicationName	the Application which access is requested
	 * @param organizationID	the organizationID defined in KABEG HPD (1.2.40.0.10.1.6.1.1.1.356)
	 * @return					Map<String, HPDOrgRoleData>: [HPDOrganizationref,HPDOrgRoleData] which contain the user role
	 * @throws SException
	 */
	private Map<String, HPDOrgRoleData>  _createOrgRoleMap(List<Bundle.BundleEntryComponent> bundleEntries, String sAMAccountName,String applicationName,String organizationID ) throws SException{
		// The caller already rejects a null list; this check also covers other callers.
		if(bundleEntries==null) {
			throw new SException(SExceptionInfoSTS.HPDProcessingError,"No HPD Entry for User ["+sAMAccountName+"] with Application ["+applicationName+"] and Org ["+organizationID+"] found.","_createOrgRoleMap");
		}
		//first check if we have that coding and system which is needed
		validatePractitionerRole(bundleEntries,applicationName );
		// Keyed by the PractitionerRole.organization reference string, valued with the first role
		// code seen for that organization.
		HashMap<String, HPDOrgRoleData> map = new HashMap<String, HPDOrgRoleData>();
		for(Bundle.BundleEntryComponent bundleEntry:bundleEntries) {
			Resource resource=bundleEntry.getResource();
			if(!(resource instanceof PractitionerRole)) {
				continue;
			}				
			PractitionerRole prole=((PractitionerRole)resource);
			List<Identifier> identifierList=prole.getIdentifier();
			for(Identifier identifier:identifierList) {
				// Repeats the server-side identifier filter on each returned role.
				if(AppCode.equals(identifier.getSystem())&& identifier.getValue().equals(applicationName) ) {
					List<CodeableConcept> ccList=prole.getCode();
					for(CodeableConcept cc:ccList) {
						List<Coding> codeL=cc.getCoding();
						for(Coding code:codeL) {
							// Codings from other systems are ignored; a role with none in RoleCode
							// adds nothing to the map.
							if(!RoleCode.equals(code.getSystem())) {
								continue;
							}
							String hpdRole=code.getCode();
							String orgidref=prole.getOrganization().getReference();
							HPDOrgRoleData value = map.get(orgidref);
							// Roles for "Organization/7" coded "A" and "A" give one entry; codes
							// "A" and "B" throw an SException.
							if(value ==null) {
								// first put to MAP
								map.put(orgidref,new HPDOrgRoleData(hpdRole));
							} else if( value!=null && !value.role.equals(hpdRole)) {
								// check for same roles
								throw new SException(SExceptionInfoSTS.HPDProcessingError,"Different Role for User ["+sAMAccountName+"] with Application ["+applicationName+"] and Org ["+orgidref+"] found.","_createOrgRoleMap");					
							}
						}
					}
				}
			}
		}
		return map;
	}
	
	private void validatePractitionerRole(List<Bundle.BundleEntryComponent> bundleEntries, String applicationName ) throws SException {
	
		for(Bundle.BundleEntryComponent bundleEntry:bundleEntries) {
			Resource resource=bundleEntry.getResource();
			if(!(resource instanceof PractitionerRole)) {
				continue;
			}				
			PractitionerRole prole=((PractitionerRole)resource);
			List<Identifier> identifierList=prole.getIdentifier();
			for(Identifier identifier:identifierList) {
				if(AppCode.equals(identifier.getSystem())&& identifier.getValue().equals(applicationName) ) {
					List<CodeableConcept> ccList=prole.getCode();
					for(CodeableConcept cc:ccList) {
						List<Coding> codeL=cc.getCoding();
						for(Coding code:codeL) {
							if(RoleCode.equals(code.getSystem())) {
								return ;
							}							
						}
					}
					throw new SException(SExceptionInfoSTS.HPDProcessingError,"Application  ["+applicationName+"] exist but no role found, check PractitionerRole Coding.system=urn:kabeg:lkh:application:role","validatePractitionerRole");					
				}
			}
		}
		// Reached when no PractitionerRole carries the application identifier at all.
		throw new SException(SExceptionInfoSTS.HPDProcessingError,"No Role for Application  ["+applicationName+"] found, check PractitionerRole Identifier.system="+AppCode+" and Indentifier.code="+applicationName,"validatePractitionerRole");
	
	}
	
    /**
     * Copies a Stream {@code in} into another Stream {@code out}.
     * 
     * @param in
     * @param out
     * @return the Speed (Bytes transfered per Second)
     * @throws IOException
     */
    public static long copyInOut(final InputStream in, final OutputStream out) throws IOException {
	// Both streams must be non-null. They are neither flushed nor closed here, so the caller keeps
	// ownership.
	if (in == null) {
	    throw new IllegalArgumentException("Given InputStream to copy from is NULL!");
	}
	if (out == null) {
	    throw new IllegalArgumentException("Given OutputStream to copy to is NULL!");
	}
    // 2048-byte buffer; each read may return fewer bytes, and only readL bytes are written.
    byte[] b = new byte[2_048];
    int readL = 0;
    long totRead = 0;
    long start = System.currentTimeMillis();
    while ((readL = in.read(b)) != -1) {
        out.write(b, 0, readL);
        totRead += readL;
    }
    long done = System.currentTimeMillis() - start;
    // The reciprocal of the elapsed seconds. For example, 4096 bytes in 500 ms gives 1000/500 = 2,
    // and 2 × 4096 = 8192 bytes per second.
    double doneSeconds = 1000d / done;
    // If the copy takes under one millisecond, done is 0 and the factor is infinite. The cast then
    // yields Long.MAX_VALUE, or 0 when nothing was read (NaN).
    return (long) ((double) totRead * doneSeconds);
    }
	
}
