/*
 * Merges an incoming patient record into a stored one, field by field, and uses the JPA
 * EntityManager to delete child entities that the merge displaces. update2 is the only public
 * entry point. It first walks the patient-level fields, then the person-level fields when both
 * sides carry a person, and passes the same overlay flag to every step. With overlay set, a
 * missing incoming value leaves the stored value alone, and incoming list elements replace stored
 * ones by position. Without overlay, the incoming value replaces the stored one outright, and an
 * absent incoming value clears it. Identifier lists change only when the caller supplies a
 * non-empty list of updatable domains, and they are matched by domain (the ID's root).
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.generalpurpose.utils.hl7.datetime.DataTypeException;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.Address;
import com.lanbelor.hl7v3.persistence.entity.Citizen;
import com.lanbelor.hl7v3.persistence.entity.LanguageCommunication;
import com.lanbelor.hl7v3.persistence.entity.Member;
import com.lanbelor.hl7v3.persistence.entity.Name;
import com.lanbelor.hl7v3.persistence.entity.OtherIDs;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.entity.Person;
import com.lanbelor.hl7v3.persistence.entity.Relationship;
import com.lanbelor.hl7v3.persistence.entity.Telecom;
import com.lanbelor.hl7v3.persistence.entity.code.ConfidentialityCode;
import com.lanbelor.hl7v3.persistence.entity.code.DisabilityCode;
import com.lanbelor.hl7v3.persistence.entity.code.EthnicGroupCode;
import com.lanbelor.hl7v3.persistence.entity.code.RaceCode;
import com.lanbelor.hl7v3.persistence.entity.identifier.OtherID;
import com.lanbelor.hl7v3.persistence.entity.identifier.PatientID;
import com.lanbelor.hl7v3.persistence.util.PersistenceException;
import com.lanbelor.hl7v3.util.CommandUtils;

import jakarta.persistence.EntityManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Holds nothing but the logger and the entity manager given at construction. Every call to update2
 * mutates the existing patient in place and returns nothing.
 */
public class UpdatePatientCommand {

	/**
	 * Receives one info line at the end of each update2 call that does not throw; no other path
	 * writes to it.
	 */
	private Logger _logMessage = null;
	/**
	 * Used only to remove entities that the merge displaces. The stored patient's children must
	 * therefore be managed by this manager, because JPA rejects removal of detached instances.
	 */
	private EntityManager _manager = null;
	
	/**
	 * Stores both collaborators as given, with no null checks. A null manager fails at the first
	 * removal, and a null logger fails at the end of update2.
	 */
	public UpdatePatientCommand(Logger message, EntityManager manager) {
		super();
		_logMessage=message;
		_manager=manager;
	}

