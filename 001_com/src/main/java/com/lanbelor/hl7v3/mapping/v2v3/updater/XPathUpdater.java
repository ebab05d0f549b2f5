package com.lanbelor.hl7v3.mapping.v2v3.updater;

import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.mapping.Pair;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT150003UV03Organization;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01Acknowledgement;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01AcknowledgementDetail;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01TargetMessage;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Acknowledgement;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01TargetMessage;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01Custodian;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01Custodian;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01Reason;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02MFMIMT700701UV01Subject1;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02MFMIMT700701UV01Subject1;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02MFMIMT700701UV01Subject1;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02MFMIMT700701UV01Subject1;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02MFMIMT700711UV01Subject1;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02MFMIMT700711UV01Subject1;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.Hashtable;
import java.util.List;

/**
 * Stateless holder of static methods with no fields; the only shared state is the key/value table
 * that postProcessMessage builds and passes down to every helper.
 */
public class XPathUpdater {
	
    /**
     * Entry point: turns the pair list into a lookup table keyed by XPath string, then sends the
     * message to the handler for its concrete type. The list itself must be non-null, because the
     * for-each loop calls its iterator.
     */
    public static void postProcessMessage(Message msg, List<Pair<String,String>> updatableFields){
    	// A null message is ignored, and the pair list is then never read.
    	if (msg != null){    		
        	// Create the Hashtable
    		Hashtable<String, String> xpathValuesTable = new Hashtable<String, String>();    		

    		for (Pair<String,String> pair : updatableFields){    			
    			xpathValuesTable.put(pair.getObject1(), pair.getObject2());
    		}

    		// Handle all expected results; any other message only gets its header processed
        	if (msg instanceof PRPAIN201301UV02){
        		// The cast lets the compiler choose the type-specific overload; no postProcess
        		// overload accepts a plain Message.
        		postProcess((PRPAIN201301UV02)msg, xpathValuesTable);
        	}
        	else if (msg instanceof PRPAIN201302UV02){
        		postProcess((PRPAIN201302UV02)msg, xpathValuesTable);
        	}
        	else if (msg instanceof PRPAIN201303UV02){
        		postProcess((PRPAIN201303UV02)msg, xpathValuesTable);
        	}
        	else if (msg instanceof PRPAIN201304UV02){
        		postProcess((PRPAIN201304UV02)msg, xpathValuesTable);
        	}
        	else if (msg instanceof PRPAIN201306UV02){
        		postProcess((PRPAIN201306UV02)msg, xpathValuesTable);
        	}
        	else if (msg instanceof PRPAIN201310UV02){
        		postProcess((PRPAIN201310UV02)msg, xpathValuesTable);
        	}
        	else if (msg instanceof MCCIIN000002UV01){
        		// The acknowledgement handler sets the message id itself and never calls
        		// processHeader, so the reason-code key is not applied to this type.
        		postProcess((MCCIIN000002UV01)msg, xpathValuesTable);
        	}
        	else {
        		// Any type not matched above still gets its id and reason code updated through the
        		// common Message methods.
        		processHeader(msg,xpathValuesTable);
        	}
    		
    	}
    }
    
    /**
     * Handler for PRPAIN201301UV02: it updates the header, then sets the patient's provider
     * organization and replaces the custodian when those values can be built.
     */
    private static void postProcess(PRPAIN201301UV02 msg, Hashtable<String, String> xpathValuesTable){
    	if (msg != null && xpathValuesTable != null){ 
    		
    		// process the Generic Header information
    		processHeader(msg, xpathValuesTable);    		
    		
    		// Built on every call, even when the table holds none of the provider keys. Whether
    		// that yields null depends on EntityCreator.
    		COCTMT150003UV03Organization providerOrganization = createProviderOrganization(xpathValuesTable);
    		
    		// Each link in the path is checked before it is dereferenced, so a message without a
    		// control act, subject, registration event, subject1 or patient is left unchanged.
    		// Only the subject at index 0 is updated. getSubject() itself is called without a null
    		// check, so it must return a list.
    		if (providerOrganization != null && msg.getControlActProcess() != null 
    				&& msg.getControlActProcess().getSubject().size() > 0 
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent() != null
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1() != null
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient() != null){
    			
    			// Set PRPA_MT400211UV.provider 
    			msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient().setProviderOrganization(providerOrganization);
    		}


    		// Create the MFMI_MT700701UV01.Custodian
        	MFMIMT700701UV01Custodian custodian = createMFMIMT700701UV01Custodian(xpathValuesTable);
    		// The custodian sits on the registration event, so this guard stops at that level and
    		// does not require a patient.
    		if (custodian != null && msg.getControlActProcess() != null
    				&& msg.getControlActProcess().getSubject().size() > 0
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent() != null){
    			// Replace the existing custodian wholesale
    			msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().setCustodian(custodian);
    		} 	    		
    	}
    }

