/*
 * Builds HL7 v3 assigned entities, either for an organization (custodian) or for a person
 * (referrer). Both public overloads call the private helper, which instantiates `clazz` only when
 * any input was given, sets class code ASSIGNED and adds the id if present. The organization or
 * person is then attached with the object factory matching the generated class: pixmanager for
 * COCTMT090003UV01 and peconsumer for COCTMT090000UV01. A call passing a bare `null` literal as
 * the second argument is ambiguous between the String and EN overloads and does not compile
 * without a cast.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.COCTMT090000UV01AssignedEntity;
import com.lanbelor.hl7v3.ws.common.COCTMT090000UV01Organization;
import com.lanbelor.hl7v3.ws.common.COCTMT090000UV01Person;
import com.lanbelor.hl7v3.ws.common.COCTMT090003UV01AssignedEntity;
import com.lanbelor.hl7v3.ws.common.COCTMT090003UV01Organization;
import com.lanbelor.hl7v3.ws.common.COCTMT090003UV01Person;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.interfaces.AssignedEntity;
import com.lanbelor.hl7v3.ws.interfaces.OperatorPerson;

/**
 * This class contains static methods for instancing AssignedEntity
 * implementations quickly and safely
 * 
 */
public class AssignedEntityCreator {

	/**
	 * An assigned entity of an organization (a custodian). Returns null when clazz is null or
	 * when both id and organizationName are null.
	 */
	public static <A extends AssignedEntity> A createAssignedEntity(II id, String organizationName, Class<A> clazz) {
		// A name without an id still creates the entity; its id list is then left empty.
		A ret = createAssignedEntity(id, clazz, id != null || organizationName != null);
		if (ret != null && organizationName != null) {
			ON name = new ON();
			name.setValue(organizationName);
			// The name goes into an ORG/INSTANCE organization. For a clazz of neither generated
			// type, no organization is attached and the entity carries only class code and id.
			if (ret instanceof COCTMT090003UV01AssignedEntity) {
				COCTMT090003UV01Organization organization = new COCTMT090003UV01Organization();
				organization.setClassCode("ORG");
				organization.setDeterminerCode("INSTANCE");
				organization.getName().add(name);
				((COCTMT090003UV01AssignedEntity) ret).setAssignedOrganization(ObjectFactories.pixmanagerObjectFactory
						.createCOCTMT090003UV01AssignedEntityAssignedOrganization(organization));
			} else if (ret instanceof COCTMT090000UV01AssignedEntity) {
				COCTMT090000UV01Organization organization = new COCTMT090000UV01Organization();
				organization.setClassCode("ORG");
				organization.setDeterminerCode("INSTANCE");
				organization.getName().add(name);
				((COCTMT090000UV01AssignedEntity) ret).setAssignedOrganization(ObjectFactories.peconsumerObjectFactory
						.createCOCTMT090000UV01AssignedEntityAssignedOrganization(organization));
			}
		}
		return ret;
	}

	/**
	 * An assigned entity of a person (a referrer). Returns null when clazz is null or when both
	 * operatorId and operatorName are null.
	 */
	public static <A extends AssignedEntity> A createAssignedEntity(II operatorId, EN operatorName, Class<A> clazz) {
		// Same rule as for organizations: an operator name alone creates an entity with an empty
		// id list.
		A ret = createAssignedEntity(operatorId, clazz, operatorId != null || operatorName != null);
		if (ret != null && operatorName != null) {
			if (ret instanceof COCTMT090003UV01AssignedEntity) {
				((COCTMT090003UV01AssignedEntity) ret).setAssignedPerson(ObjectFactories.pixmanagerObjectFactory
						.createCOCTMT090003UV01AssignedEntityAssignedPerson(new COCTMT090003UV01Person()));
			} else if (ret instanceof COCTMT090000UV01AssignedEntity) {
				((COCTMT090000UV01AssignedEntity) ret).setAssignedPerson(ObjectFactories.peconsumerObjectFactory
						.createCOCTMT090000UV01AssignedEntityAssignedPerson(new COCTMT090000UV01Person()));
			}
			// If clazz matched neither type and its assigned person is not already set, the name
			// is silently dropped. The value is cast to OperatorPerson, so a person class not
			// implementing it throws ClassCastException.
			if (ret.getAssignedPerson() != null) {
				((OperatorPerson) ret.getAssignedPerson().getValue()).setDeterminerCode("INSTANCE");
				((OperatorPerson) ret.getAssignedPerson().getValue()).getClassCode().add("PSN");
				((OperatorPerson) ret.getAssignedPerson().getValue()).getName().add(operatorName);
			}
		}
		return ret;
	}

	/**
	 * `create` is decided by the caller, so `id` may be null here while an entity is still built
	 * for a name.
	 */
	private static <A extends AssignedEntity> A createAssignedEntity(II id, Class<A> clazz, boolean create) {
		A ret = null;
		if (clazz != null && create) {
			try {
				ret = clazz.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			// Set on every entity this helper creates, before the overloads add organization or
			// person.
			ret.setClassCode("ASSIGNED");
			if (id != null) {
				ret.getId().add(id);
			}
		}
		return ret;
	}
}
