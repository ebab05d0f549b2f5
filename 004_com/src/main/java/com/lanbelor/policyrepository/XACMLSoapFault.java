/*
 * Empty class with no fields or methods, so it carries no data or behaviour.
 */
package com.lanbelor.policyrepository;

public class XACMLSoapFault {
}
