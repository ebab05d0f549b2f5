package com.lanbelor.hl7v3.command.db;

import com.lanbelor.hl7v3.persistence.entity.Identifier;

import java.util.List;

/**
 * Adds revision info to the XML and linked identifiers held by the parent; the constructor leaves
 * it unset.
 */
public class AuditQueryResponse extends PairXMLLinkedIDs{

    /**
     * Revision info of the Response.
     */
	private RevisionInfo revisionInfo;
	
	/**
	 * Creates a new AuditQueryResponse instance
	 * 
	 * @param xml <code>byte[]</code> representation of a HL7 v3.0.
	 * @param linkedIDs list of objects representing HL7 v3.0 identifiers
	 */
	public AuditQueryResponse(byte[] xml, List<Identifier> linkedIDs) {
		super(xml, linkedIDs);
	}

	/**
	 * Returns the revision info of the obj
	 * 
	 * @return <code>RevisionInfo</code>
	 */
	public RevisionInfo getRevisionInfo() {
		// Null until setRevisionInfo is called.
		return revisionInfo;
	}

	/**
	 * Allows to update the revision info of the obj
	 * 
	 * @param revisionInfo
	 * 		  instance value for setting the revision info object
	 */
	public void setRevisionInfo(RevisionInfo revisionInfo) {
		this.revisionInfo = revisionInfo;
	}

	
}
