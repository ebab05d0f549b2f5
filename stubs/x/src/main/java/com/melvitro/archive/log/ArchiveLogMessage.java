// Stand-in for com.melvitro.archive.log.ArchiveLogMessage: collects the lines of one transaction's
// log and writes them through log4j when log() is called.
package com.melvitro.archive.log;

import com.melvitro.archive.log.transaction.TransactionTimer;
import com.melvitro.log.base.Action;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ArchiveLogMessage {
  private static final Logger LOG = Logger.getLogger("archive");
  private final String prefix;
  private final List<Object[]> lines = new ArrayList<Object[]>();
  private TransactionTimer timer;

  public ArchiveLogMessage(String type, String device, String actor, String app, Action action, String info) {
    this.prefix = app + "/" + action + (info == null || info.isEmpty() ? "" : " " + info);
  }

  public ArchiveLogMessage(Action action, String info) {
    this.prefix = action + (info == null || info.isEmpty() ? "" : " " + info);
  }

  public ArchiveLogMessage(Action action, String info, String more) {
    this(action, info + " " + more);
  }

  public boolean shouldLogFinest() {
    return LOG.isDebugEnabled();
  }

  private synchronized void add(Level level, String msg, Throwable t) {
    lines.add(new Object[] {level, msg, t});
  }

  public void addFinest(String msg) {
    add(Level.DEBUG, msg, null);
  }

  public void addInfo(String msg) {
    add(Level.INFO, msg, null);
  }

  public void addWarn(String msg) {
    add(Level.WARN, msg, null);
  }

  public void addError(String msg) {
    add(Level.ERROR, msg, null);
  }

  public void addError(String msg, Throwable t) {
    add(Level.ERROR, msg, t);
  }

  public void error(String msg) {
    addError(msg);
  }

  public void bufferTrace(String name, String text) {
    addFinest(name + ": " + text);
  }

  public TransactionTimer addOrCreateTransactionTimer(String name) {
    if (timer == null) {
      timer = new TransactionTimer(name);
      return timer;
    }
    return timer.addChild(name);
  }

  public TransactionTimer getTransactionTimer() {
    return timer;
  }

  public void setTransactionTimer(TransactionTimer timer) {
    this.timer = timer;
  }

  /** Writes the collected lines; each line is written once. */
  public synchronized void log() {
    for (Object[] l : lines) {
      LOG.log((Level) l[0], "[" + prefix + "] " + l[1], (Throwable) l[2]);
    }
    lines.clear();
    if (timer != null) {
      LOG.debug("[" + prefix + "] " + timer);
    }
  }
}