    /**
     * Same steps as the 201301 handler. The only difference is that the provider organization is
     * wrapped with the pdqsupplier factory's PRPAMT201310UV02 element creator before it is set.
     */
    private static void postProcess(PRPAIN201302UV02 msg, Hashtable<String, String> updatableFields){
    	if (msg != null && updatableFields != null){
    		// process the Generic Header information
    		processHeader(msg, updatableFields);          	
    		COCTMT150003UV03Organization providerOrganization = createProviderOrganization(updatableFields);

    		if (providerOrganization != null && msg.getControlActProcess() != null 
    				&& msg.getControlActProcess().getSubject().size() > 0 
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent() != null
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1() != null
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient() != null){
    			
    			// Set PRPA_MT400211UV.provider 
    			msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient().setProviderOrganization(ObjectFactories.pdqsupplierObjectFactory.createPRPAMT201310UV02PatientProviderOrganization(providerOrganization));
    		}


    		// Create the MFMI_MT700701UV01.Custodian
        	MFMIMT700701UV01Custodian custodian = createMFMIMT700701UV01Custodian(updatableFields);
    		if (custodian != null && msg.getControlActProcess() != null
    				&& msg.getControlActProcess().getSubject().size() > 0
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent() != null){
    			// Replace the existing custodian wholesale
    			msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().setCustodian(custodian);
    		}
    	} 	
    	
    }
    
    /**
     * Same steps as the 201301 handler, except that the provider organization is wrapped with the
     * pixmanager factory's PRPAMT201305UV02 element creator.
     */
    private static void postProcess(PRPAIN201303UV02 msg, Hashtable<String, String> updatableFields){
    	if (msg != null && updatableFields != null){ 
			
			// process the Generic Header information
			processHeader(msg, updatableFields);    		 					
 	
			COCTMT150003UV03Organization providerOrganization = createProviderOrganization(updatableFields);
			if (providerOrganization != null && msg.getControlActProcess() != null 
    				&& msg.getControlActProcess().getSubject().size() > 0 
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent() != null
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1() != null
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient() != null){
    			
    			// Set PRPA_MT400211UV.provider 
    			msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient().setProviderOrganization(ObjectFactories.pixmanagerObjectFactory.createPRPAMT201305UV02PatientProviderOrganization(providerOrganization));
    		}
    		
    		// Create the MFMI_MT700701UV01.Custodian
        	MFMIMT700701UV01Custodian custodian = createMFMIMT700701UV01Custodian(updatableFields);
    		if (custodian != null && msg.getControlActProcess() != null
    				&& msg.getControlActProcess().getSubject().size() > 0
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent() != null){
    			// Replace the existing custodian wholesale
    			msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().setCustodian(custodian);
    		}   		
    	}    	
    }
    
    /**
     * Same as the 201302 handler, using the same pdqsupplier PRPAMT201310UV02 wrapper for the
     * provider organization.
     */
    private static void postProcess(PRPAIN201304UV02 msg, Hashtable<String, String> updatableFields){
    	if (msg != null && updatableFields != null){
    		// process the Generic Header information
    		processHeader(msg, updatableFields);          	
    		COCTMT150003UV03Organization providerOrganization = createProviderOrganization(updatableFields);

    		if (providerOrganization != null && msg.getControlActProcess() != null 
    				&& msg.getControlActProcess().getSubject().size() > 0 
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent() != null
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1() != null
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient() != null){
    			
    			// Set PRPA_MT400211UV.provider 
    			msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient().setProviderOrganization(ObjectFactories.pdqsupplierObjectFactory.createPRPAMT201310UV02PatientProviderOrganization(providerOrganization));
    		}


    		// Create the MFMI_MT700701UV01.Custodian
        	MFMIMT700701UV01Custodian custodian = createMFMIMT700701UV01Custodian(updatableFields);
    		if (custodian != null && msg.getControlActProcess() != null
    				&& msg.getControlActProcess().getSubject().size() > 0
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent() != null){
    			// Replace the existing custodian wholesale
    			msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().setCustodian(custodian);
    		}
    	} 	
    }
    
