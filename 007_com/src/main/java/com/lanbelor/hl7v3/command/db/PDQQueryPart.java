/*
 * Holds a list of inner-join strings and a clause string as one mutable pair, which the class only
 * stores and returns.
 */
package com.lanbelor.hl7v3.command.db;

import java.util.List;

public class PDQQueryPart {
	private List<String> innerJoin = null;
	private String clause = null;
	
    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through getInnerJoin.
     */
    public PDQQueryPart(List<String> innerJoin, String clause) {
    	this.innerJoin = innerJoin;
    	this.clause = clause;
	}

	public List<String> getInnerJoin() {
		return innerJoin;
	}

	public void setInnerJoin(List<String> innerJoin) {
		this.innerJoin = innerJoin;
	}

	public String getClause() {
		return clause;
	}

	public void setClause(String clause) {
		this.clause = clause;
	} 
}
