/*
 * Five constants, one of which is returned by PDQV3SupplierConfiguration.getPDQAlgorithm.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

public enum PDQAlgorithm {
	QARD, QARA, IHE,PIX, SOUNDEX;
}
