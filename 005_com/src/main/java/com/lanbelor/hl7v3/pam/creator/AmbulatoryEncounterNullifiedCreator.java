/*
 * Builds an HL7 v3 PRPA_IN401006UV02 message object for a nullified ambulatory encounter. The
 * constructor wraps the encounter event from the inherited getEncounterEvent() in one subject,
 * puts that subject under a control act process, and attaches the process to the inherited
 * message. The public setters and adders then fill in the sender, receivers, data enterers and
 * authors. The three protected overrides give the generic superclass the message class, event
 * creator class and message type string for this variant.
 */
package com.lanbelor.hl7v3.pam.creator;

import com.lanbelor.hl7v3.datatype.creators.AuthorOrPerformerCreator;
import com.lanbelor.hl7v3.datatype.creators.DataEntererCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.pam.encounter.creator.AmbulatoryEncounterNullifiedEventCreator;
import com.lanbelor.hl7v3.pam.encounter.creator.BasicEncounterEventCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN401006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401006UV02MCAIMT700201UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN401006UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAMT401005UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

/**
 * This class defines the Ambulatory Encounter Nullified Message
 */
public class AmbulatoryEncounterNullifiedCreator extends BasicEncounterMessageCreator<PRPAIN401006UV02, PRPAMT401005UV02EncounterEvent>{

    /**
     * The field initializer runs before the constructor body, so this object already exists there.
     * The author methods write to it directly, while addDataEnterer reaches it through the
     * message.
     */
    PRPAIN401006UV02MCAIMT700201UV01ControlActProcess controlActProcess =
            new PRPAIN401006UV02MCAIMT700201UV01ControlActProcess();
    PRPAIN401006UV02MCAIMT700201UV01Subject2 subject1 = new PRPAIN401006UV02MCAIMT700201UV01Subject2();

    public AmbulatoryEncounterNullifiedCreator() throws InvalidFieldException {
        controlActProcess.setClassCode(ActClassControlAct.CACT);
        controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
        controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE401006UV02"));
        subject1.getTypeCode().add("SUBJ");
        subject1.setEncounterEvent(getEncounterEvent());
        controlActProcess.getSubject().add(subject1);

        // This step comes last, so the message holds a fully built control act process;
        // addDataEnterer reads it back through this link.
        message.setControlActProcess(controlActProcess);
    }

    @Override
    public void setSender(II id, II organizationId) {
        // The sender goes through one setter on the message. The receivers and data enterers
        // instead go to list-valued properties, so several of each can be collected.
        message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000100UV01Sender.class));
    }

    @Override
    public void addReceiver(II id, II organizationId) {
        CommandUtils.addIfNotNull(message.getReceiver(), ReceiverCreator.createReceiver(id, organizationId, MCCIMT000100UV01Receiver.class));
    }

    @Override
    public void addDataEnterer(II id, EN name) {
        CommandUtils.addIfNotNull(message.getControlActProcess().getDataEnterer(), DataEntererCreator.createDataEnterer(id, name, MCAIMT700201UV01DataEnterer.class));
    }

    @Override
    public void setAuthorAssignedPersonId(II id) throws InvalidFieldException {
        // Passes this instance's author-or-performer list and a new assigned-person entry to
        // CommandUtils.addIfNotNull, so each call aims at that collection, not a single slot.
        CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(),
                AuthorOrPerformerCreator.createAuthorOrPerformerAssignedPerson(id, MCAIMT700201UV01AuthorOrPerformer.class));
    }

    @Override
    public void setAuthorAssignedDeviceId(II id) throws InvalidFieldException {
        // Targets the same list as setAuthorAssignedPersonId, so person and device authors share
        // one collection.
        CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(),
                AuthorOrPerformerCreator.createAuthorOrPerformerAssignedDevice(id, MCAIMT700201UV01AuthorOrPerformer.class));
    }

    @Override
    protected Class<? extends BasicEncounterEventCreator<PRPAMT401005UV02EncounterEvent>> getEncounterEventCreatorClazz() {
        return AmbulatoryEncounterNullifiedEventCreator.class;
    }

    @Override
    protected Class<PRPAIN401006UV02> getMessageClazz() {
        return PRPAIN401006UV02.class;
    }

    @Override
    protected String getMessageType() {
        // Matches the class from getMessageClazz, and its 401006 number is the same as in the
        // trigger code set in the constructor.
        return "PRPA_IN401006UV02";
    }


}
