package com.lanbelor.hl7v3.persistence.entity.link;

import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;

/**
 * Stored as "SAME"; existing rows keep this discriminator, so the class must stay mapped to load
 * them.
 */
@Entity
@DiscriminatorValue("SAME")
@Deprecated
public class DeclaredSame extends DeclaredLink {
    private static final long serialVersionUID = -3645364924740572648L;
}
