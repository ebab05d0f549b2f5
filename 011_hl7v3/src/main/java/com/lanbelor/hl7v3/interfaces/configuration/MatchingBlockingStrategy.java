package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * How the matching engine narrows the candidates before comparing them.
 */
public enum MatchingBlockingStrategy {
	NONE
}
