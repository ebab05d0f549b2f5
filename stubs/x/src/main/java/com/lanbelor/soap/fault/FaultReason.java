// Stand-in for the maker's com.lanbelor.soap.fault.FaultReason: a fault's reason text and language.
package com.lanbelor.soap.fault;

public class FaultReason {
  private final String lang;
  private final String text;

  public FaultReason(String lang, String text) {
    this.lang = lang;
    this.text = text;
  }

  public String getLang() {
    return lang == null ? "en" : lang;
  }

  public String getText() {
    return text;
  }
}
