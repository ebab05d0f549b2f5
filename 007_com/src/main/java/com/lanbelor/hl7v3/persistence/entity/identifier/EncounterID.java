/*
 * Maps the Identifier subtype stored with discriminator value ENCOUNTER as its own JPA entity,
 * adding no fields.
 */
package com.lanbelor.hl7v3.persistence.entity.identifier;

import com.lanbelor.hl7v3.persistence.entity.Identifier;

import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;

@Entity
@DiscriminatorValue("ENCOUNTER")
public class EncounterID extends Identifier {
    private static final long serialVersionUID = -46099557692638928L;
}
