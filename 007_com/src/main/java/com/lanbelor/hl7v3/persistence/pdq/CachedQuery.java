/*
 * JPA entity that stores one row of XML bytes keyed by a query id pair (extension plus root),
 * together with a last index and a last access time. The mapping annotations sit on the getters,
 * so the provider reads and writes the state through the getter and setter pairs. The database
 * keeps at most one row per id pair, and the primary key comes from a sequence. Equality and
 * hashing use every field except the key.
 */
package com.lanbelor.hl7v3.persistence.pdq;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Lob;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * The unique constraint rejects a second row with the same extension and root pair at the
 * database, so a duplicate insert fails there.
 */
@Entity
@Table(name = "V3_CACHED_QUERY", uniqueConstraints = {@UniqueConstraint(columnNames = {"QUERY_ID_EXT", "QUERY_ID_ROOT"})} ,
		indexes= {
	@Index(name = "V3_QUERY_ID_EXT_INDEX", columnList = "QUERY_ID_EXT"),
	@Index(name = "V3_QUERY_ID_ROOT_INDEX", columnList = "QUERY_ID_ROOT"),
	@Index(name = "V3_QUERY_L_A_T_INDEX", columnList = "LAST_ACCESS_TIME")
})
@SequenceGenerator(name = "CACHED_QUERY_SEQUENCE", initialValue= 1, sequenceName = "V3_CACHED_QUERY_SEQ") 
public class CachedQuery implements Serializable {
	private static final long serialVersionUID = -1894728799044290963L;
	
	// Stays null until the entity is persisted and the sequence generator assigns a value.
	protected Integer pk;
	protected byte[] xmlData;
	protected String queryIdExtension;
	protected String queryIdRoot;
	protected Integer lastIndex;
	protected Date lastAccessTime;
	
	
	// Because @Id is on a getter, JPA uses property access for the whole entity, so any new
	// mapping annotation must also go on a getter.
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator = "CACHED_QUERY_SEQUENCE")
	@Column(name="QUERY_PK")
	public Integer getPk() {
		return pk;
	}
	
	public void setPk(Integer pk) {
		this.pk = pk;
	}
	
	// The bytes are mapped as a large object column with a declared length of 65535.
	@Lob
	@Column(name = "XML_DATA", length = 65535)
	public byte[] getXmlData() {
		return xmlData;
	}
	
	public void setXmlData(byte[] xmlData) {
		this.xmlData = xmlData;
	}
	
	
	@Column(name = "QUERY_ID_EXT", length=128)
	public String getQueryIdExtension() {
		return queryIdExtension;
	}
	
	public void setQueryIdExtension(String queryId) {
		this.queryIdExtension = queryId;
	}
	
	@Column(name = "QUERY_ID_ROOT", length=64)
	public String getQueryIdRoot() {
		return queryIdRoot;
	}
	
	public void setQueryIdRoot(String queryId) {
		this.queryIdRoot = queryId;
	}
	
	@Column(name = "LAST_INDEX")
	public Integer getLastIndex() {
		return lastIndex;
	}
	
	public void setLastIndex(Integer lastIndex) {
		this.lastIndex = lastIndex;
	}
	
	@Column(name = "LAST_ACCESS_TIME")
	public Date getLastAccessTime() {
		return lastAccessTime;
	}
	
	public void setLastAccessTime(Date lastAccessTime) {
		this.lastAccessTime = lastAccessTime;
	}
	
	
	// Leaving pk out means a row read from the database can equal a new, unsaved instance that
	// holds the same data.
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else if (obj == this) {
			return true;
		} else if (obj.getClass() != getClass()) {
			return false;
		}
		
		CachedQuery rhs = (CachedQuery)obj;
		
		// The byte-array overload of EqualsBuilder compares the arrays element by element, so two
		// separate arrays with the same content match.
		return new EqualsBuilder().append(getQueryIdExtension(), rhs.getQueryIdExtension()).append(getQueryIdRoot(), rhs.getQueryIdRoot())
				.append(getLastIndex(), rhs.getLastIndex()).append(getXmlData(), rhs.getXmlData())
				.append(getLastAccessTime(), rhs.getLastAccessTime()).isEquals();
	}


	// Hashes the same five fields as equals, with array contents included, so changing any of them
	// changes the hash of an instance already stored in a hash-based collection.
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getQueryIdExtension()).append(getQueryIdRoot())
				.append(getLastIndex()).append(getXmlData()).append(getLastAccessTime()).toHashCode();
	}
}
