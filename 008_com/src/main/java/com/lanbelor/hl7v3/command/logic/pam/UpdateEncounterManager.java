/*
 * Stores an incoming HL7 v3 encounter event against an existing patient. It either updates or
 * overwrites a stored encounter or, on request, inserts a new one. updateEncounter purges empty
 * IDs, throws when encounter or patient IDs are missing, and goes on only when the patient IDs
 * match exactly one patient in the configured source domains. The message is mapped to an
 * encounter entity, and appointments take a separate path for their ID, attender and location. The
 * first stored encounter with a matching identifier is then changed according to UpdateMode and
 * the allowed prior statuses. Each encounter written gets regenerated XML and the new patient
 * status before it is merged.
 */
package com.lanbelor.hl7v3.command.logic.pam;

import com.lanbelor.hl7v3.command.db.EncounterPersistence;
import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperJaxEnt;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.XML;
import com.lanbelor.hl7v3.persistence.entity.enumeration.PatientStatus;
import com.lanbelor.hl7v3.persistence.entity.identifier.EncounterID;
import com.lanbelor.hl7v3.persistence.pam.Attender;
import com.lanbelor.hl7v3.persistence.pam.Location;
import com.lanbelor.hl7v3.persistence.util.EncounterXMLGenerator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02EncounterAppointment;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Location1;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.pam.interfaces.EncounterEvent;

import jakarta.persistence.EntityManager;

import java.util.ArrayList;
import java.util.List;

public class UpdateEncounterManager {

    private Logger _logMessage = null;
    private EntityManager _manager;
    private PIXManagerConfiguration _config;

    /**
     * Keeps the collaborators only; persistence helpers are created per call on this same
     * EntityManager.
     */
    public UpdateEncounterManager(final EntityManager manager, final Logger message, final PIXManagerConfiguration config) {
        this._logMessage = message;
        this._manager = manager;
        this._config = config;
    }

    /**
     * newPatientStatus is written on every update or insert, and possiblPriorPatientStatus limits
     * which stored statuses may be changed. updateMode and inserEncountertIfNotExisting decide
     * what happens once the stored encounter is or is not found.
     */
    public void updateEncounter(final EncounterEvent jaxwsEncounter, final UpdateMode updateMode, final boolean inserEncountertIfNotExisting, final boolean insertPatientIfNotExisting, final PatientStatus newPatientStatus, final List<PatientStatus> possiblPriorPatientStatus) throws Exception {

        final PatientPersistence patientPersistence = new PatientPersistence(this._manager, this._logMessage);
        final EncounterPersistence encounterPersistence = new EncounterPersistence(this._manager, this._logMessage);

        int purgedIds = CommandUtils.purgeEmptyIDs(jaxwsEncounter);
        if (purgedIds > 0) {
            this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]UpdateEncounterManager.updateEncounter" + "purged " + purgedIds + " empty Encounter IDs");
        }

        if (jaxwsEncounter != null && jaxwsEncounter.getIdentifier() != null && jaxwsEncounter.getIdentifier().size() != 0) {

            Patient jaxwsPatient = null;
            if (jaxwsEncounter.getSubject() != null) {
                jaxwsPatient = jaxwsEncounter.getSubject().getPatient();
            }

            purgedIds = CommandUtils.purgeEmptyIDs(jaxwsPatient);
            if (purgedIds > 0) {
                this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]UpdateEncounterManager.updateEncounter" + "purged " + purgedIds + " empty Patient IDs");
            }

