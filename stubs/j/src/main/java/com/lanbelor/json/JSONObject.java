/*
 * Stand-in for the maker's JSON class (com.lanbelor.json.JSONObject): a JSON object parsed from
 * its text by org.json, which throws on invalid JSON.
 */
package com.lanbelor.json;

public class JSONObject extends org.json.JSONObject {

	public JSONObject(String json) {
		super(json);
	}
}