    /**
     * Handler for PRPAIN201306UV02. In order, it updates the header, sets or updates the
     * acknowledgement, sets the provider organization, replaces the custodian with the 700711
     * variant, appends a detected-issue reason and sets the query response code.
     */
    private static void postProcess(PRPAIN201306UV02 msg, Hashtable<String, String> updatableFields){
    	
    	if (msg != null && updatableFields != null){
    		
    		// process the Generic Header information
    		processHeader(msg, updatableFields);
    		
			// With no acknowledgement present, one is built from the target message id and the
			// type code and added, so the list then has exactly one entry.
			if (msg.getAcknowledgement().size() == 0){
				MCCIMT000300UV01Acknowledgement acknowledgement = EntityCreator.createAcknowledgement(
				     EntityCreator.createTargetMessage(
				    		IdentifierCreator.createIdentifier(updatableFields.get("/*/acknowledgement/targetMessage/id/@root"), updatableFields.get("/*/acknowledgement/targetMessage/id/@extension"), null)),
				     CodeCreator.createCode(updatableFields.get("/*/acknowledgement/typeCode/@code"),CS.class));
				
				msg.getAcknowledgement().add(acknowledgement);
			}
			else {
				// With an acknowledgement already present, only the first one is changed, and only
				// for the parts that came back non-null. Fields that were not supplied keep their
				// existing values, and later acknowledgements are not touched.
				CS ackCode = CodeCreator.createCode(updatableFields.get("/*/acknowledgement/typeCode/@code"),CS.class);
				MCCIMT000300UV01TargetMessage targetMessage = EntityCreator.createTargetMessage(
						IdentifierCreator.createIdentifier(updatableFields.get("/*/acknowledgement/targetMessage/id/@root"), updatableFields.get("/*/acknowledgement/targetMessage/id/@extension"), null));
				
				if (ackCode != null){
					msg.getAcknowledgement().get(0).setTypeCode(ackCode);
				}
				
				if (targetMessage != null){
					msg.getAcknowledgement().get(0).setTargetMessage(targetMessage);
				}
			}
    		

    		// Provider organization handling is the same as in the PRPA registration handlers,
    		// with the same first-subject guard chain.
    		COCTMT150003UV03Organization providerOrganization = createProviderOrganization(updatableFields);
    		if (providerOrganization != null && msg.getControlActProcess() != null 
    				&& msg.getControlActProcess().getSubject().size() > 0 
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent() != null
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1() != null
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient() != null){
    			
    			// Set PRPA_MT400211UV.provider 
    			msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient().setProviderOrganization(ObjectFactories.pdqsupplierObjectFactory.createPRPAMT201310UV02PatientProviderOrganization(providerOrganization));
    		}
    		

    		// Create the MFMI_MT700711UV01.Custodian
        	MFMIMT700711UV01Custodian custodian = createMFMIMT700711UV01Custodian(updatableFields);
    		// The 700711 custodian replaces any custodian already on the first registration event.
    		if (custodian != null && msg.getControlActProcess() != null
    				&& msg.getControlActProcess().getSubject().size() > 0
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent() != null){
    			// Replace the existing custodian wholesale
    			msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().setCustodian(custodian);
    		}    		

    		// The reason is built from two codes. The mitigatedBy code uses the two-argument
    		// createCode with no target class, while the triggerFor code is requested as a CE.
    		MFMIMT700711UV01Reason reasonOf = EntityCreator.createReason(
    				EntityCreator.createMitigatedBy(CodeCreator.createCode(updatableFields.get("/*/controlActProcess/reasonOf/detectedIssueEvent/mitigatedBy/detectedIssueManagement/code/@code"), 
    						                     updatableFields.get("/*/controlActProcess/reasonOf/detectedIssueEvent/mitigatedBy/detectedIssueManagement/code/@codeSystem"))),
    			EntityCreator.createTriggerFor(CodeCreator.createCode(updatableFields.get("/*/controlActProcess/reasonOf/detectedIssueEvent/triggerFor/actOrderRequired/code/@code"), 
    					                                            updatableFields.get("/*/controlActProcess/reasonOf/detectedIssueEvent/triggerFor/actOrderRequired/code/@codeSystem"),
    					                                            CE.class)));    		
    		
    		if (reasonOf != null && msg.getControlActProcess() != null){
    			// add appends, so existing reasons are kept, and calling this handler twice on one
    			// message adds the reason twice.
    			msg.getControlActProcess().getReasonOf().add(reasonOf);
    		}
    		
    		
    		// The query response code is applied only when the control act exists and a code was
    		// built. An existing queryAck is updated in place; otherwise a new one carrying just
    		// this code is created.
    		CS queryResponseAckCode = CodeCreator.createCode(updatableFields.get("/*/controlActProcess/queryAck/queryResponseCode/@code"),CS.class);
    		if (msg.getControlActProcess() != null && queryResponseAckCode != null) {
	    		if (msg.getControlActProcess().getQueryAck() != null){
	    			msg.getControlActProcess().getQueryAck().setQueryResponseCode(queryResponseAckCode);
	    		} else {
	    			msg.getControlActProcess().setQueryAck(EntityCreator.createMFMIMT700711UV01QueryAck(queryResponseAckCode));
	    		}
    		}
    	}
    }
    
