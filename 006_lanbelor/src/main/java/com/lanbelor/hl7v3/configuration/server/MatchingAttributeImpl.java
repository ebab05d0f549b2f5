package com.lanbelor.hl7v3.configuration.server;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFeature;

import java.util.ArrayList;
import java.util.List;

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

}
