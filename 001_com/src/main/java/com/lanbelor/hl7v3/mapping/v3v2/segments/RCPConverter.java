/*
 * Fills an HL7 v2 RCP segment from the queryByParameter of either of two HL7 v3 query messages,
 * one overload per message type. Each parameter that is present is written into its own RCP field
 * with Terser, and absent ones leave their field as it was. HAPI errors are rethrown as
 * MappingException.
 */
package com.lanbelor.hl7v3.mapping.v3v2.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02QueryByParameter;

public class RCPConverter {
	
	public static void convertRCP(Segment rcp, PRPAIN201305UV02 prpa_in201305uv02) throws MappingException {
		
		try {

			// If the message, its control act or its query element is missing, nothing is written
			// and the method returns normally.
			if ((prpa_in201305uv02 != null)
					&& (prpa_in201305uv02.getControlActProcess() != null)
					&& (prpa_in201305uv02.getControlActProcess()
							.getQueryByParameter() != null)) {

				// The query element is a wrapper; getValue returns the parameter object it holds.
				PRPAMT201306UV02QueryByParameter queryByParameter = prpa_in201305uv02
						.getControlActProcess().getQueryByParameter()
						.getValue();
				if (queryByParameter.getResponsePriorityCode() != null) {
					// The priority code goes to RCP-1, component 1.
					Terser.set(rcp, 1, 0, 1, 1, queryByParameter.getResponsePriorityCode().getCode());
				}

				if (queryByParameter.getInitialQuantity() != null) {
					// RCP-2 is shared: component 1 gets the quantity value here, and component 2
					// gets its unit code just below.
					Terser.set(rcp, 2, 0, 1, 1, queryByParameter.getInitialQuantity().getValue());
				}
				
				if (queryByParameter.getInitialQuantityCode() != null) {
					Terser.set(rcp, 2, 0, 2, 1, queryByParameter.getInitialQuantityCode().getCode());
				}
				
				if (queryByParameter.getResponseModalityCode() != null) {
					// The modality code goes to RCP-3, component 1.
					Terser.set(rcp, 3, 0, 1, 1, queryByParameter.getResponseModalityCode().getCode());
				}
				
				if (queryByParameter.getExecutionAndDeliveryTime() != null) {
					// The execution and delivery time goes to RCP-4, and the modify code below
					// goes to RCP-5.
					Terser.set(rcp, 4, 0, 1, 1, queryByParameter.getExecutionAndDeliveryTime().getValue());
				}
				
				if (queryByParameter.getModifyCode() != null) {
					Terser.set(rcp, 5, 0, 1, 1, queryByParameter.getModifyCode().getCode());
				}
				
			}
		} catch (HL7Exception e) {
			// Only HL7Exception is translated; runtime exceptions from the getters pass through
			// unchanged.
			throw new MappingException(e);
		}

	}
	
	/**
	 * This overload copies only priority, execution time and modify code, so RCP-2 and RCP-3 are
	 * never written for this message type.
	 */
	public static void convertRCP(Segment rcp, PRPAIN201309UV02 prpa_in201309uv02) throws MappingException {
		
		try {

			if ((prpa_in201309uv02 != null)
					&& (prpa_in201309uv02.getControlActProcess() != null)
					&& (prpa_in201309uv02.getControlActProcess()
							.getQueryByParameter() != null)) {

				PRPAMT201307UV02QueryByParameter queryByParameter = prpa_in201309uv02
						.getControlActProcess().getQueryByParameter()
						.getValue();
				if (queryByParameter.getResponsePriorityCode() != null) {
					Terser.set(rcp, 1, 0, 1, 1, queryByParameter.getResponsePriorityCode().getCode());
				}

				if (queryByParameter.getExecutionAndDeliveryTime() != null) {
					Terser.set(rcp, 4, 0, 1, 1, queryByParameter.getExecutionAndDeliveryTime().getValue());
				}
				
				if (queryByParameter.getModifyCode() != null) {
					Terser.set(rcp, 5, 0, 1, 1, queryByParameter.getModifyCode().getCode());
				}
				
			}
		} catch (HL7Exception e) {
			throw new MappingException(e);
		}

	}

}
