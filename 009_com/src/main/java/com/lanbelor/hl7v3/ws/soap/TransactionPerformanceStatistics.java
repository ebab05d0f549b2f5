/*
 * Keeps one process-wide count of transactions per HL7V3Action and their running mean duration.
 * Callers get the shared object from getInstance, record each finished transaction with
 * addTransactionInstance, and read a snapshot keyed by action name from getTransactionStatistics.
 * Updates and snapshots hold the same monitor, so a snapshot never pairs a count with a stale
 * average.
 */
package com.lanbelor.hl7v3.ws.soap;

import com.lanbelor.hl7v3.interfaces.command.TransactionStatistics;
import com.lanbelor.hl7v3.messages.HL7V3Action;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicLong;

public class TransactionPerformanceStatistics {
    private Hashtable<HL7V3Action, AtomicLong> transactionCount;
    private Hashtable<HL7V3Action, Double> transactionDurationAverage;
    private static volatile TransactionPerformanceStatistics instance;

    /**
     * Double-checked locking: the volatile field makes the fully built object visible to threads
     * that skip the lock.
     */
    public static TransactionPerformanceStatistics getInstance() {
        if (instance == null) {
            synchronized (TransactionPerformanceStatistics.class) {
                if (instance == null) {
                    instance = new TransactionPerformanceStatistics();
                }
            }
        }

        return instance;
    }

    /**
     * Seeds every enum value with zero, so lookups in addTransactionInstance never return null for
     * a non-null action.
     */
    private TransactionPerformanceStatistics() {
        this.transactionCount = new Hashtable<>();
        this.transactionDurationAverage = new Hashtable<>();

        Arrays.asList(HL7V3Action.values()).forEach(x -> {
            this.transactionCount.put(x, new AtomicLong());
            this.transactionDurationAverage.put(x, (double) 0);
        });
    }

    public synchronized void addTransactionInstance(HL7V3Action action, long value) {
        long count = this.transactionCount.get(action).incrementAndGet();
        double old = this.transactionDurationAverage.get(action);
        // Incremental mean, e.g. old average 10 over 2 runs, count now 3, value 40 gives
        // (10*2+40)/3 = 20.
        this.transactionDurationAverage.put(action, (old * (count - 1) + value) / count);
    }

    public TransactionStatistics getTransactionStatistics() {
        TransactionStatistics ret = new TransactionStatistics();

        // Locks on instance, the same object that addTransactionInstance synchronizes on.
        synchronized (instance) {
            Hashtable<String, Long> hl7TransactionCount = new Hashtable<>();
            this.transactionCount.forEach((x, y) -> hl7TransactionCount.put(x.actionName, y.get()));

            Hashtable<String, Double> hl7TransactionDurationAverage = new Hashtable<>();
            this.transactionDurationAverage.forEach((x, y) -> hl7TransactionDurationAverage.put(x.actionName, y));

            ret.setTransactionCount(hl7TransactionCount);
            ret.setTransactionDurationAverage(hl7TransactionDurationAverage);
        }

        return ret;
    }
}
