/*
 * Maps the Identifier subtype whose rows carry discriminator value ASSORG as a separate JPA
 * entity, with no extra fields.
 */
package com.lanbelor.hl7v3.persistence.entity.identifier;

import com.lanbelor.hl7v3.persistence.entity.Identifier;

import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;

@Entity
@DiscriminatorValue("ASSORG")
public class AssignedOrganizationID extends Identifier {
    private static final long serialVersionUID = -2529450969355430979L;
}
