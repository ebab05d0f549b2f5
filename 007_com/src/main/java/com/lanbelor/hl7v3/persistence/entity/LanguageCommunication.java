/*
 * Maps one V3_LANGUAGE row to a single LanguageCode, which sits in its own row joined through
 * LANGUAGECODE_PK. The key is drawn from the V3_LANGUAGE_SEQ sequence. Because @Id is on the
 * getter, the provider reads and writes state through the getters and setters, not the fields.
 */
package com.lanbelor.hl7v3.persistence.entity;

import com.lanbelor.hl7v3.persistence.entity.code.LanguageCode;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

@Entity()
@Table(name = "V3_LANGUAGE", indexes = { @Index(columnList = "LANGUAGECODE_PK", name = "V3_LANGUAGE_CODE_INDEX"),
      @Index(columnList = "PERSON_PK", name = "V3_PERSON_LANGUAGE_INDEX") })
@SequenceGenerator(name = "LANGUAGE_SEQUENCE", sequenceName = "V3_LANGUAGE_SEQ", initialValue = 1)
public class LanguageCommunication implements Serializable {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = -8115595395739737137L;

	/**
	 * Primary key of entity in database
	 */
	protected Integer pk;

	protected LanguageCode languageCode;

	public LanguageCommunication() {
	}

	/**
	 * Primary key of entity in database
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "LANGUAGE_SEQUENCE")
	@Column(name = "LANGUAGE_PK")
	public Integer getPk() {
		return pk;
	}

	/**
	 * Primary key of entity in database. Set to auto-generate.
	 */
	public void setPk(Integer type) {
		this.pk = type;
	}

	// Cascade ALL makes persisting, merging or removing this entity do the same to its
	// LanguageCode, so removing it also deletes the code row it points to.
	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "LANGUAGECODE_PK")
	public LanguageCode getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(LanguageCode languageCode) {
		this.languageCode = languageCode;
	}
}
