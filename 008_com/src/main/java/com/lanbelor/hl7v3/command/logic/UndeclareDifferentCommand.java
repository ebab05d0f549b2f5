/*
 * Removes declared-different entries between patients once they are accepted as the same person.
 * execute maps the message's live identifiers to exactly one survivor patient and its replacement
 * identifiers to donor patients. It then deletes the survivor–donor entries, skipping any donor
 * that shares a domain with the survivor, and logs the elapsed time. undeclareDifferent does the
 * same cleanup directly for an entity patient and its newly linked patients, with no domain check.
 * Both rely on the manager, logMessage and configuration held by the DuplicatesResolvedCommand
 * superclass.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.command.db.DeclaredDifferentPersistence;
import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperJaxEnt;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import jakarta.persistence.EntityManager;

import java.util.ArrayList;
import java.util.List;

public class UndeclareDifferentCommand extends DuplicatesResolvedCommand
{
    public UndeclareDifferentCommand(EntityManager manager, Logger message, PIXManagerConfiguration config)
    {
        super(manager, message, config);
    }

    /**
     * Executes the undeclare different command which remove all the Declare Different Entries for
     * the given set of identifiers.
     *
     * @param jaxwsPatient
     * @param replacementIDs
     * @param body
     * @param sourceDomains
     * @param info
     * @throws Exception
     */
    @Override
    public void execute(Patient jaxwsPatient, List<II> replacementIDs, PRPAIN201304UV02 body,
                        List<String> sourceDomains, MessageInfo info) throws Exception
    {
        // The start time is kept only to log the duration at the end, which is logged on every
        // path through the method.
        long millis = System.currentTimeMillis();

        PatientPersistence patientPersistence = new PatientPersistence(this.manager, this.logMessage);

        // Step1: Get the entity patient for the live patientId used
        List<Identifier> entitypatIDs = new ArrayList<>();

        for(int i = 0; i < jaxwsPatient.getId().size(); i++)
        {
            // Every live identifier is mapped, and the lookup is limited to the given source
            // domains.
            entitypatIDs.add(IntroMapperJaxEnt.map(jaxwsPatient.getId().get(i), Identifier.class));
        }

        List<com.lanbelor.hl7v3.persistence.entity.Patient> entityPatients = patientPersistence.find(entitypatIDs, sourceDomains);

        com.lanbelor.hl7v3.persistence.entity.Patient survivorPatient = null;

        if(entityPatients == null || entityPatients.size() == 0)
        {
            this.logMessage.addInfo(CommandUtils.currentTime() + ":[OK]UndeclareDifferentCommand.undeclareDifferent: Survivor Patient Not Existing, do nothing");
        }
        else
        {
            // More than one match means the survivor is ambiguous, so nothing is changed; this is
            // logged as an error.
            if(entityPatients.size() > 1)
            {
                this.logMessage.addError(CommandUtils.currentTime() + ":[OK]UndeclareDifferentCommand.undeclareDifferent: More Than One Patient found!!");
            }
            else
            {
                survivorPatient = entityPatients.get(0);

                // Step2: Get the entity patient for the replaced patientId used
                List<Identifier> donorIDs = new ArrayList<>();

                for(int i = 0; i < replacementIDs.size(); i++)
                {
                    donorIDs.add(IntroMapperJaxEnt.map(replacementIDs.get(i), Identifier.class));
                }

                // Several replacement identifiers can resolve to several donor patients, and each
                // is handled on its own below.
                List<com.lanbelor.hl7v3.persistence.entity.Patient> donorPatients = patientPersistence.find(donorIDs, sourceDomains);

                if(donorPatients == null || donorPatients.size() == 0)
                {
                    this.logMessage.addInfo(CommandUtils.currentTime() + ":[OK]UndeclareDifferentCommand.undeclareDifferent: Donor Patient(s) Not Existing, do nothing");
                }
                else
                {
                    boolean isInDonor = false;

                    // Step3: Find whether the survivor is not in the donor!
                    for(int j=0; j < donorPatients.size(); j++)
                    {
                        // Patients are matched by PK; the loop does not stop at the first hit, but
                        // the result is the same.
                        if(donorPatients.get(j).getPk().equals(survivorPatient.getPk()))
                        {
                            isInDonor = true;
                        }
                    }

                    // If any donor is the survivor itself, no entries are removed for any donor.
                    if(isInDonor)
                    {
                        this.logMessage.addWarn(CommandUtils.currentTime() + ":[WARN]UndeclareDifferentCommand.undeclareDifferent: Survivor Patient is also a Donor Patient, do nothing");
                    }
                    else
                    {
                        // Step 4: Just Remove the DeclareDifferentEntry if the both patients are not from the same Organization
                        for(int j=0; j < donorPatients.size(); j++)
                        {
                            // For example, with donors D1 in the survivor's domain and D2 in
                            // another, only the survivor–D2 entry is removed and D1 is logged as
                            // skipped.
                            if(PatientIDManager.sameDomain(donorPatients.get(j), survivorPatient, sourceDomains, this.logMessage))
                            {
                                this.logMessage.addWarn(CommandUtils.currentTime() + ":[WARN]UndeclareDifferentCommand.undeclareDifferent: Donor Patient " + donorPatients.get(j).getPk().toString() + " from the same Organization of Survivor Patient, skip");
                            }
                            else
                            {
                                new DeclaredDifferentPersistence(this.manager, this.logMessage).remove(survivorPatient, donorPatients.get(j));
                            }
                        }
                    }
                }
            }
        }

        this.logMessage.addInfo(CommandUtils.currentTime() + ":[OK]UndeclareDifferentCommand.undeclareDifferent ends in " + (System.currentTimeMillis() - millis) + " ms");
    }

    /**
     * Removes the Declare Different entries between the patient and each of the newly linked patients.
     *
     * @param patient
     * @param newLinkedPatients
     * @throws Exception
     */
    public void undeclareDifferent(com.lanbelor.hl7v3.persistence.entity.Patient patient, List<com.lanbelor.hl7v3.persistence.entity.Patient> newLinkedPatients) throws Exception
    {
        // Null and empty inputs are logged and ignored rather than raising an error.
        if(patient == null)
        {
            this.logMessage.addInfo(CommandUtils.currentTime() + ":[OK]UndeclareDifferentCommand.undeclareDifferent: patient is null, do nothing.");
        }
        else if(newLinkedPatients == null || newLinkedPatients.size() == 0)
        {
            this.logMessage.addInfo(CommandUtils.currentTime() + ":[OK]UndeclareDifferentCommand.undeclareDifferent: newLinkedPatients is null or empty, do nothing.");
        }
        else
        {
            // Remove the Declare Different entries with every other linked patient
            for(com.lanbelor.hl7v3.persistence.entity.Patient pat : newLinkedPatients)
            {
                // The patient itself may appear in the list; it is compared by PK and skipped, so
                // only entries with the other patients are removed.
                if(!pat.getPk().equals(patient.getPk()))
                {
                    new DeclaredDifferentPersistence(this.manager, this.logMessage).remove(patient, pat);
                }
            }
        }
    }
}
