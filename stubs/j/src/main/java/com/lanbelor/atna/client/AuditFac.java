/*
 * Stand-in for the maker's ATNA client: creates an audit message from its template, the class
 * path resource atna/<name>.xml (an RFC 3881 / DICOM audit message whose ${KEY} place holders are
 * filled by the audit's value resolvers).
 */
package com.lanbelor.atna.client;

import com.lanbelor.atna.client.objects.Audit;
import com.lanbelor.translog.log.msg.STL;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AuditFac {
	private AuditFac() {
	}

	/** The audit of the template; null when there is no such template. */
	public static Audit create(String name, STL stl) throws Exception {
		try (InputStream in = AuditFac.class.getClassLoader().getResourceAsStream("atna/" + name + ".xml")) {
			if (in == null) {
				stl.error("no audit template " + name);
				return null;
			}
			return new Audit(name, new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
