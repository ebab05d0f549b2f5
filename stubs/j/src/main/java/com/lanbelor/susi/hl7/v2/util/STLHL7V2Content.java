package com.lanbelor.susi.hl7.v2.util;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLContent;
import com.lanbelor.translog.log.obj.STLLevel;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's "susi" HL7 v2 helpers (com.lanbelor.susi.hl7.v2.util.STLHL7V2Content):
 * an HL7 v2 message as transaction log content (its ER7 text), which can also mark the log with
 * the message's control id (MSH-10) as the id of the sub-transaction the message starts.
 */
public class STLHL7V2Content extends STLContent {

	public enum STLHL7V2ContentHandling {
		CLIENT_REQUEST, RESPONSE
	}

	private final Message message;

	public STLHL7V2Content(Message message, String key, STLHL7V2ContentHandling handling) {
		super(key + (handling == STLHL7V2ContentHandling.RESPONSE ? " (response)" : " (request)"));
		this.message = message;
	}

	@Override
	public byte[] getContent() {
		try {
			return message.encode().getBytes(StandardCharsets.UTF_8);
		} catch (HL7Exception e) {
			return String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
	}

	public void add(STL stl, STLLevel level) {
		stl.addContent(level, this);
	}

	public void addSubTransactionMarker(STL stl) {
		try {
			String controlId = Terser.get((Segment) message.get("MSH"), 10, 0, 1, 1);
			if (controlId != null) {
				stl.addIndexIDs(controlId);
			}
		} catch (HL7Exception e) {
			stl.warn("HL7 v2 message without a control id: " + e.getMessage());
		}
	}
}
