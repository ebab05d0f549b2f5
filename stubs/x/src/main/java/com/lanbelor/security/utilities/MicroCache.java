// Stand-in for the maker's com.lanbelor.security.utilities.MicroCache: one value kept for a number of
// seconds.
package com.lanbelor.security.utilities;

public class MicroCache<T> {
  private final long lifetimeMillis;
  private T payload;
  private long storedAt;

  public MicroCache(int seconds) {
    this.lifetimeMillis = seconds * 1000L;
  }

  public synchronized void setPayload(T payload) {
    this.payload = payload;
    this.storedAt = System.currentTimeMillis();
  }

  /** False when nothing is stored or the stored value has expired. */
  public synchronized boolean hasPayload() {
    return payload != null && System.currentTimeMillis() - storedAt < lifetimeMillis;
  }

  public synchronized T getPayload() {
    return hasPayload() ? payload : null;
  }
}
