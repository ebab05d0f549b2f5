/*
 * Stand-in for the maker's XDS library: a document to retrieve.
 */
package com.lanbelor.xds.query.metadata;

public class DocumentItem {
	private String uniqueID;
	private String repositoryUniqueID;
	private String homeCommunityID;

	public DocumentItem(String entryUUID) {
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}

	public String getRepositoryUniqueID() {
		return repositoryUniqueID;
	}

	public void setRepositoryUniqueID(String repositoryUniqueID) {
		this.repositoryUniqueID = repositoryUniqueID;
	}

	public String getHomeCommunityID() {
		return homeCommunityID;
	}

	public void setHomeCommunityID(String homeCommunityID) {
		this.homeCommunityID = homeCommunityID;
	}
}
