/*
 * JPA entity extending Code, with table name V3_TARGETSITECODE and no persistent field of its own.
 */
package com.lanbelor.hl7v3.persistence.entity.code;

import com.lanbelor.hl7v3.persistence.entity.Code;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

@Entity
@Table(name = "V3_TARGETSITECODE")
public class TargetSiteCode extends Code {

	private static final long serialVersionUID = 1L;
}
