/*
 * Stand-in for the maker's DTO library: a stored XACML policy of a patient (table pap).
 */
package com.lanbelor.dto.pap;

public class PAPDto {
	private Integer type;
	private byte[] data;
	private Object extObj;
	private Object extObj2;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public Object getExtObj() {
		return extObj;
	}

	public void setExtObj(Object extObj) {
		this.extObj = extObj;
	}

	public Object getExtObj2() {
		return extObj2;
	}

	public void setExtObj2(Object extObj2) {
		this.extObj2 = extObj2;
	}
}
