/*
 * Marks a PotentialDuplicate as local: its rows carry discriminator value LOCAL and it adds no
 * state of its own.
 */
package com.lanbelor.hl7v3.persistence.entity;

import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;

@Entity
@DiscriminatorValue("LOCAL")
public class LocalDuplicate extends PotentialDuplicate {

   /**
    * Serial Version UID
    */
   private static final long serialVersionUID = 5603679714233887110L;

   public LocalDuplicate() {
   }
}
