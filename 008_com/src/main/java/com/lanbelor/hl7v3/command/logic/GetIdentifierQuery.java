package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.command.db.LinkGroupPersistence;
import com.lanbelor.hl7v3.command.db.PIXQueryPersistence;
import com.lanbelor.hl7v3.exception.HL7v3ApplicationException;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperJaxEnt;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.persistence.entity.Name;
import com.lanbelor.hl7v3.util.XPathConsts;
import com.lanbelor.hl7v3.ws.common.II;

import jakarta.persistence.EntityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This class can be used to query the grouped identifiers of a Patient by its ID
 */
public class GetIdentifierQuery {
    /**
     * Context information.
     */
    private Logger _logMessage = null;

    /**
     * Initialize query with parent context
     * 
     * @param message
     *            parent context
     */
    public GetIdentifierQuery(Logger message) {
        // This logger is handed to both persistence helpers that each query creates.
        _logMessage = message;
    }

    /**
     * Search for a patient ID (extension + root) and return all grouped identifiers<br>
     * Grouped identifiers are:<br>
     * <ul>
     * <li>found in local identifier group: local identifiers are on the same patient entity</li>
     * <li>found in link group: all patients in the same link group</li>
     * </ul>
     * 
     * @param manager
     *            entity manager used for the queries
     * @param queryIdentifier
     *            patient identifier extension and root
     * @param linkGroupDomain
     *            if set GetIdentifier will return an identifier with this root for each link group found
     * @param xdsDomains
     *            if set GetIdentifier will return an identifier with each of these roots for each link group found
     * @return identifier group filtering the identifier will throw an cannot find the id error if not found
     * @throws Exception
     */
    public GetIdentifierQueryResponse query(EntityManager manager, II queryIdentifier, II linkGroupDomain,
            List<String> xdsDomains) throws Exception {

        LinkGroupPersistence lgPersistence = new LinkGroupPersistence(manager, _logMessage);
        Identifier queryIdentifierEnt = IntroMapperJaxEnt.map(queryIdentifier, Identifier.class);

        PIXQueryPersistence pixyquerypersistence = new PIXQueryPersistence(manager, _logMessage);
        // The link group domain's root, when given, goes into the patient lookup; otherwise null
        // is passed.
        List<Integer> patientPKs = pixyquerypersistence.query(queryIdentifier,
                linkGroupDomain != null ? linkGroupDomain.getRoot() : null);

        // When no patient matches, the query ends with application error "204", which points at
        // the query ID extension.
        if (patientPKs.size() == 0) {
            throw new HL7v3ApplicationException("Unknown ID:" + queryIdentifierEnt.getExtension() + ","
                    + queryIdentifierEnt.getRoot(), "204", XPathConsts.PIX_QUERY_ID_EXTENSION.xPath());
        }
        // Names come only from the first patient found, even when several match.
        List<Name> patientNamesEntity = pixyquerypersistence.getName(patientPKs.get(0));
        List<Identifier> mainIdentifiers = new ArrayList<Identifier>();

        // Link group keys are tracked so that a group shared by several found patients adds its
        // members, link group ID and XDS IDs only once.
        List<Integer> linkGroupsAlreadyExamined = new ArrayList<Integer>();
        for (int i = 0; i < patientPKs.size(); i++) {
            List<Identifier> groupedIDs = pixyquerypersistence.queryGroupedIDs(patientPKs.get(i));
            for (int j = 0; j < groupedIDs.size(); j++) {
                // The queried identifier itself is never returned. Duplicates are dropped through
                // Identifier.equals, so the result keeps the order in which identifiers were
                // found.
                if (!mainIdentifiers.contains(groupedIDs.get(j)) && !groupedIDs.get(j).equals(queryIdentifierEnt)) {
                    mainIdentifiers.add(groupedIDs.get(j));
                }
            }
            LinkGroup linkgroup = lgPersistence.findLinkGoupOfPatient(patientPKs.get(i));
            if (linkgroup != null && !linkGroupsAlreadyExamined.contains(linkgroup.getPk())) {
                linkGroupsAlreadyExamined.add(linkgroup.getPk());
                // add all identifiers in link group
                List<Identifier> linkedIds = lgPersistence.findLinkedIds(linkgroup.getPk());
                if (linkedIds != null) {
                    for (int k = 0; k < linkedIds.size(); k++) {
                        for (int j = 0; j < linkedIds.size(); j++) {
                            if (!mainIdentifiers.contains(linkedIds.get(j))
                                    && !linkedIds.get(j).equals(queryIdentifierEnt)) {
                                mainIdentifiers.add(linkedIds.get(j));
                            }
                        }
                    }
                }
                // add link-group-id
                if (linkGroupDomain != null) {
                    // The link group ID takes the domain's root and assigning authority name, with
                    // the group's id as extension. Patients without a link group get none.
                    Identifier linkGroupID = new Identifier();
                    linkGroupID.setRoot(linkGroupDomain.getRoot());
                    linkGroupID.setAssigningAuthorityName(linkGroupDomain.getAssigningAuthorityName());
                    linkGroupID.setExtension(linkgroup.getId());
                    if (!mainIdentifiers.contains(linkGroupID) && !linkGroupID.equals(queryIdentifierEnt)) {
                        mainIdentifiers.add(linkGroupID);
                    }
                }
                if (xdsDomains != null) {
                    for (String domain : xdsDomains) {
                        // Each XDS domain root gets the group's id as extension and no assigning
                        // authority name, so these IDs differ only by root.
                        Identifier XdsId = new Identifier();
                        XdsId.setRoot(domain);
                        XdsId.setExtension(linkgroup.getId());
                        if (!mainIdentifiers.contains(XdsId) && !XdsId.equals(queryIdentifierEnt)) {
                            mainIdentifiers.add(XdsId);
                        }
                    }
                }
            }
        }

        return new GetIdentifierQueryResponse(mainIdentifiers, patientNamesEntity);

    }

}
