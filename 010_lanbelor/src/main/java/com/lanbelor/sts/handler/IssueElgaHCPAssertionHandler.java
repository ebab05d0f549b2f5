/*
 * Adds no behaviour; it inherits everything from IssueHCPAssertionHandler.
 */
package com.lanbelor.sts.handler;

public class IssueElgaHCPAssertionHandler extends IssueHCPAssertionHandler {

}
