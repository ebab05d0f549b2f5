/*
 * Stand-in for the maker's DTO library (com.melvitro.cldto): a DTO field and its column.
 */
package com.melvitro.cldto.base.shared;

public class DTOFieldDef {
	private final String name;
	private final String dbname;

	public DTOFieldDef(String name, String dbname) {
		this.name = name;
		this.dbname = dbname;
	}

	public String getName() {
		return name;
	}

	public String getDbname() {
		return dbname;
	}
}
