/*
 * Sends patient encounter, admission and location events as web-service messages to a consumer
 * endpoint and turns the endpoint's acknowledgement into a V3Response. Each event has two entry
 * points. A builder method asks a per-event creator for a message template, puts the caller's
 * payload into the first subject of the template's control act process, sends it through the port
 * from getPEConsumerPort and passes the reply to convert. A matching ...Send method forwards a
 * message the caller built in full and returns the raw reply. The constructor sets the namespace
 * and service name once, and nothing else here changes them.
 */
package com.lanbelor.hl7v3.clients;

import com.lanbelor.hl7v3.clients.response.V3Response;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.pam.creator.AmbulatoryEncounterAbortedCreator;
import com.lanbelor.hl7v3.pam.creator.AmbulatoryEncounterCompletedCreator;
import com.lanbelor.hl7v3.pam.creator.AmbulatoryEncounterNullifiedCreator;
import com.lanbelor.hl7v3.pam.creator.AmbulatoryEncounterRevisedCreator;
import com.lanbelor.hl7v3.pam.creator.AmbulatoryEncounterStartedCreator;
import com.lanbelor.hl7v3.pam.creator.EmergencyEncounterAbortedCreator;
import com.lanbelor.hl7v3.pam.creator.EmergencyEncounterCompletedCreator;
import com.lanbelor.hl7v3.pam.creator.EmergencyEncounterNullifiedCreator;
import com.lanbelor.hl7v3.pam.creator.EmergencyEncounterRevisedCreator;
import com.lanbelor.hl7v3.pam.creator.EmergencyEncounterStartedCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientAdmissionScheduledCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterAbortedCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterCompletedCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterDischargeCancelledCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterEventNullifiedCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterRevisedCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterStartedCreator;
import com.lanbelor.hl7v3.pam.creator.PatientLocationChangedCancelledCreator;
import com.lanbelor.hl7v3.pam.creator.PatientLocationChangedCreator;
import com.lanbelor.hl7v3.pam.creator.ScheduledInpatientAdmissionCancelledCreator;
import com.lanbelor.hl7v3.pam.creator.ScheduledInpatientAdmissionRevisedCreator;
import com.lanbelor.hl7v3.ws.common.COMTMT001103UV01RecordTarget;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN302011UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN302011UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAIN302012UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN302012UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAIN401001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401001UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAIN401002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401002UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAIN401003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401003UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAIN401004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401004UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAIN401006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401006UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAIN402001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402001UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAIN402002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402002UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAIN402003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402003UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAIN402004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402004UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAIN402006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402006UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAIN402007UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402007UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAIN403001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403001UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAIN403002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403002UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAIN403003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403003UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAIN403004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403004UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAIN403006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403006UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAIN412001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN412001UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAIN412002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN412002UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT401002UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT401003UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT401004UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT401005UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT402002UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT402003UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT402004UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT403004UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT403005UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02EncounterAppointment;
import com.lanbelor.hl7v3.ws.common.PRSCIN020101UV01;
import com.lanbelor.hl7v3.ws.common.PRSCIN020101UV01MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRSCMT020101UV01ActAppointment;
import com.lanbelor.hl7v3.ws.interfaces.Acknowledgement;

import jakarta.xml.bind.JAXBException;

/**
 * Declares no fields of its own. Apart from the creators built inside each call, the methods rely
 * on members inherited from V3Client: getPEConsumerPort, setResponseAcknowledgement and the two
 * setters used in the constructor.
 */
public class PamV3Consumer  extends V3Client
{
    
    /**
     * Creates a new instance of PamV3Consumer.
     */
    public PamV3Consumer()
    {
        // Both values go to the inherited setters before any other method of this instance can
        // run, and no method here resets them, so every call from one instance uses the same
        // namespace and service name.
        setNameSpace("urn:ihe:iti:pam:2013" );
        setServiceName("PEConsumer_Service" );
    }
    
