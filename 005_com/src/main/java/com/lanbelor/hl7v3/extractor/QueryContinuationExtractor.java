package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01AttentionLine;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;

public class QueryContinuationExtractor extends MessageExtractor {

	/**
	 * Extract the continuation quantity from queryContinuation cascading query
	 * 
	 * @param body
	 * @return the continuation quantity, 0 if it doesn't exist
	 */
	public static int extractContinuationQuantity(QUQIIN000003UV01Type body) {
		int res = 0;
		// Zero and negative quantities both come back as 0. For example, "10" gives 10 and "-5"
		// gives 0. A missing control act process or continuation also gives 0.
		try {
		if (body.getControlActProcess() != null && 
				body.getControlActProcess().getQueryContinuation() != null &&
				body.getControlActProcess().getQueryContinuation().getContinuationQuantity() != null &&
				Integer.parseInt(body.getControlActProcess().getQueryContinuation().getContinuationQuantity().getValue()) > 0) {
			res = Integer.parseInt(body.getControlActProcess().getQueryContinuation().getContinuationQuantity().getValue());
		}
		} catch (NumberFormatException e) {
			res = 0;
		}
		return res;
	}
	
	/**
	 * Extract the query id
	 * 
	 * @param body
	 * @return null if it's not defined
	 */
	public static II extractQueryId(QUQIIN000003UV01Type body) {
		II res = null;
		if (body.getControlActProcess() != null && 
				body.getControlActProcess().getQueryContinuation() != null) {
			// Null when the control act process or query continuation is absent, or when it
			// carries no query id.
			res = body.getControlActProcess().getQueryContinuation().getQueryId();
		}
		return res;
	}
	
	/**
	 * Extract the continuation pointer for the cascading query. If it does not exist then null is returned.
	 * 
	 * @param body
	 * @return the continuation pointer or null
	 */
	public static String extractContinuationPointer(QUQIIN000003UV01Type body) {
		String res = null;
		try {
			for (int i = 0; i < body.getAttentionLine().size(); i++) {
				// An attention line counts only when both its code system and its code match
				// exactly, with case mattering. The first match ends the scan.
				if (body.getAttentionLine().get(i).getKeyWordText() != null) {
					if ("1.3.6.1.4.1.21998.2.1.10.14".equals(body.getAttentionLine().get(i).getKeyWordText().getCodeSystem()) &&
						"CONTINUATION_POINTER".equals(body.getAttentionLine().get(i).getKeyWordText().getCode())) {
						// A matching line without a value throws here, and the catch turns that
						// into a null result.
						res = body.getAttentionLine().get(i).getValue().getValue();
						break;
					}
				}
			}
		} catch (Exception e) {
			// ignore
		}
		return res;
	}
}
