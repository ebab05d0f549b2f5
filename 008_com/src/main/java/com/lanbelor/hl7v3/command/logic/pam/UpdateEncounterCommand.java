package com.lanbelor.hl7v3.command.logic.pam;

import com.lanbelor.generalpurpose.utils.hl7.datetime.DataTypeException;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.identifier.EncounterID;
import com.lanbelor.hl7v3.persistence.pam.AssignedPerson;
import com.lanbelor.hl7v3.persistence.pam.EncounterEvent;
import com.lanbelor.hl7v3.persistence.util.PersistenceException;
import com.lanbelor.hl7v3.util.CommandUtils;

import jakarta.persistence.EntityManager;

import java.util.Iterator;
import java.util.List;

/**
 * Merges an incoming encounter into a persisted one, field by field. Overlay set means fields
 * absent from the update keep their current value. Overlay unset means absent fields are cleared
 * and replaced lists are deleted through the entity manager.
 */
public class UpdateEncounterCommand {
	private Logger _logMessage = null;
	private EntityManager _manager = null;

	/**
	 * The manager is used only to remove replaced entities. Nothing is persisted or merged by this
	 * class.
	 */
	public UpdateEncounterCommand(Logger message, EntityManager manager) {
		_logMessage = message;
		_manager = manager;
	}