    /**
     * Builds and sends one message in three steps: a fresh creator supplies the template, the
     * event becomes the payload of its first subject, and the endpoint reply goes through convert.
     * The result is therefore null only when the port returns null. No exception is caught here,
     * so failures in the creator, the port lookup or the call itself all reach the caller.
     */
    public V3Response ambulatoryEncounterStarted( PRPAMT401001UV02EncounterEvent encounterEvent ) throws HL7ClientException, JAXBException, InvalidFieldException {
        // The creator is local and is dropped after getMessage, so this method keeps nothing from
        // one send to the next.
        AmbulatoryEncounterStartedCreator creator = new AmbulatoryEncounterStartedCreator();
        
        PRPAIN401001UV02 outgoing = creator.getMessage();
        // get(0) needs the template to already hold at least one subject; an empty list throws
        // IndexOutOfBoundsException, and a null control act process throws NullPointerException.
        // Any further subjects in the template are left as the creator made them.
        PRPAIN401001UV02MCAIMT700201UV01Subject2 subject = outgoing.getControlActProcess().getSubject().get(0);
        // Only this one field is set from the caller; the rest of the message goes out exactly as
        // the creator produced it.
        subject.setEncounterEvent( encounterEvent );
        
        MCCIIN000002UV01 response = null;
        
        // The port method must be the one whose parameter type matches the message type, which is
        // why each builder calls a different port method.
        response = getPEConsumerPort().peConsumerPRPAIN401001UV02( outgoing );
        
        return convert( response );
        
    }
    
    /**
     * Same build, fill and send sequence as ambulatoryEncounterStarted, using the revised-event
     * creator, its message type and the matching port method.
     */
    public V3Response ambulatoryEncounterRevised( PRPAMT401002UV02EncounterEvent encounterEvent ) throws HL7ClientException, JAXBException, InvalidFieldException {
        AmbulatoryEncounterRevisedCreator creator = new AmbulatoryEncounterRevisedCreator();
        
        PRPAIN401002UV02 outgoing = creator.getMessage();
        PRPAIN401002UV02MCAIMT700201UV01Subject2 subject = outgoing.getControlActProcess().getSubject().get(0);
        subject.setEncounterEvent( encounterEvent );
        
        MCCIIN000002UV01 response = null;
        
        response = getPEConsumerPort().peConsumerPRPAIN401002UV02( outgoing );
        
        return convert( response );
        
    }
    
    /**
     * Same sequence as the other ambulatory builders, with the completed-event creator and message
     * type.
     */
    public V3Response ambulatoryEncounterCompleted( PRPAMT401003UV02EncounterEvent encounterEvent ) throws HL7ClientException, JAXBException, InvalidFieldException {
        AmbulatoryEncounterCompletedCreator creator = new AmbulatoryEncounterCompletedCreator();
        
        PRPAIN401003UV02 outgoing = creator.getMessage();
        PRPAIN401003UV02MCAIMT700201UV01Subject2 subject = outgoing.getControlActProcess().getSubject().get(0);
        subject.setEncounterEvent( encounterEvent );
        
        MCCIIN000002UV01 response = null;
        
        response = getPEConsumerPort().peConsumerPRPAIN401003UV02( outgoing );
        
        return convert( response );
        
    }
    
    /**
     * Same sequence again, with the aborted-event creator and message type; the get(0)
     * precondition on the template holds here too.
     */
    public V3Response ambulatoryEncounterAborted( PRPAMT401004UV02EncounterEvent encounterEvent ) throws HL7ClientException, JAXBException, InvalidFieldException {
        AmbulatoryEncounterAbortedCreator creator = new AmbulatoryEncounterAbortedCreator();
        
        PRPAIN401004UV02 outgoing = creator.getMessage();
        PRPAIN401004UV02MCAIMT700201UV01Subject2 subject = outgoing.getControlActProcess().getSubject().get(0);
        subject.setEncounterEvent( encounterEvent );
        
        MCCIIN000002UV01 response = null;
        
        response = getPEConsumerPort().peConsumerPRPAIN401004UV02( outgoing );
        
        return convert( response );
        
    }
    
