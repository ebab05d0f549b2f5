/*
 * Reads single fields of an HL7 v2 MSH segment through the HAPI Terser and wraps them in the v3
 * data types used for a message header. Each static method is independent and addresses one field
 * by position (field, repetition 0, component, subcomponent 1). Most return null when Terser
 * yields null, while the processing mode and accept acknowledgement readers fall back to a default
 * supplied by the caller. HL7Exceptions from Terser pass straight to the caller.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.ws.common.AcknowledgementCondition;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.ProcessingID;
import com.lanbelor.hl7v3.ws.common.ProcessingMode;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.hl7v3.ws.common.TS;

public class MSHExtractor {

	/**
	 * Component 2 of MSH-3 becomes the first identifier argument and component 1 the third. The
	 * converter test sets the root in component 2 and the assigning authority name in component 1,
	 * then reads them back that way. MSH-4 to MSH-6 below use the same layout.
	 */
	public static II extractSenderDeviceID(Segment msh) throws HL7Exception {
		return IdentifierCreator.createIdentifier(Terser.get(msh, 3, 0, 2, 1),
				null, 
				Terser.get(msh, 3, 0, 1, 1));
	}

	public static II extractSenderOrganizationID(Segment msh) throws HL7Exception {
		return IdentifierCreator.createIdentifier(Terser.get(msh, 4, 0, 2, 1), 
				null, 
				Terser.get(msh, 4, 0, 1, 1));
	}

	public static II extractReceiverDeviceID(Segment msh) throws HL7Exception {
		return IdentifierCreator.createIdentifier(Terser.get(msh, 5, 0, 2, 1), 
				null, 
				Terser.get(msh, 5, 0, 1, 1));
	}

	public static II extractReceiverOrganizationID(Segment msh) throws HL7Exception {
		return IdentifierCreator.createIdentifier(Terser.get(msh, 6, 0, 2, 1), 
				null, 
				Terser.get(msh, 6, 0, 1, 1));
	}
	
	/**
	 * Copies MSH-7.1 into TS without parsing it, so 20080301115246 is kept as that exact string.
	 */
	public static TS extractCreationTime(Segment msh) throws HL7Exception {
		TS ts = null;
		
		if( Terser.get(msh, 7, 0, 1, 1) != null ) {
			ts = new TS();
			ts.setValue(Terser.get(msh, 7, 0, 1, 1));
		}
		
		return ts;
	}
	
	public static ST extractSecurityText(Segment msh) throws HL7Exception {
		ST st = null;
		
		if( Terser.get(msh, 8, 0, 1, 1) != null ) {
			st = new ST();
			st.setValue(Terser.get(msh, 8, 0, 1, 1));
		}
		
		return st;
	}
	
	/**
	 * Returns the raw MSH-10 string with no wrapping and no null check.
	 */
	public static String extractMessageControlID(Segment msh) throws HL7Exception {
		return Terser.get(msh, 10, 0, 1, 1);
	}
	
	public static ProcessingID extractProcessingCode(Segment msh) throws HL7Exception {
		ProcessingID cs = null;
		
		if (Terser.get(msh, 11, 0, 1, 1)!=null) {
			cs = MappingUtils.getEnum(ProcessingID.class,Terser.get(msh, 11, 0, 1, 1));
		}
		
		return cs;
	}

	public static ProcessingMode extractProcessingModeCode(Segment msh, String defaultProcessingModeCode) throws HL7Exception {
		return MappingUtils.getEnum(ProcessingMode.class,
				extractProcessingModeCodeValue(msh, defaultProcessingModeCode));
	}
	
	/**
	 * Uses MSH-11 component 2 when Terser returns it, otherwise the default. With D^OVERLAY the
	 * result is OVERLAY, and with only D it is the default.
	 */
	public static String extractProcessingModeCodeValue(Segment msh, String defaultProcessingModeCode) throws HL7Exception {
		String ret = null;
		
		if (Terser.get(msh, 11, 0, 2, 1)!=null) {
			ret = Terser.get(msh, 11, 0, 2, 1);
		} else {
			ret = defaultProcessingModeCode;
		}
		
		return ret;
	}
	
	public static INT extractSequenceNumber(Segment msh) throws HL7Exception {
		INT in = null;
		
		if (Terser.get(msh, 13, 0, 1, 1)!=null) {
			in = new INT();
			in.setValue(Terser.get(msh, 13, 0, 1, 1));
		}
		
		return in;
	}
	
	/**
	 * A present MSH-15 wins; otherwise the default string goes through the same enum lookup.
	 */
	public static AcknowledgementCondition extractAcceptAckCode(Segment msh, String defaultAcceptAckCode) throws HL7Exception {
		AcknowledgementCondition cs = null;
		
		if (Terser.get(msh, 15, 0, 1, 1)!=null) {
			cs = MappingUtils.getEnum(AcknowledgementCondition.class,Terser.get(msh, 15, 0, 1, 1));
		} else {
			cs = MappingUtils.getEnum(AcknowledgementCondition.class, defaultAcceptAckCode);
		}
		
		return cs;
	}
	
	/**
	 * MSH-19 reaches CodeCreator without a null check, so CodeCreator decides what an empty field
	 * yields.
	 */
	public static CE extractLanguageCode(Segment msh) throws HL7Exception {
		return CodeCreator.createCode(Terser.get(msh, 19, 0, 1, 1), CE.class);
	}
}
