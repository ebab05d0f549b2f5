// Stand-in for the maker's com.lanbelor.audit.transition.EventOutcomeIndicatorCodes (RFC 3881 codes).
package com.lanbelor.audit.transition;

public class EventOutcomeIndicatorCodes {
  public static final int NOMINAL_SUCCESS = 0;
  public static final int MINOR_FAILURE = 4;
  public static final int SERIOUS_FAILURE = 8;
  public static final int MAJOR_FAILURE = 12;
}
