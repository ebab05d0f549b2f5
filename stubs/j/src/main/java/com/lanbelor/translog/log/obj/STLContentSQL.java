/*
 * Stand-in for the maker's transaction log (com.lanbelor.translog.log.obj.STLContentSQL): an SQL
 * statement as content.
 */
package com.lanbelor.translog.log.obj;

import java.nio.charset.StandardCharsets;

public class STLContentSQL extends STLContent {

	private final byte[] content;

	public STLContentSQL(String sql, String key) {
		super(key);
		this.content = String.valueOf(sql).getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public byte[] getContent() {
		return content;
	}
}