    /**
     * The event type and the message type carry different numbers here: a
     * PRPAMT401005UV02EncounterEvent is placed into a PRPAIN401006UV02 message. The pairing is
     * fixed by the parameter type of the subject's setEncounterEvent.
     */
    public V3Response ambulatoryEncounterNullified( PRPAMT401005UV02EncounterEvent encounterEvent ) throws HL7ClientException, JAXBException, InvalidFieldException {
        AmbulatoryEncounterNullifiedCreator creator = new AmbulatoryEncounterNullifiedCreator();
        
        PRPAIN401006UV02 outgoing = creator.getMessage();
        PRPAIN401006UV02MCAIMT700201UV01Subject2 subject = outgoing.getControlActProcess().getSubject().get(0);
        subject.setEncounterEvent( encounterEvent );
        
        MCCIIN000002UV01 response = null;
        
        response = getPEConsumerPort().peConsumerPRPAIN401006UV02( outgoing );
        
        return convert( response );
        
    }
    
    /**
     * Sends a message the caller built in full, with no creator and no payload step, and returns
     * the endpoint's raw reply instead of a V3Response. Passing that reply to convert gives the
     * same form the builder method returns. A null reply passes through unchanged.
     */
    public MCCIIN000002UV01 ambulatoryEncounterStartedSend( PRPAIN401001UV02 outgoing ) throws HL7ClientException, JAXBException {
        
        return getPEConsumerPort().peConsumerPRPAIN401001UV02( outgoing );
        
    }
    
    /**
     * Raw counterpart of ambulatoryEncounterRevised; the caller owns every part of the message,
     * including its subjects.
     */
    public MCCIIN000002UV01 ambulatoryEncounterRevisedSend( PRPAIN401002UV02 outgoing ) throws HL7ClientException, JAXBException {
        
        return getPEConsumerPort().peConsumerPRPAIN401002UV02( outgoing );
        
    }
    
    /**
     * Raw counterpart of ambulatoryEncounterCompleted; no conversion is applied to the reply.
     */
    public MCCIIN000002UV01 ambulatoryEncounterCompletedSend( PRPAIN401003UV02 outgoing ) throws HL7ClientException, JAXBException {
        
        return getPEConsumerPort().peConsumerPRPAIN401003UV02( outgoing );
        
    }
    
    /**
     * Raw counterpart of ambulatoryEncounterAborted.
     */
    public MCCIIN000002UV01 ambulatoryEncounterAbortedSend( PRPAIN401004UV02 outgoing ) throws HL7ClientException, JAXBException {
        
        return getPEConsumerPort().peConsumerPRPAIN401004UV02( outgoing );
        
    }
    
    /**
     * Raw counterpart of ambulatoryEncounterNullified; it takes the PRPAIN401006UV02 message that
     * builder sends.
     */
    public MCCIIN000002UV01 ambulatoryEncounterNullifiedSend( PRPAIN401006UV02 outgoing ) throws HL7ClientException, JAXBException {
        
        return getPEConsumerPort().peConsumerPRPAIN401006UV02( outgoing );
        
    }
    
    /**
     * Same build, fill and send sequence as the ambulatory builders, with the inpatient
     * started-event creator, message type and port method.
     */
    public V3Response inpatientEncounterStarted( PRPAMT402001UV02EncounterEvent encounterEvent ) throws HL7ClientException, JAXBException, InvalidFieldException {
        InpatientEncounterStartedCreator creator = new InpatientEncounterStartedCreator();
        
        PRPAIN402001UV02 outgoing = creator.getMessage();
        PRPAIN402001UV02MCAIMT700201UV01Subject2 subject = outgoing.getControlActProcess().getSubject().get(0);
        subject.setEncounterEvent( encounterEvent );
        
        MCCIIN000002UV01 response = null;
        
        response = getPEConsumerPort().peConsumerPRPAIN402001UV02( outgoing );
        
        return convert( response );
        
    }
    