	/**
	 * Each step handles its own field and mutates existingEncounter in place. A
	 * PersistenceException ends the update midway, leaving earlier fields already changed.
	 */
	public void update(EncounterEvent existingEncounter, EncounterEvent updatedEncounter, List<String> updatableDomains, boolean overlay) throws PersistenceException {
			updateId(existingEncounter.getId(), updatedEncounter.getId(), updatableDomains, overlay);
			updateEncounterCode(existingEncounter, updatedEncounter, overlay);
			updateStatusCode(existingEncounter, updatedEncounter, overlay);
			updateEffectiveTime(existingEncounter, updatedEncounter, overlay);
			updateActivityTime(existingEncounter, updatedEncounter, overlay);
			updatePriorityCode(existingEncounter, updatedEncounter, overlay);
			updateDischargeDispositionCode(existingEncounter, updatedEncounter, overlay);
			updateAdmissionReferralSourceCode(existingEncounter, updatedEncounter, overlay);
			updateConfidentialityCode(existingEncounter, updatedEncounter, overlay);
			updateReasonCode(existingEncounter, updatedEncounter, overlay);
			updateSpecialCourtesiesCode(existingEncounter, updatedEncounter, overlay);
			updateSpecialArrangementCode(existingEncounter, updatedEncounter, overlay);
			updatePreAdmitTestInd(existingEncounter, updatedEncounter, overlay);
			updateAttender(existingEncounter, updatedEncounter, overlay);
			updateConsultant(existingEncounter, updatedEncounter, overlay);
			updateAdmitter(existingEncounter, updatedEncounter, overlay);
			updateReferrer(existingEncounter, updatedEncounter, overlay);
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]" + "UpdateEncounterCommand.update2: Patient updated.");
	}
	
	/**
	 * In both modes, only IDs whose root is listed in updatableDomains are touched, on either
	 * side. Existing IDs from other domains are kept, and new IDs from unlisted domains are
	 * ignored. A null or empty domain list makes this a no-op.
	 */
	private void updateId(List<EncounterID> existingPatientIDs, List<EncounterID>updatedPatientIDs, List<String>updatableDomains, boolean overlay) {
		if(updatableDomains != null && updatableDomains.size() > 0) {
			if(overlay) {
				// With overlay, every existing ID sharing the new ID's root is removed before the
				// new one is appended. If the update carries two IDs with the same root, the
				// second pass removes the first one just appended, so only the last ID per root
				// survives.
				for(EncounterID newID:updatedPatientIDs) {
					if(updatableDomains.contains(newID.getRoot())) {
						Iterator<EncounterID>iter = existingPatientIDs.iterator();
						while(iter.hasNext()) {
							EncounterID oldID = iter.next();
							if(oldID.getRoot().equals(newID.getRoot())) {
								this._manager.remove(oldID);
								// The entity is removed from the manager and the collection
								// through the iterator. Removing through the list during iteration
								// would throw ConcurrentModificationException, and skipping either
								// removal leaves the row or the reference behind.
								iter.remove();
							}
						}
						existingPatientIDs.add(newID);
					}
				}
			} else {
				// Without overlay, all existing IDs in the listed domains are dropped first and
				// then every matching new ID is added. Unlike overlay, duplicates of a root in the
				// update are all kept.
				Iterator<EncounterID>iter = existingPatientIDs.iterator();
				while(iter.hasNext()) {
					EncounterID oldID = iter.next();
					if(updatableDomains.contains(oldID.getRoot())) {
						this._manager.remove(oldID);
						iter.remove();
					}
				}
				for(EncounterID newID:updatedPatientIDs) {
					if(updatableDomains.contains(newID.getRoot())) {
						existingPatientIDs.add(newID);
					}
				}
			}			
		}
	}

	private void updateAttender(EncounterEvent existingEncounterEvent, EncounterEvent updatedEncounterEvent, boolean overlay) {
		// A null list in the update means "not sent". With overlay the existing attenders stay,
		// and without it each old attender entity is removed from the manager.
		if(updatedEncounterEvent.getAttender() == null) { // No type of update involved
			if(!overlay) {
				this.deleteList(existingEncounterEvent.getAttender()); // Delete the previous list if it is not an overlay.
				existingEncounterEvent.setAttender(null);
			} // Do nothing if it is an overlay
		} else {
			// An absent or empty existing list has nothing to merge or delete, so the updated list
			// is taken over directly in both modes.
			if(existingEncounterEvent.getAttender() == null || existingEncounterEvent.getAttender().size() == 0) { // If there is no previous list we just add it no matter if it is overlay
				existingEncounterEvent.setAttender(updatedEncounterEvent.getAttender());
			} else {
				boolean thereAreChanges = false;
				// The lists count as unchanged only when they have equal size and every position
				// holds a non-null entry with a non-null assigned person equal to its counterpart.
				// Any null on either side counts as a change, so identical lists containing nulls
				// are still rewritten.
				if(existingEncounterEvent.getAttender().size() != updatedEncounterEvent.getAttender().size()) {
					thereAreChanges = true;
				} else {
					for(int i=0;i<existingEncounterEvent.getAttender().size();i++) {
						if(existingEncounterEvent.getAttender().get(i) != null && existingEncounterEvent.getAttender().get(i).getAssignedPerson() != null && updatedEncounterEvent.getAttender().get(i) != null && updatedEncounterEvent.getAttender().get(i).getAssignedPerson() != null && existingEncounterEvent.getAttender().get(i).getAssignedPerson().equals(updatedEncounterEvent.getAttender().get(i).getAssignedPerson())) {
							thereAreChanges = false;
						} else {
							thereAreChanges = true;
							break;
						}
					}
				}	
				System.out.println("***************************************************************** UPDATE REL, CHANGES:" +thereAreChanges);
				if(thereAreChanges) {
					if(overlay) { // we go adding each item to the list
						// Overlay merges by position. Shared positions are replaced and the old
						// entity is removed, extra new entries are appended, and extra old entries
						// are kept. For example, existing [a,b,c] with update [x,y] becomes
						// [x,y,c], with a and b removed.
						for(int indexRels=0; indexRels<Math.max(existingEncounterEvent.getAttender().size(), updatedEncounterEvent.getAttender().size()); indexRels++) {
							if(indexRels < existingEncounterEvent.getAttender().size() && indexRels < updatedEncounterEvent.getAttender().size()) {
								this._manager.remove(existingEncounterEvent.getAttender().get(indexRels));
								existingEncounterEvent.getAttender().set(indexRels, updatedEncounterEvent.getAttender().get(indexRels));
								System.out.println("***************************************************************** REPLACING REL");
							} else if(indexRels >= existingEncounterEvent.getAttender().size() && indexRels < updatedEncounterEvent.getAttender().size()) {
								existingEncounterEvent.getAttender().add(updatedEncounterEvent.getAttender().get(indexRels));
								System.out.println("***************************************************************** ADDING REL");
							} else if(indexRels < existingEncounterEvent.getAttender().size() && indexRels >= updatedEncounterEvent.getAttender().size()) { // The old one leads with bigger relationships.
							}
						}
					} else { // if not overlay delete all previous relationships and assign the new ones.
						this.deleteList(existingEncounterEvent.getAttender());
						// The existing event now holds the updated event's own list instance
						// rather than a copy of its entries.
						existingEncounterEvent.setAttender(updatedEncounterEvent.getAttender()); 
					}
				}
			}
		}
	}

	/**
	 * Same rules as updateAttender, applied to the consultant list.
	 */
	private void updateConsultant(EncounterEvent existingEncounterEvent, EncounterEvent updatedEncounterEvent, boolean overlay) {
		if(updatedEncounterEvent.getConsultant() == null) { // No type of update involved
			if(!overlay) {
				this.deleteList(existingEncounterEvent.getConsultant()); // Delete the previous list if it is not an overlay.
				existingEncounterEvent.setConsultant(null);
			} // Do nothing if it is an overlay
		} else {
			if(existingEncounterEvent.getConsultant() == null || existingEncounterEvent.getConsultant().size() == 0) { // If there is no previous list we just add it no matter if it is overlay
				existingEncounterEvent.setConsultant(updatedEncounterEvent.getConsultant());
			} else {
				boolean thereAreChanges = false;
				if(existingEncounterEvent.getConsultant().size() != updatedEncounterEvent.getConsultant().size()) {
					thereAreChanges = true;
				} else {
					for(int i=0;i<existingEncounterEvent.getConsultant().size();i++) {
						if(existingEncounterEvent.getConsultant().get(i) != null && existingEncounterEvent.getConsultant().get(i).getAssignedPerson() != null && updatedEncounterEvent.getConsultant().get(i) != null && updatedEncounterEvent.getConsultant().get(i).getAssignedPerson() != null && existingEncounterEvent.getConsultant().get(i).getAssignedPerson().equals(updatedEncounterEvent.getConsultant().get(i).getAssignedPerson())) {
							thereAreChanges = false;
						} else {
							thereAreChanges = true;
							break;
						}
					}
				}	
				System.out.println("***************************************************************** UPDATE REL, CHANGES:" +thereAreChanges);
				if(thereAreChanges) {
					if(overlay) { // we go adding each item to the list
						// Positional merge with the same rules as for attenders. Existing [a,b]
						// with update [x,y,z] becomes [x,y,z], with a and b removed.
						for(int indexRels=0; indexRels<Math.max(existingEncounterEvent.getConsultant().size(), updatedEncounterEvent.getConsultant().size()); indexRels++) {
							if(indexRels < existingEncounterEvent.getConsultant().size() && indexRels < updatedEncounterEvent.getConsultant().size()) {
								this._manager.remove(existingEncounterEvent.getConsultant().get(indexRels));
								existingEncounterEvent.getConsultant().set(indexRels, updatedEncounterEvent.getConsultant().get(indexRels));
								System.out.println("***************************************************************** REPLACING REL");
							} else if(indexRels >= existingEncounterEvent.getConsultant().size() && indexRels < updatedEncounterEvent.getConsultant().size()) {
								existingEncounterEvent.getConsultant().add(updatedEncounterEvent.getConsultant().get(indexRels));
								System.out.println("***************************************************************** ADDING REL");
							} else if(indexRels < existingEncounterEvent.getConsultant().size() && indexRels >= updatedEncounterEvent.getConsultant().size()) { // The old one leads with bigger relationships.
							}
						}
					} else { // if not overlay delete all previous relationships and assign the new ones.
						this.deleteList(existingEncounterEvent.getConsultant());
						existingEncounterEvent.setConsultant(updatedEncounterEvent.getConsultant()); 
					}
				}
			}
		}
	}

	private void updateReferrer(EncounterEvent existingEncounterEvent, EncounterEvent updatedEncounterEvent, boolean overlay) {
		if(updatedEncounterEvent.getReferrer() == null) { // No new referrer given
			if(!overlay) { // if it is not an overlay update we simply drop the referenced object
				// Only the reference is cleared here. Unlike the code fields, the referrer entity
				// itself is not removed from the manager.
				existingEncounterEvent.setReferrer(null);
			} // if we are in an overlay update we do nothing.
		} else {
			// A new referrer replaces the old one only when it differs by equals. The previous
			// referrer is not removed from the manager.
			if(!updatedEncounterEvent.getReferrer().equals(existingEncounterEvent.getReferrer())) {
				existingEncounterEvent.setReferrer(updatedEncounterEvent.getReferrer());
			}
		}
	}

	private void updateAdmitter(EncounterEvent existingEncounterEvent, EncounterEvent updatedEncounterEvent, boolean overlay) {
		if(updatedEncounterEvent.getAdmitter() == null) { // No new admitter given
			if(!overlay) { // if it is not an overlay update we simply drop the referenced object
				// Only the reference is dropped, and the admitter entity stays in the manager.
				existingEncounterEvent.setAdmitter(null);
			} // if we are in an overlay update we do nothing.
		} else {
			// Replaced only when different by equals, and the previous admitter is not removed
			// from the manager.
			if(!updatedEncounterEvent.getAdmitter().equals(existingEncounterEvent.getAdmitter())) {
				existingEncounterEvent.setAdmitter(updatedEncounterEvent.getAdmitter());
			}
		}
	}

	private void updateEffectiveTime(EncounterEvent existingEncounterEvent, EncounterEvent updatedEncounterEvent, boolean overlay) {
		// A DataTypeException from the time values is printed and swallowed, so the remaining
		// steps of update still run and the effective time may stay as it was.
		try {
			if(updatedEncounterEvent.getEffectiveTime() == null) {
				if(!overlay) { // No overlay, we just remove the object label.
					existingEncounterEvent.setEffectiveTime(null);
				} // Otherwise (overlay) we do nothing.
			} else { // Replacing a value, previous or not does not matter.
				if(!updatedEncounterEvent.getEffectiveTime().equals(existingEncounterEvent.getEffectiveTime())) {
					existingEncounterEvent.setEffectiveTime(updatedEncounterEvent.getEffectiveTime());
				}
			}
		} catch (DataTypeException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same rules as updateEffectiveTime. A DataTypeException leaves the activity time unchanged
	 * without stopping the update.
	 */
	private void updateActivityTime(EncounterEvent existingEncounterEvent, EncounterEvent updatedEncounterEvent, boolean overlay) {
		try {
			if(updatedEncounterEvent.getActivityTime() == null) {
				if(!overlay) { // No overlay, we just remove the object label.
					existingEncounterEvent.setActivityTime(null);
				} // Otherwise (overlay) we do nothing.
			} else { // Replacing a value, previous or not does not matter.
				if(!updatedEncounterEvent.getActivityTime().equals(existingEncounterEvent.getActivityTime())) {
					existingEncounterEvent.setActivityTime(updatedEncounterEvent.getActivityTime());
				}
			}
		} catch (DataTypeException e) {
			e.printStackTrace();
		}
	}

	private void updateEncounterCode(EncounterEvent existingEncounterEvent, EncounterEvent updatedEncounterEvent, boolean overlay) {
		if(updatedEncounterEvent.getCode() == null) {
			if(!overlay) { // No overlay, we just remove the object label.
				// The old code entity is removed from the manager before the field is cleared, so
				// no orphaned code remains once the reference is dropped.
				if(existingEncounterEvent.getCode() != null) this._manager.remove(existingEncounterEvent.getCode());
				existingEncounterEvent.setCode(null);
			} // Otherwise (overlay) we do nothing.
		} else { // Replacing a value, previous or not does not matter.
			// The equality check keeps an identical code from being removed and re-set. The old
			// entity is deleted only when a different value replaces it.
			if(!updatedEncounterEvent.getCode().equals(existingEncounterEvent.getCode())) {
				if(existingEncounterEvent.getCode() != null) this._manager.remove(existingEncounterEvent.getCode());
				existingEncounterEvent.setCode(updatedEncounterEvent.getCode());
			}
		}
	}
	
	/**
	 * Same remove-then-replace rules as updateEncounterCode, for the status code.
	 */
	private void updateStatusCode(EncounterEvent existingEncounterEvent, EncounterEvent updatedEncounterEvent, boolean overlay) {
		if(updatedEncounterEvent.getStatusCode() == null) {
			if(!overlay) { // No overlay, we just remove the object label.
				if(existingEncounterEvent.getStatusCode() != null) this._manager.remove(existingEncounterEvent.getStatusCode());
				existingEncounterEvent.setStatusCode(null);
			} // Otherwise (overlay) we do nothing.
		} else { // Replacing a value, previous or not does not matter.
			if(!updatedEncounterEvent.getStatusCode().equals(existingEncounterEvent.getStatusCode())) {
				if(existingEncounterEvent.getStatusCode() != null) this._manager.remove(existingEncounterEvent.getStatusCode());
				existingEncounterEvent.setStatusCode(updatedEncounterEvent.getStatusCode());
			}
		}
	}

	/**
	 * Same remove-then-replace rules as updateEncounterCode, for the priority code.
	 */
	private void updatePriorityCode(EncounterEvent existingEncounterEvent, EncounterEvent updatedEncounterEvent, boolean overlay) {
		if(updatedEncounterEvent.getPriorityCode() == null) {
			if(!overlay) { // No overlay, we just remove the object label.
				if(existingEncounterEvent.getPriorityCode() != null) this._manager.remove(existingEncounterEvent.getPriorityCode());
				existingEncounterEvent.setPriorityCode(null);
			} // Otherwise (overlay) we do nothing.
		} else { // Replacing a value, previous or not does not matter.
			if(!updatedEncounterEvent.getPriorityCode().equals(existingEncounterEvent.getPriorityCode())) {
				if(existingEncounterEvent.getPriorityCode() != null) this._manager.remove(existingEncounterEvent.getPriorityCode());
				existingEncounterEvent.setPriorityCode(updatedEncounterEvent.getPriorityCode());
			}
		}
	}
	
	/**
	 * Same remove-then-replace rules as updateEncounterCode, for the admission referral source
	 * code.
	 */
	private void updateAdmissionReferralSourceCode(EncounterEvent existingEncounterEvent, EncounterEvent updatedEncounterEvent, boolean overlay) {
		if(updatedEncounterEvent.getAdmissionReferralSourceCode() == null) {
			if(!overlay) { // No overlay, we just remove the object label.
				if(existingEncounterEvent.getAdmissionReferralSourceCode() != null) this._manager.remove(existingEncounterEvent.getAdmissionReferralSourceCode());
				existingEncounterEvent.setAdmissionReferralSourceCode(null);
			} // Otherwise (overlay) we do nothing.
		} else { // Replacing a value, previous or not does not matter.
			if(!updatedEncounterEvent.getAdmissionReferralSourceCode().equals(existingEncounterEvent.getAdmissionReferralSourceCode())) {
				if(existingEncounterEvent.getAdmissionReferralSourceCode() != null) this._manager.remove(existingEncounterEvent.getAdmissionReferralSourceCode());
				existingEncounterEvent.setAdmissionReferralSourceCode(updatedEncounterEvent.getAdmissionReferralSourceCode());
			}
		}
	}
	
	/**
	 * Same remove-then-replace rules as updateEncounterCode, for the discharge disposition code.
	 */
	private void updateDischargeDispositionCode(EncounterEvent existingEncounterEvent, EncounterEvent updatedEncounterEvent, boolean overlay) {
		if(updatedEncounterEvent.getDischargeDispositionCode() == null) {
			if(!overlay) { // No overlay, we just remove the object label.
				if(existingEncounterEvent.getDischargeDispositionCode() != null) this._manager.remove(existingEncounterEvent.getDischargeDispositionCode());
				existingEncounterEvent.setDischargeDispositionCode(null);
			} // Otherwise (overlay) we do nothing.
		} else { // Replacing a value, previous or not does not matter.
			if(!updatedEncounterEvent.getDischargeDispositionCode().equals(existingEncounterEvent.getDischargeDispositionCode())) {
				if(existingEncounterEvent.getDischargeDispositionCode() != null) this._manager.remove(existingEncounterEvent.getDischargeDispositionCode());
				existingEncounterEvent.setDischargeDispositionCode(updatedEncounterEvent.getDischargeDispositionCode());
			}
		}
	}
	
	private void updateConfidentialityCode(EncounterEvent existingEncounterEvent, EncounterEvent updatedEncounterEvent, boolean overlay) {
		if(updatedEncounterEvent.getConfidentialityCode() == null) {
			// A null list with no overlay removes the old code entities from the manager. Overlay
			// leaves them untouched.
			if(!overlay) { // No overlay, we delete the whole previous list.
				this.deleteList(existingEncounterEvent.getConfidentialityCode());
				existingEncounterEvent.setConfidentialityCode(null);
			} // Otherwise (overlay) we do nothing.
		} else { // Replacing a value, previous or not does not matter.
			// List equality compares the elements in order, so the same codes in a different order
			// count as a change and trigger the merge or the replacement.
			if(!updatedEncounterEvent.getConfidentialityCode().equals(existingEncounterEvent.getConfidentialityCode())) {
				if(overlay && existingEncounterEvent.getConfidentialityCode() != null) { // we go adding each item to the list
					// Positional overlay merge. Existing [p,q,r] with update [s] becomes [s,q,r],
					// with p removed from the manager.
					for(int index=0; index<Math.max(existingEncounterEvent.getConfidentialityCode().size(), updatedEncounterEvent.getConfidentialityCode().size()); index++) {
						if(index < existingEncounterEvent.getConfidentialityCode().size() && index < updatedEncounterEvent.getConfidentialityCode().size()) {
							this._manager.remove(existingEncounterEvent.getConfidentialityCode().get(index));
							existingEncounterEvent.getConfidentialityCode().set(index, updatedEncounterEvent.getConfidentialityCode().get(index));
						} else if(index >= existingEncounterEvent.getConfidentialityCode().size() && index < updatedEncounterEvent.getConfidentialityCode().size()) {
							existingEncounterEvent.getConfidentialityCode().add(updatedEncounterEvent.getConfidentialityCode().get(index));
						} else if(index < existingEncounterEvent.getConfidentialityCode().size() && index >= updatedEncounterEvent.getConfidentialityCode().size()) { // The old one leads with bigger relationships.
						}
					}
				} else { // if not overlay delete all previous relationships and assign the new ones.
					// Without overlay, every old code entity is removed and the updated list
					// replaces the existing one as a whole.
					this.deleteList(existingEncounterEvent.getConfidentialityCode());
					existingEncounterEvent.setConfidentialityCode(updatedEncounterEvent.getConfidentialityCode());
				}
			}
		}
	}
	
	/**
	 * Same replace-or-merge rules as updateConfidentialityCode, for reason codes.
	 */
	private void updateReasonCode(EncounterEvent existingEncounterEvent, EncounterEvent updatedEncounterEvent, boolean overlay) {
		if(updatedEncounterEvent.getReasonCode() == null) {
			if(!overlay) { // No overlay, we delete the whole previous list.
				this.deleteList(existingEncounterEvent.getReasonCode());
				existingEncounterEvent.setReasonCode(null);
			} // Otherwise (overlay) we do nothing.
		} else { // Replacing a value, previous or not does not matter.
			if(!updatedEncounterEvent.getReasonCode().equals(existingEncounterEvent.getReasonCode())) {
				if(overlay && existingEncounterEvent.getReasonCode() != null) { // we go adding each item to the list
					for(int index=0; index<Math.max(existingEncounterEvent.getReasonCode().size(), updatedEncounterEvent.getReasonCode().size()); index++) {
						if(index < existingEncounterEvent.getReasonCode().size() && index < updatedEncounterEvent.getReasonCode().size()) {
							this._manager.remove(existingEncounterEvent.getReasonCode().get(index));
							existingEncounterEvent.getReasonCode().set(index, updatedEncounterEvent.getReasonCode().get(index));
						} else if(index >= existingEncounterEvent.getReasonCode().size() && index < updatedEncounterEvent.getReasonCode().size()) {
							existingEncounterEvent.getReasonCode().add(updatedEncounterEvent.getReasonCode().get(index));
						} else if(index < existingEncounterEvent.getReasonCode().size() && index >= updatedEncounterEvent.getReasonCode().size()) { // The old one leads with bigger relationships.
						}
					}
				} else { // if not overlay delete all previous relationships and assign the new ones.
					this.deleteList(existingEncounterEvent.getReasonCode());
					existingEncounterEvent.setReasonCode(updatedEncounterEvent.getReasonCode());
				}
			}
		}
	}
	
	/**
	 * Same replace-or-merge rules as updateConfidentialityCode, for special courtesies codes.
	 */
	private void updateSpecialCourtesiesCode(EncounterEvent existingEncounterEvent, EncounterEvent updatedEncounterEvent, boolean overlay) {
		if(updatedEncounterEvent.getSpecialCourtesiesCode() == null) {
			if(!overlay) { // No overlay, we delete the whole previous list.
				this.deleteList(existingEncounterEvent.getSpecialCourtesiesCode());
				existingEncounterEvent.setSpecialCourtesiesCode(null);
			} // Otherwise (overlay) we do nothing.
		} else { // Replacing a value, previous or not does not matter.
			if(!updatedEncounterEvent.getSpecialCourtesiesCode().equals(existingEncounterEvent.getSpecialCourtesiesCode())) {
				if(overlay && existingEncounterEvent.getSpecialCourtesiesCode() != null) { // we go adding each item to the list
					for(int index=0; index<Math.max(existingEncounterEvent.getSpecialCourtesiesCode().size(), updatedEncounterEvent.getSpecialCourtesiesCode().size()); index++) {
						if(index < existingEncounterEvent.getSpecialCourtesiesCode().size() && index < updatedEncounterEvent.getSpecialCourtesiesCode().size()) {
							this._manager.remove(existingEncounterEvent.getSpecialCourtesiesCode().get(index));
							existingEncounterEvent.getSpecialCourtesiesCode().set(index, updatedEncounterEvent.getSpecialCourtesiesCode().get(index));
						} else if(index >= existingEncounterEvent.getSpecialCourtesiesCode().size() && index < updatedEncounterEvent.getSpecialCourtesiesCode().size()) {
							existingEncounterEvent.getSpecialCourtesiesCode().add(updatedEncounterEvent.getSpecialCourtesiesCode().get(index));
						} else if(index < existingEncounterEvent.getSpecialCourtesiesCode().size() && index >= updatedEncounterEvent.getSpecialCourtesiesCode().size()) { // The old one leads with bigger relationships.
						}
					}
				} else { // if not overlay delete all previous relationships and assign the new ones.
					this.deleteList(existingEncounterEvent.getSpecialCourtesiesCode());
					existingEncounterEvent.setSpecialCourtesiesCode(updatedEncounterEvent.getSpecialCourtesiesCode());
				}
			}
		}
	}
	
	/**
	 * Same replace-or-merge rules as updateConfidentialityCode, for special arrangement codes.
	 */
	private void updateSpecialArrangementCode(EncounterEvent existingEncounterEvent, EncounterEvent updatedEncounterEvent, boolean overlay) {
		if(updatedEncounterEvent.getSpecialArrangementCode() == null) {
			if(!overlay) { // No overlay, we delete the whole previous list.
				this.deleteList(existingEncounterEvent.getSpecialArrangementCode());
				existingEncounterEvent.setSpecialArrangementCode(null);
			} // Otherwise (overlay) we do nothing.
		} else { // Replacing a value, previous or not does not matter.
			if(!updatedEncounterEvent.getSpecialArrangementCode().equals(existingEncounterEvent.getSpecialArrangementCode())) {
				if(overlay && existingEncounterEvent.getSpecialArrangementCode() != null) { // we go adding each item to the list
					for(int index=0; index<Math.max(existingEncounterEvent.getSpecialArrangementCode().size(), updatedEncounterEvent.getSpecialArrangementCode().size()); index++) {
						if(index < existingEncounterEvent.getSpecialArrangementCode().size() && index < updatedEncounterEvent.getSpecialArrangementCode().size()) {
							this._manager.remove(existingEncounterEvent.getSpecialArrangementCode().get(index));
							existingEncounterEvent.getSpecialArrangementCode().set(index, updatedEncounterEvent.getSpecialArrangementCode().get(index));
						} else if(index >= existingEncounterEvent.getSpecialArrangementCode().size() && index < updatedEncounterEvent.getSpecialArrangementCode().size()) {
							existingEncounterEvent.getSpecialArrangementCode().add(updatedEncounterEvent.getSpecialArrangementCode().get(index));
						} else if(index < existingEncounterEvent.getSpecialArrangementCode().size() && index >= updatedEncounterEvent.getSpecialArrangementCode().size()) { // The old one leads with bigger relationships.
						}
					}
				} else { // if not overlay delete all previous relationships and assign the new ones.
					this.deleteList(existingEncounterEvent.getSpecialArrangementCode());
					existingEncounterEvent.setSpecialArrangementCode(updatedEncounterEvent.getSpecialArrangementCode());
				}
			}
		}
	}
	
	/**
	 * A plain value with no entity to remove: without overlay a null clears it, otherwise a
	 * different value replaces it.
	 */
	private void updatePreAdmitTestInd(EncounterEvent existingEncounterEvent, EncounterEvent updatedEncounterEvent, boolean overlay) {
		if(updatedEncounterEvent.getPreAdmitTestInd() == null) {
			if(!overlay) { // No overlay, we just remove the object label.
				existingEncounterEvent.setPreAdmitTestInd(null);
			} // Otherwise (overlay) we do nothing.
		} else { // Replacing a value, previous or not does not matter.
			if(!updatedEncounterEvent.getPreAdmitTestInd().equals(existingEncounterEvent.getPreAdmitTestInd())) {
				existingEncounterEvent.setPreAdmitTestInd(updatedEncounterEvent.getPreAdmitTestInd());
			}
		}
	}
	
	/**
	 * Removes each element from the manager but leaves the list and its holder unchanged. A null
	 * list is accepted and does nothing.
	 */
	private void deleteList(List<? extends Object> toBeDeleted) {
		if(toBeDeleted!=null) {
			for(Object obj:toBeDeleted) {
				this._manager.remove(obj);
			}
		}
	}
	
	/**
	 * Two null persons are equal, and a null on one side only is a difference. IDs must match in
	 * size and in order. Names are then compared position by position over the first person's name
	 * list.
	 */
	private boolean equals(AssignedPerson assignedPerson1, AssignedPerson assignedPerson2) {
		// the basic idea is to check on each basic structure through the assignedperson object and mark false when we detect a difference.
		// If we get to the end of the check without a mismatch then there is no difference.
		boolean res = true;
		if(assignedPerson1 == null) {
			if(assignedPerson2 == null) {
				res = true;
			} else {
				res = false;
			}
		} else {
			if(assignedPerson2 == null) {
				res = false;
			} else { // From here on we know both are not null.
				// An absent ID list and an empty ID list are treated alike, so null and empty
				// compare as equal.
				if(assignedPerson1.getId() != null && assignedPerson1.getId().size() > 0) {
					if(assignedPerson2.getId() == null || assignedPerson2.getId().size() == 0) {
						res = false; // Person2 does not have an id.
					} else {
						if(assignedPerson2.getId().size() != assignedPerson1.getId().size()) { // check on sizes.
							res = false;
						} else {
							for(int i=0; i<assignedPerson1.getId().size(); i++) {
								if(!assignedPerson1.getId().get(i).equals(assignedPerson2.getId().get(i))) {
									res = false;									
								}
							}
						}
					}
				} else {
					if(assignedPerson2.getId() != null && assignedPerson2.getId().size() > 0) {
						res = false; // assignedPerson1 does not have id.
					}
				}
				
				// Names are checked only when the IDs already matched.
				if(res) { // In case it has all passed so far we look for the assigned person
					if(assignedPerson1.getAssignedPerson() != null) { // the assigned person exists
						if(assignedPerson2.getAssignedPerson() == null) { // but it does not in person two.
							res = false;
						} else {
							if(assignedPerson1.getAssignedPerson().getName() != null && assignedPerson1.getAssignedPerson().getName().size() > 0) {
								if(assignedPerson2.getAssignedPerson().getName() == null || assignedPerson2.getAssignedPerson().getName().size() == 0) {
									res = false;
								} else {
									for(int i=0; i<assignedPerson1.getAssignedPerson().getName().size(); i++) {
										if(!assignedPerson1.getAssignedPerson().getName().get(i).equals(assignedPerson2.getAssignedPerson().getName().get(i))) {
											res = false;
										}
									}
								}
							} else {
								if(assignedPerson2.getAssignedPerson().getName() != null && assignedPerson2.getAssignedPerson().getName().size() > 0) {
									res = false;
								}
							}
						}
					} else if(assignedPerson2.getAssignedPerson() != null){
						res = false;
					}
				}
			}
		}
		return res;
	}
}
