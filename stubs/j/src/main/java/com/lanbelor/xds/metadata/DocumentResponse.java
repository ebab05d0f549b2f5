/*
 * Stand-in for the maker's XDS library: a retrieved document.
 */
package com.lanbelor.xds.metadata;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class DocumentResponse {
	private final byte[] document;

	public DocumentResponse(byte[] document) {
		this.document = document;
	}

	public InputStream getDocumentStream() {
		return new ByteArrayInputStream(document);
	}
}
