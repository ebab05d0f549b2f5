/*
 * Serializable holder of two Hashtables keyed by String, one of Long counts and one of Double
 * averages. Both stay null until set, and the setters and getters pass the same table objects
 * through without copying.
 */
package com.lanbelor.hl7v3.interfaces.command;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Number and average duration (ms) of the transactions per action.
 */
public class TransactionStatistics implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Hashtable rejects null keys and null values, so every entry put here must be non-null.
	 */
	private Hashtable<String, Long> transactionCount;
	private Hashtable<String, Double> transactionDurationAverage;

	public Hashtable<String, Long> getTransactionCount() {
		return transactionCount;
	}

	public void setTransactionCount(Hashtable<String, Long> transactionCount) {
		this.transactionCount = transactionCount;
	}

	public Hashtable<String, Double> getTransactionDurationAverage() {
		return transactionDurationAverage;
	}

	public void setTransactionDurationAverage(Hashtable<String, Double> transactionDurationAverage) {
		this.transactionDurationAverage = transactionDurationAverage;
	}

}
