/*
 * Holds one byte array per V3_XML row in compressed form, with Envers auditing each change
 * together with per-property modified flags. setRawData compresses plain bytes through
 * CompressionUtil before storing them, and getRawData decompresses them on each call. getData and
 * setData pass the stored bytes to the provider unchanged.
 */
package com.lanbelor.hl7v3.persistence.entity;

import com.lanbelor.hl7v3.persistence.util.CompressionUtil;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Types;

import org.hibernate.annotations.JdbcTypeCode;
import org.hibernate.envers.Audited;

@Entity
@Table(name = "V3_XML")
@SequenceGenerator(
		initialValue = 1, 
		name = "XML_SEQUENCE", sequenceName = "V3_XML_SEQ")
@Audited(withModifiedFlag = true)

public class XML implements Serializable {
	
	private static final long serialVersionUID = -903831696384180331L;
		
	protected byte[] data;
	
	protected Integer pk;
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "XML_SEQUENCE")
	@Column(name = "XML_PK")
	public Integer getPk() {
		return pk;
	}

	public void setPk(Integer pk) {
		this.pk = pk;
	}

	@Lob
	@Column(name = "XML_DATA", length = 65535)
	@JdbcTypeCode(Types.BINARY)
	public byte[] getData() {
		return data;
	}

	/**
	 * Bytes given here are stored as they are, but getRawData always decompresses, so they must
	 * already be in CompressionUtil's compressed form.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	public void setRawData(byte[] data) throws IOException {
		if (data != null) {
			this.data = CompressionUtil.compress(data);
		} else {
			this.data = null;
		}
	}

	@Transient
	public byte[] getRawData() throws IOException {
		byte[] ret = null;
		if (data != null) {
			ret = CompressionUtil.decompress(data);
		}
		return ret;
	}
}
