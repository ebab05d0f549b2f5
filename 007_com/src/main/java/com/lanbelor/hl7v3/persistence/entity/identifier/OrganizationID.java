/*
 * Maps the Identifier subtype whose rows carry discriminator value ORGANIZATION as a separate JPA
 * entity, with no extra fields.
 */
package com.lanbelor.hl7v3.persistence.entity.identifier;

import com.lanbelor.hl7v3.persistence.entity.Identifier;

import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;

@Entity
@DiscriminatorValue("ORGANIZATION")
public class OrganizationID extends Identifier {
    private static final long serialVersionUID = -1331556038972832104L;
}
