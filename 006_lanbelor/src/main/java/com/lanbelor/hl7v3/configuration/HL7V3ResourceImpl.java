/*
 * Abstract SusiResourceImpl subtype in this package that adds no members.
 */
package com.lanbelor.hl7v3.configuration;

import com.lanbelor.susi.core.resource.SusiResourceImpl;

public abstract class HL7V3ResourceImpl extends SusiResourceImpl {

  private static final long serialVersionUID = 1L;

}
