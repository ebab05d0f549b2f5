/*
 * Adds no behaviour; it inherits everything from IssueTreatmentAssertionHandler.
 */
package com.lanbelor.sts.handler;

public class IssueElgaTreatmentAssertionHandler extends IssueTreatmentAssertionHandler {
}