    /**
     * Process the generic header information.
     */
    private static void processHeader(Message msg, Hashtable<String,String> updatableFields){
    	
    	// Shared header step, used by every PRPA handler and by the fallback branch. A null
    	// message or table makes it do nothing.
    	if (msg != null && updatableFields != null){
        	// Set the ID
    		II msgId = IdentifierCreator.createIdentifier(updatableFields.get("/*/id/@root"), updatableFields.get("/*/id/@extension"), null);
    		if (msgId != null){
    			// Replaces the message id rather than adding to it.
    			msg.setId(msgId);
    		}
        	
        	// Set the Reason Code
			CE reasonCode = CodeCreator.createCode(updatableFields.get("/*/controlActProcess/reasonCode/@code"), CE.class);
			// The reason code is appended to the control act's list, so codes already on the
			// message stay.
			if (reasonCode != null && msg.getControlActProcess() != null){
				msg.getControlActProcess().getReasonCode().add(reasonCode);
			}
    	}
    }

    /**
     * Handler for MCCIIN000002UV01. It sets the id and the single acknowledgement, including a
     * free-text acknowledgement detail, which the MCCIMT000300 acknowledgements in the 201306 and
     * 201310 handlers lack.
     */
    private static void postProcess(MCCIIN000002UV01 msg, Hashtable<String, String> updatableFields){
    	if (msg != null && updatableFields != null){
    		II msgId = IdentifierCreator.createIdentifier(updatableFields.get("/*/id/@root"), updatableFields.get("/*/id/@extension"), null);
    		if (msgId != null){
    			msg.setId(msgId);
    		}
    		
    		// An empty acknowledgement list gets one new entry built from the target message id,
    		// the type code and the detail text.
    		if (msg.getAcknowledgement().size() == 0){    		
				MCCIMT000200UV01Acknowledgement acknowledgement = EntityCreator.createMCCIMT000200UV01Acknowledgement(
						EntityCreator.createMCCIMT000200UV01TargetMessage(
								IdentifierCreator.createIdentifier(updatableFields.get("/*/acknowledgement/targetMessage/id/@root"), updatableFields.get("/*/acknowledgement/targetMessage/id/@extension"), null)
								),
						CodeCreator.createCode(updatableFields.get("/*/acknowledgement/typeCode/@code"),CS.class),
						EntityCreator.createAcknowledgementDetail(updatableFields.get("/*/acknowledgement/acknowledgementDetail/text")));
				
				msg.getAcknowledgement().add(acknowledgement);
    		}
    		else {
    			
				// With an acknowledgement already present, only the first one is edited. Type code
				// and target message overwrite the old values when built.
				CS ackCode = CodeCreator.createCode(updatableFields.get("/*/acknowledgement/typeCode/@code"),CS.class);
				MCCIMT000200UV01TargetMessage targetMessage = EntityCreator.createMCCIMT000200UV01TargetMessage(
						IdentifierCreator.createIdentifier(updatableFields.get("/*/acknowledgement/targetMessage/id/@root"), updatableFields.get("/*/acknowledgement/targetMessage/id/@extension"), null));
				MCCIMT000200UV01AcknowledgementDetail acknowledgementDetail = EntityCreator.createAcknowledgementDetail(updatableFields.get("/*/acknowledgement/acknowledgementDetail/text"));
				
				if (ackCode != null){
					msg.getAcknowledgement().get(0).setTypeCode(ackCode);
				}
				
				if (targetMessage != null){
					msg.getAcknowledgement().get(0).setTargetMessage(targetMessage);
				}
				
				if (acknowledgementDetail != null){
					// The detail is appended, not replaced, so earlier details on the
					// acknowledgement remain.
					msg.getAcknowledgement().get(0).getAcknowledgementDetail().add(acknowledgementDetail);
				}
				
    		}

    		

    	}
    }
    