    /**
     * Inpatient revised event, sent with its own creator and message type in the same sequence.
     */
    public V3Response inpatientEncounterRevised( PRPAMT402002UV02EncounterEvent encounterEvent ) throws HL7ClientException, JAXBException, InvalidFieldException {
        InpatientEncounterRevisedCreator creator = new InpatientEncounterRevisedCreator();
        
        PRPAIN402002UV02 outgoing = creator.getMessage();
        PRPAIN402002UV02MCAIMT700201UV01Subject2 subject = outgoing.getControlActProcess().getSubject().get(0);
        subject.setEncounterEvent( encounterEvent );
        
        MCCIIN000002UV01 response = null;
        
        response = getPEConsumerPort().peConsumerPRPAIN402002UV02( outgoing );
        
        return convert( response );
        
    }
    
    /**
     * Inpatient completed event, following the same template, fill and convert steps.
     */
    public V3Response inpatientEncounterCompleted( PRPAMT402003UV02EncounterEvent encounterEvent ) throws HL7ClientException, JAXBException, InvalidFieldException {
        InpatientEncounterCompletedCreator creator = new InpatientEncounterCompletedCreator();
        
        PRPAIN402003UV02 outgoing = creator.getMessage();
        PRPAIN402003UV02MCAIMT700201UV01Subject2 subject = outgoing.getControlActProcess().getSubject().get(0);
        subject.setEncounterEvent( encounterEvent );
        
        MCCIIN000002UV01 response = null;
        
        response = getPEConsumerPort().peConsumerPRPAIN402003UV02( outgoing );
        
        return convert( response );
        
    }
    
    /**
     * Inpatient aborted event, following the same steps.
     */
    public V3Response inpatientEncounterAborted( PRPAMT402004UV02EncounterEvent encounterEvent ) throws HL7ClientException, JAXBException, InvalidFieldException {
        InpatientEncounterAbortedCreator creator = new InpatientEncounterAbortedCreator();
        
        PRPAIN402004UV02 outgoing = creator.getMessage();
        PRPAIN402004UV02MCAIMT700201UV01Subject2 subject = outgoing.getControlActProcess().getSubject().get(0);
        subject.setEncounterEvent( encounterEvent );
        
        MCCIIN000002UV01 response = null;
        
        response = getPEConsumerPort().peConsumerPRPAIN402004UV02( outgoing );
        
        return convert( response );
        
    }
    
    /**
     * Unlike the other builders, this one carries no encounter event. The record target is
     * appended with add to the record-target list of the first subject's act generic status. If
     * the template already holds record targets, the new one goes after them, and this method
     * never removes an entry.
     */
    public V3Response inpatientEncounterNullified( COMTMT001103UV01RecordTarget recordTarget ) throws HL7ClientException, JAXBException, InvalidFieldException {
        InpatientEncounterEventNullifiedCreator creator = new InpatientEncounterEventNullifiedCreator();
        
        PRPAIN402006UV02 outgoing = creator.getMessage();
        PRPAIN402006UV02MCAIMT700201UV01Subject2 subject = outgoing.getControlActProcess().getSubject().get(0);
        
        // getActGenericStatus must not return null on the template's subject, or this line throws
        // NullPointerException before anything is sent.
        subject.getActGenericStatus().getRecordTarget().add( recordTarget );
        
        MCCIIN000002UV01 response = null;
        
        response = getPEConsumerPort().peConsumerPRPAIN402006UV02( outgoing );
        
        return convert( response );
        
    }
    
    /**
     * Takes the same PRPAMT402001UV02EncounterEvent type as inpatientEncounterStarted but sends it
     * in a PRPAIN402007UV02 message. Callers can build both from one event class; only the
     * creator, the message type and the port method set the two sends apart.
     */
    public V3Response inpatientDischargeCanceled( PRPAMT402001UV02EncounterEvent encounterEvent ) throws HL7ClientException, JAXBException, InvalidFieldException {
        InpatientEncounterDischargeCancelledCreator creator = new InpatientEncounterDischargeCancelledCreator();
        
        PRPAIN402007UV02 outgoing = creator.getMessage();
        PRPAIN402007UV02MCAIMT700201UV01Subject2 subject = outgoing.getControlActProcess().getSubject().get(0);
        subject.setEncounterEvent( encounterEvent );
        
        MCCIIN000002UV01 response = null;
        
        response = getPEConsumerPort().peConsumerPRPAIN402007UV02( outgoing );
        
        return convert( response );
        
    }
    
