package com.lanbelor.hl7v3.command.db;

import java.util.Date;

import org.hibernate.envers.RevisionType;

/**
 * The Envers revision a history (audit) query result comes from: its number, date and kind.
 */
public class RevisionInfo {

	private int revisionId;

	private Date revisionDate;

	private RevisionType revisionType;

	public RevisionInfo() {
	}

	public int getRevisionId() {
		return revisionId;
	}

	public void setRevisionId(int revisionId) {
		this.revisionId = revisionId;
	}

	public Date getRevisionDate() {
		return revisionDate;
	}

	public void setRevisionDate(Date revisionDate) {
		this.revisionDate = revisionDate;
	}

	public RevisionType getRevisionType() {
		return revisionType;
	}

	public void setRevisionType(RevisionType revisionType) {
		this.revisionType = revisionType;
	}
}
