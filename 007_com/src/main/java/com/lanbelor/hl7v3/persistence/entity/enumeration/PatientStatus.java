/*
 * Enumerates nine patient status constants, from ADMITTED through ENCOUNTER_CANCELLED.
 */
package com.lanbelor.hl7v3.persistence.entity.enumeration;

public enum PatientStatus {
    ADMITTED, REGISTERED, DISCHARGED, VISIT_ENDED, PRE_ADMITTED, PENDING_ADMIT, PENDING_TRANSFER, PENDING_DISCHARGE, ENCOUNTER_CANCELLED;
}
