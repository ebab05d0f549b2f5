/*
 * Chooses whether an incoming encounter overwrites or updates the stored one.
 */
package com.lanbelor.hl7v3.command.logic.pam;

public enum UpdateMode {
    OVERWRITE, UPDATE
}
