/*
 * Stand-in for the maker's DTO library: a cancelled assertion (table ass).
 */
package com.lanbelor.dto.sts;

import java.util.Date;

public class AssertionDto {
	private String pk;
	private Date creationDate;
	private Date validFrom;
	private Date validTo;

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public Date getValidTo() {
		return validTo;
	}

	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}
}