    /**
     * The payload here is an encounter appointment, set with setEncounterAppointment instead of
     * setEncounterEvent, although the parameter keeps the name encounterEvent.
     */
    public V3Response inpatientAdmissionScheduled( PRPAMT412001UV02EncounterAppointment encounterEvent ) throws HL7ClientException, JAXBException, InvalidFieldException {
        InpatientAdmissionScheduledCreator creator = new InpatientAdmissionScheduledCreator();
        
        PRPAIN412001UV02 outgoing = creator.getMessage();
        PRPAIN412001UV02MCAIMT700201UV01Subject2 subject = outgoing.getControlActProcess().getSubject().get(0);
        subject.setEncounterAppointment( encounterEvent );
        
        MCCIIN000002UV01 response = null;
        
        response = getPEConsumerPort().peConsumerPRPAIN412001UV02( outgoing );
        
        return convert( response );
        
    }
    
    /**
     * Uses the same appointment type as inpatientAdmissionScheduled, but a different creator,
     * message type and port method.
     */
    public V3Response scheduledInpatientAdmissionRevised( PRPAMT412001UV02EncounterAppointment encounterEvent ) throws HL7ClientException, JAXBException, InvalidFieldException {
        ScheduledInpatientAdmissionRevisedCreator creator = new ScheduledInpatientAdmissionRevisedCreator();
        
        PRPAIN412002UV02 outgoing = creator.getMessage();
        PRPAIN412002UV02MCAIMT700201UV01Subject2 subject = outgoing.getControlActProcess().getSubject().get(0);
        subject.setEncounterAppointment( encounterEvent );
        
        MCCIIN000002UV01 response = null;
        
        response = getPEConsumerPort().peConsumerPRPAIN412002UV02( outgoing );
        
        return convert( response );
        
    }
    
    /**
     * The payload is an act appointment set with setActAppointment, and the message is a
     * PRSCIN020101UV01 rather than one of the PRPAIN types the other builders send. Its reply is
     * still converted the same way.
     */
    public V3Response scheduledInpatientAdmissionCanceled( PRSCMT020101UV01ActAppointment encounterEvent ) throws HL7ClientException, JAXBException, InvalidFieldException {
        ScheduledInpatientAdmissionCancelledCreator creator = new ScheduledInpatientAdmissionCancelledCreator();
        
        PRSCIN020101UV01 outgoing = creator.getMessage();
        PRSCIN020101UV01MCAIMT700201UV01Subject2 subject = outgoing.getControlActProcess().getSubject().get(0);
        subject.setActAppointment( encounterEvent );
        
        MCCIIN000002UV01 response = null;
        
        response = getPEConsumerPort().peConsumerPRSCIN020101UV01( outgoing );
        
        return convert( response );
        
    }
    
    /**
     * Raw counterpart of inpatientEncounterStarted; it returns the reply without conversion.
     */
    public MCCIIN000002UV01 inpatientEncounterStartedSend( PRPAIN402001UV02 outgoing ) throws HL7ClientException, JAXBException {
        
        return getPEConsumerPort().peConsumerPRPAIN402001UV02( outgoing );
        
    }
    
    /**
     * Raw counterpart of inpatientEncounterRevised.
     */
    public MCCIIN000002UV01 inpatientEncounterRevisedSend( PRPAIN402002UV02 outgoing ) throws HL7ClientException, JAXBException {
        
        return getPEConsumerPort().peConsumerPRPAIN402002UV02( outgoing );
        
    }
    
    /**
     * Raw counterpart of inpatientEncounterCompleted.
     */
    public MCCIIN000002UV01 inpatientEncounterCompletedSend( PRPAIN402003UV02 outgoing ) throws HL7ClientException, JAXBException {
        
        return getPEConsumerPort().peConsumerPRPAIN402003UV02( outgoing );
        
    }
    
