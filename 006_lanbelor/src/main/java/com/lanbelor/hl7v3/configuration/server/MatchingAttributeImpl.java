/*
 * Reads one matching attribute from its configuration node. Once the node is initialised,
 * afterInitCS copies the attribute name, weight and optional flag, and it gathers the children
 * that are similarity features. The getters then hand out those stored values. Equality compares
 * all four settings.
 */
package com.lanbelor.hl7v3.configuration.server;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MatchingAttributeImpl extends HL7ResourceImpl implements MatchingAttribute {

	private static final long serialVersionUID = 1L;

	private String attribute;
	private Double weight;
	private boolean optional;
	private List<SimilarityFeature<?>> properties;

	@Override
	public void afterInitCS() throws CodeSystemException {
		this.attribute = getAttrVal("attribute");
		this.weight = getAttrValDouble("weight");
		this.optional = getAttrValBool("optional");
		// properties stays null when the node has no children. It becomes an empty list when
		// children exist but none is a SimilarityFeature, and children of other types are skipped.
		if (getChilds() != null) {
			this.properties = new ArrayList<>();
			for (CodeObject child : getChilds()) {
				if (child instanceof SimilarityFeature)
					properties.add((SimilarityFeature<?>) child);
			}
		}

	}

	public String getAttribute() {

		return attribute;
	}

	public Double getWeight() {

		return weight;
	}

	public boolean isOptional() {

		return optional;
	}

	public List<SimilarityFeature<?>> getProperties() {

		return properties;
	}

	/**
	 * Equal when all settings are, so a reload can tell whether the matching changed.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		MatchingAttributeImpl other = (MatchingAttributeImpl) o;
		return Objects.equals(attribute, other.attribute) && Objects.equals(weight, other.weight)
				&& optional == other.optional && Objects.equals(properties, other.properties);
	}

	@Override
	public int hashCode() {
		// properties is left out of the hash but kept in equals, so objects that are equal still
		// get equal hashes.
		return Objects.hash(attribute, weight, optional);
	}

}
