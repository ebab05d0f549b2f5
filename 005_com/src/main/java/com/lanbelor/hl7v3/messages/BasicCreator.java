package com.lanbelor.hl7v3.messages;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.TimeIntervalCreator;
import com.lanbelor.hl7v3.vocabulary.V3Codes;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.TS;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Creates basic HL7 V3 elements - that other create methods use. 
 * 
 */
public class BasicCreator {
	
	/**
	 * The format of an HL7 datetime
	 */
	public static final String HL7_DATE_FORMAT = "yyyyMMddHHmmss";
	
    /**
     * Generated an Identifier based on a UUID string.
     * @return an II - UUID based identifier.
     */
    public static II generateUniqueUUID(){
        // The random UUID is the root and the current epoch milliseconds form the extension, e.g.
        // 1700000000000 becomes "1700000000000".
        return IdentifierCreator.createIdentifier( UUID.randomUUID().toString(), String.valueOf( ( new Date() ).getTime() ) );
    }

    /**
     * Creates an HL7 Timestamp (TS) using the current time.
     * @return an HL7 Timestamp (TS) using the current time.
     */
    public static TS createActualTime() {
        TS datetime = new TS();
        // A new SimpleDateFormat is built per call because instances are not thread-safe. The
        // result is 14 digits at second precision in the JVM default time zone, with no offset.
        datetime.setValue( (new SimpleDateFormat(HL7_DATE_FORMAT)).format( new Date() ) );
        return datetime;
    }

	/**
	 * Creates an HL7 Time interval set to the current time.
	 * @return an HL7 Time interval set to the current time.
	 */
	public static IVLTS createActualTimeIVLTS() {
		// Low and high are left null, so the interval holds only a single point value of the
		// current time.
		return TimeIntervalCreator.createTimeInterval( null, null, ( new SimpleDateFormat( HL7_DATE_FORMAT ) ).format( new Date() ) );
	}

    /**
     * Creates the InteractionID II for controlActProcess for the interaction Id, 
     * a common field in HL7 V3.
     * @param messageType the message type, example "POPA_IN000002CA"
     * @return an pre-populated InteractionID II
     */
    public static II createInteractionID( String messageType ) {
        // The OID is the root and messageType the extension. A null messageType leaves the
        // extension null while the root is still set.
        return IdentifierCreator.createIdentifier( "2.16.840.1.113883.1.6", messageType );
    }
    
    /**
     * Creates the trigger event CD for controlActProcess, a common field in HL7 V3.
     * @param triggerEventType the trigger event type, example "POPA_TE000001CA"
     * @return an pre-populated triggerEvent CD.
     */
    public static CD createControlActProcessCode( String triggerEventType ){
        // The trigger event becomes the code under the fixed HL7 trigger event code system OID.
        return CodeCreator.createCode( triggerEventType, "2.16.840.1.113883.1.18" );
    }
    
    /**
     * Creates a nullFlavor II. 
     * @param nullFlavour a nullFlavor value from the NullFlavor code system.
     * @return a nullFlavor II.
     */
    public static II createNullID( String nullFlavour ) {
        II idnull = new II();
        
        // A null argument returns an II with an empty nullFlavor list rather than one holding a
        // null entry.
        if ( nullFlavour != null ) {
            idnull.getNullFlavor().add( nullFlavour );
        }
        return idnull;
    }
 
	/**
	 * Creates the HL7 version code (versionCode) of V3PR1.
	 * @return the HL7 version code V3PR1
	 */
	public static CS createHL7VersionCode() {
		// Passing CS.class makes the creator return a CS instead of a CD.
		return CodeCreator.createCode( V3Codes.hL7VersionCode_V3PR1, CS.class );
	}
	
	/**
	 * Returns a statusCode CS element set to active.
	 * @return a statusCode CS element set to active.
	 */
	public static CS createStatusCodeActive() {
		return CodeCreator.createCode( "active", CS.class );
	}
	
	/**
	 * Returns a statusCode CS element set to new.
	 * @return a statusCode CS element set to new.
	 */
	public static CS createStatusCodeNew() {
		return CodeCreator.createCode( "new", CS.class );
	}	
	
	/**
	 * Returns a statusCode CS element set to obsolete.
	 * @return a statusCode CS element set to obsolete.
	 */
	public static CS createStatusCodeObsolete() {
		return CodeCreator.createCode( "obsolete", CS.class );
	}		
}
