package com.lanbelor.config.interfaces.hl7;

/**
 * Stand-in for the maker's configuration interfaces (com.lanbelor.config.interfaces.hl7.IIResourceCfg): an HL7 v3 instance identifier.
 */
public interface IIResourceCfg {

	public String getRoot();

	public String getAssigningAuthorityName();

}
