package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.identifier.OtherID;
import com.lanbelor.hl7v3.ws.common.II;

import java.util.Objects;

/**
 * An identifier of a linked patient, as handed to the notifications: an II that remembers whether
 * it was stored as one of the patient's other ids (asOtherIDs). Two GenericIdentifiers are equal
 * when root and extension are.
 */
public class GenericIdentifier extends II {

	private static final long serialVersionUID = -3425372394116587331L;

	private boolean otherIds;

	public GenericIdentifier(boolean otherIds) {
		this.otherIds = otherIds;
	}

	public GenericIdentifier(Identifier id) {
		this(id instanceof OtherID);
		setRoot(id.getRoot());
		setExtension(id.getExtension());
		setAssigningAuthorityName(id.getAssigningAuthorityName());
		setDisplayable(id.getDisplayable());
	}

	public GenericIdentifier(II id) {
		this(id instanceof GenericIdentifier && ((GenericIdentifier) id).isOtherIds());
		setRoot(id.getRoot());
		setExtension(id.getExtension());
		setAssigningAuthorityName(id.getAssigningAuthorityName());
		setDisplayable(id.isDisplayable());
	}

	public boolean isOtherIds() {
		return otherIds;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof GenericIdentifier)) {
			return false;
		}
		GenericIdentifier rhs = (GenericIdentifier) obj;
		return Objects.equals(getRoot(), rhs.getRoot()) && Objects.equals(getExtension(), rhs.getExtension());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getRoot(), getExtension());
	}

}
