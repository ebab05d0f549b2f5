/*
 * Builds a PRPA_IN201310UV02 identifiers-query response around one control act process, which the
 * constructor creates and attaches to the inherited message. The constructor also sets a
 * time-based message id and a query acknowledgement whose status is delivered response. Callers
 * then fill the message through the setters: echoed query, patients, query ack counts, sender,
 * receivers and acknowledgements. Finally they call getMessage, which can check that the required
 * parts are present before returning the message.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.AcknowledgementDtCreator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.exception.MissingParameterException;
import com.lanbelor.hl7v3.extractor.GetIdentifiersResponseExtractor;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT090003UV01AssignedEntity;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Acknowledgement;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Sender;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01Custodian;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01QueryAck;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02MFMIMT700711UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02MFMIMT700711UV01RegistrationEvent;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02MFMIMT700711UV01Subject1;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02MFMIMT700711UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;
import com.lanbelor.hl7v3.ws.common.QueryStatusCode;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

import java.util.Date;

public class GetIdentifiersResponseCreator extends BasicResponderMessageCreator<PRPAIN201310UV02>{

	/**
	 * Shared by every setter below; because the constructor attaches this object to the message,
	 * later changes made through it show up in the message without being set again.
	 */
	PRPAIN201310UV02MFMIMT700711UV01ControlActProcess controlActProcess = new PRPAIN201310UV02MFMIMT700711UV01ControlActProcess();
	
    public GetIdentifiersResponseCreator(){
        super();
        // The identifier extension is the current time in milliseconds written as a decimal
        // string.
        this.setId(String.valueOf(new Date().getTime()));
        controlActProcess.setClassCode(ActClassControlAct.CACT);
        controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
        controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE201310UV02"));
//       Query Acknowledgment
        MFMIMT700711UV01QueryAck queryAck = new MFMIMT700711UV01QueryAck();
        // The query ack has to exist from the start, because setQueryAck reads it back through
        // getQueryAck instead of creating one.
        queryAck.setStatusCode(CodeCreator.createCode(QueryStatusCode.DELIVERED_RESPONSE.value(), CS.class));
        controlActProcess.setQueryAck(queryAck);    
        message.setControlActProcess(controlActProcess);
    }

    /**
     * With validate false the message is returned as it stands, whether or not the required parts
     * were filled in.
     */
    public PRPAIN201310UV02 getMessage(boolean validate) throws MissingParameterException {
        if(validate){
            validate();
        }
        return message;
    }
    
    @Override
    public void setId(String value){
        // Uses a fixed root with the given extension, and replaces whatever id was set before,
        // including the one set by the constructor.
        message.setId(IdentifierCreator.createIdentifier("1.3.6.1.4.1.21998.2.1.10.11", value));
  
    }

 
    /**
     * Checks run in order and only the first missing part is reported, named by its path in the
     * response.
     */
    private void validate() throws MissingParameterException {
        if(GetIdentifiersResponseExtractor.extractQueryIdentifier(message) == null){
            throw new MissingParameterException("response.controlActProcess.queryByParameter.queryId");
        }
        if( GetIdentifiersResponseExtractor.extractQueryByParameter(message).getParameterList() == null){
            throw new MissingParameterException("response.controlActProcess.queryByParameter.parameterList");
        }
        // A null list and an empty list both fail, so at least one addAcknowledgement call that
        // produced an entry is needed before validating.
        if(message.getAcknowledgement() == null || message.getAcknowledgement().size() == 0){
            throw new MissingParameterException("response.acknowledgement");
        }
    }

    public void setQueryByParameter(PRPAMT201307UV02QueryByParameter queryByParameter){
    	// The query is wrapped as an element through the object factory, and each call replaces
    	// the previous query.
    	controlActProcess.setQueryByParameter(ObjectFactories.pixmanagerObjectFactory.createPRPAIN201310UV02MFMIMT700711UV01ControlActProcessQueryByParameter(queryByParameter));
    }
    
    /**
     * Each call appends another subject, so calling it twice gives two registration events; it
     * also adds "PAT" to the patient's own class code list, so passing the same patient twice adds
     * "PAT" twice.
     */
    public void setPatient(PRPAMT201304UV02Patient patient){
    	
    	PRPAIN201310UV02MFMIMT700711UV01Subject1  subjectEvent =  new PRPAIN201310UV02MFMIMT700711UV01Subject1();
    	PRPAIN201310UV02MFMIMT700711UV01RegistrationEvent registrationEvent = new PRPAIN201310UV02MFMIMT700711UV01RegistrationEvent();
    	PRPAIN201310UV02MFMIMT700711UV01Subject2 subjectPatient = new PRPAIN201310UV02MFMIMT700711UV01Subject2();
    	
    	MFMIMT700711UV01Custodian custodian = new MFMIMT700711UV01Custodian();
        custodian.getTypeCode().add("CST");
        COCTMT090003UV01AssignedEntity assignedEntity = new COCTMT090003UV01AssignedEntity();
        assignedEntity.setClassCode("ASSIGNED");
        II custodianIDII = new II();
        // The custodian takes only the root of the patient's first id; with no patient ids the
        // custodian gets an II with no root set.
        if(patient.getId().size() > 0)
            custodianIDII.setRoot(patient.getId().get(0).getRoot());
        assignedEntity.getId().add(custodianIDII);
        custodian.setAssignedEntity(assignedEntity);
        registrationEvent.setCustodian(custodian);
    	
        subjectEvent.getTypeCode().add("SUBJ");
    	registrationEvent.getClassCode().add("REG");
        registrationEvent.getMoodCode().add("EVN");
        registrationEvent.getId().add(BasicCreator.createNullID("NA"));
        registrationEvent.setStatusCode(BasicCreator.createStatusCodeActive());

        subjectPatient.setTypeCode(ParticipationTargetSubject.SBJ);
        patient.getClassCode().add("PAT");
        subjectPatient.setPatient(patient);
        
        
        registrationEvent.setSubject1(subjectPatient);
        subjectEvent.setRegistrationEvent(registrationEvent);
        controlActProcess.getSubject().add(subjectEvent);
    	
    }
    
    /**
     * Each count becomes an INT holding the decimal string, e.g. total 5, current 2, remaining 3
     * give "5", "2" and "3"; a later call overwrites all five values.
     */
    public void setQueryAck(CS responseCode, II queryAckId,  int total,  int current,  int remaining){

    		controlActProcess.getQueryAck().setQueryId(queryAckId);
    		controlActProcess.getQueryAck().setQueryResponseCode(responseCode);
    		INT totalint = new INT();
    		totalint.setValue(String.valueOf(total));
    		controlActProcess.getQueryAck().setResultTotalQuantity(totalint);
    		INT currentint = new INT();
    		currentint.setValue(String.valueOf(current));
    		controlActProcess.getQueryAck().setResultCurrentQuantity(currentint);   		
    		INT remainingint = new INT();
    		remainingint.setValue(String.valueOf(remaining));
    		controlActProcess.getQueryAck().setResultRemainingQuantity(remainingint);     		
    		 
    }

	@Override
	public void setSender(II id, II organizationId) {
		// Replaces any sender set earlier, unlike receivers and acknowledgements, which
		// accumulate.
		message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000300UV01Sender.class));
	}
	
	@Override
	public void addReceiver(II id, II organizationId) {
		// The receiver is added only when the creator returns a non-null object.
		CommandUtils.addIfNotNull(message.getReceiver(), ReceiverCreator.createReceiver(id, organizationId, MCCIMT000300UV01Receiver.class));
	}

	@Override
	public void addAcknowledgement(II targetMessageId, AcknowledgementType typeCode, 
			String acknowledgementMessage,AcknowledgementDetailType acknowledgementDetailType, CE detailCode, String location) {
		// The acknowledgement is added only when the creator returns a non-null object.
		CommandUtils.addIfNotNull(message.getAcknowledgement(), AcknowledgementDtCreator.createAcknowledgement(targetMessageId, typeCode, acknowledgementMessage,
				acknowledgementDetailType, detailCode, location, MCCIMT000300UV01Acknowledgement.class));
	}

	@Override
	protected Class<PRPAIN201310UV02> getMessageClazz() {
		return PRPAIN201310UV02.class;
	}

	@Override
	protected  String getMessageType(){
		// Interaction identifier for this response type, returned to the base creator.
		return "PRPA_IN201310UV02";
	}
	
}
