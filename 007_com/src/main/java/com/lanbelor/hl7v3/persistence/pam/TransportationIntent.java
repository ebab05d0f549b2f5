/*
 * Maps a planned transport to V3_PAM_TRINTENT with a sequence-generated key and a single intent
 * code held in its own row.
 */
package com.lanbelor.hl7v3.persistence.pam;

import com.lanbelor.hl7v3.persistence.entity.code.TransportationIntentCode;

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

/**
The Transportation Intent class represents intended (planned) transport events, identified by their intent code.
*/
@Entity
@Table(name = "V3_PAM_TRINTENT", indexes =
{ @Index(name = "V3_TRINTENT_CODE_INDEX", columnList = "CODE_PK") })
@SequenceGenerator(initialValue = 1, name = "PAM_TRINTENT_SEQUENCE", sequenceName = "V3_PAM_TRINTENT_SEQ")
public class TransportationIntent implements Serializable
{

	private static final long serialVersionUID = 8673548428291775204L;

	protected Integer pk;

	/**
	 * The transportation intent code specifies the kind of occurrence intended.
	 */
	protected TransportationIntentCode code;

	// Keys come from the sequence V3_PAM_TRINTENT_SEQ, starting at 1; the provider reads and
	// writes state through these getters.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "PAM_TRINTENT_SEQUENCE")
	@Column(name = "TRINTENT_PK")
	public Integer getPk()
	{
		return pk;
	}

	public void setPk(final Integer pk)
	{
		this.pk = pk;
	}

	// The code row is persisted, merged and removed together with this intent through
	// CascadeType.ALL. It is linked by the indexed CODE_PK column in this table.
	@OneToOne(cascade =
	{ CascadeType.ALL })
	@JoinColumn(name = "CODE_PK")
	public TransportationIntentCode getCode()
	{
		return code;
	}

	public void setCode(final TransportationIntentCode code)
	{
		this.code = code;
	}

}
