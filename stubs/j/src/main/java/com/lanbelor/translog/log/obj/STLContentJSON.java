/*
 * Stand-in for the maker's transaction log (com.lanbelor.translog.log.obj.STLContentJSON): a JSON
 * document as content.
 */
package com.lanbelor.translog.log.obj;

import java.nio.charset.StandardCharsets;

public class STLContentJSON extends STLContent {

	private final byte[] content;

	public STLContentJSON(org.json.JSONObject json, String key) {
		super(key);
		this.content = json.toString().getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public byte[] getContent() {
		return content;
	}
}
