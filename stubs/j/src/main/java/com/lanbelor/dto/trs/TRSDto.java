/*
 * Stand-in for the maker's DTO library: a treatment relationship (contact) of a provider and a
 * patient (table trs).
 */
package com.lanbelor.dto.trs;

import java.util.Date;

public class TRSDto {
	private Date date;
	private Integer contactType;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Integer getContactType() {
		return contactType;
	}

	public void setContactType(Integer contactType) {
		this.contactType = contactType;
	}
}
