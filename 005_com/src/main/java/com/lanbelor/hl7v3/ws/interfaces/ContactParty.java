package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT030207UVPerson;
import com.lanbelor.hl7v3.ws.common.COCTMT150007UVOrganization;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.TEL;
import jakarta.xml.bind.JAXBElement;
import java.util.List;

/**
 * A contact party of a person.
 */
public interface ContactParty {

	List<AD> getAddr();

	CE getCode();

	JAXBElement<COCTMT150007UVOrganization> getContactOrganization();

	JAXBElement<COCTMT030207UVPerson> getContactPerson();

	IVLTS getEffectiveTime();

	List<TEL> getTelecom();

}
