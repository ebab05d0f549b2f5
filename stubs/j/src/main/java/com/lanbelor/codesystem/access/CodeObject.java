package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.exception.CodeSystemAttributeNotFoundException;
import com.lanbelor.codesystem.exception.CodeSystemException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in for the maker's code system library (com.lanbelor.codesystem.access.CodeObject): one object of a code system, built from its
 * COB class and filled with its key, value, attributes and children by the code system loader.
 * afterInitCS() runs once, after the children's, when the object is first looked up.
 */
public class CodeObject implements CodeItem {

	private String key;
	private String value;
	private Map<String, String> attributes = new LinkedHashMap<>();
	private List<CodeObject> childs = new ArrayList<>();
	private CodeObject parent;
	private boolean initialised;

	public CodeObject() {
	}

	/**
	 * Copies key, value, attributes and children of another object.
	 */
	protected CodeObject(CodeObject other) {
		this.key = other.key;
		this.value = other.value;
		this.attributes = new LinkedHashMap<>(other.attributes);
		this.childs = new ArrayList<>(other.childs);
		this.parent = other.parent;
		this.initialised = other.initialised;
	}

	/**
	 * The hook a COB class uses to read its attributes and children.
	 */
	public void afterInitCS() throws CodeSystemException {
	}

	/**
	 * Initialises the children, then this object, once.
	 */
	public void initCS() throws CodeSystemException {
		if (!initialised) {
			initialised = true;
			for (CodeObject child : childs) {
				child.initCS();
			}
			afterInitCS();
		}
	}

	public void fill(String key, String value, Map<String, String> attributes, CodeObject parent) {
		this.key = key;
		this.value = value;
		this.attributes.putAll(attributes);
		this.parent = parent;
		if (parent != null) {
			parent.childs.add(this);
		}
	}

	public CodeObject getParent() {
		return parent;
	}

	/**
	 * The keys from the root down to this object, for messages.
	 */
	public String buildCfgHierarchyInfo() {
		return (parent != null && parent.key != null ? parent.buildCfgHierarchyInfo() + "/" : "") + key;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public String getAttrVal(String name) {
		return attributes.get(name);
	}

	public String getAttrVal(String name, String defValue) {
		String ret = attributes.get(name);
		return ret != null ? ret : defValue;
	}

	public String getAttrValNotNull(String name) throws CodeSystemAttributeNotFoundException {
		String ret = attributes.get(name);
		if (ret == null) {
			throw new CodeSystemAttributeNotFoundException("No attribute '" + name + "' in " + buildCfgHierarchyInfo());
		}
		return ret;
	}

	public boolean getAttrValBool(String name) {
		return getAttrValBool(name, false);
	}

	public boolean getAttrValBool(String name, boolean defValue) {
		String ret = attributes.get(name);
		return ret != null ? Boolean.parseBoolean(ret.trim()) : defValue;
	}

	/**
	 * Null when the attribute is missing.
	 */
	public Integer getAttrValInt(String name) {
		String ret = attributes.get(name);
		return ret != null ? Integer.valueOf(ret.trim()) : null;
	}

	public int getAttrValInt(String name, int defValue) {
		Integer ret = getAttrValInt(name);
		return ret != null ? ret : defValue;
	}

	/**
	 * The comma separated values, trimmed, without empty ones; never null.
	 */
	public List<String> getAttrValStrgList(String name, String defCsv) {
		String csv = getAttrVal(name, defCsv);
		List<String> ret = new ArrayList<>();
		if (csv != null) {
			ret = Arrays.stream(csv.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
		}
		return ret;
	}

	public Map<String, String> getAttributes() {
		return Collections.unmodifiableMap(attributes);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public List<CodeObject> getChilds() {
		return childs;
	}

}