    /**
     * Raw counterpart of inpatientEncounterAborted.
     */
    public MCCIIN000002UV01 inpatientEncounterAbortedSend( PRPAIN402004UV02 outgoing ) throws HL7ClientException, JAXBException {
        
        return getPEConsumerPort().peConsumerPRPAIN402004UV02( outgoing );
        
    }
    
    /**
     * Raw counterpart of inpatientEncounterNullified. Here the caller must place the record target
     * in the message, since no creator or add step runs.
     */
    public MCCIIN000002UV01 inpatientEncounterEventNullifiedSend( PRPAIN402006UV02 outgoing ) throws HL7ClientException, JAXBException {
        
        return getPEConsumerPort().peConsumerPRPAIN402006UV02( outgoing );
        
    }
    
    /**
     * Raw counterpart of inpatientDischargeCanceled; it takes the PRPAIN402007UV02 message.
     */
    public MCCIIN000002UV01 inpatientDischargeCanceledSend( PRPAIN402007UV02 outgoing ) throws HL7ClientException, JAXBException {
        
        return getPEConsumerPort().peConsumerPRPAIN402007UV02( outgoing );
        
    }
    
    /**
     * Raw counterpart of inpatientAdmissionScheduled; the caller must set the encounter
     * appointment on the subject.
     */
    public MCCIIN000002UV01 inpatientAdmissionScheduledSend( PRPAIN412001UV02 outgoing ) throws HL7ClientException, JAXBException {
        
        return getPEConsumerPort().peConsumerPRPAIN412001UV02( outgoing );
        
    }
    
    /**
     * Raw counterpart of scheduledInpatientAdmissionRevised.
     */
    public MCCIIN000002UV01 scheduledInpatientAdmissionRevisedSend( PRPAIN412002UV02 outgoing ) throws HL7ClientException, JAXBException {
        
        return getPEConsumerPort().peConsumerPRPAIN412002UV02( outgoing );
        
    }
    
    /**
     * Raw counterpart of scheduledInpatientAdmissionCanceled; the PRSCIN020101UV01 message goes to
     * its own port method.
     */
    public MCCIIN000002UV01 scheduledInpatientAdmissionCanceledSend( PRSCIN020101UV01 outgoing ) throws HL7ClientException, JAXBException {
        
        return getPEConsumerPort().peConsumerPRSCIN020101UV01( outgoing );
        
    }
    
    /**
     * Same build, fill and send sequence, with the emergency started-event creator, message type
     * and port method.
     */
    public V3Response emergencyEncounterStarted( PRPAMT403001UV02EncounterEvent encounterEvent ) throws HL7ClientException, JAXBException, InvalidFieldException {
        EmergencyEncounterStartedCreator creator = new EmergencyEncounterStartedCreator();
        
        PRPAIN403001UV02 outgoing = creator.getMessage();
        PRPAIN403001UV02MCAIMT700201UV01Subject2 subject = outgoing.getControlActProcess().getSubject().get(0);
        subject.setEncounterEvent( encounterEvent );
        
        MCCIIN000002UV01 response = null;
        
        response = getPEConsumerPort().peConsumerPRPAIN403001UV02( outgoing );
        
        return convert( response );
        
    }
    
    /**
     * Emergency revised event, sent with its own creator and message type.
     */
    public V3Response emergencyEncounterRevised( PRPAMT403002UV02EncounterEvent encounterEvent ) throws HL7ClientException, JAXBException, InvalidFieldException {
        EmergencyEncounterRevisedCreator creator = new EmergencyEncounterRevisedCreator();
        
        PRPAIN403002UV02 outgoing = creator.getMessage();
        PRPAIN403002UV02MCAIMT700201UV01Subject2 subject = outgoing.getControlActProcess().getSubject().get(0);
        subject.setEncounterEvent( encounterEvent );
        
        MCCIIN000002UV01 response = null;
        
        response = getPEConsumerPort().peConsumerPRPAIN403002UV02( outgoing );
        
        return convert( response );
        
    }
    
