package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.exception.CodeSystemAttributeNotFoundException;
import java.util.List;

/**
 * Stand-in for the maker's code system library (com.lanbelor.codesystem.access.CodeItem): an item of a code system: key, value, attributes and children.
 */
public interface CodeItem {

	public String getKey();

	public String getValue();

	public String getAttrVal(String name);

	public String getAttrVal(String name, String defValue);

	public String getAttrValNotNull(String name) throws CodeSystemAttributeNotFoundException;

	public boolean getAttrValBool(String name);

	public boolean getAttrValBool(String name, boolean defValue);

	public Integer getAttrValInt(String name);

	public int getAttrValInt(String name, int defValue);

	public List<String> getAttrValStrgList(String name, String defCsv);

	public void setAttribute(String name, String value);

	public List<CodeObject> getChilds();

}