    /**
     * Handler for PRPAIN201310UV02. It follows the 201306 handler step for step but stops after
     * the reason, so no query acknowledgement is set here.
     */
    private static void postProcess(PRPAIN201310UV02 msg, Hashtable<String, String> updatableFields){
    	if (msg != null && updatableFields != null){

    		// process the Generic Header information
    		processHeader(msg, updatableFields);
    		
			// Acknowledgement handling is the same as in the 201306 handler: add a new one when
			// the list is empty, otherwise patch the first one with the parts that were built.
			if (msg.getAcknowledgement().size() == 0){
				MCCIMT000300UV01Acknowledgement acknowledgement = EntityCreator.createAcknowledgement(
				     EntityCreator.createTargetMessage(
				    		IdentifierCreator.createIdentifier(updatableFields.get("/*/acknowledgement/targetMessage/id/@root"), updatableFields.get("/*/acknowledgement/targetMessage/id/@extension"), null)),
				     CodeCreator.createCode(updatableFields.get("/*/acknowledgement/typeCode/@code"),CS.class));
				
				msg.getAcknowledgement().add(acknowledgement);
			}
			else {
				CS ackCode = CodeCreator.createCode(updatableFields.get("/*/acknowledgement/typeCode/@code"),CS.class);
				MCCIMT000300UV01TargetMessage targetMessage = EntityCreator.createTargetMessage(
						IdentifierCreator.createIdentifier(updatableFields.get("/*/acknowledgement/targetMessage/id/@root"), updatableFields.get("/*/acknowledgement/targetMessage/id/@extension"), null));
				
				if (ackCode != null){
					msg.getAcknowledgement().get(0).setTypeCode(ackCode);
				}
				
				if (targetMessage != null){
					msg.getAcknowledgement().get(0).setTargetMessage(targetMessage);
				}
			}

    		COCTMT150003UV03Organization providerOrganization = createProviderOrganization(updatableFields);
    		// The provider organization is wrapped with the pdqsupplier PRPAMT201310UV02 element
    		// creator and set only on the first subject's patient.
    		if (providerOrganization != null && msg.getControlActProcess() != null 
    				&& msg.getControlActProcess().getSubject().size() > 0 
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent() != null
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1() != null
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient() != null){
    			
    			// Set PRPA_MT400211UV.provider 
    			msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient().setProviderOrganization(ObjectFactories.pdqsupplierObjectFactory.createPRPAMT201310UV02PatientProviderOrganization(providerOrganization));
    		}
    		
    		// Create the MFMI_MT700711UV01.Custodian
        	MFMIMT700711UV01Custodian custodian = createMFMIMT700711UV01Custodian(updatableFields);
    		if (custodian != null && msg.getControlActProcess() != null
    				&& msg.getControlActProcess().getSubject().size() > 0
    				&& msg.getControlActProcess().getSubject().get(0).getRegistrationEvent() != null){
    			// Replace the existing custodian wholesale
    			msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().setCustodian(custodian);
    		}    		

    		// The detected-issue reason is built from the same four keys as in the 201306 handler
    		// and appended when the control act exists.
    		MFMIMT700711UV01Reason reasonOf = EntityCreator.createReason(
    				EntityCreator.createMitigatedBy(CodeCreator.createCode(updatableFields.get("/*/controlActProcess/reasonOf/detectedIssueEvent/mitigatedBy/detectedIssueManagement/code/@code"), 
    						                     updatableFields.get("/*/controlActProcess/reasonOf/detectedIssueEvent/mitigatedBy/detectedIssueManagement/code/@codeSystem"))),
    			EntityCreator.createTriggerFor(CodeCreator.createCode(updatableFields.get("/*/controlActProcess/reasonOf/detectedIssueEvent/triggerFor/actOrderRequired/code/@code"), 
    					                                            updatableFields.get("/*/controlActProcess/reasonOf/detectedIssueEvent/triggerFor/actOrderRequired/code/@codeSystem"),
    					                                            CE.class)));    		
    		
    		if (reasonOf != null && msg.getControlActProcess() != null){
    			msg.getControlActProcess().getReasonOf().add(reasonOf);
    		}
    		
    	}    	
    }
    
