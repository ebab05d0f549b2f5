package com.lanbelor.hl7v3.clients;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.FindCandidatesExtractor;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Arrays;

/**
 * This simple utility class illustrates the use of PDQ Version 3
 * and the resulting continuation to a large query response using the original query parameters.
 * 
 */
public class ContinuationQuery {

	/**
	 * Main method
	 * @param args none
	 */
	public static void main(String[] args) {
		
		// baos is printed in the finally block, so the logged exchange appears even when a query
		// fails.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			
			PdqV3Consumer csr = new PdqV3Consumer();
			
			/**
			 * use your own logger
			 */
			csr.getSoapLoggingHandler().setOutputStream(baos);
			
			/**
			 * Add senders device/organization and receivers device/organization.
			 */
			csr.setSenderDevice(getID(null, "1.3.6.1.4.1.21367.2009.2.2.795"));
			csr.setReceiverDevice(getID(null, "1.3.6.1.4.1.21367.13.10.415"));

			csr.setSenderOrganization(getID(null, "1.3.6.1.4.1.21367.2009.2.2.1"));
			csr.setReceiverOrganization(getID(null, "1.3.6.1.4.1.21367.13.50.5415"));
			
			csr.setEndpoint(new URL(System.getProperty("endpoint", "http://localhost:8080/HL7V3/PDQSupplier")));
			
			csr.addId(getID("GEN.1F0A3LZ1S9", "1.3.6.1.4.1.21367.13.20.1000"));
			csr.addAlternativeId(getID("GEN.53MNBN8I2", "1.3.6.1.4.1.21367.13.20.2000"));
			csr.addAlternativeId(getID("GEN.1F0AE7PQE5", "1.3.6.1.4.1.21367.13.20.2000"));
			csr.addAlternativeId(getID("GEN.1F0A3GUGCE", "1.3.6.1.4.1.21367.13.20.3000"));
			csr.addAlternativeId(getID("GEN.1F0A6EA7E6", "1.3.6.1.4.1.21367.13.20.2000"));
			csr.addNameFamily("Moodie");
			csr.addNameGiven("gloriana");
			csr.setExactMatch(false);

			csr.addAlternativeName("Moodie", "LUCIO", null, null, Arrays.asList(new String[] {"SRCH"}));
			
			// build query
			PRPAIN201305UV02 query = csr.findCandidatesQueryParse();
			
			// extract initial query id, provide unique extension and save
			II queryId = FindCandidatesExtractor.extractQueryId(query);
			// The current time in milliseconds gives each run a different extension for the same
			// query id root.
			queryId.setExtension("" + System.currentTimeMillis());
			// The consumer keeps this id before sending, so later continuation requests can use
			// it.
			csr.setQueryId(queryId);
			
			// add query id back in as parameter
			csr.addId(queryId);
			(query.getControlActProcess().getQueryByParameter().getValue()).setQueryId(queryId);
			
			// perform initial query
			PRPAIN201306UV02 rsp = csr.findCandidatesQuerySend(query);

			// check for continuations
			int remaining = extractRemainingRecords(rsp);
			// Loops until the responder reports no remaining records. A missing or non-numeric
			// count reads as 0 and ends the loop.
			while (remaining > 0) {
				
				// continue query and send
				QUQIIN000003UV01Type continueQuery = csr.activateQueryContinueParse();
				rsp = csr.activateQueryContinueSend(continueQuery);
				
				remaining = extractRemainingRecords(rsp);
			}
		}
		catch (Exception ex) {
			
			ex.printStackTrace();
		}
		finally {
			
			System.out.println(baos.toString());
		}
	}
	
	/**
	 * Private helper method to extract remaining records.
	 * 
	 * @param body The PRPAIN201306UV02 response from which to extract.
	 * @return The extracted int value.
	 */
	private static int extractRemainingRecords(PRPAIN201306UV02 body) {
		
		int ret = 0;
		
		try {
			
			// Any null along this chain, or a non-numeric value, throws and leaves ret at 0. For
			// example "25" gives 25 and an absent quantity gives 0.
			ret = Integer.valueOf(body.getControlActProcess().getQueryAck().getResultRemainingQuantity().getValue());
		}
		catch (Exception ex) { ; }
		
		return ret;
	}
	
	/**
	 * Private helper method to create II objects.
	 * 
	 * @param extension The extension value for the identifier.
	 * @param root The root value for the identifier.
	 * @return The II object created using the parameters.
	 */
	private static II getID(String extension, String root) {
		
		II ret = null;
		
		// Returns null only when both parts are null. Note that the creator takes root first, the
		// reverse of this method's parameters.
		if ((extension != null)||(root != null)) {
			
			ret = IdentifierCreator.createIdentifier(root, extension);
		}
		
		return ret;
	}
}
