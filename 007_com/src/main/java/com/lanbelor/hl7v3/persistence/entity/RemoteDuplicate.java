/*
 * Tags potential-duplicate rows whose DOMAIN_DISCRIM column holds REMOTE in the shared
 * V3_POTENTIAL table; it adds no fields, so every column comes from PotentialDuplicate.
 */
package com.lanbelor.hl7v3.persistence.entity;

import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;

@Entity
@DiscriminatorValue("REMOTE")
public class RemoteDuplicate extends PotentialDuplicate {

    private static final long serialVersionUID = -3236655051467033582L;
}
