/*
 * Builds one audit record for a patient identifier cross-reference query, at the identity consumer
 * or at the cross-reference manager. Unlike the demographics query creator, this one reads the
 * query parameters from the request body. It wraps them in the control-act element from
 * ObjectFactory before marshalling. It reads the patient identifiers from the response and
 * converts every one to v2 form, without picking by domain. getAudits chooses one of four audit
 * classes by actor and hl7v2idversion. It passes messageID to the audit as bytes, or as null when
 * messageID is null.
 */
package com.lanbelor.hl7v3.audit.creator;

import com.lanbelor.ws.soap.MessageInfo;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.ParticipantObject;
import com.lanbelor.audit.dicomsupp95.Audit;
import com.lanbelor.audit.dicomsupp95.pix.PIXQueryPatientIdentifierCrossReferenceConsumerAudit;
import com.lanbelor.audit.dicomsupp95.pix.PIXQueryPatientIdentifierCrossReferenceConsumerV3Audit;
import com.lanbelor.audit.dicomsupp95.pix.PatientIdentifierCrossReferenceConsumerAudit;
import com.lanbelor.audit.dicomsupp95.pix.PatientIdentifierCrossReferenceConsumerV3Audit;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;
import com.lanbelor.hl7v3.extractor.GetIdentifiersQueryExtractor;
import com.lanbelor.hl7v3.extractor.GetIdentifiersResponseExtractor;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ObjectFactory;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02QueryByParameter;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

public class PIXQueryAuditCreator extends AuditMessageCreator
{
   /**
    * XML text of the wrapped query parameters; it is set by the constructor and its bytes are the
    * query participant object's detail.
    */
   private String queryString = null;
   /**
    * Every identifier from the response in v2 form, in response order, with no filtering or
    * de-duplication.
    */
   private LinkedList<String> patients = new LinkedList<String>();

   /**
    * The PIX query audit creator is responsible for making audit objects from the PIX query and possible query results
    *
    * @param actor
    *           The actor this audit creation is taking place at (PAT_IDENTITY_CONSUMER or PAT_IDENTITY_X_REF_MGR)
    * @param body
    *           The PIX query
    * @param response
    *           The response the patient identifiers are read from
    * @throws JAXBException
    *           if the query parameters cannot be marshalled
    */
   public PIXQueryAuditCreator (String auditSourceID, boolean hl7v2idversion, IHEActor actor, MessageInfo info, PRPAIN201309UV02 body,
      PRPAIN201310UV02 response) throws JAXBException
   {
      // The base creator sees the query body at the consumer and the response at any other actor.
      super (auditSourceID, hl7v2idversion, actor, info, actor.equals (IHEActor.PAT_IDENTITY_CONSUMER) ? body : response);
      PRPAMT201307UV02QueryByParameter query = GetIdentifiersQueryExtractor.extractQueryByParameter (body);
      ByteArrayOutputStream os = new ByteArrayOutputStream ();
      Marshaller marshaller = MarshallerProvider.getPixManagerMarshaller ();
      // The query is marshalled inside the factory's control-act query element rather than bare,
      // so the stored text carries that enclosing element.
      marshaller.marshal (new ObjectFactory ().createPRPAIN201309UV02QUQIMT021001UV01ControlActProcessQueryByParameter (query), os);

      queryString = os.toString ();

      // The extractor may return null; then no patients are recorded and the audits carry an empty
      // list.
      List<II> ids = GetIdentifiersResponseExtractor.extractPatientIDs (response);
      if (ids != null)
      {
         for (int i = 0; i < ids.size (); i++)
            patients.add (AuditUtils.convertToV2 (ids.get (i)));
      }
   }

   @SuppressWarnings ("deprecation")
   @Override
   public List<Audit> getAudits (long millis) throws Exception
   {
      List<Audit> ret = null;
      // Converted once and shared by both branches; a null messageID gives null bytes in both the
      // audit and the participant object instead of an exception.
      byte[] messageIDBytes = messageID == null ? null : messageID.getBytes ();

      // The consumer side passes "1" and may carry a data enterer; the manager branch below passes
      // "4" and has no data enterer slot.
      if (actor.equals (IHEActor.PAT_IDENTITY_CONSUMER))
      {
         Audit audit = null;
         // In the v2 branch the ternaries resolve to the v2 labels and "MSH-10"; in the V3 branch
         // they resolve to "Sender ID", "Receiver ID" and "II".
         if (hl7v2idversion)
         {
            audit = new PatientIdentifierCrossReferenceConsumerAudit (EventOutcomeIndicatorCodes.NOMINAL_SUCCESS, auditSourceID,
               actor.name (), "1", new ActiveParticipant (sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID",
                  remoteHost, remoteIP, Integer.toString (2)), new ActiveParticipant (destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility"
                  : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString (2)),
                  dataEntererID == null ? null : new ActiveParticipant (dataEntererID, "Data Enterer ID"), messageIDBytes, patients,
                  new ParticipantObject (null, null, null, (hl7v2idversion ? "MSH-10" : "II"), messageIDBytes, null, queryString.getBytes ()));
         }
         else
         {
            audit = new PatientIdentifierCrossReferenceConsumerV3Audit (EventOutcomeIndicatorCodes.NOMINAL_SUCCESS, auditSourceID,
               actor.name (), "1", new ActiveParticipant (sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID",
                  remoteHost, remoteIP, Integer.toString (2)), new ActiveParticipant (destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility"
                  : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString (2)),
                  dataEntererID == null ? null : new ActiveParticipant (dataEntererID, "Data Enterer ID"), messageIDBytes, patients,
                  new ParticipantObject (null, null, null, (hl7v2idversion ? "MSH-10" : "II"), messageIDBytes, null, queryString.getBytes ()));
         }

         // Arrays.asList gives a fixed-size list holding the one audit.
         ret = Arrays.asList (audit);
      }

      // At the cross-reference manager the audit classes used are the PIXQuery...ConsumerAudit
      // pair.
      if (actor.equals (IHEActor.PAT_IDENTITY_X_REF_MGR))
      {
         Audit audit = null;
         if (hl7v2idversion)
         {
            audit = new PIXQueryPatientIdentifierCrossReferenceConsumerAudit (EventOutcomeIndicatorCodes.NOMINAL_SUCCESS, auditSourceID,
               actor.name (), "4", new ActiveParticipant (sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID",
                  remoteHost, remoteIP, Integer.toString (2)), new ActiveParticipant (destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility"
                  : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString (2)), messageIDBytes, patients,
                  new ParticipantObject (null, null, null, (hl7v2idversion ? "MSH-10" : "II"), messageIDBytes, null, queryString.getBytes ()));
         }
         else
         {
            audit = new PIXQueryPatientIdentifierCrossReferenceConsumerV3Audit (EventOutcomeIndicatorCodes.NOMINAL_SUCCESS, auditSourceID,
               actor.name (), "4", new ActiveParticipant (sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID",
                  remoteHost, remoteIP, Integer.toString (2)), new ActiveParticipant (destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility"
                  : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString (2)), messageIDBytes, patients,
                  new ParticipantObject (null, null, null, (hl7v2idversion ? "MSH-10" : "II"), messageIDBytes, null, queryString.getBytes ()));
         }

         ret = Arrays.asList (audit);
      }

      // Null when the actor is neither of the two handled here.
      return ret;
   }
}
