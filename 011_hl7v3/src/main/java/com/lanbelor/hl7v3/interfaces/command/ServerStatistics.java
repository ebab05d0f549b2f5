/*
 * Serializable report that bundles a DataBaseStatistics and a TransactionStatistics. The two parts
 * are set independently, and each stays null until its setter is called.
 */
package com.lanbelor.hl7v3.interfaces.command;

import java.io.Serializable;

/**
 * Database and transaction figures of the server.
 */
public class ServerStatistics implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both nested types implement Serializable, so serializing the report writes both parts along
	 * with it.
	 */
	private DataBaseStatistics dataBaseStatistics;
	private TransactionStatistics transactionStatistics;

	public DataBaseStatistics getDataBaseStatistics() {
		return dataBaseStatistics;
	}

	public void setDataBaseStatistics(DataBaseStatistics dataBaseStatistics) {
		this.dataBaseStatistics = dataBaseStatistics;
	}

	public TransactionStatistics getTransactionStatistics() {
		return transactionStatistics;
	}

	public void setTransactionStatistics(TransactionStatistics transactionStatistics) {
		this.transactionStatistics = transactionStatistics;
	}

}
