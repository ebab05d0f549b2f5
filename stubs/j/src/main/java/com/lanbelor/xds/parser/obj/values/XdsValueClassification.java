/*
 * Stand-in for the maker's XDS library: a classification of a document entry.
 */
package com.lanbelor.xds.parser.obj.values;

public class XdsValueClassification {
	private final String nodeRepresentation;
	private final String codingScheme;

	public XdsValueClassification(String nodeRepresentation, String codingScheme) {
		this.nodeRepresentation = nodeRepresentation;
		this.codingScheme = codingScheme;
	}

	public String getNodeRepresentation() {
		return nodeRepresentation;
	}

	public String getCodingScheme() {
		return codingScheme;
	}

	@Override
	public String toString() {
		return nodeRepresentation + "^^^" + codingScheme;
	}
}
