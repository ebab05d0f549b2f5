// Stand-in for com.melvitro.archive.log.transaction.TransactionTimer: times a step and its sub-steps.
package com.melvitro.archive.log.transaction;

import java.util.ArrayList;
import java.util.List;

public class TransactionTimer {
  private final String name;
  private final long start = System.currentTimeMillis();
  private long stop = -1;
  private final List<TransactionTimer> children = new ArrayList<TransactionTimer>();

  public TransactionTimer(String name) {
    this.name = name;
  }

  public TransactionTimer addChild(String childName) {
    TransactionTimer t = new TransactionTimer(childName);
    children.add(t);
    return t;
  }

  public void stopTimer() {
    if (stop < 0) {
      stop = System.currentTimeMillis();
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(name).append(": ")
        .append((stop < 0 ? System.currentTimeMillis() : stop) - start).append(" ms");
    for (TransactionTimer c : children) {
      sb.append(" [").append(c).append(']');
    }
    return sb.toString();
  }
}
