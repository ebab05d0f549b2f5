/*
 * Two-constant enum naming German and English as language choices.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

public enum Language {
	GERMAN, ENGLISH;
}