    /**
     * Builds the provider organization from up to 21 keys under
     * ".../patient/providerOrganization". These cover the id, code, name and nullFlavor, plus a
     * contact party with its own id, telecom, code, address, nullFlavor and contact person name.
     * Returns null only when the table is null; otherwise it returns whatever EntityCreator gives
     * back.
     */
    private static COCTMT150003UV03Organization createProviderOrganization(Hashtable<String, String> xpathValuesTable){
    	COCTMT150003UV03Organization providerOrganization = null;
    	
    	if (xpathValuesTable != null){
    		// Unlike the message id, both the organization id and the contact party id use the
    		// assigningAuthorityName key as the third identifier argument.
    		providerOrganization = EntityCreator.createProviderOrganization(
        			IdentifierCreator.createIdentifier(xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/id/@root"),
        							xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/id/@extension"),
        							xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/id/@assigningAuthorityName")),
        							CodeCreator.createCode(xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/code/@code"),
        							xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/code/@codeSystem"),
        							CE.class),
        							NameCreator.createName(xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/name"), null, ON.class),
        							xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/@nullFlavor"),
        							EntityCreator.createContactParty(
        									IdentifierCreator.createIdentifier(xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/id/@root"),
        															xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/id/@extension"),
        															xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/id/@assigningAuthorityName")),
        									EntityCreator.createTelecom(xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/telecom/@value")),
        									CodeCreator.createCode(xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/code/@code"),
        															xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/code/@codeSystem"),
        															CE.class),
        									AddressCreator.createAddress(xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/addr/streetAddressLine"),
        									                          xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/addr/city"),
        									                          xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/addr/state"),
        									                          xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/addr/postalCode"),
        									                          xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/addr/country")),        									
        									xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/@nullFlavor"),
        									EntityCreator.createContactPerson(
        											NameCreator.createName(xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/contactPerson/name/family"),
        											                       xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/contactPerson/name/given"),
        											                       xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/contactPerson/name/suffix"),
        											                       xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/contactPerson/name/prefix"),
        											                       null,
        											                       EN.class),
        											                       xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/contactPerson/@nullFlavor")))
        							);
    	}
    	
    	// The caller treats a null result as "nothing to set" and leaves the patient unchanged.
    	return providerOrganization;
    }
    
    /**
     * Builds the MFMI_MT700711UV01 custodian from four keys: assigned entity id root, code and
     * code system, and organization name. The id gets no extension or authority. The keys and
     * steps match the 700701 builder below; only the returned type differs.
     */
    private static MFMIMT700711UV01Custodian createMFMIMT700711UV01Custodian(Hashtable<String, String> xpathValuesTable){
    	MFMIMT700711UV01Custodian custodian = null;
    	
    	if (xpathValuesTable != null){
    		custodian = EntityCreator.createMFMIMT700711UV01Custodian(
        			EntityCreator.createAssignedEntity(
        					IdentifierCreator.createIdentifier(xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/custodian/assignedEntity/id/@root"), null, null),
        					CodeCreator.createCode(xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/custodian/assignedEntity/code/@code"), 
        							                   xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/custodian/assignedEntity/code/@codeSystem"),
        							                   CE.class),
        					EntityCreator.createAssignedOrganization(
        							NameCreator.createName(xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/custodian/assignedEntity/assignedOrganization/name"), null, EN.class)))); 
    	}
    	
    	// Null only when the table is null. The 201306 and 201310 handlers check this before
    	// replacing the custodian.
    	return custodian;
    }
    
    /**
     * Same key set and nesting as the 700711 builder, but produces the MFMI_MT700701UV01 custodian
     * used by the 201301 to 201304 handlers.
     */
    private static MFMIMT700701UV01Custodian createMFMIMT700701UV01Custodian(Hashtable<String, String> xpathValuesTable){
    	MFMIMT700701UV01Custodian custodian = null;
    	
    	if (xpathValuesTable != null){
    		custodian = EntityCreator.createMFMIMT700701UV01Custodian(
        			EntityCreator.createAssignedEntity(
        					IdentifierCreator.createIdentifier(xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/custodian/assignedEntity/id/@root"), null, null),
        					CodeCreator.createCode(xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/custodian/assignedEntity/code/@code"), 
        							                   xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/custodian/assignedEntity/code/@codeSystem"),
        							                   CE.class),
        					EntityCreator.createAssignedOrganization(
        							NameCreator.createName(xpathValuesTable.get("/*/controlActProcess/subject/registrationEvent/custodian/assignedEntity/assignedOrganization/name"), null, EN.class)))); 
    	}
    	
    	// Null only for a null table. A non-null result always replaces the existing custodian
    	// when the registration event exists.
    	return custodian;
    }
}
