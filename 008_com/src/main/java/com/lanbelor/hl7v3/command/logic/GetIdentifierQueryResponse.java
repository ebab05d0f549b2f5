package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.Name;

import java.util.List;

/**
 * response object for a GetIdentifier Query
 */
public class GetIdentifierQueryResponse {
    /**
     * Initialize with corresponding values
     * 
     * @param identifiers
     *            identifiers of the corresponding patient
     * @param patientName
     *            names of the corresponding patient
     */
    public GetIdentifierQueryResponse(List<Identifier> identifiers, List<Name> patientName) {
        // Both lists are kept as passed, not copied, and either may be null. Later changes made by
        // the caller or through the getters show in this response.
        this.identifiers = identifiers;
        this.patientName = patientName;
    }

    /**
     * identifiers of the corresponding patient
     */
    private List<Identifier> identifiers = null;
    /**
     * names of the corresponding patient
     */
    private List<Name> patientName = null;

    /**
     * identifiers of the corresponding patient
     */
    public List<Identifier> getIdentifiers() {
        return identifiers;
    }

    /**
     * identifiers of the corresponding patient
     */
    public void setIdentifiers(List<Identifier> identifiers) {
        this.identifiers = identifiers;
    }

    /**
     * names of the corresponding patient
     */
    public List<Name> getPatientName() {
        return patientName;
    }

    /**
     * names of the corresponding patient
     */
    public void setPatientName(List<Name> patientName) {
        this.patientName = patientName;
    }
}
