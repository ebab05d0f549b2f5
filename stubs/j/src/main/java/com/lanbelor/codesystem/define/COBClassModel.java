package com.lanbelor.codesystem.define;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's code system library (com.lanbelor.codesystem.define.COBClassModel): the registry of COB class names and the
 * classes the code system loader creates for them.
 */
public class COBClassModel {

	private static final COBClassModel INSTANCE = new COBClassModel();

	private final Map<String, Class<?>> classDefs = new ConcurrentHashMap<>();

	public static COBClassModel instance() {
		return INSTANCE;
	}

	public void addClassDef(String name, Class<?> clazz, String description) {
		classDefs.put(name, clazz);
	}

	/**
	 * Null for a name nothing registered.
	 */
	public Class<?> classDef(String name) {
		return classDefs.get(name);
	}

}
