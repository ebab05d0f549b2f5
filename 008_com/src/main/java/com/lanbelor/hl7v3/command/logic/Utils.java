/*
 * Static helpers that the command classes share to pick, compare and convert patient identifiers,
 * moving between the web-service II type and the persistence Identifier entity. A source id is
 * chosen by exact membership of its root in a list of source domains. Equality compares root and
 * extension, trimmed and ignoring case. A patient counts as blocked when any of its
 * confidentiality codes is NO_MATCH. Many helpers return null or false on null input instead of
 * throwing.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.ws.common.II;

import java.util.List;

public class Utils {
	public static Identifier extractSourceIdentifier(Patient patient, List<String> sourceDomains) {
		return extractSourceIdentifier(patient.getId(), sourceDomains);
	}

	/**
	 * Returns the first non-null id whose root appears, matched exactly, in sourceDomains; e.g.
	 * roots [1.2, 3.4] with sourceDomains [3.4] give the second id. A null list on either side, or
	 * no match, gives null.
	 */
	public static Identifier extractSourceIdentifier(List<? extends Identifier> ids,
			List<String> sourceDomains) {
		Identifier sourceId = null;
		if (sourceDomains != null && ids != null) 
			sourceId = ids.stream().
					filter(ii -> ii != null && sourceDomains.contains(ii.getRoot()))
					.findFirst().orElse(null);
		return sourceId;
	}

	public static II extractSourceII(com.lanbelor.hl7v3.ws.interfaces.Patient jaxwsPatient,
			List<String> sourceDomains) {
		return extractSourceII(jaxwsPatient.getId(), sourceDomains);
	}

	/**
	 * Same selection as for entity identifiers, but only sourceDomains is checked for null before
	 * the ids are streamed.
	 */
	public static II extractSourceII(List<? extends II> ids, List<String> sourceDomains) {
		II sourceId = null;
		if (sourceDomains != null) 
			sourceId = ids.stream().
					filter(ii -> ii != null && sourceDomains.contains(ii.getRoot()))
					.findFirst().orElse(null);
		return sourceId;
	}

	/**
	 * True when any element matches id by trimmed, case-insensitive root and extension.
	 */
	public static boolean contains(Identifier id, List<? extends II> identifiers){
		boolean ret = false;
		if (id != null && identifiers != null) 
				ret = identifiers.stream().
					filter(ii -> equals(ii, id)).findFirst().isPresent();
		return ret;
	}
	
	public static boolean contains(List<? extends II> list, II id){
		boolean ret = false;
		if (id != null && list != null) 
				ret = list.stream().
					filter(ii -> equals(ii, id)).findFirst().isPresent();
		return ret;
	}
	
	/**
	 * Compares only the source-domain identifier of each side; if either side has none, the result
	 * is false.
	 */
	public static boolean equals(Patient patient,
			com.lanbelor.hl7v3.ws.interfaces.Patient jaxwsPatient, List<String> sourceDomains) {
		boolean res = false;
		if (patient != null && jaxwsPatient != null) {
			II jaxwsIdIdentifier = extractSourceII(jaxwsPatient, sourceDomains);
			Identifier identifier = extractSourceIdentifier(patient, sourceDomains);
			res = equals(jaxwsIdIdentifier, identifier);
		}
		return res;
	}

	/**
	 * Root and extension must both be non-null on both sides; e.g. (" 1.2.3", "Ab") equals
	 * ("1.2.3", "aB"). Unlike the source-domain selection above, this comparison ignores case and
	 * surrounding spaces.
	 */
	public static boolean equals(II jaxwsIdIdentifier, Identifier identifier) {
		boolean res = false;
		if (jaxwsIdIdentifier != null && identifier != null){
			if (
					jaxwsIdIdentifier.getRoot() != null && identifier.getRoot() != null && 
					jaxwsIdIdentifier.getRoot().trim().equalsIgnoreCase(identifier.getRoot().trim()) &&
					jaxwsIdIdentifier.getExtension() != null && identifier.getExtension() != null && 
					jaxwsIdIdentifier.getExtension().trim().equalsIgnoreCase(identifier.getExtension().trim()))
				res = true;
		}
		return res;
	}

	public static boolean equals(II jaxwsIdIdentifier, II identifier) {
		boolean res = false;
		if (jaxwsIdIdentifier != null && identifier != null){
			if (
					jaxwsIdIdentifier.getRoot() != null && identifier.getRoot() != null && 
					jaxwsIdIdentifier.getRoot().trim().equalsIgnoreCase(identifier.getRoot().trim()) &&
					jaxwsIdIdentifier.getExtension() != null && identifier.getExtension() != null && 
					jaxwsIdIdentifier.getExtension().trim().equalsIgnoreCase(identifier.getExtension().trim()))
				res = true;
		}
		return res;
	}

	/**
	 * True when any non-null confidentiality code equals NO_MATCH ignoring case; a null patient or
	 * a null code list gives false.
	 */
	public static boolean isBlocked(Patient patient) {
		boolean ret = false;
		if (patient != null && patient.getConfidentialityCode() != null) {
			
			ret = patient.getConfidentialityCode()
				.stream().filter(cc -> cc != null && "NO_MATCH".equalsIgnoreCase(cc.getCode()))
				.findFirst().isPresent();
		}
		return ret;
	}

	public static boolean isBlocked(
			com.lanbelor.hl7v3.ws.interfaces.Patient patient) {
		boolean ret = false;
		if (patient != null && patient.getConfidentialityCode() != null) {
			ret = patient.getConfidentialityCode()
					.stream().filter(cc -> cc != null && "NO_MATCH".equalsIgnoreCase(cc.getCode()))
					.findFirst().isPresent();
		}
		return ret;
	}

	/**
	 * Copies root, extension, assigning authority name and displayable flag into a new II; null
	 * maps to null.
	 */
	public static II convert(Identifier sourceId) {
		II ret = null;
		if (sourceId != null)
			ret = IdentifierCreator.createIdentifier(sourceId.getRoot(), sourceId.getExtension(),
					sourceId.getAssigningAuthorityName(), sourceId.getDisplayable(), null);
		return ret;
	}

	/**
	 * Copies the same four fields into a new, unsaved Identifier; null maps to null.
	 */
	public static Identifier convert(II sourceId) {
		Identifier ret = null;
		if (sourceId != null) {
			ret = new Identifier();
			ret.setAssigningAuthorityName(sourceId.getAssigningAuthorityName());
			ret.setExtension(sourceId.getExtension());
			ret.setRoot(sourceId.getRoot());
			ret.setDisplayable(sourceId.isDisplayable());
		}
		return ret;
	}
}
