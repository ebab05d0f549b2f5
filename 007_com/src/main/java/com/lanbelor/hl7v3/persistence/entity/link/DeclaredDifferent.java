/*
 * Marks a declared link between two patients as DIFFERENT through its discriminator value, adding
 * no fields.
 */
package com.lanbelor.hl7v3.persistence.entity.link;

import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;

@Entity
@DiscriminatorValue("DIFFERENT")
public class DeclaredDifferent extends DeclaredLink {
    private static final long serialVersionUID = 8474653492737271966L;
}
