/*
 * Builds the PRPA_IN403003UV02 message: the inherited encounter event is wrapped in a subject,
 * which is added to a control act process that becomes the message's control act. The base
 * constructor runs first and creates the message id and an
 * EmergencyEncounterCompletedEventCreator; field initializers then create the control act process
 * and subject, and this constructor wires them together. Sender, receivers, data enterer and
 * authors are attached to the message or control act process, and all patient and encounter data
 * goes through the inherited delegating methods.
 */
package com.lanbelor.hl7v3.pam.creator;

import com.lanbelor.hl7v3.datatype.creators.AuthorOrPerformerCreator;
import com.lanbelor.hl7v3.datatype.creators.DataEntererCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.pam.encounter.creator.BasicEncounterEventCreator;
import com.lanbelor.hl7v3.pam.encounter.creator.EmergencyEncounterCompletedEventCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN403003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403003UV02MCAIMT700201UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN403003UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

/**
 *
 * Класс создания сообщения: PRPA_IN403003UV02
 *
 */
public class EmergencyEncounterCompletedCreator
        extends BasicEncounterMessageCreator<PRPAIN403003UV02, PRPAMT403003UV02EncounterEvent> {

    /**
     * Kept as a field so the author methods use the same control act process that the constructor
     * puts on message.
     */
    PRPAIN403003UV02MCAIMT700201UV01ControlActProcess controlActProcess =
            new PRPAIN403003UV02MCAIMT700201UV01ControlActProcess();
    PRPAIN403003UV02MCAIMT700201UV01Subject2 subject1 = new PRPAIN403003UV02MCAIMT700201UV01Subject2();

    public EmergencyEncounterCompletedCreator() throws InvalidFieldException {

        // CACT with mood EVN marks an occurred event; the code is built from trigger event
        // PRPA_TE403003UV02.
        controlActProcess.setClassCode(ActClassControlAct.CACT);
        controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
        controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE403003UV02"));

        subject1.getTypeCode().add("SUBJ");
        // Safe to call at this point because the base constructor has already created the event
        // creator that getEncounterEvent reads from.
        subject1.setEncounterEvent(getEncounterEvent());

        controlActProcess.getSubject().add(subject1);
        message.setControlActProcess(controlActProcess);

    }

    @Override
    public void setSender(II id, II organizationId) {
        // Sender is a single value on the message; receivers, in contrast, are handed to the
        // message's receiver list.
        message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000100UV01Sender.class));
    }

    @Override
    public void addReceiver(II id, II organizationId) {
        CommandUtils.addIfNotNull(message.getReceiver(),
                ReceiverCreator.createReceiver(id, organizationId, MCCIMT000100UV01Receiver.class));
    }

    @Override
    public void addDataEnterer(II id, EN name) {
        // Goes through message to the control act process, which is the controlActProcess field
        // set in the constructor.
        CommandUtils.addIfNotNull(message.getControlActProcess().getDataEnterer(),
                DataEntererCreator.createDataEnterer(id, name, MCAIMT700201UV01DataEnterer.class));
    }

    @Override
    public void setAuthorAssignedPersonId(II id) throws InvalidFieldException {
        // Both person and device authors are handed to the one author-or-performer list of the
        // control act process.
        CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(),
                AuthorOrPerformerCreator.createAuthorOrPerformerAssignedPerson(id, MCAIMT700201UV01AuthorOrPerformer.class));

    }

    @Override
    public void setAuthorAssignedDeviceId(II id) throws InvalidFieldException {
        CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(),
                AuthorOrPerformerCreator.createAuthorOrPerformerAssignedDevice(id, MCAIMT700201UV01AuthorOrPerformer.class));
    }

    @Override
    protected Class<? extends BasicEncounterEventCreator<PRPAMT403003UV02EncounterEvent>> getEncounterEventCreatorClazz() {
        // Instantiated reflectively by the base constructor, so this class needs an accessible
        // no-argument constructor.
        return EmergencyEncounterCompletedEventCreator.class;
    }

    @Override
    protected Class<PRPAIN403003UV02> getMessageClazz() {
        return PRPAIN403003UV02.class;
    }

    @Override
    protected String getMessageType() {
        return "PRPA_IN403003UV02";
    }
}