    /**
     * Emergency completed event, following the same template, fill and convert steps.
     */
    public V3Response emergencyEncounterCompleted( PRPAMT403003UV02EncounterEvent encounterEvent ) throws HL7ClientException, JAXBException, InvalidFieldException {
        EmergencyEncounterCompletedCreator creator = new EmergencyEncounterCompletedCreator();
        
        PRPAIN403003UV02 outgoing = creator.getMessage();
        PRPAIN403003UV02MCAIMT700201UV01Subject2 subject = outgoing.getControlActProcess().getSubject().get(0);
        subject.setEncounterEvent( encounterEvent );
        
        MCCIIN000002UV01 response = null;
        
        response = getPEConsumerPort().peConsumerPRPAIN403003UV02( outgoing );
        
        return convert( response );
        
    }
    
    /**
     * Emergency aborted event, following the same steps.
     */
    public V3Response emergencyEncounterAborted( PRPAMT403004UV02EncounterEvent encounterEvent ) throws HL7ClientException, JAXBException, InvalidFieldException {
        EmergencyEncounterAbortedCreator creator = new EmergencyEncounterAbortedCreator();
        
        PRPAIN403004UV02 outgoing = creator.getMessage();
        PRPAIN403004UV02MCAIMT700201UV01Subject2 subject = outgoing.getControlActProcess().getSubject().get(0);
        subject.setEncounterEvent( encounterEvent );
        
        MCCIIN000002UV01 response = null;
        
        response = getPEConsumerPort().peConsumerPRPAIN403004UV02( outgoing );
        
        return convert( response );
        
    }
    
    /**
     * As with ambulatoryEncounterNullified, the event and message numbers differ: a
     * PRPAMT403005UV02EncounterEvent goes into a PRPAIN403006UV02 message, as the subject setter's
     * parameter type requires.
     */
    public V3Response emergencyEncounterNullified( PRPAMT403005UV02EncounterEvent encounterEvent ) throws HL7ClientException, JAXBException, InvalidFieldException {
        EmergencyEncounterNullifiedCreator creator = new EmergencyEncounterNullifiedCreator();
        
        PRPAIN403006UV02 outgoing = creator.getMessage();
        PRPAIN403006UV02MCAIMT700201UV01Subject2 subject = outgoing.getControlActProcess().getSubject().get(0);
        subject.setEncounterEvent( encounterEvent );
        
        MCCIIN000002UV01 response = null;
        
        response = getPEConsumerPort().peConsumerPRPAIN403006UV02( outgoing );
        
        return convert( response );
        
    }
    
    /**
     * Raw counterpart of emergencyEncounterStarted; it returns the endpoint reply as is.
     */
    public MCCIIN000002UV01 emergencyEncounterStartedSend( PRPAIN403001UV02 outgoing ) throws HL7ClientException, JAXBException {
        
        return getPEConsumerPort().peConsumerPRPAIN403001UV02( outgoing );
        
    }
    
    /**
     * Raw counterpart of emergencyEncounterRevised.
     */
    public MCCIIN000002UV01 emergencyEncounterRevisedSend( PRPAIN403002UV02 outgoing ) throws HL7ClientException, JAXBException {
        
        return getPEConsumerPort().peConsumerPRPAIN403002UV02( outgoing );
        
    }
    
    /**
     * Raw counterpart of emergencyEncounterCompleted.
     */
    public MCCIIN000002UV01 emergencyEncounterCompletedSend( PRPAIN403003UV02 outgoing ) throws HL7ClientException, JAXBException {
        
        return getPEConsumerPort().peConsumerPRPAIN403003UV02( outgoing );
        
    }
    
    /**
     * Raw counterpart of emergencyEncounterAborted.
     */
    public MCCIIN000002UV01 emergencyEncounterAbortedSend( PRPAIN403004UV02 outgoing ) throws HL7ClientException, JAXBException {
        
        return getPEConsumerPort().peConsumerPRPAIN403004UV02( outgoing );
        
    }
    
