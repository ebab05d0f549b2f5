/*
 * Maps the Identifier subtype whose rows carry discriminator value ASSENTITY as its own JPA
 * entity, adding no fields.
 */
package com.lanbelor.hl7v3.persistence.entity.identifier;

import com.lanbelor.hl7v3.persistence.entity.Identifier;

import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;

@Entity
@DiscriminatorValue("ASSENTITY")
public class AssignedEntityID extends Identifier {
    private static final long serialVersionUID = 4936519269306107284L;
}
