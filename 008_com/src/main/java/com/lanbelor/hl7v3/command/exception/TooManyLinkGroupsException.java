/*
 * Checked exception holding a list of link groups; the constructor keeps the given list reference
 * itself and sets no message or cause.
 */
package com.lanbelor.hl7v3.command.exception;

import com.lanbelor.hl7v3.persistence.entity.LinkGroup;

import java.util.List;

public class TooManyLinkGroupsException extends Exception {

	private static final long serialVersionUID = 4199742187091817669L;
	
	List<LinkGroup> linkGroupsIDs;
	public TooManyLinkGroupsException(List<LinkGroup> linkGroupsIDs){
		this.linkGroupsIDs = linkGroupsIDs;
	}

}
