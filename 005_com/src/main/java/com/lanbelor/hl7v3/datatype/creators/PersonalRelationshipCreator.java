package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT030007UVOtherIDs;
import com.lanbelor.hl7v3.ws.common.COCTMT030007UVPerson;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.XDeterminerInstanceKind;
import com.lanbelor.hl7v3.ws.interfaces.PersonalRelationship;

/**
 * This class contains static methods for instancing PersonalRelationship
 * implementations quickly and safely
 * 
 */
public class PersonalRelationshipCreator {

	/** HL7 RoleCode, the code system PersonExtractor looks relationships up in */
	private static final String ROLE_CODE_SYSTEM = "2.16.840.1.113883.5.111";

	/**
	 * Returns null when clazz or code is null. The relationship holds a person (the relationship
	 * holder) carrying the given name and id, when given.
	 */
	public static <P extends PersonalRelationship> P createPersonalRelationship(String code, II id, EN name,
			Class<P> clazz) {
		P ret = null;
		if (clazz != null && code != null) {
			try {
				ret = clazz.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			ret.getClassCode().add("PRS");
			ret.setCode(CodeCreator.createCode(code, ROLE_CODE_SYSTEM, CE.class));
			COCTMT030007UVPerson holder = new COCTMT030007UVPerson();
			holder.getClassCode().add("PSN");
			holder.setDeterminerCode(XDeterminerInstanceKind.INSTANCE);
			ret.setRelationshipHolder1(
					ObjectFactories.pixmanagerObjectFactory.createPRPAMT201301UV02PersonalRelationshipRelationshipHolder1(holder));
			addName(ret, name);
			addId(ret, id);
		}
		return ret;
	}

	/**
	 * Adds the name to the relationship holder; a null name or relationship is ignored.
	 */
	public static void addName(PersonalRelationship relationship, EN name) {
		if (relationship != null && name != null && relationship.getRelationshipHolder1() != null) {
			relationship.getRelationshipHolder1().getValue().getName().add(name);
		}
	}

	/**
	 * Adds the id to the relationship holder as one more of its other ids; a null id or
	 * relationship is ignored.
	 */
	public static void addId(PersonalRelationship relationship, II id) {
		if (relationship != null && id != null && relationship.getRelationshipHolder1() != null) {
			COCTMT030007UVOtherIDs otherIDs = new COCTMT030007UVOtherIDs();
			otherIDs.getClassCode().add("PAT");
			otherIDs.getId().add(id);
			relationship.getRelationshipHolder1().getValue().getAsOtherIDs().add(otherIDs);
		}
	}
}
