/*
 * Builds one audit record for a patient demographics query, either at the consumer (PDC) or at the
 * supplier (PDS). The constructor does the work that can fail. It marshals the query parameters,
 * read from the response, into XML text, and it collects one v2-form identifier per returned
 * patient that has any id. Both results are stored in fields. getAudits later joins that data with
 * the participant fields from the base creator. It picks the consumer or source audit class by
 * actor, and the v2 or V3 variant by hl7v2idversion. Any other actor yields null.
 */
package com.lanbelor.hl7v3.audit.creator;

import com.lanbelor.ws.soap.MessageInfo;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.ParticipantObject;
import com.lanbelor.audit.dicomsupp95.Audit;
import com.lanbelor.audit.dicomsupp95.pix.PatientDemographicsConsumerAudit;
import com.lanbelor.audit.dicomsupp95.pix.PatientDemographicsConsumerV3Audit;
import com.lanbelor.audit.dicomsupp95.pix.PatientDemographicsSourceAudit;
import com.lanbelor.audit.dicomsupp95.pix.PatientDemographicsSourceV3Audit;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;
import com.lanbelor.hl7v3.extractor.FindCandidatesResponseExtractor;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

public class PDQQueryAuditCreator extends AuditMessageCreator
{
   /**
    * XML text of the query parameters, set once by the constructor; its bytes become the detail of
    * the query participant object in every audit built here.
    */
   String queryString = null;
   /**
    * Holds at most one v2-form identifier per patient in the response, in response order; a
    * patient with no ids adds nothing, so the list can be shorter than the patient count or empty.
    */
   LinkedList<String> patients = new LinkedList<String>();

   /**
    * The PDQ query audit creator is responsible for making audit objects from the PDQ query and possible query results
    *
    * @param actor
    *           The actor this audit creation is taking place at (PDC or PDS)
    * @param body
    *           The PDQ query
    * @param response
    *           The response; the query parameters and the patients are read from it
    * @throws JAXBException
    *           if the query parameters cannot be marshalled
    */
   public PDQQueryAuditCreator (String auditSourceID, boolean hl7v2idversion, IHEActor actor, MessageInfo info, PRPAIN201305UV02 body,
      PRPAIN201306UV02 response) throws JAXBException
   {
      // Passes null as the source domains; the identifier then chosen for each patient depends on
      // how AuditUtils.firstInDomains treats null.
      this (auditSourceID, hl7v2idversion, actor, info, body, response, null);
   }

   /**
    * As above; the audited identifier of each patient is its first one in the given identity
    * source domains, else its first one.
    */
   public PDQQueryAuditCreator (String auditSourceID, boolean hl7v2idversion, IHEActor actor, MessageInfo info, PRPAIN201305UV02 body,
      PRPAIN201306UV02 response, List<String> sourceDomains) throws JAXBException
   {
      // The base creator is handed the query body when running as PDC and the response for any
      // other actor, so anything it derives comes from that message.
      super (auditSourceID, hl7v2idversion, actor, info, actor.equals (IHEActor.PDC) ? body : response);
      // The query parameters are taken from the response, not from body; body is used only by the
      // base constructor.
      PRPAMT201306UV02QueryByParameter query = FindCandidatesResponseExtractor.extractQueryByParameter (response);
      ByteArrayOutputStream os = new ByteArrayOutputStream ();
      Marshaller marshaller = MarshallerProvider.getPdqSupplierMarshaller ();
      // A marshalling failure propagates as JAXBException out of the constructor, so no creator
      // exists without a query string.
      marshaller.marshal (query, os);

      // ByteArrayOutputStream.toString decodes with the platform default charset, and getAudits
      // re-encodes with String.getBytes in that same default, so the bytes match on one JVM.
      queryString = os.toString ();

      // The bound is re-read on each pass; a response with zero patients leaves the list empty.
      for (int i = 0; i < FindCandidatesResponseExtractor.countPatient (response); i++)
      {
         PRPAMT201310UV02Patient patient = FindCandidatesResponseExtractor.extractPatient (response, i);
         // Patients with a null or empty id list are skipped rather than failing in the conversion
         // below.
         if (patient.getId () != null && patient.getId ().size () > 0)
         {
            // Example: a patient with ids in domains A and B and sourceDomains [B] contributes its
            // B id, converted to v2 form.
            patients.add (AuditUtils.convertToV2 (AuditUtils.firstInDomains (patient.getId (), sourceDomains)));
         }
      }
   }

