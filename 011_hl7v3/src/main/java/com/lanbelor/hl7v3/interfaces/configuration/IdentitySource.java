/*
 * Mutable pair of source ID and domain ID, ordered by domain ID alone.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

public class IdentitySource implements Comparable<IdentitySource>
{
	public String sourceID;
	public String domainID;
	
	public IdentitySource(String sourceID, String domainID)
	{
		this.sourceID = sourceID;
		this.domainID = domainID;
	}

	@Override
	public int compareTo(IdentitySource other) {
		// Equal domainIDs compare as 0 whatever the sourceIDs are; a null domainID on either side
		// throws NullPointerException.
		return this.domainID.compareTo(other.domainID);
	}
}
