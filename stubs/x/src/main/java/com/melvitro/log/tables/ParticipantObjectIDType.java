// Stand-in for com.melvitro.log.tables.ParticipantObjectIDType: the event type codes used here.
package com.melvitro.log.tables;

public enum ParticipantObjectIDType {
  IHE_TRANSACTION_PROVIDE_X_USER_ASSERTION("ITI-40"), ARR_EVENT("ITI-20");

  public final String code;

  ParticipantObjectIDType(String code) {
    this.code = code;
  }
}
