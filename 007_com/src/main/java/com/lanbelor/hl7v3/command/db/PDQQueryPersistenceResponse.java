/*
 * Carries a query's result list, a flag that the result limit was exceeded, and an optional total
 * count.
 */
package com.lanbelor.hl7v3.command.db;

import java.util.List;

public class PDQQueryPersistenceResponse {
  private List<PairXMLLinkedIDs> results;
  private boolean limitExceeded;
  /**
   * Stays zero when the two-argument constructor is used.
   */
  private int resultCount;

  public PDQQueryPersistenceResponse(List<PairXMLLinkedIDs> results, boolean limitExceeded) {
	super();
	this.results = results;
	this.limitExceeded = limitExceeded;
  }

  public PDQQueryPersistenceResponse(List<PairXMLLinkedIDs> results, boolean limitExceeded, int resultCount) {
	super();
	this.results = results;
	this.limitExceeded = limitExceeded;
	this.resultCount = resultCount;
  }

  /**
   * The list is returned as stored, so callers can change entries in place.
   */
  public List<PairXMLLinkedIDs> getResults() {
	return results;
  }

  public void setResults(List<PairXMLLinkedIDs> results) {
	this.results = results;
  }

  public boolean isLimitExceeded() {
	return limitExceeded;
  }

  public void setLimitExceeded(boolean limitExceeded) {
	this.limitExceeded = limitExceeded;
  }

  public int getResultCount() {
	return resultCount;
  }

  public void setResultCount(int resultCount) {
	this.resultCount = resultCount;
  }
  
  
}