	/**
	 * In overlay mode, incoming list elements are put into the stored lists with List.set and
	 * List.add, by reference. Both object graphs share those elements afterwards.
	 */
	public void update2(Patient existingPatient, Patient updatedPatient,
			List<String> updatableDomains, boolean overlay) throws PersistenceException {

		// Identifiers go first, and this is one of only two steps (with updateOtherIds) that read
		// updatableDomains. The single-value patient fields ignore that list.
		updateId(		existingPatient.getId(), 			updatedPatient.getId(), 			updatableDomains,  overlay);
		updateStatusCode(           existingPatient, updatedPatient, overlay);
		updateConfidentialityCode(           existingPatient, updatedPatient, overlay);
		updateVeryImportantPersonCode(           existingPatient, updatedPatient, overlay);
		updateProviderOrganization(           existingPatient, updatedPatient, overlay);
		// The last-update time ignores overlay and is written on every call.
		updateLastUpdateTime(           existingPatient, updatedPatient);
		
		// Person-level fields are merged only when both sides carry a person. If either side lacks
		// one, the stored person is left untouched, not cleared, even without overlay.
		if (existingPatient.getPatientPerson() != null
		    && updatedPatient.getPatientPerson() != null) {
			updateName(			    existingPatient.getPatientPerson(), updatedPatient.getPatientPerson(),  overlay);
			updateBirthTime(			    existingPatient.getPatientPerson(), updatedPatient.getPatientPerson(),  overlay);
			updateBirthPlace(			    existingPatient.getPatientPerson(), updatedPatient.getPatientPerson(),  overlay);
			updateAdministrativeGenderCode(            existingPatient.getPatientPerson(), updatedPatient.getPatientPerson(), overlay);
			updateMaritalStatusCode(            existingPatient.getPatientPerson(), updatedPatient.getPatientPerson(), overlay);
			updateEducationLevelCode(           existingPatient.getPatientPerson(), updatedPatient.getPatientPerson(), overlay);
			
			updateDisabilityCode(           existingPatient.getPatientPerson(), updatedPatient.getPatientPerson(), overlay);
			updateLivingArrangementCode(            existingPatient.getPatientPerson(), updatedPatient.getPatientPerson(), overlay);
			
			updateRaceCode(            existingPatient.getPatientPerson(), updatedPatient.getPatientPerson(), overlay);
			// This is the only step whose declaration throws PersistenceException, which is why
			// update2 declares it too.
			updateLanguageCommunication(			    existingPatient.getPatientPerson(), updatedPatient.getPatientPerson(),  overlay);
			
			updateEthnicGroupCode(            existingPatient.getPatientPerson(), updatedPatient.getPatientPerson(), overlay);
			
			updateReligiousAffiliationCode(           existingPatient.getPatientPerson(), updatedPatient.getPatientPerson(), overlay);
			
			updateAddr(			    existingPatient.getPatientPerson(), updatedPatient.getPatientPerson(),  overlay);
			updateTelecom(			    existingPatient.getPatientPerson(), updatedPatient.getPatientPerson(),  overlay);

			updateDeceasedInd(           existingPatient.getPatientPerson(), updatedPatient.getPatientPerson(),  overlay);
			updateDeceasedTime(           existingPatient.getPatientPerson(), updatedPatient.getPatientPerson(),  overlay);
			updateMultipleBirthInd(           existingPatient.getPatientPerson(), updatedPatient.getPatientPerson(),  overlay);
			updateMultipleBirthOrderNumber(           existingPatient.getPatientPerson(), updatedPatient.getPatientPerson(),  overlay);
			// The persons' other-ID lists are passed directly, so the merge edits the stored
			// person's list object itself.
			updateOtherIds(			    existingPatient.getPatientPerson().getAsOtherIDs(), updatedPatient.getPatientPerson().getAsOtherIDs(),  updatableDomains, overlay);

			updateRelationship(			    existingPatient.getPatientPerson(), updatedPatient.getPatientPerson(),  overlay);

			updateCitizenship(existingPatient.getPatientPerson(),
					updatedPatient.getPatientPerson(), overlay);

			updateMember(existingPatient.getPatientPerson(),
					updatedPatient.getPatientPerson(), overlay);

			updateDescription(existingPatient.getPatientPerson(),
					updatedPatient.getPatientPerson(), overlay);
		}
		
		// Reached only when no step threw. The DataTypeException cases are caught inside their own
		// steps and do not stop the merge.
		_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]UpdatePatientCommand.update2: Patient updated.");
	}
	
	
	
	/**
	 * Merges the two Id Collections. If two Ids have the domain value (id.root)
	 * equal the existingPatientIds get the new value. If the new value does not
	 * contain a new domain, this one is added to the existingPatientIds, else
	 * it is maintained
	 * 
	 * @param existingPatientIDs
	 * @param updatedPatientIDs
	 * @param overlay
	 */
	private void updateId(List<PatientID> existingPatientIDs,
			List<PatientID> updatedPatientIDs, List<String> updatableDomains, boolean overlay) {

		// A null or empty domain list leaves the stored identifiers exactly as they are.
		if (updatableDomains != null && updatableDomains.size() > 0) {
			// Overlay mode replaces stored IDs only in domains that the incoming record actually
			// carries. Example: stored [A:1, B:2], updatable [A, B], incoming [A:3] gives [B:2,
			// A:3], because B is absent from the update and so B:2 is kept.
			if (overlay) {
				// Records domains already cleared, so that only the first incoming ID in a domain
				// triggers removal of the stored ones. Example: stored [A:1, B:2], updatable [A],
				// incoming [A:3, A:4, C:5] gives [B:2, A:3, A:4]; C:5 is dropped because C is not
				// updatable.
				ArrayList<String> aleadyDeletedDomains = new ArrayList<String>();
				// updatedPatientIDs must be non-null here, because it is iterated directly.
				for (PatientID newID : updatedPatientIDs) {
					if (updatableDomains.contains(newID.getRoot())) {
						if (!aleadyDeletedDomains.contains(newID.getRoot())) {
							Iterator<PatientID> iter = existingPatientIDs
									.iterator();
							while (iter.hasNext()) {
								PatientID oldID = iter.next();
								if (oldID.getRoot().equals(newID.getRoot())) {
									// The ID is removed from the persistence context and from the
									// list together, through the iterator, so the loop over the
									// list stays valid.
									_manager.remove(oldID);
									iter.remove();
								}
							}
							aleadyDeletedDomains.add(newID.getRoot());
						}
						existingPatientIDs.add(newID);
					}
				}
			} else {
				// Delete all the Ids with "updatable" domain
				Iterator<PatientID> iter = existingPatientIDs.iterator();
				// Unlike overlay, every stored ID in an updatable domain is removed, even when the
				// incoming record has none in that domain. Example: stored [A:1, B:2], updatable
				// [A, B], incoming [A:3] gives [A:3], while overlay would have kept B:2.
				while (iter.hasNext()) {
					PatientID oldID = iter.next();
					if (updatableDomains.contains(oldID.getRoot())) {
						_manager.remove(oldID);
						iter.remove();
					}

				}

				// Incoming IDs whose root is not an updatable domain are ignored.
				for (PatientID newID : updatedPatientIDs) {
					if (updatableDomains.contains(newID.getRoot())) {
						existingPatientIDs.add(newID);
					}
				}
			}
		}
	}

	/**
	 * This positional list merge is repeated for names, ethnic groups, languages, races,
	 * disabilities, addresses, telecoms, citizenships and memberships. Only the list accessor
	 * changes between them.
	 */
	private void updateConfidentialityCode(Patient existingPatient,
			Patient updatedPatient, boolean overlay) {
		// A null incoming list means absent. Under overlay the stored list is kept. Otherwise each
		// stored element is removed through the manager, though deleteList does not empty the list
		// itself.
		if (updatedPatient.getConfidentialityCode() == null) {
			if (!overlay)
				deleteList(existingPatient.getConfidentialityCode());
		} else {
			// List equality, element by element via equals, skips the whole merge when nothing
			// changed.
			if (!updatedPatient.getConfidentialityCode().equals(
					existingPatient.getConfidentialityCode())) {

				// Overlay reads the stored list's size, so the stored list must be non-null on
				// this path.
				if (overlay) {
					/*
					 * overlays, update or add elements only
					 */

					int index = 0;
					// Runs to the longer list's length and re-reads both sizes on each pass.
					// Appends only grow the stored list up to the incoming size, so the bound
					// stays consistent. Example: stored [x0, x1, x2] with incoming [y0] gives [y0,
					// x1, x2], keeping the stored tail; stored [x0] with incoming [y0, y1] gives
					// [y0, y1].
					for (; index < Math.max(existingPatient
							.getConfidentialityCode().size(), updatedPatient
							.getConfidentialityCode().size()); index++) {

						if (index < existingPatient.getConfidentialityCode()
								.size()
								&& index < updatedPatient
										.getConfidentialityCode().size()) {
							// both exist: move the updated into the old one

							_manager.remove(existingPatient
									.getConfidentialityCode().get(index));

							// The stored element was removed from the manager first; its slot now
							// holds the incoming element itself.
							existingPatient.getConfidentialityCode().set(
									index,
									updatedPatient.getConfidentialityCode()
											.get(index));

						} else if (index >= existingPatient
								.getConfidentialityCode().size()
								&& index < updatedPatient
										.getConfidentialityCode().size()) {
							// the first doesn't exist, the second does: push it
							existingPatient.getConfidentialityCode().add(
									updatedPatient.getConfidentialityCode()
											.get(index));
						} else if (index < existingPatient
								.getConfidentialityCode().size()
								&& index >= updatedPatient
										.getConfidentialityCode().size()) {
							// the first exists, but the second does not

						}

					}

				} else {
					// Non-overlay deletes every old element and then takes the incoming list
					// whole. Stored elements beyond the incoming length are dropped too, so stored
					// [x0, x1, x2] with incoming [y0] ends as [y0].
					deleteList(existingPatient.getConfidentialityCode());
					existingPatient.setConfidentialityCode(updatedPatient
							.getConfidentialityCode());
				}

			}
		}
	}

	/**
	 * This single-value rule is shared by the status, gender, marital, education,
	 * living-arrangement, religious-affiliation, description and provider-organization fields. A
	 * null incoming value clears the stored one only without overlay. A different incoming value
	 * replaces it in both modes, after the old entity is removed.
	 */
	private void updateVeryImportantPersonCode(Patient existingPatient,
			Patient updatedPatient, boolean overlay) {
		if (updatedPatient.getVeryImportantPersonCode() == null) {
			if (!overlay) {
				if (existingPatient.getVeryImportantPersonCode() != null)
					_manager.remove(existingPatient
							.getVeryImportantPersonCode());

				existingPatient.setVeryImportantPersonCode(null);
			}
		} else {
			// equals is called on the incoming value, so a null stored value counts as different
			// and leads to replacement.
			if (!updatedPatient.getVeryImportantPersonCode().equals(
					existingPatient.getVeryImportantPersonCode())) {
				// Guarded because there is nothing to remove when no value was stored.
				if (existingPatient.getVeryImportantPersonCode() != null)
					_manager.remove(existingPatient
							.getVeryImportantPersonCode());

				existingPatient
						.setVeryImportantPersonCode(updatedPatient
								.getVeryImportantPersonCode());
			}
		}
	}

	/**
	 * Applies the single-value rule of updateVeryImportantPersonCode to the patient's status code.
	 */
	private void updateStatusCode(Patient existingPatient,
			Patient updatedPatient, boolean overlay) {
		if (updatedPatient.getStatusCode() == null) {
			if (!overlay) {
				if (existingPatient.getStatusCode() != null)
					_manager.remove(existingPatient.getStatusCode());

				existingPatient.setStatusCode(null);
			}
		} else {
			if (!updatedPatient.getStatusCode().equals(
					existingPatient.getStatusCode())) {
				if (existingPatient.getStatusCode() != null)
					_manager.remove(existingPatient.getStatusCode());

				existingPatient.setStatusCode(updatedPatient.getStatusCode());
			}
		}
	}

	/**
	 * Names are matched by index, not by content. Incoming names in a different order therefore
	 * replace stored ones slot by slot, following the positional merge of
	 * updateConfidentialityCode.
	 */
	private void updateName(Person existingPatient, Person updatedPatient, boolean overlay) {

		if (updatedPatient.getName() == null) {
			if (!overlay)
				deleteList(existingPatient.getName());
		} else {
			if (!updatedPatient.getName().equals(existingPatient.getName())) {

				if (overlay) {
					/*
					 * overlays, update or add elements only
					 */

					int index = 0;
					for (; index < Math.max(
							existingPatient.getName().size(),
							updatedPatient.getName().size()); index++) {
						
						if (index < existingPatient.getName().size()
								&& index < updatedPatient
										.getName().size()) {
							// both exist: move the updated into the old one

							_manager
									.remove(existingPatient
											.getName().get(index));

							existingPatient.getName()
									.set(
											index,
											updatedPatient
													.getName()
													.get(index));

						} else if (index >= existingPatient
								.getName().size()
								&& index < updatedPatient
										.getName().size()) {
							// the first doesn't exist, the second does: push it
							existingPatient
									.getName()
									.add(
											updatedPatient
													.getName()
													.get(index));
						} else if (index < existingPatient
								.getName().size()
								&& index >= updatedPatient
										.getName().size()) {
							// the first exists, but the second does not

						}
					}
				} else {
					deleteList(existingPatient.getName());
					existingPatient.setName(updatedPatient.getName());
				}
			}
		}
	}

	/**
	 * Unlike the other list merges, change is detected here by comparing sizes and each
	 * relationship holder's name, position by position, rather than the lists' own equals.
	 */
	private void updateRelationship(Person existingPatient,
			Person updatedPatient, boolean overlay) {

		if (updatedPatient.getPersonalRelationship() == null) {
			if (!overlay)
				deleteList(existingPatient.getPersonalRelationship());

		} else {
			// A stored list that is null or empty takes the incoming list directly, in both modes,
			// with nothing to remove.
			if (existingPatient.getPersonalRelationship() != null
					&& existingPatient.getPersonalRelationship().size() != 0) {
				// A difference in size counts as a change without any further checks.
				boolean thereAreChanges = false;
				// If the size are not the same, there are updates
				if (existingPatient.getPersonalRelationship().size() != updatedPatient
						.getPersonalRelationship().size()) {
					thereAreChanges = true;

				} else {
					// Sizes are equal here, so indexing the incoming list by i stays in range. A
					// null anywhere along either holder-name chain, or unequal names, marks a
					// change. Entries that differ only in other fields count as unchanged.
					// Example: two relationships on each side whose holders' names match pairwise
					// means nothing is merged.
					for (int i = 0; i < existingPatient
							.getPersonalRelationship().size(); i++) {
						if (existingPatient.getPersonalRelationship().get(i) != null 
								&&
								existingPatient.getPersonalRelationship().get(i).getRelationshipHolder1() != null &&
								existingPatient.getPersonalRelationship().get(i).getRelationshipHolder1().getName() != null &&
								updatedPatient.getPersonalRelationship().get(i) != null &&
								updatedPatient.getPersonalRelationship().get(i).getRelationshipHolder1() != null &&
								updatedPatient.getPersonalRelationship().get(i).getRelationshipHolder1().getName() != null &&
														existingPatient
										.getPersonalRelationship().get(i).getRelationshipHolder1().getName()
										.equals(
												updatedPatient
														.getPersonalRelationship().get(
																i).getRelationshipHolder1().getName()
												)) {
							// This is reset on every match, but a mismatch breaks out of the loop
							// first. After the loop it is false only when every position matched.
							thereAreChanges = false;
						} else {
							thereAreChanges = true;
							break;
						}
					}
				}

				System.out.println("***************************************************************** UPDATE REL, CHANGES:"+thereAreChanges);
				
				// When no change is detected, the stored relationships stay as they are, whatever
				// overlay says.
				if (thereAreChanges) {
					if (overlay) {
						/*
						 * overlays, update or add elements only
						 */

						int indexRels = 0;
						// Same positional overlay as updateConfidentialityCode: shared positions
						// are replaced, extra incoming entries are appended, and extra stored
						// entries are kept.
						for (; indexRels < Math.max(existingPatient
								.getPersonalRelationship().size(),
								updatedPatient.getPersonalRelationship()
										.size()); indexRels++) {

							if (indexRels < existingPatient
									.getPersonalRelationship().size()
									&& indexRels < updatedPatient
											.getPersonalRelationship().size()) {
								// both exist: move the updated into the old one

								_manager.remove(existingPatient
										.getPersonalRelationship().get(indexRels));

								existingPatient.getPersonalRelationship().set(
										indexRels,updatedPatient
												.getPersonalRelationship().get(
														indexRels));

								System.out.println("***************************************************************** REPLACING REL");
								
							} else if (indexRels >= existingPatient
									.getPersonalRelationship().size()
									&& indexRels < updatedPatient
											.getPersonalRelationship().size()) {
								// the first doesn't exist, the second does:
								// push
								// it
								existingPatient.getPersonalRelationship().add(
										updatedPatient.getPersonalRelationship()
												.get(indexRels));
								System.out.println("***************************************************************** ADDING REL");
								
							} else if (indexRels < existingPatient
									.getPersonalRelationship().size()
									&& indexRels >= updatedPatient
											.getPersonalRelationship().size()) {
								// the first exists, but the second does not

							}

						}
					} else {
						// Non-overlay: every old relationship entity is removed, then the incoming
						// list is adopted whole.
						deleteList(existingPatient.getPersonalRelationship());
						existingPatient.setPersonalRelationship(updatedPatient
								.getPersonalRelationship());
					}
				}
			}else  {
				existingPatient.setPersonalRelationship(updatedPatient
						.getPersonalRelationship());
			}
		}
	}
	
	/**
	 * This simple-value rule is shared by birth place and the deceased and multiple-birth fields.
	 * A null incoming value clears the stored one only without overlay; otherwise a differing
	 * value is copied over. Nothing is passed to the manager.
	 */
	private void updateBirthTime(Person existingPatient, Person updatedPatient, boolean overlay) {
		// getBirthTime declares DataTypeException, which is caught and printed. A bad birth time
		// skips only this field, and update2 carries on with the rest.
		try {
			if (updatedPatient.getBirthTime() == null) {
				if (!overlay)
					existingPatient.setBirthTime(null);
			}
			else {
				if (!updatedPatient.getBirthTime().equals(existingPatient.getBirthTime())) {
					existingPatient.setBirthTime(updatedPatient.getBirthTime());
				}
			}
		} catch (DataTypeException e) {
			e.printStackTrace();
		}
	}	 

	/**
	 * Follows the simple-value rule of updateBirthTime. The replaced birth place is only
	 * overwritten, never removed through the manager, and these accessors declare no checked
	 * exception.
	 */
	private void updateBirthPlace(Person existingPatient, Person updatedPatient, boolean overlay) {
		if (updatedPatient.getBirthPlace() == null) {
			if (!overlay)
				existingPatient.setBirthPlace(null);
		} else {
			if (!updatedPatient.getBirthPlace().equals(existingPatient.getBirthPlace())) {
				existingPatient.setBirthPlace(updatedPatient.getBirthPlace());
			}
		}
	}	

	
	/**
	 * Single-value rule of updateVeryImportantPersonCode: the old gender code entity is removed
	 * before a different one is set, or before clearing without overlay.
	 */
	private void updateAdministrativeGenderCode(Person existingPatient,
			Person updatedPatient, boolean overlay) {
		if (updatedPatient.getAdministrativeGenderCode() == null) {
			if (!overlay) {
				if (existingPatient.getAdministrativeGenderCode() != null)
					_manager.remove(existingPatient
							.getAdministrativeGenderCode());

				existingPatient.setAdministrativeGenderCode(null);
			}
		} else {
			if (!updatedPatient.getAdministrativeGenderCode().equals(
					existingPatient.getAdministrativeGenderCode())) {
				if (existingPatient.getAdministrativeGenderCode() != null)
					_manager.remove(existingPatient
							.getAdministrativeGenderCode());
				existingPatient
						.setAdministrativeGenderCode(updatedPatient
								.getAdministrativeGenderCode());
			}
		}
	}

	/**
	 * Single-value rule of updateVeryImportantPersonCode, applied to the marital status code.
	 */
	private void updateMaritalStatusCode(Person existingPatient,
			Person updatedPatient, boolean overlay) {
		if (updatedPatient.getMaritalStatusCode() == null) {
			if (!overlay) {
				if (existingPatient.getMaritalStatusCode() != null)
					_manager.remove(existingPatient.getMaritalStatusCode());

				existingPatient.setMaritalStatusCode(null);
			}
		} else {
			if (!updatedPatient.getMaritalStatusCode().equals(
					existingPatient.getMaritalStatusCode())) {
				if (existingPatient.getMaritalStatusCode() != null)
					_manager.remove(existingPatient.getMaritalStatusCode());

				existingPatient.setMaritalStatusCode(updatedPatient
						.getMaritalStatusCode());
			}
		}
	}

	/**
	 * Single-value rule of updateVeryImportantPersonCode, applied to the education level code.
	 */
	private void updateEducationLevelCode(Person existingPatient,
			Person updatedPatient, boolean overlay) {
		if (updatedPatient.getEducationLevelCode() == null) {
			if (!overlay) {
				if (existingPatient.getEducationLevelCode() != null)
					_manager.remove(existingPatient.getEducationLevelCode());

				existingPatient.setEducationLevelCode(null);
			}
		} else {
			if (!updatedPatient.getEducationLevelCode().equals(
					existingPatient.getEducationLevelCode())) {
				if (existingPatient.getEducationLevelCode() != null)
					_manager.remove(existingPatient.getEducationLevelCode());

				existingPatient.setEducationLevelCode(updatedPatient
						.getEducationLevelCode());
			}
		}
	}

	/**
	 * Positional list merge of updateConfidentialityCode, applied to the ethnic group codes.
	 */
	private void updateEthnicGroupCode(Person existingPatient,
			Person updatedPatient, boolean overlay) {
		if (updatedPatient.getEthnicGroupCode() == null) {
			if (!overlay)
				deleteList(existingPatient.getEthnicGroupCode());
		} else {
			if (!updatedPatient.getEthnicGroupCode().equals(
					existingPatient.getEthnicGroupCode())) {

				if (overlay) {
					/*
					 * overlays, update or add elements only
					 */

					int index = 0;
					for (; index < Math.max(existingPatient
							.getEthnicGroupCode().size(), updatedPatient
							.getEthnicGroupCode().size()); index++) {

						if (index < existingPatient.getEthnicGroupCode()
								.size()
								&& index < updatedPatient.getEthnicGroupCode()
										.size()) {
							// both exist: move the updated into the old one

							_manager.remove(existingPatient.getEthnicGroupCode()
									.get(index));

							existingPatient.getEthnicGroupCode().set(
									index,
									updatedPatient.getEthnicGroupCode().get(
											index));

						} else if (index >= existingPatient
								.getEthnicGroupCode().size()
								&& index < updatedPatient.getEthnicGroupCode()
										.size()) {
							// the first doesn't exist, the second does: push it
							existingPatient.getEthnicGroupCode().add(
									updatedPatient.getEthnicGroupCode().get(
											index));
						} else if (index < existingPatient
								.getEthnicGroupCode().size()
								&& index >= updatedPatient.getEthnicGroupCode()
										.size()) {
							// the first exists, but the second does not

						}

					}

				} else {
					deleteList(existingPatient.getEthnicGroupCode());
					existingPatient.setEthnicGroupCode(updatedPatient
							.getEthnicGroupCode());
				}

			}
		}
	}

	/**
	 * Positional list merge of updateConfidentialityCode, applied to language communications. Its
	 * throws clause is what makes update2 declare PersistenceException.
	 */
	private void updateLanguageCommunication(Person existingPatient, Person updatedPatient,
			boolean overlay) throws PersistenceException {

		if (updatedPatient.getLanguageCommunication() == null) {
			if (!overlay)
				deleteList(existingPatient.getLanguageCommunication());
		} else {
			if (!updatedPatient.getLanguageCommunication().equals(
					existingPatient.getLanguageCommunication())) {

				if (overlay) {
					/*
					 * overlays, update or add elements only
					 */

					int index = 0;
					for (; index < Math.max(existingPatient
							.getLanguageCommunication().size(), updatedPatient
							.getLanguageCommunication().size()); index++) {

						if (index < existingPatient.getLanguageCommunication()
								.size()
								&& index < updatedPatient.getLanguageCommunication()
										.size()) {
							// both exist: move the updated into the old one

							_manager.remove(existingPatient.getLanguageCommunication()
									.get(index));

							existingPatient.getLanguageCommunication().set(
									index,
									updatedPatient.getLanguageCommunication().get(
											index));

						} else if (index >= existingPatient
								.getLanguageCommunication().size()
								&& index < updatedPatient.getLanguageCommunication()
										.size()) {
							// the first doesn't exist, the second does: push it
							existingPatient.getLanguageCommunication().add(
									updatedPatient.getLanguageCommunication().get(
											index));
						} else if (index < existingPatient
								.getLanguageCommunication().size()
								&& index >= updatedPatient.getLanguageCommunication()
										.size()) {
							// the first exists, but the second does not

						}
					}

				} else {
					deleteList(existingPatient.getLanguageCommunication());
					existingPatient.setLanguageCommunication(updatedPatient
							.getLanguageCommunication());
				}
			}
		}

	}

	/**
	 * Positional list merge of updateConfidentialityCode, applied to the race codes.
	 */
	private void updateRaceCode(Person existingPatient,
			Person updatedPatient, boolean overlay) {
		if (updatedPatient.getRaceCode() == null) {
			if (!overlay)
				deleteList(existingPatient.getRaceCode());
		} else {
			if (!updatedPatient.getRaceCode().equals(
					existingPatient.getRaceCode())) {

				if (overlay) {
					/*
					 * overlays, update or add elements only
					 */

					int index = 0;
					for (; index < Math.max(existingPatient
							.getRaceCode().size(), updatedPatient
							.getRaceCode().size()); index++) {

						if (index < existingPatient.getRaceCode()
								.size()
								&& index < updatedPatient.getRaceCode()
										.size()) {
							// both exist: move the updated into the old one

							_manager.remove(existingPatient.getRaceCode()
									.get(index));

							existingPatient.getRaceCode().set(
									index,
									updatedPatient.getRaceCode().get(
											index));

						} else if (index >= existingPatient
								.getRaceCode().size()
								&& index < updatedPatient.getRaceCode()
										.size()) {
							// the first doesn't exist, the second does: push it
							existingPatient.getRaceCode().add(
									updatedPatient.getRaceCode().get(
											index));
						} else if (index < existingPatient
								.getRaceCode().size()
								&& index >= updatedPatient.getRaceCode()
										.size()) {
							// the first exists, but the second does not

						}

					}

				} else {
					deleteList(existingPatient.getRaceCode());
					existingPatient.setRaceCode(updatedPatient
							.getRaceCode());
				}

			}
		}
	}

	/**
	 * Single-value rule of updateVeryImportantPersonCode, applied to the living arrangement code.
	 */
	private void updateLivingArrangementCode(Person existingPatient,
			Person updatedPatient, boolean overlay) {
		if (updatedPatient.getLivingArrangementCode() == null) {
			if (!overlay) {
				if (existingPatient.getLivingArrangementCode() != null)
					_manager.remove(existingPatient.getLivingArrangementCode());

				existingPatient.setLivingArrangementCode(null);
			}
		} else {
			if (!updatedPatient.getLivingArrangementCode().equals(
					existingPatient.getLivingArrangementCode())) {
				if (existingPatient.getLivingArrangementCode() != null)
					_manager.remove(existingPatient.getLivingArrangementCode());

				existingPatient.setLivingArrangementCode(updatedPatient
						.getLivingArrangementCode());
			}
		}
	}

	/**
	 * Positional list merge of updateConfidentialityCode, applied to the disability codes.
	 */
	private void updateDisabilityCode(Person existingPatient,
			Person updatedPatient, boolean overlay) {
		if (updatedPatient.getDisabilityCode() == null) {
			if (!overlay)
				deleteList(existingPatient.getDisabilityCode());
		} else {
			if (!updatedPatient.getDisabilityCode().equals(
					existingPatient.getDisabilityCode())) {

				if (overlay) {
					/*
					 * overlays, update or add elements only
					 */

					int index = 0;
					for (; index < Math.max(existingPatient
							.getDisabilityCode().size(), updatedPatient
							.getDisabilityCode().size()); index++) {

						if (index < existingPatient.getDisabilityCode()
								.size()
								&& index < updatedPatient.getDisabilityCode()
										.size()) {
							// both exist: move the updated into the old one

							_manager.remove(existingPatient.getDisabilityCode()
									.get(index));

							existingPatient.getDisabilityCode().set(
									index,
									updatedPatient.getDisabilityCode().get(
											index));

						} else if (index >= existingPatient
								.getDisabilityCode().size()
								&& index < updatedPatient.getDisabilityCode()
										.size()) {
							// the first doesn't exist, the second does: push it
							existingPatient.getDisabilityCode().add(
									updatedPatient.getDisabilityCode().get(
											index));
						} else if (index < existingPatient
								.getDisabilityCode().size()
								&& index >= updatedPatient.getDisabilityCode()
										.size()) {
							// the first exists, but the second does not

						}

					}

				} else {
					deleteList(existingPatient.getDisabilityCode());
					existingPatient.setDisabilityCode(updatedPatient
							.getDisabilityCode());
				}

			}
		}
	}

	/**
	 * Single-value rule of updateVeryImportantPersonCode, applied to the religious affiliation
	 * code.
	 */
	private void updateReligiousAffiliationCode(Person existingPatient,
			Person updatedPatient, boolean overlay) {
		if (updatedPatient.getReligiousAffiliationCode() == null) {
			if (!overlay) {
				if (existingPatient.getReligiousAffiliationCode() != null)
					_manager.remove(
							existingPatient.getReligiousAffiliationCode());

				existingPatient.setReligiousAffiliationCode(null);
			}
		} else {
			if (!updatedPatient.getReligiousAffiliationCode().equals(
					existingPatient.getReligiousAffiliationCode())) {
				if (existingPatient.getReligiousAffiliationCode() != null)
					_manager.remove(
							existingPatient.getReligiousAffiliationCode());

				existingPatient.setReligiousAffiliationCode(updatedPatient
						.getReligiousAffiliationCode());
			}
		}
	}

	/**
	 * Positional list merge of updateConfidentialityCode, applied to addresses. Addresses are
	 * matched by slot, so the second incoming address always overwrites the second stored one.
	 */
	private void updateAddr(Person existingPatient, Person updatedPatient,
			boolean overlay) {
		if (updatedPatient.getAddr() == null) {
			if (!overlay)
				deleteList(existingPatient.getAddr());
		} else {
			if (!updatedPatient.getAddr().equals(
					existingPatient.getAddr())) {

				if (overlay) {
					/*
					 * overlays, update or add elements only
					 */

					int index = 0;
					for (; index < Math.max(existingPatient
							.getAddr().size(), updatedPatient
							.getAddr().size()); index++) {
						
						if (index < existingPatient.getAddr()
								.size()
								&& index < updatedPatient
										.getAddr().size()) {
							// both exist: move the updated into the old one

							_manager
									.remove(existingPatient
											.getAddr().get(index));

							existingPatient.getAddr()
									.set(
											index,
											updatedPatient
													.getAddr()
													.get(index));

						} else if (index >= existingPatient
								.getAddr().size()
								&& index < updatedPatient
										.getAddr().size()) {
							// the first doesn't exist, the second does: push it
							existingPatient
									.getAddr()
									.add(
											updatedPatient
													.getAddr()
													.get(index));
						} else if (index < existingPatient
								.getAddr().size()
								&& index >= updatedPatient
										.getAddr().size()) {
							// the first exists, but the second does not

						}
					}
				} else {
					deleteList(existingPatient.getAddr());
					existingPatient.setAddr(updatedPatient.getAddr());
				}
			}
		}
	}

	/**
	 * Positional list merge of updateConfidentialityCode, applied to telecoms.
	 */
	private void updateTelecom(Person existingPatient,
			Person updatedPatient, boolean overlay) {
		if (updatedPatient.getTelecom() == null) {
			if (!overlay)
				deleteList(existingPatient.getTelecom());
		} else {
			if (!updatedPatient.getTelecom().equals(
					existingPatient.getTelecom())) {

				if (overlay) {
					/*
					 * overlays, update or add elements only
					 */

					int index = 0;
					for (; index < Math.max(existingPatient
							.getTelecom().size(), updatedPatient
							.getTelecom().size()); index++) {
						
						if (index < existingPatient
								.getTelecom().size()
								&& index < updatedPatient
										.getTelecom().size()) {
							// both exist: move the updated into the old one

							_manager
									.remove(existingPatient
											.getTelecom().get(index));

							existingPatient.getTelecom()
									.set(
											index,
											updatedPatient
													.getTelecom()
													.get(index));

						} else if (index >= existingPatient
								.getTelecom().size()
								&& index < updatedPatient
										.getTelecom().size()) {
							// the first doesn't exist, the second does: push it
							existingPatient
									.getTelecom()
									.add(
											updatedPatient
													.getTelecom()
													.get(index));
						} else if (index < existingPatient
								.getTelecom().size()
								&& index >= updatedPatient
										.getTelecom().size()) {
							// the first exists, but the second does not

						}
					}
				} else {
					deleteList(existingPatient.getTelecom());
					existingPatient.setTelecom(updatedPatient.getTelecom());
				}
			}
		}
	}


	/**
	 * Simple-value rule of updateBirthTime, applied to the deceased indicator; no exception
	 * handling is needed here.
	 */
	private void updateDeceasedInd(Person existingPatient, Person updatedPatient, boolean overlay) {
		if (updatedPatient.getDeceasedInd() == null) {
			if (!overlay)
				existingPatient.setDeceasedInd(null);
		} else {
			if (!updatedPatient.getDeceasedInd().equals(existingPatient.getDeceasedInd())) {
				existingPatient.setDeceasedInd(updatedPatient.getDeceasedInd());
			}
		}
	}	 
	
	/**
	 * Like updateBirthTime, a DataTypeException from the time accessors is printed, and only this
	 * field is skipped.
	 */
	private void updateDeceasedTime(Person existingPatient, Person updatedPatient, boolean overlay) {
		try {
			if (updatedPatient.getDeceasedTime() == null) {
				if (!overlay)
					existingPatient.setDeceasedTime(null);
			}
			else {
				if (!updatedPatient.getDeceasedTime().equals(existingPatient.getDeceasedTime())) {
					existingPatient.setDeceasedTime(updatedPatient.getDeceasedTime());
				}
			}
		} catch (DataTypeException e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Simple-value rule of updateBirthTime, applied to the multiple-birth indicator.
	 */
	private void updateMultipleBirthInd(Person existingPatient, Person updatedPatient, boolean overlay) {
		if (updatedPatient.getMultipleBirthInd() == null) {
			if (!overlay)
				existingPatient.setMultipleBirthInd(null);
		} else {
			if (!updatedPatient.getMultipleBirthInd().equals(existingPatient.getMultipleBirthInd())) {
				existingPatient.setMultipleBirthInd(updatedPatient.getMultipleBirthInd());
			}
		}
	}	 
	
	/**
	 * Simple-value rule of updateBirthTime, applied to the birth order number.
	 */
	private void updateMultipleBirthOrderNumber(Person existingPatient, Person updatedPatient, boolean overlay) {
		if (updatedPatient.getMultipleBirthOrderNumber() == null) {
			if (!overlay)
				existingPatient.setMultipleBirthOrderNumber(null);
		} else {
			if (!updatedPatient.getMultipleBirthOrderNumber().equals(existingPatient.getMultipleBirthOrderNumber())) {
				existingPatient.setMultipleBirthOrderNumber(updatedPatient.getMultipleBirthOrderNumber());
			}
		}
	}	 

	/**
	 * Single-value rule of updateVeryImportantPersonCode. The old description entity is removed
	 * through the manager before it is replaced or cleared.
	 */
	private void updateDescription(Person existingPatient,
			Person updatedPatient, boolean overlay) {
		if (updatedPatient.getDesc() == null) {
			if (!overlay) {
				if (existingPatient.getDesc() != null)
					_manager.remove(existingPatient.getDesc());

				existingPatient.setDesc(null);
			}
		} else {
			if (!updatedPatient.getDesc().equals(existingPatient.getDesc())) {
				if (existingPatient.getDesc() != null)
					_manager.remove(existingPatient.getDesc());

				existingPatient
						.setDesc(updatedPatient.getDesc());
			}
		}
	}


	
	/**
	 * Merges the two OtherIDs collection. If two OtherIDss have the domain
	 * value (id.root) equal the existing Person OtherIDs get the new value. If
	 * the new value does not contain a new domain, this one is added to the
	 * existing Person OtherIDs, else it is maintained
	 * 
	 * @param existingPatientOtherIDs
	 * @param updatedPatientOtherIDs
	 * @param overlay
	 */
	private void updateOtherIds(List<OtherIDs> existingPatientOtherIDs,
			List<OtherIDs> updatedPatientOtherIDs,List<String> updatableDomains, boolean overlay) {

		// A null or empty domain list leaves the stored groups untouched. IDs are grouped, so each
		// domain match works on an ID inside a group, not on a whole list element.
		if (updatableDomains != null && updatableDomains.size() > 0) {

			if (overlay) {
				// Overlay moves each incoming updatable ID into the first stored group that
				// already held its domain, and appends the incoming group only when no stored
				// group did. Example: stored G1{A:1, B:2}, updatable [A, C], incoming N1{A:9} and
				// N2{C:5, D:6}. A:9 replaces A:1 inside G1, and N2 is appended whole, D:6
				// included.
				for (OtherIDs newOtherIDs : updatedPatientOtherIDs) { // Foreach
																		// OtherIDs

					boolean groupAppended = false;

					// groupAppended stops the incoming group from being appended twice when
					// several of its IDs find no stored match.
					for (OtherID newOtherID : newOtherIDs.getId()) { // Get
																		// the
																		// Set
																		// of
																		// IDs
																		// contained
																		// in
																		// the
																		// OtherIDs
																		// element

						if (updatableDomains.contains(newOtherID.getRoot())) {

							// added marks that newOtherID now sits in a stored group.
							// rightOtherIDs turns true at the first stored group that holds the
							// domain and is never reset, so the ID lands in that group and in no
							// later one.
							boolean added = false;
							boolean rightOtherIDs = false;

							// Remove the ids with the same domain
							for (OtherIDs oldOtherIDs : existingPatientOtherIDs) {

								// The identity check skips the incoming group once an earlier ID
								// has appended it, so the group's own IDs are not removed.
								if (oldOtherIDs == newOtherIDs) {
									continue;
								}

								Iterator<OtherID> iterOtherID = oldOtherIDs
										.getId().iterator();
								while (iterOtherID.hasNext()) {
									OtherID oldOtherID = iterOtherID.next();
									// Every stored ID in this domain is removed, in every group,
									// not only in the group that receives the new ID.
									if (oldOtherID.getRoot().equals(
											newOtherID.getRoot())) {
										_manager.remove(oldOtherID);
										iterOtherID.remove();
										rightOtherIDs = true;
									}
								}

								if (!added && rightOtherIDs) {
									oldOtherIDs.getId().add(newOtherID);
									added = true;
								}
							}

							// No stored group held this domain, so the whole incoming group is
							// appended, carrying along its IDs from other domains.
							if (!added && !groupAppended) {
								existingPatientOtherIDs.add(newOtherIDs);
								groupAppended = true;
							}
						}
					}

				}

			} else {

				// Delete all the OtherIDs with "updatable" domain
				Iterator<OtherIDs> iterOtherIDs = existingPatientOtherIDs
						.iterator();
				// Non-overlay first strips every updatable-domain ID from every stored group. A
				// group left with no IDs is removed from both the manager and the list, so no
				// empty group remains.
				while (iterOtherIDs.hasNext()) {

					OtherIDs oldOtherIDs = iterOtherIDs.next();

					Iterator<OtherID> iterOtherID = oldOtherIDs.getId()
							.iterator();
					while (iterOtherID.hasNext()) {
						OtherID oldOtherID = iterOtherID.next();
						if (updatableDomains.contains(oldOtherID.getRoot())) {
							_manager.remove(oldOtherID);
							iterOtherID.remove();
						}
					}

					if (oldOtherIDs.getId().size() == 0) {
						_manager.remove(oldOtherIDs);
						iterOtherIDs.remove();
					}
				}

				// Then each incoming group holding at least one updatable-domain ID is appended
				// whole. Example: stored G1{A:1}, G2{B:2, A:3}, updatable [A], incoming N1{A:7,
				// E:8}, N2{E:9}. G1 is removed, G2 keeps B:2, N1 is appended and N2 is dropped.
				for (OtherIDs newOtherIDs : updatedPatientOtherIDs) {

					boolean goodOne = false;
					for (OtherID newOtherID : newOtherIDs.getId()) {
						if (updatableDomains.contains(newOtherID.getRoot()))
							goodOne = true;
					}

					if (goodOne)
						existingPatientOtherIDs.add(newOtherIDs);
				}
			}

		}
	}

	/**
	 * Positional list merge of updateConfidentialityCode, applied to citizenships.
	 */
	private void updateCitizenship(Person existingPatient,
			Person updatedPatient, boolean overlay) {
		if (updatedPatient.getAsCitizen() == null) {
			if (!overlay)
				deleteList(existingPatient.getAsCitizen());
		} else {
			if (!updatedPatient.getAsCitizen().equals(
					existingPatient.getAsCitizen())) {

				if (overlay) {
					/*
					 * overlays, update or add elements only
					 */

					int index = 0;
					for (; index < Math.max(existingPatient
							.getAsCitizen().size(), updatedPatient
							.getAsCitizen().size()); index++) {
						
						if (index < existingPatient
								.getAsCitizen().size()
								&& index < updatedPatient.getAsCitizen()
										.size()) {
							// both exist: move the updated into the old one

							_manager.remove(existingPatient.getAsCitizen()
									.get(index));

							existingPatient.getAsCitizen().set(
									index,
									updatedPatient.getAsCitizen().get(
											index));

						} else if (index >= existingPatient
								.getAsCitizen().size()
								&& index < updatedPatient.getAsCitizen()
										.size()) {
							// the first doesn't exist, the second does: push it
							existingPatient.getAsCitizen().add(
									updatedPatient.getAsCitizen().get(
											index));
						} else if (index < existingPatient
								.getAsCitizen().size()
								&& index >= updatedPatient.getAsCitizen()
										.size()) {
							// the first exists, but the second does not

						}
					}
				} else {
					deleteList(existingPatient.getAsCitizen());
					existingPatient
							.setAsCitizen(updatedPatient.getAsCitizen());
				}
			}
		}
	}

	/**
	 * Positional list merge of updateConfidentialityCode, applied to memberships.
	 */
	private void updateMember(Person existingPatient,
			Person updatedPatient, boolean overlay) {
		if (updatedPatient.getAsMember() == null) {
			if (!overlay)
				deleteList(existingPatient.getAsMember());
		} else {
			if (!updatedPatient.getAsMember().equals(
					existingPatient.getAsMember())) {

				if (overlay) {
					/*
					 * overlays, update or add elements only
					 */

					int index = 0;
					for (; index < Math.max(existingPatient
							.getAsMember().size(), updatedPatient
							.getAsMember().size()); index++) {
						
						if (index < existingPatient
								.getAsMember().size()
								&& index < updatedPatient.getAsMember()
										.size()) {
							// both exist: move the updated into the old one

							_manager.remove(existingPatient.getAsMember()
									.get(index));

							existingPatient.getAsMember().set(
									index,
									updatedPatient.getAsMember().get(
											index));

						} else if (index >= existingPatient
								.getAsMember().size()
								&& index < updatedPatient.getAsMember()
										.size()) {
							// the first doesn't exist, the second does: push it
							existingPatient.getAsMember().add(
									updatedPatient.getAsMember().get(
											index));
						} else if (index < existingPatient
								.getAsMember().size()
								&& index >= updatedPatient.getAsMember()
										.size()) {
							// the first exists, but the second does not

						}
					}
				} else {
					deleteList(existingPatient.getAsMember());
					existingPatient.setAsMember(updatedPatient.getAsMember());
				}
			}
		}
	}
	
	/**
	 * Writes the incoming time when one is present and the current clock time otherwise, so each
	 * merge stamps the record. overlay plays no part here.
	 */
	private void updateLastUpdateTime(Patient existingPatient, Patient updatedPatient) {
		try {
			if (updatedPatient.getLastUpdateTime() != null) {
				existingPatient.setLastUpdateTime(updatedPatient.getLastUpdateTime());
			}else {
				existingPatient.setLastUpdateTimeDt(new Date());
			}
		} catch (DataTypeException e) {
			// A DataTypeException from these accessors is printed, and the merge goes on without a
			// new timestamp.
			e.printStackTrace();
		}
	}	 
	 
	 
	/**
	 * Single-value rule of updateVeryImportantPersonCode, applied to the provider organization.
	 */
	private void updateProviderOrganization(Patient existingPatient,
			Patient updatedPatient, boolean overlay) {
		if (updatedPatient.getProviderOrganization() == null) {
			if (!overlay) {
				if (existingPatient.getProviderOrganization() != null)
					_manager.remove(existingPatient.getProviderOrganization());
				existingPatient.setProviderOrganization(null);
			}
		} else {
			if (!updatedPatient.getProviderOrganization().equals(
					existingPatient.getProviderOrganization())) {
				if (existingPatient.getProviderOrganization() != null)
					_manager.remove(existingPatient.getProviderOrganization());
				existingPatient.setProviderOrganization(updatedPatient
						.getProviderOrganization());
			}
		}
	}
	
	
	/**
	 * Asks the manager to remove each element and does nothing for a null list. The list is not
	 * emptied, so a caller that keeps it still holds the removed entities.
	 */
	private void deleteList(List<? extends Object> toBeDeleted)
	{
		if (toBeDeleted!=null)
		{
			for (Object obj : toBeDeleted)
			{
				_manager.remove(obj);
			}
		}
		
	}
	
}
