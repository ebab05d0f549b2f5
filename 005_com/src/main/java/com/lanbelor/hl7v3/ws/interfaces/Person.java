/*
 * Person of a patient. Every implementer must supply the ids, names and the other-id, citizen and
 * member roles. The other demographic fields have default getters that return null and default
 * setters that do nothing, so a person type lacking a field needs no override.
 */
package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.BL;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT670000UV04GuarantorRole;
import com.lanbelor.hl7v3.ws.common.ED;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.common.TS;
import jakarta.xml.bind.JAXBElement;
import java.util.List;

/**
 * The person of a patient.
 */
public interface Person {

	List<? extends II> getId();

	List<PN> getName();

	/**
	 * A null from a default getter means this person type does not carry the field, not that it is
	 * empty. Callers must check for null before iterating.
	 */
	default List<AD> getAddr() {
		return null;
	}

	default List<TEL> getTelecom() {
		return null;
	}

	default CE getAdministrativeGenderCode() {
		return null;
	}

	/**
	 * Default setters drop the value, so on an unsupported field a get after a set still returns
	 * null.
	 */
	default void setAdministrativeGenderCode(CE value) {
	}

	default TS getBirthTime() {
		return null;
	}

	default void setBirthTime(TS value) {
	}

	default TS getDeceasedTime() {
		return null;
	}

	default void setDeceasedTime(TS value) {
	}

	default BL getDeceasedInd() {
		return null;
	}

	default void setDeceasedInd(BL value) {
	}

	default BL getMultipleBirthInd() {
		return null;
	}

	default void setMultipleBirthInd(BL value) {
	}

	default INT getMultipleBirthOrderNumber() {
		return null;
	}

	default void setMultipleBirthOrderNumber(INT value) {
	}

	default CE getMaritalStatusCode() {
		return null;
	}

	default void setMaritalStatusCode(CE value) {
	}

	default CE getReligiousAffiliationCode() {
		return null;
	}

	default void setReligiousAffiliationCode(CE value) {
	}

	default CE getEducationLevelCode() {
		return null;
	}

	default void setEducationLevelCode(CE value) {
	}

	default CE getLivingArrangementCode() {
		return null;
	}

	default void setLivingArrangementCode(CE value) {
	}

	default BL getOrganDonorInd() {
		return null;
	}

	default void setOrganDonorInd(BL value) {
	}

	default ED getDesc() {
		return null;
	}

	default void setDesc(ED value) {
	}

	default List<CE> getRaceCode() {
		return null;
	}

	default List<CE> getEthnicGroupCode() {
		return null;
	}

	default List<CE> getDisabilityCode() {
		return null;
	}

	default JAXBElement<? extends BirthPlace> getBirthPlace() {
		return null;
	}

	List<? extends OtherIDs> getAsOtherIDs();

	List<? extends Citizen> getAsCitizen();

	List<? extends Member> getAsMember();

	default List<? extends LanguageCommunication> getLanguageCommunication() {
		return null;
	}

	default List<? extends PersonalRelationship> getPersonalRelationship() {
		return null;
	}

	default List<? extends ContactParty> getContactParty() {
		return null;
	}

	default List<COCTMT670000UV04GuarantorRole> getGuarantorRole() {
		return null;
	}

	/**
	 * The ids of the person as a live list.
	 */
	@SuppressWarnings("unchecked")
	default List<II> getIdentifier() {
		// The unchecked cast creates no new list: whatever getId returns, null included, comes
		// back as is. Unlike getId's wildcard type, the cast type allows adds.
		return (List<II>) getId();
	}

}
