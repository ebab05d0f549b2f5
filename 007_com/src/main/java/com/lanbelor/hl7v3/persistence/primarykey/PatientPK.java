/*
 * Embeddable composite key made of a root string and an extension string. Two keys are equal when
 * both parts match, and a null part matches only a null part. hashCode combines the same two
 * parts, so it stays consistent with equals.
 */
package com.lanbelor.hl7v3.persistence.primarykey;

import jakarta.persistence.Embeddable;

import java.io.Serializable;

@Embeddable
public class PatientPK implements Serializable {
	private static final long serialVersionUID = -323216129617717935L;
	protected String root;
	protected String extension;
	
	public String getRoot() {
		return root;
	}
	
	public void setRoot(String value) {
		this.root = value;
	}
	
	
	public String getExtension() {
		return extension;
	}
	
	public void setExtension(String value) {
		this.extension = value;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Because this uses instanceof, a subclass instance can equal a PatientPK.
		if (obj instanceof PatientPK) {
			PatientPK compareObj = (PatientPK) obj;
			boolean equals = true;
			// With true, two nulls match, so two keys that both lack an extension are equal.
			equals = equals && compare(this.getExtension(), compareObj.getExtension(), true);
			equals = equals && compare(this.getRoot(), compareObj.getRoot(), true);
			return equals;
		}
		return false;
	}
	

	/**
	 * For example, with extension null and root "a": 31*1+0 gives 31, then 31*31+97 gives 1058.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((extension == null) ? 0 : extension.hashCode());
		result = prime * result + ((root == null) ? 0 : root.hashCode());
		return result;
	}
	
	@Override
	public String toString() {
		return "[root=" + this.root + " extension=" + this.extension + "]";
	}
	
	
	/**
	 * When equalsIfBothNull is false, any null argument makes the result false, even two nulls.
	 * equals here always passes true.
	 */
	private boolean compare(String S1, String S2, boolean equalsIfBothNull) {
		if (equalsIfBothNull) {
			if (S1 != null) {
				return S1.equals(S2);
			} else {
				return S2 == null;
			}
		} else {
			if (S1 != null && S2 != null) {
				return S1.equals(S2);
			} else { 
				return false;
			}
		}
	}
}
