/*
 * Contact role of a person. It holds a class and code, addresses, telecom entries and a validity
 * period. The contact is either a person or an organization.
 */
package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT030207UVPerson;
import com.lanbelor.hl7v3.ws.common.COCTMT150007UVOrganization;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.RoleClassContact;
import com.lanbelor.hl7v3.ws.common.TEL;
import jakarta.xml.bind.JAXBElement;
import java.util.List;

/**
 * A contact party of a person.
 */
public interface ContactParty {

	RoleClassContact getClassCode();

	void setClassCode(RoleClassContact value);

	List<AD> getAddr();

	CE getCode();

	void setCode(CE value);

	/**
	 * Both contact getters and setters deal in the JAXB element, so a setter takes the wrapped
	 * element with its name and not the bare organization or person.
	 */
	JAXBElement<COCTMT150007UVOrganization> getContactOrganization();

	void setContactOrganization(JAXBElement<COCTMT150007UVOrganization> value);

	JAXBElement<COCTMT030207UVPerson> getContactPerson();

	void setContactPerson(JAXBElement<COCTMT030207UVPerson> value);

	IVLTS getEffectiveTime();

	void setEffectiveTime(IVLTS value);

	List<TEL> getTelecom();

}
