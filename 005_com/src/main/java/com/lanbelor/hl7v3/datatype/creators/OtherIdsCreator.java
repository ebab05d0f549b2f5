/*
 * Builds an other-identifiers element of a caller-chosen OtherIDs class with class code PAT and
 * one identifier. When any organization detail is given, it also attaches a scoping organization.
 * PRPAMT201302UV02OtherIDs needs its identifier converted to its own id class, while the others
 * take the II as given.
 */
package com.lanbelor.hl7v3.datatype.creators;

import java.util.List;

import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.COCTMT150002UV01Organization;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02OtherIDsId;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02OtherIDs;
import com.lanbelor.hl7v3.ws.interfaces.OtherIDs;

public class OtherIdsCreator {

	public static <O extends OtherIDs> O createOtherIds (
			II id, II organizationId, ON organizationName, AD organizationAddress, 
			Class<O> clazz) {			
		O ret = null;
		// Returns null without instantiating when the class or the id is null; the three
		// organization arguments are optional.
		if(clazz != null && id != null) {
			try {
				ret = clazz.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				// Instantiation failures are rethrown unchecked as RuntimeException.
				throw new RuntimeException(e);
			}
			ret.getClassCode().add("PAT");
			if(ret instanceof PRPAMT201302UV02OtherIDs) {
				// IdentifierCreator converts the II into PRPAMT201302UV02OtherIDsId, the class
				// this type's id list holds.
				CommandUtils.addIfNotNull(((PRPAMT201302UV02OtherIDs)ret).getId(), 
						IdentifierCreator.createIdentifier(id, PRPAMT201302UV02OtherIDsId.class));						
			} else {
				// The raw List cast lets the plain II be added whatever element type getId
				// declares for the class.
				CommandUtils.addIfNotNull((List) ret.getId(), id);
			}
			// An organization is built if at least one of its parts is present, and each list
			// receives at most one entry.
			if(organizationId != null || organizationName != null || organizationAddress != null) {
				COCTMT150002UV01Organization organization = new COCTMT150002UV01Organization();
				organization.setClassCode("ORG");
				organization.setDeterminerCode("INSTANCE");
				if(organizationId != null) organization.getId().add(organizationId);
				if(organizationName != null) organization.getName().add(organizationName);
				if(organizationAddress != null) organization.getAddr().add(organizationAddress);
				// Only these four classes receive the organization; any other OtherIDs class is
				// returned without one.
				if(ret instanceof PRPAMT201301UV02OtherIDs) {
					((PRPAMT201301UV02OtherIDs)ret).setScopingOrganization(organization);
				} else if(ret instanceof PRPAMT201302UV02OtherIDs) {
					((PRPAMT201302UV02OtherIDs)ret).setScopingOrganization(organization);
				} else if(ret instanceof PRPAMT201303UV02OtherIDs) {
					((PRPAMT201303UV02OtherIDs)ret).setScopingOrganization(organization);
				} else if(ret instanceof PRPAMT201310UV02OtherIDs) {
					((PRPAMT201310UV02OtherIDs)ret).setScopingOrganization(organization);
				}  				
			}
		}
		
		return ret;
	}
    
}
