/*
 * Merges "other ID" groups from a donor patient into a survivor, keeping only groups whose scoping
 * organization root is a configured mergeable domain. moveMergeableOtherIds passes a copy() of
 * each donor group to addOtherIDsToPatient. That method checks mergeability, then calls
 * addOtherIDs, which either folds the ids into an existing group sharing an organization root or
 * appends the whole group.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.persistence.entity.OtherIDs;
import com.lanbelor.hl7v3.persistence.entity.Patient;

import java.util.ArrayList;
import java.util.List;

public class OtherIDsManager {
	
	private PIXManagerConfiguration _config = null;

	public OtherIDsManager(PIXManagerConfiguration config) {
		_config = config;
	}
	
	public void moveMergeableOtherIds(Patient survivor, Patient donor) throws Exception {
		List<String> mergeableDomains = _config.getMergeableDomains();
		// A donor with no other-ID list contributes nothing, but its person must be non-null.
		if(donor.getPatientPerson().getAsOtherIDs() != null) {
			for(OtherIDs donorOtherIDs : donor.getPatientPerson().getAsOtherIDs()) {
				addOtherIDsToPatient(survivor, donorOtherIDs.copy() , mergeableDomains);
			}
		}
	}	
	
	
	public static void addOtherIDsToPatient(Patient inputPatient, OtherIDs idsToAdd, List<String> mergeableDomains) {
		
		// A missing person or a null group is a no-op; a missing list is created before
		// mergeability is known, so the survivor may end up with an empty list.
		if(inputPatient.getPatientPerson() == null || idsToAdd == null) return;

		if (inputPatient.getPatientPerson().getAsOtherIDs() == null) {
			ArrayList<OtherIDs> otherIDs = new ArrayList<OtherIDs>();
			inputPatient.getPatientPerson().setAsOtherIDs(otherIDs);
		}
		
		boolean mergeable = false;

		// The group is mergeable if any of its scoping organization roots equals any configured
		// domain; without organization ids it is never added.
		if (idsToAdd.getScopingOrganization() != null && idsToAdd.getScopingOrganization().getId() != null) {

			for (int j = 0; j < idsToAdd.getScopingOrganization().getId().size(); j++) {

				for (int j2 = 0; j2 < mergeableDomains.size(); j2++) {
					if (mergeableDomains.get(j2).equals(idsToAdd.getScopingOrganization().getId().get(j).getRoot())) {
						mergeable = true;
					}
				}
			}
			
		}
			if (mergeable) {
				addOtherIDs(inputPatient.getPatientPerson().getAsOtherIDs(), idsToAdd);
			}
	}
		
	public static void addOtherIDs(List<OtherIDs> idList, OtherIDs idsToAdd) {
		// organization_found is never reset, and the break below stops the scan as soon as the
		// first entry sharing a root has absorbed the ids.
		boolean organization_found = false;

		// Scan OtherIDS
		for (int j = 0; j < idList.size(); j++) {

			// If scopingorganization null skip
			if (idList.get(j) == null || idList.get(j).getScopingOrganization() == null
					|| idList.get(j).getScopingOrganization().getId() == null) {
				continue;
			}

			// Scan the scoping organization IDs of the existing OtherIDs
			for (int k = 0; k < idList.get(j).getScopingOrganization().getId().size(); k++) {

				// Scan the scoping organization IDs to add
				for (int m = 0; m < idsToAdd.getScopingOrganization().getId().size(); m++) {

					// Existing entries must have non-null roots, and the incoming group must have
					// organization ids, or this comparison throws.
					if (idList.get(j).getScopingOrganization().getId().get(k).getRoot()
							.equals(idsToAdd.getScopingOrganization().getId().get(m).getRoot())) {
						organization_found = true;
					}

				}
			}

			if (organization_found) {

				if (idList.get(j).getId() == null) {
					idList.get(j).setId(new ArrayList<>());
				}

				// An id is skipped when contains finds an equal one already present, so repeated
				// merges do not duplicate ids.
				for (int k2 = 0; idsToAdd.getId() != null && k2 < idsToAdd.getId().size(); k2++) {
					if (!idList.get(j).getId().contains(idsToAdd.getId().get(k2))) {
						idList.get(j).getId().add(idsToAdd.getId().get(k2));
					}

				}

				break;
			}

		}

		// When no entry shares an organization root, the incoming group is appended unchanged,
		// including its own list object.
		if (!organization_found) {
			idList.add(idsToAdd);
		}

	}
}
