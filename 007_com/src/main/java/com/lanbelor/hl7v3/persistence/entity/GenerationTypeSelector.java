package com.lanbelor.hl7v3.persistence.entity;

import jakarta.persistence.GenerationType;

/**
 * Selector for the generation type
 * 
 */
public class GenerationTypeSelector {

	/* Key for the generation type */
	private static final String GENERATION_TYPE_KEY = "com.lanbelor.hibernate.generation_type";
	/* Generation type */
	public static GenerationType generationType;

	/*
	 * Static initializer
	 */
	static {
		generationType = GenerationType.AUTO;
		// The property must name a GenerationType constant exactly, for example IDENTITY;
		// otherwise valueOf throws and class initialization fails. Unset means AUTO.
		generationType = GenerationType.valueOf(System.getProperty(GENERATION_TYPE_KEY, "AUTO"));
	}
	
	/**
	 * Get the generation type
	 * @return Generation type
	 */
	public static GenerationType generationType() {
		return generationType;
	}	
}
