/*
 * Patient role with ids, the wrapped person, an effective time and a VIP code.
 */
package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import jakarta.xml.bind.JAXBElement;
import java.util.List;

/**
 * The patient role of a patient registry message.
 */
public interface Patient {

	List<? extends II> getId();

	JAXBElement<? extends Person> getPatientPerson();

	IVLTS getEffectiveTime();

	void setEffectiveTime(IVLTS value);

	CE getVeryImportantPersonCode();

	void setVeryImportantPersonCode(CE value);

	/**
	 * These defaults return null, not an empty list, for patient types that lack confidentiality
	 * codes or coverage.
	 */
	default List<CE> getConfidentialityCode() {
		return null;
	}

	default List<? extends CoveredParty> getCoveredPartyOf() {
		return null;
	}

}
