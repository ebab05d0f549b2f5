/*
 * Maps the Identifier subtype with discriminator value OTHER as a JPA entity; @Audited makes
 * Envers record a revision history of its changes.
 */
package com.lanbelor.hl7v3.persistence.entity.identifier;

import com.lanbelor.hl7v3.persistence.entity.Identifier;

import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;

import org.hibernate.envers.Audited;

@Entity
@DiscriminatorValue("OTHER")
@Audited
public class OtherID extends Identifier {
    private static final long serialVersionUID = 9007250711142206817L;
}
