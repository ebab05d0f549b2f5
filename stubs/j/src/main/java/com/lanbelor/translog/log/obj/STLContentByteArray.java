package com.lanbelor.translog.log.obj;

/**
 * Stand-in for the maker's transaction log (com.lanbelor.translog.log.obj.STLContentByteArray):
 * a content given as bytes.
 */
public class STLContentByteArray extends STLContent {

	private final byte[] content;

	public STLContentByteArray(byte[] content, String key) {
		super(key);
		this.content = content;
	}

	@Override
	public byte[] getContent() {
		return content;
	}
}
