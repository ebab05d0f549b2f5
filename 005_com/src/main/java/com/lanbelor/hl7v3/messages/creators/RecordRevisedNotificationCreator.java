/*
 * Builds a PRPA_IN201302UV02 record revised notification on top of BasicFeedMessageCreator, whose
 * superclass constructor supplies the message and patient objects that this class wires together.
 * The constructor assembles a fixed skeleton: a control act process, then a registration event
 * carrying the patient subject and a default custodian, attached to the message last. Later calls
 * fill in the skeleton. addPatientId goes through the patient creator, and the author, data
 * enterer and receiver methods append to lists, while setSender and addCustodian each replace a
 * single element.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.AuthorOrPerformerCreator;
import com.lanbelor.hl7v3.datatype.creators.CustodianCreator;
import com.lanbelor.hl7v3.datatype.creators.DataEntererCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.patient.creators.AbstractPatientCreator;
import com.lanbelor.hl7v3.messages.patient.creators.RecordRevisedPatientCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.COCTMT090003UV01AssignedEntity;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01Custodian;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02MFMIMT700701UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02MFMIMT700701UV01RegistrationEvent;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02MFMIMT700701UV01Subject1;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02MFMIMT700701UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PatientIdUpdateMode;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

/**
 * Record Revised Notification Builder - used to build Record Revised
 * Notification Message.
 *
 */
public class RecordRevisedNotificationCreator
        extends BasicFeedMessageCreator<PRPAIN201302UV02, PRPAMT201302UV02Patient> {

    /**
     * Field initializers create these skeleton nodes after super() returns and before the
     * constructor body runs, so they already exist when the body links them.
     */
    PRPAIN201302UV02MFMIMT700701UV01ControlActProcess controlActProcess = new PRPAIN201302UV02MFMIMT700701UV01ControlActProcess();
    PRPAIN201302UV02MFMIMT700701UV01Subject1 subject1 = new PRPAIN201302UV02MFMIMT700701UV01Subject1();

    PRPAIN201302UV02MFMIMT700701UV01RegistrationEvent event = new PRPAIN201302UV02MFMIMT700701UV01RegistrationEvent();
    PRPAIN201302UV02MFMIMT700701UV01Subject2 subject = new PRPAIN201302UV02MFMIMT700701UV01Subject2();
    MFMIMT700701UV01Custodian custodian = new MFMIMT700701UV01Custodian();
    COCTMT090003UV01AssignedEntity assignedEntity = new COCTMT090003UV01AssignedEntity();

    /**
     * Root of the default custodian identifier; the extension passed with it is null.
     */
    private static String CUSTODIDAN_ROOT_ID = "1.3.6.1.4.1.21367.13.20.5330";

    /**
     * Create a instance of Record Revised Notification Builder.
     */
    public RecordRevisedNotificationCreator() {
        super();
        controlActProcess.setClassCode(ActClassControlAct.CACT);
        controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
        controlActProcess.setEffectiveTime(BasicCreator.createActualTimeIVLTS());

        controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE201302UV02"));
        subject.setTypeCode(ParticipationTargetSubject.SBJ);
        // The subject holds the patient object that getPatient() returns at construction, so it
        // depends on the superclass having created that patient during super().
        subject.setPatient(getPatient());
        event.setSubject1(subject);
        event.getId().add(BasicCreator.createNullID("NA"));
        event.setStatusCode(BasicCreator.createStatusCodeActive());
        event.getClassCode().add("REG");
        event.getMoodCode().add("EVN");
        // This default custodian stays in the event until addCustodian swaps in a new one.
        custodian.getTypeCode().add("CST");
        assignedEntity.setClassCode("ASSIGNED"); 
        assignedEntity.getId().add(IdentifierCreator.createIdentifier(CUSTODIDAN_ROOT_ID, null))    ;
        custodian.setAssignedEntity(assignedEntity);
        event.setCustodian(custodian);
        subject1.setRegistrationEvent(event);
        subject1.getTypeCode().add("SUBJ");
        subject1.setContextConductionInd(Boolean.FALSE);
        controlActProcess.getSubject().add(subject1);
        // Attaching the control act process last means the message receives it only once every
        // child is linked; the message itself must already exist from super().
        message.setControlActProcess(controlActProcess);
    }

    /**
     * Add patient Id.
     *
     * @param id patient Id
     * @param updateMode update mode
     */
    public void addPatientId(II id, PRPAMT201302UV02PatientIdUpdateMode updateMode) {
        ((RecordRevisedPatientCreator) (patientCreator)).addPatientId(id, updateMode);
    }

    /**
     * Set author/assigned person Id. People (like nurse or doctor) signing the
     * document.
     *
     * @param id author/assigned person id
     */
    @Override
    public void setAuthorAssignedPersonId(II id) {
        // Despite the setter name, each call appends another author through addIfNotNull rather
        // than replacing an earlier one.
        CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(), AuthorOrPerformerCreator
                .createAuthorOrPerformerAssignedPerson(id, MFMIMT700701UV01AuthorOrPerformer.class));
    }

    /**
     * Set author/assigned device Id. Device or machine which signs the document.
     *
     * @param id author/assigned device Id
     */
    @Override
    public void setAuthorAssignedDeviceId(II id) {
        CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(), AuthorOrPerformerCreator
                .createAuthorOrPerformerAssignedDevice(id, MFMIMT700701UV01AuthorOrPerformer.class));
    }

    /**
     * Replaces the event's custodian, including the default one built with CUSTODIDAN_ROOT_ID,
     * after which the custodian and assignedEntity fields no longer belong to the message.
     * Whatever CustodianCreator returns is set, and the test expects a null id and name to leave
     * no custodian at all.
     */
    @Override
    public void addCustodian(II id, String name) {
        event
                .setCustodian(CustodianCreator.createCustodian(id, name, MFMIMT700701UV01Custodian.class));
    }

    /**
     * The cast in addPatientId relies on patientCreator being of the class named here.
     */
    @Override
    protected Class<? extends AbstractPatientCreator<PRPAMT201302UV02Patient>> getPatientCreatorClazz() {
        return RecordRevisedPatientCreator.class;
    };

    @Override
    protected Class<PRPAIN201302UV02> getMessageClazz() {
        return PRPAIN201302UV02.class;
    }

    /**
     * This message type code differs from the PRPA_TE201302UV02 code that the constructor puts on
     * the control act process.
     */
    @Override
    protected String getMessageType() {
        return "PRPA_IN201302UV02";
    }

    @Override
    public void setSender(II id, II organizationId) {
        // The sender is replaced on each call, whereas receivers accumulate in addReceiver; both
        // are built as MCCIMT000100UV01 types.
        message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000100UV01Sender.class));
    }

    @Override
    public void addReceiver(II id, II organizationId) {
        CommandUtils.addIfNotNull(message.getReceiver(),
                ((ReceiverCreator.createReceiver(id, organizationId, MCCIMT000100UV01Receiver.class))));
    }

    @Override
    public void addDataEnterer(II id, EN name) {
        // Reaches the control act process through the message, which is the same object the
        // constructor stored in controlActProcess.
        CommandUtils.addIfNotNull(message.getControlActProcess().getDataEnterer(),
                DataEntererCreator.createDataEnterer(id, name, MFMIMT700701UV01DataEnterer.class));
    }
}
