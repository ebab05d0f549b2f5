package com.lanbelor.hl7v3.ws.soap;

import com.lanbelor.hl7v3.interfaces.command.DataBaseStatistics;
import com.lanbelor.hl7v3.interfaces.command.TransactionStatistics;
import com.lanbelor.hl7v3.messages.HL7V3Action;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps different statistics in cache to avoid querying the database evreytime the statistics are needed.
 *
 */
public class ServerStatisticsCache {

	/**
	 * This is null until setDatabaseStatistics is called, and callers must handle that.
	 */
	private DataBaseStatistics databaseStatistics = null;
	
	/**
	 * The constructor puts an entry for every action, so get never returns null for a valid
	 * HL7V3Action.
	 */
	private Hashtable<HL7V3Action, AtomicLong> transactionCount = new Hashtable<HL7V3Action, AtomicLong>();
	private Hashtable<HL7V3Action, Double> transactionDurationAverage = new Hashtable<HL7V3Action, Double>();
	
	/**
	 * volatile is needed for double-checked locking. It stops another thread from seeing a partly
	 * constructed instance.
	 */
	private static volatile ServerStatisticsCache instance;

	/**
	 * Returns a singleton instance of the ServerStatisticsCache
	 * @return A singleton instance of the ServerStatisticsCache
	 */
	public static ServerStatisticsCache getInstance() {
		if(instance == null) {
			synchronized (ServerStatisticsCache.class) {
				if(instance == null) {
					instance = new ServerStatisticsCache();
				}				
			}
		}
		return instance;
	}

	private ServerStatisticsCache() {
		//we intialise the cache for every possible transactions.
		Arrays.asList(HL7V3Action.values()).forEach(x -> { transactionCount.put(x, new AtomicLong()); transactionDurationAverage.put(x, (double)0);});
	}

	/**
	 * Adds a transaction instance to the cache.
	 * @param action The transaction action
	 * @param value the transaction duration value
	 */
	public synchronized void addTransactionInstance(final HL7V3Action action, final long value) {
		// This keeps a running mean without storing every duration: new = (old*(n-1)+value)/n.
		// With an old mean of 100 over 3 calls and a new value of 200, n becomes 4 and the mean
		// becomes (300+200)/4 = 125.
		final long count = transactionCount.get(action).incrementAndGet();
		final double old = transactionDurationAverage.get(action);
		transactionDurationAverage.put(action, ((old * (count-1)) + value) / count);
	}
	
	/**
	 * @return the transaction statistics.
	 */
	public TransactionStatistics getTransactionStatistics() {
		final TransactionStatistics ret = new TransactionStatistics();
		// The instance is the same object that addTransactionInstance locks on. The snapshot
		// therefore never sees a count and an average from different updates.
		synchronized(instance) {
			final Hashtable<String, Long> hl7TransactionCount = new Hashtable<String, Long>();
			transactionCount.forEach((x, y) -> hl7TransactionCount.put(x.actionName, y.get()));
			final Hashtable<String, Double> hl7TransactionDurationAverage = new Hashtable<String, Double>();
			transactionDurationAverage.forEach((x, y) -> hl7TransactionDurationAverage.put(x.actionName, y));
			ret.setTransactionCount(hl7TransactionCount);
			ret.setTransactionDurationAverage(hl7TransactionDurationAverage);
		}
		return ret;
	}

	/**
	 *
	 * @return the DataBaseStatistics stored in the cache.
	 */
	public DataBaseStatistics getDatabaseStatistics() {
		return databaseStatistics;
	}

	/**
	 * Sets the DataBaseStatistics in the cache.
	 * @param databaseStatistics the DataBaseStatistics
	 */
	public void setDatabaseStatistics(final DataBaseStatistics databaseStatistics) {
		this.databaseStatistics = databaseStatistics;
	}
}