   @SuppressWarnings ("deprecation")
   @Override
   public List<Audit> getAudits (long millis) throws Exception
   {
      // Stays null when the actor is neither PDC nor PDS, so callers can receive null instead of
      // an empty list.
      List<Audit> ret = null;

      if (actor.equals (IHEActor.PDC))
      {
         //Expecting a consumer msg for the PDC
         Audit audit = null;
         // This flag already decides the ternaries inside each branch. The v2 branch always labels
         // the participants "Sending Application|Sending Facility" and uses "MSH-10"; the V3
         // branch uses "Sender ID" and "II".
         if (hl7v2idversion)
         {
            // A data enterer participant is added only when dataEntererID is set; otherwise null
            // is passed in its slot.
            audit = new PatientDemographicsConsumerAudit (EventOutcomeIndicatorCodes.NOMINAL_SUCCESS, auditSourceID, actor.name (),
               "1", new ActiveParticipant (sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID",
                  remoteHost, remoteIP, Integer.toString (2)), new ActiveParticipant (destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility"
                  : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString (2)),
                  dataEntererID == null ? null : new ActiveParticipant (dataEntererID, "Data Enterer ID"), messageID.getBytes (), patients,
                  new ParticipantObject (null, null, null, (hl7v2idversion ? "MSH-10" : "II"), messageID.getBytes (), null, queryString.getBytes ()));
         }
         else
         {
            audit = new PatientDemographicsConsumerV3Audit (EventOutcomeIndicatorCodes.NOMINAL_SUCCESS, auditSourceID, actor.name (),
               "1", new ActiveParticipant (sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID",
                  remoteHost, remoteIP, Integer.toString (2)), new ActiveParticipant (destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility"
                  : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString (2)),
                  dataEntererID == null ? null : new ActiveParticipant (dataEntererID, "Data Enterer ID"), messageID.getBytes (), patients,
                  new ParticipantObject (null, null, null, (hl7v2idversion ? "MSH-10" : "II"), messageID.getBytes (), null, queryString.getBytes ()));
         }
         // Arrays.asList gives a fixed-size list, so callers cannot add to or remove from the
         // returned list.
         ret = Arrays.asList (audit);
      }

      // A separate if, not else; PDC and PDS are distinct constants, so at most one branch sets
      // ret.
      if (actor.equals (IHEActor.PDS))
      {
         Audit audit = null;
         if (hl7v2idversion)
         {
            // Source audits take no data enterer argument, so dataEntererID is not recorded at the
            // PDS side.
            audit = new PatientDemographicsSourceAudit (EventOutcomeIndicatorCodes.NOMINAL_SUCCESS, auditSourceID, actor.name (), "4",
               /*Active participants*/
               new ActiveParticipant (sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID", remoteHost,
                  remoteIP, Integer.toString (2)), new ActiveParticipant (destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility"
                  : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString (2)), messageID.getBytes (), patients,
                  new ParticipantObject (null, null, null, (hl7v2idversion ? "MSH-10" : "II"), messageID.getBytes (), null, queryString.getBytes ()));
         }
         else
         {
            audit = new PatientDemographicsSourceV3Audit (EventOutcomeIndicatorCodes.NOMINAL_SUCCESS, auditSourceID, actor.name (), "4",
               /*Active participants*/
               new ActiveParticipant (sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID", remoteHost,
                  remoteIP, Integer.toString (2)), new ActiveParticipant (destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility"
                  : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString (2)), messageID.getBytes (), patients,
                  new ParticipantObject (null, null, null, (hl7v2idversion ? "MSH-10" : "II"), messageID.getBytes (), null, queryString.getBytes ()));
         }
         ret = Arrays.asList (audit);
      }
      return ret;
   }
}
