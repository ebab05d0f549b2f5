/*
 * Creates HL7 II identifiers, either as a plain II or as any subclass chosen by a Class argument.
 * The shorter overloads delegate to the full five-attribute forms. Both full forms return null
 * unless root, extension, assigning authority name or displayable is set, and they copy all five
 * attributes through setAttributes.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.ws.common.II;

public class IdentifierCreator {
	public static II createIdentifier(String root, String extension) {
		return createIdentifier(root, extension, null, null, null);
	}

	public static II createIdentifier(String root, String extension, String assigningAuthorityName) {
		return createIdentifier(root, extension, assigningAuthorityName, null, null);
	}
	
	public static II createIdentifier(String root, String extension, String assigningAuthorityName, Boolean displayable, String value) {
		II ret = null;
		
		// Value alone does not count: createIdentifier(null, null, null, null, "v") returns null.
		if (root != null || extension != null || assigningAuthorityName != null || displayable != null) {
			ret = new II();
			
			setAttributes(ret, root, extension, assigningAuthorityName, displayable, value);
		}
		
		return ret;
	}
	
	public static <T extends II> T createIdentifier(String root, String extension, String assigningAuthorityName, Class<T> clazz) {
		return createIdentifier(root, extension, assigningAuthorityName, null, null, clazz);
	}
	
	public static <T extends II> T createIdentifier(String root, String extension, String assigningAuthorityName, Boolean displayable, String value, Class<T> clazz) {
		T ret = null;
		
		// A null class also yields null, even when attributes are given.
		if ((root != null || extension != null || assigningAuthorityName != null || displayable != null) && clazz != null) {
			try {
				// Reflection needs an accessible no-argument constructor, and a failure surfaces
				// as an IllegalArgumentException wrapping the cause.
				ret = clazz.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				throw new IllegalArgumentException(e);
			}
			
			setAttributes(ret, root, extension, assigningAuthorityName, displayable, value);
		}
		
		return ret;
	}
	
	public static <T extends II> T createIdentifier(II id, Class<T> clazz) {
		T ret = null;
		
		// Copies the five attributes of id into a new instance of clazz, which converts between II
		// subtypes; an id whose root, extension, authority name and displayable are all null
		// yields null.
		if (id != null) {
			ret = IdentifierCreator.createIdentifier(id.getRoot(), id.getExtension(), id.getAssigningAuthorityName(), id.isDisplayable(), id.getValue(), clazz);
		}
		
		return ret;
	}
	
	private static void setAttributes(II id, String root, String extension, String assigningAuthorityName, Boolean displayable, String value) {
		if (id != null) {
			id.setAssigningAuthorityName(assigningAuthorityName);
			id.setDisplayable(displayable);
			id.setExtension(extension);
			id.setRoot(root);
			id.setValue(value);
		}
	}
}
