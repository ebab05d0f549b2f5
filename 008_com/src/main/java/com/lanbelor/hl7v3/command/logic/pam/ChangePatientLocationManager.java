/*
 * Moves a stored encounter to a new location when an incoming HL7 v3 encounter event asks for it.
 * changeLocation purges empty IDs and throws when the encounter or patient IDs are missing. It
 * looks the patient up in the configured identity source domains and goes on only when exactly one
 * patient matches. It then loads the first stored encounter matching the encounter IDs and checks
 * its patient status, and optionally its prior location. Finally it replaces the location list,
 * regenerates the encounter XML and merges the result through the shared EntityManager.
 */
package com.lanbelor.hl7v3.command.logic.pam;

import com.lanbelor.hl7v3.command.db.EncounterPersistence;
import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperJaxEnt;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.entity.XML;
import com.lanbelor.hl7v3.persistence.entity.enumeration.PatientStatus;
import com.lanbelor.hl7v3.persistence.pam.EncounterEvent;
import com.lanbelor.hl7v3.persistence.pam.Location;
import com.lanbelor.hl7v3.persistence.util.EncounterXMLGenerator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.COCTMT050001UV01Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02Location2;

import jakarta.persistence.EntityManager;

import java.util.ArrayList;
import java.util.List;

public class ChangePatientLocationManager {

    private Logger _logMessage = null;
    private EntityManager _manager;
    private PIXManagerConfiguration _config;

    /**
     * Keeps the collaborators only; each changeLocation call builds its own persistence helpers on
     * this same EntityManager, and no transaction is begun or committed in this class.
     */
    public ChangePatientLocationManager(final EntityManager manager, final Logger message, final PIXManagerConfiguration config) {
        this._logMessage = message;
        this._manager = manager;
        this._config = config;
    }

    /**
     * checkPriorLocation turns on the prior-location match, and possiblPriorPatientStatus lists
     * the stored statuses that allow the change. Missing IDs throw, while having no single patient
     * match, no stored encounter, a disallowed status or a location mismatch all return with
     * nothing written.
     */
    public void changeLocation(final PRPAMT302011UV02EncounterEvent jaxwsEncounter, final boolean checkPriorLocation, final List<PatientStatus> possiblPriorPatientStatus) throws Exception {

        final PatientPersistence patientPersistence = new PatientPersistence(this._manager, this._logMessage);
        final EncounterPersistence encounterPersistence = new EncounterPersistence(this._manager, this._logMessage);

        // The purge count is only logged; the emptiness test below runs after purging.
        int purgedIds = CommandUtils.purgeEmptyIDs(jaxwsEncounter);
        if (purgedIds > 0) {
            this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]ChangePatientLocationManager.changeLocation: purged " + purgedIds + " empty Encounter IDs");
        }

        if (jaxwsEncounter != null && jaxwsEncounter.getId() != null && jaxwsEncounter.getId().size() != 0) {

            COCTMT050001UV01Patient jaxwsPatient = null;
            if (jaxwsEncounter.getSubject() != null) {
                jaxwsPatient = jaxwsEncounter.getSubject().getPatient();
            }

            purgedIds = CommandUtils.purgeEmptyIDs(jaxwsPatient);

            if (purgedIds > 0) {
                this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]ChangePatientLocationManager.changeLocation: purged " + purgedIds + " empty Patient IDs");
            }

            if (jaxwsPatient != null && jaxwsPatient.getId() != null && jaxwsPatient.getId().size() != 0) {

                // Patient lookup is limited to the identity source domains taken from
                // configuration.
                List<String> sourceDomains = this._config.getIdentitySourceDomains();

                List<Identifier> entitypatIDs = new ArrayList<>();
                for (int i = 0; i < jaxwsPatient.getId().size(); i++) {
                    entitypatIDs.add(IntroMapperJaxEnt.map(jaxwsPatient.getId().get(i), Identifier.class));
                }

                List<Patient> entityPatients = patientPersistence.find(entitypatIDs, sourceDomains);
                // Zero or several matching patients end the call quietly, with no exception and no
                // change.
                if (entityPatients != null && entityPatients.size() == 1) {

                    this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]ChangePatientLocationManager.changeLocation Patient Existing, Change Patient Location");
                    List<Identifier> entityEncIDs = new ArrayList<>();
                    for (int i = 0; i < jaxwsEncounter.getId().size(); i++) {
                        entityEncIDs.add(IntroMapperJaxEnt.map(jaxwsEncounter.getId().get(i), Identifier.class));
                    }

                    // Encounters are searched by ID alone with no domain filter; when several
                    // match, only the first is changed.
                    List<EncounterEvent> entityEncounters = encounterPersistence.find(entityEncIDs, null);
                    if (entityEncounters != null && entityEncounters.size() > 0) {

                        EncounterEvent storedEncounter = entityEncounters.get(0);

                        // An encounter with no stored status always passes; otherwise its status
                        // must be in the allowed list, so a null list blocks every encounter that
                        // has a status. Example: with list [X], a stored X goes on and a stored Y
                        // returns unchanged.
                        if ((possiblPriorPatientStatus != null && possiblPriorPatientStatus.contains(storedEncounter.getPatientStatus())) || storedEncounter.getPatientStatus() == null) {

                            PRPAMT302011UV02Location2 jaxwsPriorLocation = jaxwsEncounter.getLocation2();
                            PRPAMT302011UV02Location1 newLocation = jaxwsEncounter.getLocation1();

                            // The prior-location match runs only when requested and when the
                            // message carries a prior location; with no prior location in the
                            // message the change goes ahead unchecked.
                            if (checkPriorLocation && jaxwsPriorLocation != null) {
                                com.lanbelor.hl7v3.persistence.pam.Location entPriorLocation = IntroMapperJaxEnt.map(jaxwsPriorLocation, com.lanbelor.hl7v3.persistence.pam.Location.class);
                                // a stored encounter without location counts as a mismatch
                                Location storedPriorLocation = storedEncounter.getLocation().isEmpty() ? null : storedEncounter.getLocation().get(0);
                                if (entPriorLocation == null || storedPriorLocation == null || !storedPriorLocation.equals(entPriorLocation)) {
                                    this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]ChangePatientLocationManager.changeLocation: The Stored Prior Patient Location and The Incoming one don't match, do nothing");
                                    return;
                                }

                            }

                            // A message without a new location still reaches the XML regeneration
                            // and merge, leaving the stored location list as it was.
                            Location entNewLocation = newLocation == null ? null : IntroMapperJaxEnt.map(newLocation, Location.class);

                            // When a new location is given, replaces the whole location list, so the
                            // encounter ends up with exactly one location and earlier entries are dropped.
                            if (entNewLocation != null) {
                                storedEncounter.getLocation().clear();
                                storedEncounter.getLocation().add(entNewLocation);
                            }

                            // The raw XML is rebuilt from the updated entity so that the stored
                            // snapshot shows the new location before the merge.
                            XML encounterXML = new XML();
                            encounterXML.setRawData(EncounterXMLGenerator.getEncounterXML(storedEncounter, null));
                            storedEncounter.setXml(encounterXML);
                            storedEncounter = encounterPersistence.mergeEncounter(storedEncounter);

                        }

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
