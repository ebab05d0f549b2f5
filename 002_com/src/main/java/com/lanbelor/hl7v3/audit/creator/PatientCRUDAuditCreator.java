/*
 * Builds one audit record for a patient create, update or delete, at the identity source or at the
 * cross-reference manager. The constructor stores the three operation flags as given. It also
 * fixes a single patient identifier, chosen from the patient's ids by identity source domain and
 * converted to v2 form. getAudits picks the v2 or V3 audit class by hl7v2idversion. The v2 classes
 * receive only isUpdate, while the V3 classes receive isUpdate, isCreate and isDelete in that
 * order. Any other actor yields null.
 */
package com.lanbelor.hl7v3.audit.creator;

import com.lanbelor.ws.soap.MessageInfo;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.dicomsupp95.Audit;
import com.lanbelor.audit.dicomsupp95.pix.PatientIdentifierCrossReferenceManagerAudit;
import com.lanbelor.audit.dicomsupp95.pix.PatientIdentifierCrossReferenceManagerV3Audit;
import com.lanbelor.audit.dicomsupp95.pix.PatientIdentitySourceAudit;
import com.lanbelor.audit.dicomsupp95.pix.PatientIdentitySourceV3Audit;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import java.util.Arrays;
import java.util.List;

public class PatientCRUDAuditCreator extends AuditMessageCreator
{
   /**
    * The single identifier audited for the patient, computed once in the constructor and reused by
    * every getAudits call.
    */
   private String patientID = null;
   /**
    * The three flags are stored as passed; nothing here checks that exactly one of them is true.
    */
   boolean isCreate;
   boolean isUpdate;
   boolean isDelete;

   public PatientCRUDAuditCreator (String auditSourceID, boolean hl7v2idversion, IHEActor actor, MessageInfo info, Message body, Patient patient,
      boolean isCreate, boolean isUpdate, boolean isDelete)
   {
      // Passes null as the source domains; which identifier is then chosen depends on
      // AuditUtils.firstInDomains.
      this (auditSourceID, hl7v2idversion, actor, info, body, patient, isCreate, isUpdate, isDelete, null);
   }

   /**
    * As above; the audited identifier is the patient's first one in the given identity source
    * domains, else its first one.
    */
   public PatientCRUDAuditCreator (String auditSourceID, boolean hl7v2idversion, IHEActor actor, MessageInfo info, Message body, Patient patient,
      boolean isCreate, boolean isUpdate, boolean isDelete, List<String> sourceDomains)
   {
      // Unlike the query creators, the base creator receives body for either actor.
      super (auditSourceID, hl7v2idversion, actor, info, body);
      this.isCreate = isCreate;
      this.isUpdate = isUpdate;
      this.isDelete = isDelete;
      // Per the javadoc, a patient with ids in domains A and B and sourceDomains [B] is audited
      // under its B id, converted to v2 form.
      patientID = AuditUtils.convertToV2 (AuditUtils.firstInDomains (patient.getId (), sourceDomains));
   }

   @SuppressWarnings ("deprecation")
   @Override
   public List<Audit> getAudits (long millis) throws Exception
   {
      // Remains null unless the actor is the identity source or the cross-reference manager.
      List<Audit> ret = null;

      if (actor.equals (IHEActor.PAT_IDENTITY_SRC))
      {
         Audit audit = null;
         // The v2 audit constructors take only isUpdate, so at the identity source a create and a
         // delete both reach them as isUpdate false.
         if (hl7v2idversion)
         {
            // A data enterer participant is added only when dataEntererID is set, and a null
            // messageID is passed as null bytes.
            audit = new PatientIdentitySourceAudit (EventOutcomeIndicatorCodes.NOMINAL_SUCCESS, auditSourceID, actor.name (), "1",
               /*Active participants*/
               new ActiveParticipant (sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID", remoteHost,
                  remoteIP, Integer.toString (2)), new ActiveParticipant (destinationUserId,
                  hl7v2idversion ? "Receiving Application|Receiving Facility" : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString (2)),
                  dataEntererID == null ? null : new ActiveParticipant (dataEntererID, "Data Enterer ID"), messageID != null ? messageID.getBytes ()
                     : null, patientID, isUpdate);
         }
         else
         {
            // The V3 audit receives all three flags, in the order isUpdate, isCreate, isDelete.
            audit = new PatientIdentitySourceV3Audit (EventOutcomeIndicatorCodes.NOMINAL_SUCCESS, auditSourceID, actor.name (), "1",
               /*Active participants*/
               new ActiveParticipant (sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID", remoteHost,
                  remoteIP, Integer.toString (2)), new ActiveParticipant (destinationUserId,
                  hl7v2idversion ? "Receiving Application|Receiving Facility" : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString (2)),
                  dataEntererID == null ? null : new ActiveParticipant (dataEntererID, "Data Enterer ID"), messageID != null ? messageID.getBytes ()
                     : null, patientID, isUpdate, isCreate, isDelete);
         }

         ret = Arrays.asList (audit);
      }

      // Separate if; the two actors are distinct constants, so at most one branch runs.
      if (actor.equals (IHEActor.PAT_IDENTITY_X_REF_MGR))
      {
         Audit audit = null;
         if (hl7v2idversion)
         {
            // The manager side passes "4" and takes no data enterer, unlike the identity source
            // branch.
            audit = new PatientIdentifierCrossReferenceManagerAudit (EventOutcomeIndicatorCodes.NOMINAL_SUCCESS, auditSourceID, actor.name (), "4",
               /*Active participants*/
               new ActiveParticipant (sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID", remoteHost,
                  remoteIP, Integer.toString (2)), new ActiveParticipant (destinationUserId,
                  hl7v2idversion ? "Receiving Application|Receiving Facility" : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString (2)),
                  messageID != null ? messageID.getBytes () : null, patientID, isUpdate);
         }
         else
         {
            // As at the identity source, only the V3 class receives isCreate and isDelete.
            audit = new PatientIdentifierCrossReferenceManagerV3Audit (EventOutcomeIndicatorCodes.NOMINAL_SUCCESS, auditSourceID, actor.name (), "4",
               /*Active participants*/
               new ActiveParticipant (sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID", remoteHost,
                  remoteIP, Integer.toString (2)), new ActiveParticipant (destinationUserId,
                  hl7v2idversion ? "Receiving Application|Receiving Facility" : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString (2)),
                  messageID != null ? messageID.getBytes () : null, patientID, isUpdate, isCreate, isDelete);
         }

         ret = Arrays.asList (audit);
      }

      // A fixed-size single-element list, or null for unhandled actors.
      return ret;
   }
}
