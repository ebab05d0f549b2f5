/*
 * Builds a PRPA_IN412001UV02 HL7 v3 message whose control act carries an encounter appointment
 * rather than an encounter event. It extends BasicEncounterMessageCreator, which provides the
 * message and the appointment through getEncounterEvent. The constructor links appointment,
 * subject and control act into the message once. The setters then add the sender, receivers, data
 * enterers and authors. The last overrides name the message class, the type string and the
 * appointment creator, and one more method names EncounterPatientCreator as the patient creator
 * class.
 */
package com.lanbelor.hl7v3.pam.creator;

import com.lanbelor.hl7v3.datatype.creators.AuthorOrPerformerCreator;
import com.lanbelor.hl7v3.datatype.creators.DataEntererCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.patient.creators.AbstractPatientCreator;
import com.lanbelor.hl7v3.messages.patient.creators.EncounterPatientCreator;
import com.lanbelor.hl7v3.pam.encounter.creator.BasicEncounterEventCreator;
import com.lanbelor.hl7v3.pam.encounter.creator.InpatientAdmissionScheduledEventCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Patient;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN412001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN412001UV02MCAIMT700201UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN412001UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02EncounterAppointment;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

public class InpatientAdmissionScheduledCreator
    extends BasicEncounterMessageCreator<PRPAIN412001UV02, PRPAMT412001UV02EncounterAppointment>
{

    /**
     * The field initializer runs before the constructor body, so the control act exists when the
     * body sets its codes; the author setters also use this reference.
     */
    PRPAIN412001UV02MCAIMT700201UV01ControlActProcess controlActProcess =
        new PRPAIN412001UV02MCAIMT700201UV01ControlActProcess();

    PRPAIN412001UV02MCAIMT700201UV01Subject2 subject1 = new PRPAIN412001UV02MCAIMT700201UV01Subject2();

    public InpatientAdmissionScheduledCreator()
        throws InvalidFieldException
    {
        controlActProcess.setClassCode(ActClassControlAct.CACT);
        controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
        // Trigger code PRPA_TE412001UV02 carries the same 412001 as the interaction string
        // PRPA_IN412001UV02 returned below.
        controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE412001UV02"));

        subject1.getTypeCode().add("SUBJ");
        // Unlike the encounter event messages, this subject takes the object through
        // setEncounterAppointment, because the second type argument of the base class is
        // PRPAMT412001UV02EncounterAppointment.
        subject1.setEncounterAppointment(getEncounterEvent());

        controlActProcess.getSubject().add(subject1);

        // The control act is attached once it is filled in; addDataEnterer later reads it back
        // from the message.
        message.setControlActProcess(controlActProcess);
    }

    @Override
    public void setSender(II id, II organizationId)
    {
        // Overwrites any sender already on the message.
        message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000100UV01Sender.class));
    }

    @Override
    public void addReceiver(II id, II organizationId)
    {
        // Adds one receiver per call to the message's receiver list, via
        // CommandUtils.addIfNotNull.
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
        // The person author goes into the same authorOrPerformer list that
        // setAuthorAssignedDeviceId fills.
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

    /**
     * Supplies EncounterPatientCreator, whose patient type is COCTMT050002UV04Patient; it returns
     * a class literal, so the result never depends on instance state.
     */
    protected Class<? extends AbstractPatientCreator<COCTMT050002UV04Patient>> getPatientCreatorClazz()
    {
        return EncounterPatientCreator.class;
    }

    @Override
    protected Class<PRPAIN412001UV02> getMessageClazz()
    {
        return PRPAIN412001UV02.class;
    }

    @Override
    protected String getMessageType()
    {
        return "PRPA_IN412001UV02";
    }

    @Override
    protected Class<? extends BasicEncounterEventCreator<PRPAMT412001UV02EncounterAppointment>> getEncounterEventCreatorClazz()
    {
        // Supplies the appointment creator, whose type matches the subject's
        // setEncounterAppointment in the constructor.
        return InpatientAdmissionScheduledEventCreator.class;
    }
}
