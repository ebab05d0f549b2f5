/*
 * Builds a PRPA_IN403001UV02 HL7 v3 message with one encounter event, extending
 * BasicEncounterMessageCreator, which owns the message and supplies the event. The constructor
 * nests the event in a "SUBJ" subject, puts the subject in the control act and attaches the
 * control act to the message. The public methods then add the sender, receivers, data enterers and
 * authors. The overrides at the end give the base class the message class, the type string and the
 * event creator class.
 */
package com.lanbelor.hl7v3.pam.creator;

import com.lanbelor.hl7v3.datatype.creators.AuthorOrPerformerCreator;
import com.lanbelor.hl7v3.datatype.creators.DataEntererCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.pam.encounter.creator.BasicEncounterEventCreator;
import com.lanbelor.hl7v3.pam.encounter.creator.EmergencyEncounterStartedEventCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN403001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403001UV02MCAIMT700201UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN403001UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

public class EmergencyEncounterStartedCreator
    extends BasicEncounterMessageCreator<PRPAIN403001UV02, PRPAMT403001UV02EncounterEvent>
{

    /**
     * Ready before the constructor body runs, because field initializers run after the base
     * constructor; the author setters keep writing to this instance.
     */
    PRPAIN403001UV02MCAIMT700201UV01ControlActProcess controlActProcess =
        new PRPAIN403001UV02MCAIMT700201UV01ControlActProcess();

    PRPAIN403001UV02MCAIMT700201UV01Subject2 subject1 = new PRPAIN403001UV02MCAIMT700201UV01Subject2();

    public EmergencyEncounterStartedCreator()
        throws InvalidFieldException
    {
        controlActProcess.setClassCode(ActClassControlAct.CACT);
        controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
        // Code PRPA_TE403001UV02 shares the number 403001 with the message type returned by
        // getMessageType.
        controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE403001UV02"));

        subject1.getTypeCode().add("SUBJ");
        // The event is obtained from the base class, so this constructor does not build it itself.
        subject1.setEncounterEvent(getEncounterEvent());

        controlActProcess.getSubject().add(subject1);

        // Attached last so the control act is complete before the message refers to it;
        // addDataEnterer depends on this.
        message.setControlActProcess(controlActProcess);
    }

    @Override
    public void setSender(II id, II organizationId)
    {
        // Setting a sender replaces the previous one; the other participant methods append
        // instead.
        message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000100UV01Sender.class));
    }

    @Override
    public void addReceiver(II id, II organizationId)
    {
        // Builds a receiver from the device and organization ids and adds it to the message's
        // receiver list through CommandUtils.addIfNotNull; repeated calls accumulate.
        CommandUtils.addIfNotNull(message.getReceiver(), ReceiverCreator.createReceiver(id,
            organizationId,
            MCCIMT000100UV01Receiver.class));
    }

    @Override
    public void addDataEnterer(II id, EN name)
    {

        CommandUtils.addIfNotNull(message.getControlActProcess().getDataEnterer(),
            DataEntererCreator.createDataEnterer(id, name, MCAIMT700201UV01DataEnterer.class));
    }

    @Override
    public void setAuthorAssignedPersonId(II id)
        throws InvalidFieldException
    {
        // Appends to the authorOrPerformer list, which setAuthorAssignedDeviceId also fills, so
        // person and device authors can coexist.
        CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(),
            AuthorOrPerformerCreator.createAuthorOrPerformerAssignedPerson(id,
                MCAIMT700201UV01AuthorOrPerformer.class));
    }

    @Override
    public void setAuthorAssignedDeviceId(II id)
        throws InvalidFieldException
    {
        CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(),
            AuthorOrPerformerCreator.createAuthorOrPerformerAssignedDevice(id,
                MCAIMT700201UV01AuthorOrPerformer.class));
    }

    @Override
    protected Class<? extends BasicEncounterEventCreator<PRPAMT403001UV02EncounterEvent>> getEncounterEventCreatorClazz()
    {
        return EmergencyEncounterStartedEventCreator.class;
    }

    @Override
    protected Class<PRPAIN403001UV02> getMessageClazz()
    {
        return PRPAIN403001UV02.class;
    }

    @Override
    protected String getMessageType()
    {
        return "PRPA_IN403001UV02";
    }
}