    /**
     * Raw counterpart of emergencyEncounterNullified; it takes the PRPAIN403006UV02 message.
     */
    public MCCIIN000002UV01 emergencyEncounterNullifiedSend( PRPAIN403006UV02 outgoing ) throws HL7ClientException, JAXBException {
        
        return getPEConsumerPort().peConsumerPRPAIN403006UV02( outgoing );
        
    }
    
    /**
     * Same build, fill and send sequence, with the location-change creator, a PRPAIN302011UV02
     * message and its port method.
     */
    public V3Response patientLocationChanged( PRPAMT302011UV02EncounterEvent encounterEvent ) throws HL7ClientException, JAXBException, InvalidFieldException {
        PatientLocationChangedCreator creator = new PatientLocationChangedCreator();
        
        PRPAIN302011UV02 outgoing = creator.getMessage();
        PRPAIN302011UV02MCAIMT700201UV01Subject2 subject = outgoing.getControlActProcess().getSubject().get(0);
        subject.setEncounterEvent( encounterEvent );
        
        MCCIIN000002UV01 response = null;
        
        response = getPEConsumerPort().peConsumerPRPAIN302011UV02( outgoing );
        
        return convert( response );
        
    }
    
    /**
     * Shares the PRPAMT302011UV02EncounterEvent type with patientLocationChanged. Only the
     * creator, the PRPAIN302012UV02 message type and the port method differ, so the same event
     * object can feed either send.
     */
    public V3Response patientLocationChangeCancelled( PRPAMT302011UV02EncounterEvent encounterEvent ) throws HL7ClientException, JAXBException, InvalidFieldException {
        PatientLocationChangedCancelledCreator creator = new PatientLocationChangedCancelledCreator();
        
        PRPAIN302012UV02 outgoing = creator.getMessage();
        PRPAIN302012UV02MCAIMT700201UV01Subject2 subject = outgoing.getControlActProcess().getSubject().get(0);
        subject.setEncounterEvent( encounterEvent );
        MCCIIN000002UV01 response = null;
        
        response = getPEConsumerPort().peConsumerPRPAIN302012UV02( outgoing );
        
        return convert( response );
        
    }
    
    /**
     * Raw counterpart of patientLocationChanged; the reply is not converted.
     */
    public MCCIIN000002UV01 patientLocationChangedSend( PRPAIN302011UV02 outgoing ) throws HL7ClientException, JAXBException {
        
        return getPEConsumerPort().peConsumerPRPAIN302011UV02( outgoing );
        
    }
    
    /**
     * Raw counterpart of patientLocationChangeCancelled.
     */
    public MCCIIN000002UV01 patientLocationChangeCancelledSend( PRPAIN302012UV02 outgoing ) throws HL7ClientException, JAXBException {
        
        return getPEConsumerPort().peConsumerPRPAIN302012UV02( outgoing );
        
    }
    
    
    
    /**
     * Turns an endpoint reply into a V3Response, and every builder method returns through here. A
     * null reply gives null, so callers of the builders must check for null before reading the
     * result. A non-null reply always gives a V3Response. For example, a reply with two
     * acknowledgements is filled from the first only, while a reply whose list is null or empty
     * gives a V3Response with nothing set from an acknowledgement.
     */
    public V3Response convert( MCCIIN000002UV01 incoming ) {
        V3Response response = null;
        if( incoming != null ) {
            response = new V3Response();
            
            // The null test comes first, so size() is never called on a null list. Only index 0 is
            // read, so any later acknowledgements are dropped.
            if( incoming.getAcknowledgement() != null && incoming.getAcknowledgement().size() > 0 ) {
                // The cast succeeds only when the list element implements the Acknowledgement
                // interface; otherwise it throws ClassCastException. The inherited helper receives
                // the response object itself, and that same object is returned, so any result the
                // helper returns is not used.
                setResponseAcknowledgement( ( Acknowledgement ) incoming.getAcknowledgement().get( 0 ), response );
            }
        }
        
        return response;
        
    }
    
}
