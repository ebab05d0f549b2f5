/*
 * Carries an XML byte array together with a list of Identifier entities as a single value; the
 * constructor and setters store the given references without copying them.
 */
package com.lanbelor.hl7v3.command.db;

import com.lanbelor.hl7v3.persistence.entity.Identifier;

import java.util.List;

public class PairXMLLinkedIDs {
	private byte[] xml;
	private List<Identifier> linkedIDs;

	public PairXMLLinkedIDs(byte[] xml, List<Identifier> linkedIDs) {
		this.xml = xml;
		this.linkedIDs = linkedIDs;
	}

	public byte[] getXml() {
		return xml;
	}

	public void setXml(byte[] xml) {
		this.xml = xml;
	}

	public List<Identifier> getLinkedIDs() {
		return linkedIDs;
	}

	public void setLinkedIDs(List<Identifier> linkedIDs) {
		this.linkedIDs = linkedIDs;
	}
}
