/*
 * Builds an HL7 v3 PRPA_IN401002UV02 message object for a revised ambulatory encounter. The
 * constructor places the inherited encounter event in one SUBJ subject, adds that subject to a
 * control act process coded PRPA_TE401002UV02, and attaches the process to the inherited message.
 * Later calls add routing and authorship details to that skeleton. The protected overrides let the
 * generic superclass know which message class, event creator class and message type string go
 * together here.
 */
package com.lanbelor.hl7v3.pam.creator;

import com.lanbelor.hl7v3.datatype.creators.AuthorOrPerformerCreator;
import com.lanbelor.hl7v3.datatype.creators.DataEntererCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.pam.encounter.creator.AmbulatoryEncounterRevisedEventCreator;
import com.lanbelor.hl7v3.pam.encounter.creator.BasicEncounterEventCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN401002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401002UV02MCAIMT700201UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN401002UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAMT401002UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

public class AmbulatoryEncounterRevisedCreator extends BasicEncounterMessageCreator<PRPAIN401002UV02, PRPAMT401002UV02EncounterEvent> {
    /**
     * This object is built before the constructor body runs. It is shared by the author methods,
     * which use the field, and by addDataEnterer, which fetches it back from the message.
     */
    PRPAIN401002UV02MCAIMT700201UV01ControlActProcess controlActProcess =
            new PRPAIN401002UV02MCAIMT700201UV01ControlActProcess();
    PRPAIN401002UV02MCAIMT700201UV01Subject2 subject1 = new PRPAIN401002UV02MCAIMT700201UV01Subject2();

    public AmbulatoryEncounterRevisedCreator() throws InvalidFieldException {
        controlActProcess.setClassCode(ActClassControlAct.CACT);
        controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
        controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE401002UV02"));
        subject1.getTypeCode().add("SUBJ");

        // The event comes from the superclass, and its type is fixed to PRPAMT401002UV02 by the
        // class's second type parameter.
        subject1.setEncounterEvent(getEncounterEvent());
        controlActProcess.getSubject().add(subject1);
        // Linked last, once the subject is in place. addDataEnterer relies on
        // message.getControlActProcess() returning this object.
        message.setControlActProcess(controlActProcess);
    }

    @Override
    public void setSender(II id, II organizationId) {
        message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000100UV01Sender.class));
    }

    @Override
    public void addReceiver(II id, II organizationId) {
        // Receivers go into the message's receiver list through CommandUtils.addIfNotNull, whereas
        // setSender replaces through a single setter.
        CommandUtils.addIfNotNull(message.getReceiver(), ReceiverCreator.createReceiver(id, organizationId, MCCIMT000100UV01Receiver.class));
    }

    @Override
    public void addDataEnterer(II id, EN name) {
        CommandUtils.addIfNotNull(message.getControlActProcess().getDataEnterer(), DataEntererCreator.createDataEnterer(id, name, MCAIMT700201UV01DataEnterer.class));
    }

    @Override
    public void setAuthorAssignedPersonId(II id) throws InvalidFieldException {
        // Hands the control act process's author-or-performer list and a new assigned-person entry
        // to CommandUtils.addIfNotNull. Repeated calls therefore target the same collection.
        CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(),
                AuthorOrPerformerCreator.createAuthorOrPerformerAssignedPerson(id, MCAIMT700201UV01AuthorOrPerformer.class));
    }

    @Override
    public void setAuthorAssignedDeviceId(II id) throws InvalidFieldException {
        // Uses the same author-or-performer list as the person variant, so device and person
        // authors end up side by side.
        CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(),
                AuthorOrPerformerCreator.createAuthorOrPerformerAssignedDevice(id, MCAIMT700201UV01AuthorOrPerformer.class));

    }

    @Override
    protected Class<? extends BasicEncounterEventCreator<PRPAMT401002UV02EncounterEvent>> getEncounterEventCreatorClazz() {
        // The return type's bound ties this choice to the PRPAMT401002UV02 event type parameter,
        // so only a creator for that event type compiles here.
        return AmbulatoryEncounterRevisedEventCreator.class;
    }

    @Override
    protected Class<PRPAIN401002UV02> getMessageClazz() {
        return PRPAIN401002UV02.class;
    }

    @Override
    protected String getMessageType() {
        // Carries the same 401002 number as the message class and the trigger code set in the
        // constructor.
        return "PRPA_IN401002UV02";
    }
}
