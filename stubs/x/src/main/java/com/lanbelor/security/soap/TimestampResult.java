// Stand-in for the maker's com.lanbelor.security.soap.TimestampResult: a checked wsu:Timestamp.
package com.lanbelor.security.soap;

import org.joda.time.DateTime;

public class TimestampResult {
  private final DateTime created;
  private final DateTime expires;

  public TimestampResult(DateTime created, DateTime expires) {
    this.created = created;
    this.expires = expires;
  }

  public DateTime getCreated() {
    return created;
  }

  public DateTime getExpires() {
    return expires;
  }
}
