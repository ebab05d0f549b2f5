package com.lanbelor.susi.hl7.v2.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the maker's "susi" HL7 v2 helpers (com.lanbelor.susi.hl7.v2.util.Hl7V2MsgIDGenerator):
 * message control ids (MSH-10) unique in this JVM: the time to the millisecond and a counter,
 * at most 20 characters.
 */
public final class Hl7V2MsgIDGenerator {

	private static final Hl7V2MsgIDGenerator INSTANCE = new Hl7V2MsgIDGenerator();

	private int counter;

	public static Hl7V2MsgIDGenerator instance() {
		return INSTANCE;
	}

	public synchronized String createNewMsgID() {
		counter = (counter + 1) % 1000;
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + String.format("%03d", counter);
	}
}