            if (jaxwsPatient != null && jaxwsPatient.getId() != null && jaxwsPatient.getId().size() != 0) {

                // Patient lookup is limited to the identity source domains from configuration.
                List<String> sourceDomains = this._config.getIdentitySourceDomains();

                List<Identifier> entitypatIDs = new ArrayList<>();
                for (int i = 0; i < jaxwsPatient.getId().size(); i++) {
                    entitypatIDs.add(IntroMapperJaxEnt.map(jaxwsPatient.getId().get(i), Identifier.class));
                }

                List<com.lanbelor.hl7v3.persistence.entity.Patient> entityPatients = patientPersistence.find(entitypatIDs, sourceDomains);

                // With zero or several patient matches the method returns without writing and
                // without an exception.
                if (entityPatients != null && entityPatients.size() == 1) {

                    this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]UpdateEncounterManager.updateEncounter Patient Existing, Store Encounter");

                    com.lanbelor.hl7v3.persistence.entity.Patient entPatient = entityPatients.get(0);
                    com.lanbelor.hl7v3.persistence.pam.EncounterEvent entEncounter = null;

                    // Appointment messages have their event ID, attender and location mapped one
                    // by one instead of through the general entity mapping.
                    if (jaxwsEncounter instanceof PRPAMT412001UV02EncounterAppointment) {

                        // detach id, attender and location before mapping, map them separately and restore them afterwards
                        PRPAMT412001UV02EncounterAppointment encounter = (PRPAMT412001UV02EncounterAppointment) jaxwsEncounter;
                        II jaxwsEventId = encounter.getId();
                        PRPAMT412001UV02Attender attender = encounter.getAttender() == null ? null : encounter.getAttender().getValue();
                        PRPAMT412001UV02Location1 location = encounter.getLocation() == null ? null : encounter.getLocation().getValue();
                        // The three fields are nulled on the message object itself, so the general
                        // mapping below does not see them; they are put back once mapping is done.
                        encounter.setId(null);
                        encounter.setAttender(null);
                        encounter.setLocation(null);

                        entEncounter = IntroMapperJaxEnt.map(encounter, com.lanbelor.hl7v3.persistence.pam.EncounterEvent.class);
                        // Clearing the entity collections drops whatever the general mapping
                        // produced for them, so the ID list ends up with exactly the one event ID
                        // and attender and location hold at most one element each.
                        entEncounter.getId().clear();
                        entEncounter.getAttender().clear();
                        entEncounter.getLocation().clear();

                        entEncounter.getId().add(IntroMapperJaxEnt.map(jaxwsEventId, EncounterID.class));
                        if (attender != null) {
                            entEncounter.getAttender().add(IntroMapperJaxEnt.map(attender, Attender.class));
                        }
                        if (location != null) {
                            entEncounter.getLocation().add(IntroMapperJaxEnt.map(location, Location.class));
                        }
                        // Restoring the fields leaves the message as it was received; attender and
                        // location are wrapped again through the object factory because the
                        // getters returned wrapper elements, and a value that was null stays null.
                        encounter.setId(jaxwsEventId);
                        if (attender != null) {
                            encounter.setAttender(ObjectFactories.peconsumerObjectFactory.createPRPAMT412001UV02EncounterAppointmentAttender(attender));
                        }
                        if (location != null) {
                            encounter.setLocation(ObjectFactories.peconsumerObjectFactory.createPRPAMT412001UV02EncounterAppointmentLocation(location));
                        }

                    } else {
                        entEncounter = IntroMapperJaxEnt.map(jaxwsEncounter, com.lanbelor.hl7v3.persistence.pam.EncounterEvent.class);
                    }

                    List<Identifier> entityEncIDs = new ArrayList<>();
                    // Stored encounters are looked up by the message's identifier list, not by the
                    // appointment event ID mapped above, and with no domain filter; only the first
                    // match is used.
                    for (int i = 0; i < jaxwsEncounter.getIdentifier().size(); i++) {
                        entityEncIDs.add(IntroMapperJaxEnt.map(jaxwsEncounter.getIdentifier().get(i), Identifier.class));
                    }
                    List<com.lanbelor.hl7v3.persistence.pam.EncounterEvent> entityEncounters = encounterPersistence.find(entityEncIDs, null);
                    if (entityEncounters != null && entityEncounters.size() != 0) {

                        com.lanbelor.hl7v3.persistence.pam.EncounterEvent storedEncounter = entityEncounters.get(0);

                        // A stored encounter with no status always passes, even when updateMode is
                        // null; otherwise updateMode and the allowed list must both be present and
                        // contain the stored status. Example: with allowed [X], a stored X goes on
                        // and a stored Y leaves everything unchanged.
                        if ((updateMode != null && possiblPriorPatientStatus != null && possiblPriorPatientStatus.contains(storedEncounter.getPatientStatus())) || storedEncounter.getPatientStatus() == null) {

                            // In UPDATE mode, copying the incoming values onto the stored
                            // encounter is handed to UpdateEncounterCommand.
                            if (UpdateMode.UPDATE.equals(updateMode)) {
                                new UpdateEncounterCommand(this._logMessage, this._manager).update(storedEncounter, entEncounter, null, false);
                            } else if (UpdateMode.OVERWRITE.equals(updateMode)) {
                                // In OVERWRITE mode the incoming entity takes over the stored
                                // encounter's patient, the stored encounter and its XML are
                                // removed, and the incoming entity is merged in their place.
                                entEncounter.getSubject().setPatient(storedEncounter.getSubject().getPatient());
                                XML encounterXML = storedEncounter.getXml();
                                this._manager.remove(storedEncounter);
                                this._manager.remove(encounterXML);
                                storedEncounter = entEncounter;
                            }

                            // When updateMode is null but the stored status is null, neither
                            // branch runs, and only the stored encounter's XML and status are
                            // rewritten.
                            XML encounterXML = new XML();
                            encounterXML.setRawData(EncounterXMLGenerator.getEncounterXML(storedEncounter, null));
                            storedEncounter.setXml(encounterXML);
                            storedEncounter.setPatientStatus(newPatientStatus);
                            storedEncounter = encounterPersistence.mergeEncounter(storedEncounter);

                        }

                    } else if (inserEncountertIfNotExisting) {
                        // If requested, an unknown encounter is created and linked to the single
                        // matched patient.
                        entEncounter.getSubject().setPatient(entPatient);
                        // The inserted encounter gets the same XML generation and new status as
                        // the update paths.
                        XML encounterXML = new XML();
                        encounterXML.setRawData(EncounterXMLGenerator.getEncounterXML(entEncounter, null));
                        entEncounter.setXml(encounterXML);
                        entEncounter.setPatientStatus(newPatientStatus);
                        entEncounter = encounterPersistence.mergeEncounter(entEncounter);
                    }

                }
            } else {
                // Missing patient IDs throw, unlike an unmatched patient, which returns silently.
                throw new Exception("No Patient ID in given message");
            }

        } else {
            throw new Exception("No Encounter ID in given message");
        }

    }

}
