/*
 * Declares the PDQ supplier settings a caller reads: the result limit and whether exceeding it
 * returns an error, the PDQ algorithm name and its soundexable attributes, and whether to use the
 * internal PIX or grouped PIXv3 managers.
 */
package com.lanbelor.hl7v3.configuration;

import com.lanbelor.configuration.exception.ConfigurationException;

public interface PDQSupplierConfiguration 
{
	public int getMaxQuantity() throws ConfigurationException;
	public boolean isReturnErrorIfMaxQuantityExceededEnabled() throws ConfigurationException;
	
	
	public String getPDQAlgorithm( ) throws ConfigurationException;
	
	public String[] getSoundexableAttributes() throws ConfigurationException;
	
	public boolean useInternalPIX() throws ConfigurationException;
	
	public String [] getGroupedPIXManagerV3() throws ConfigurationException;
}
