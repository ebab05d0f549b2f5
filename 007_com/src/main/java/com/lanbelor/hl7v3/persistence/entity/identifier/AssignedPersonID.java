/*
 * Maps the Identifier subtype stored with discriminator value ASSPERSON as its own JPA entity,
 * adding no fields.
 */
package com.lanbelor.hl7v3.persistence.entity.identifier;

import com.lanbelor.hl7v3.persistence.entity.Identifier;

import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;

@Entity
@DiscriminatorValue("ASSPERSON")
public class AssignedPersonID extends Identifier {
    private static final long serialVersionUID = 2308978838692109378L;
}
