/*
 * Holds, for each way of searching patients, the query text used to fetch matching patient XML
 * keys and their link group ids, plus a matching count query. Each constant passes six values to
 * the single constructor: a select-and-join header, a condition fragment for it, a count header, a
 * condition fragment for that, and two flags. The header always selects the pair xml.pk and
 * linkGroup.id with DISTINCT, so each row gives one XML record with its group. Condition fragments
 * carry no WHERE keyword and are empty when the joins alone define the relation.
 */
package com.lanbelor.hl7v3.command.db.pdq;

/**
 * The alias patient is present in every header, and in most constants it is the patient the rows
 * come from. In the potential link group constants it is the duplicate's own patient
 * (POT_*_LNK_GR) or a patient in the target group (RVR_POT_*_LNK_GR), while the rows come from
 * pat1.
 */
public enum QueryAlgorithm {
    /**
     * Each patient's own XML record. The count is of distinct patients rather than of returned
     * pairs.
     */
    QARA (
            "SELECT DISTINCT xml.pk, linkGroup.id " +
                    "FROM Patient AS patient " +
                    "INNER JOIN patient.xml xml " +
                    "INNER JOIN patient.linkGroup linkGroup",
            "",
            "SELECT COUNT(DISTINCT patient.pk) " +
                    "FROM Patient AS patient",
            "",
            false,
            false
    ),
    /**
     * Like QARA but joins dominantXml instead of xml, so each row carries the patient's dominant
     * record. The count is of distinct dominant XML keys, so two patients sharing one dominant
     * record count once.
     */
    QARD (
            "SELECT DISTINCT xml.pk, linkGroup.id " +
                    "FROM Patient AS patient " +
                    "INNER JOIN patient.dominantXml xml " +
                    "INNER JOIN patient.linkGroup linkGroup",
            "",
            "SELECT COUNT(DISTINCT patient.dominantXml.pk) " +
                    "FROM Patient AS patient",
            "",
            false,
            false
    ),
    /**
     * Cross joins Patient with itself and keeps pairs in the same link group. A patient found
     * through patient therefore yields the XML of every member of its group, itself included. For
     * example, a group of three patients returns three rows.
     */
    LINK (
            "SELECT DISTINCT xml.pk, linkGroup.id " +
                    "FROM Patient AS patient, Patient lnkPatient " +
                    "INNER JOIN lnkPatient.xml xml " +
                    "INNER JOIN patient.linkGroup linkGroup",
            " lnkPatient.linkGroup=patient.linkGroup",
            "SELECT COUNT(DISTINCT lnkPatient.pk) " +
                    "FROM Patient AS patient, Patient lnkPatient",
            " lnkPatient.linkGroup=patient.linkGroup",
            false,
            false
    ),
    /**
     * Starts from PotentialDuplicate rows and returns the XML of the patient each row belongs to.
     * The two following constants repeat this shape for RemoteDuplicate and LocalDuplicate.
     */
    POT_DUP (
            "SELECT DISTINCT xml.pk, linkGroup.id " +
                    "FROM PotentialDuplicate AS potential " +
                    "INNER JOIN potential.patient patient " +
                    "INNER JOIN patient.xml xml " +
                    " INNER JOIN patient.linkGroup linkGroup",
            "",
            "SELECT COUNT(DISTINCT patient.pk) " +
                    "FROM PotentialDuplicate AS potential " +
                    "INNER JOIN potential.patient patient",
            "",
            true,
            true
    ),
    POT_REMOTE_DUP (
            "SELECT DISTINCT xml.pk, linkGroup.id " +
                    "FROM RemoteDuplicate AS potential " +
                    "INNER JOIN potential.patient patient " +
                    "INNER JOIN patient.xml xml " +
                    " INNER JOIN patient.linkGroup linkGroup",
            "",
            "SELECT COUNT(DISTINCT patient.pk) " +
                    "FROM RemoteDuplicate AS potential " +
                    "INNER JOIN potential.patient patient",
            "",
            true,
            true
    ),
    POT_LOCAL_DUP (
            "SELECT DISTINCT xml.pk, linkGroup.id " +
                    "FROM LocalDuplicate AS potential " +
                    "INNER JOIN potential.patient patient " +
                    "INNER JOIN patient.xml xml " +
                    " INNER JOIN patient.linkGroup linkGroup",
            "",
            "SELECT COUNT(DISTINCT patient.pk) " +
                    "FROM LocalDuplicate AS potential " +
                    "INNER JOIN potential.patient patient",
            "",
            true,
            true
    ),
    /**
     * Reverse direction of POT_DUP: no join to potential.patient. Instead, a patient matches when
     * its link group is the one a duplicate row points to through potential.potential, so rows
     * come from members of the target group.
     */
    RVR_POT_DUP (
            "SELECT DISTINCT xml.pk, linkGroup.id " +
                    "FROM PotentialDuplicate AS potential, Patient AS patient " +
                    "INNER JOIN patient.xml xml " +
                    " INNER JOIN patient.linkGroup linkGroup",
            " potential.potential=patient.linkGroup",
            "SELECT COUNT(DISTINCT patient.pk) " +
                    "FROM PotentialDuplicate AS potential, Patient AS patient",
            " potential.potential=patient.linkGroup",
            true,
            false
    ),
    RVR_POT_REMOTE_DUP (
            "SELECT DISTINCT xml.pk, linkGroup.id " +
                    "FROM RemoteDuplicate AS potential, Patient AS patient " +
                    "INNER JOIN patient.xml xml " +
                    "INNER JOIN patient.linkGroup linkGroup",
            " potential.potential=patient.linkGroup",
            "SELECT COUNT(DISTINCT patient.pk) " +
                    "FROM RemoteDuplicate AS potential, Patient AS patient",
            " potential.potential=patient.linkGroup",
            true,
            false
    ),
    RVR_POT_LOCAL_DUP (
            "SELECT DISTINCT xml.pk, linkGroup.id " +
                    "FROM LocalDuplicate AS potential, Patient AS patient " +
                    "INNER JOIN patient.xml xml " +
                    "INNER JOIN patient.linkGroup linkGroup",
            " potential.potential=patient.linkGroup",
            "SELECT COUNT(DISTINCT patient.pk) " +
                    "FROM LocalDuplicate AS potential, Patient AS patient",
            " potential.potential=patient.linkGroup",
            true,
            false
    ),
    /**
     * Binds patient to the duplicate's own patient but returns pat1, any patient whose link group
     * equals the duplicate's target. The result is the target group's members reached from the
     * source side. The count is of distinct pat1 keys to match.
     */
    POT_LNK_GR (
            "SELECT DISTINCT xml.pk, linkGroup.id " +
                    "FROM Patient AS pat1, PotentialDuplicate AS potential " +
                    "INNER JOIN potential.patient patient " +
                    "INNER JOIN pat1.xml xml " +
                    " INNER JOIN pat1.linkGroup linkGroup",
            " potential.potential=pat1.linkGroup",
            "SELECT COUNT(DISTINCT pat1.pk) " +
                    "FROM Patient AS pat1, PotentialDuplicate AS potential " +
                    "INNER JOIN potential.patient patient",
            " potential.potential=pat1.linkGroup",
            true,
            true
    ),
    POT_LOCAL_LNK_GR (
            "SELECT DISTINCT xml.pk, linkGroup.id " +
                    "FROM Patient AS pat1, LocalDuplicate AS potential " +
                    "INNER JOIN potential.patient patient " +
                    "INNER JOIN pat1.xml xml " +
                    " INNER JOIN pat1.linkGroup linkGroup",
            " potential.potential=pat1.linkGroup",
            "SELECT COUNT(DISTINCT pat1.pk) " +
                    "FROM Patient AS pat1, LocalDuplicate AS potential " +
                    "INNER JOIN potential.patient patient",
            " potential.potential=pat1.linkGroup",
            true,
            true
    ),
    POT_REMOTE_LNK_GR (
            "SELECT DISTINCT xml.pk, linkGroup.id " +
                    "FROM Patient AS pat1, RemoteDuplicate AS potential " +
                    "INNER JOIN potential.patient patient " +
                    "INNER JOIN pat1.xml xml " +
                    " INNER JOIN pat1.linkGroup linkGroup",
            " potential.potential=pat1.linkGroup",
            "SELECT COUNT(DISTINCT pat1.pk) " +
                    "FROM Patient AS pat1, RemoteDuplicate AS potential " +
                    "INNER JOIN potential.patient patient",
            " potential.potential=pat1.linkGroup",
            true,
            true
    ),
    /**
     * Mirror of POT_LNK_GR: patient lies in the target link group and pat1 is the duplicate's own
     * patient, whose XML is returned. The count reaches the same patient through
     * potential.patient.pk, since pat1 is not joined in the count header.
     */
    RVR_POT_LNK_GR (
            "SELECT DISTINCT xml.pk, linkGroup.id " +
                    "FROM Patient AS patient, PotentialDuplicate AS potential " +
                    "INNER JOIN potential.patient pat1 " +
                    "INNER JOIN pat1.xml xml " +
                    " INNER JOIN pat1.linkGroup linkGroup",
            " potential.potential=patient.linkGroup",
            "SELECT COUNT(DISTINCT potential.patient.pk) " +
                    "FROM Patient AS patient, PotentialDuplicate AS potential",
            " potential.potential=patient.linkGroup",
            true,
            false
    ),
    RVR_POT_LOCAL_LNK_GR (
            "SELECT DISTINCT xml.pk, linkGroup.id " +
                    "FROM Patient AS patient, LocalDuplicate AS potential " +
                    "INNER JOIN potential.patient pat1 " +
                    "INNER JOIN pat1.xml xml " +
                    " INNER JOIN pat1.linkGroup linkGroup",
            " potential.potential=patient.linkGroup",
            "SELECT COUNT(DISTINCT potential.patient.pk) " +
                    "FROM Patient AS patient, LocalDuplicate AS potential",
            " potential.potential=patient.linkGroup",
            true,
            false
    ),
    RVR_POT_REMOTE_LNK_GR (
            "SELECT DISTINCT xml.pk, linkGroup.id " +
                    "FROM Patient AS patient, RemoteDuplicate AS potential " +
                    "INNER JOIN potential.patient pat1 " +
                    "INNER JOIN pat1.xml xml " +
                    " INNER JOIN pat1.linkGroup linkGroup",
            " potential.potential=patient.linkGroup",
            "SELECT COUNT(DISTINCT potential.patient.pk) " +
                    "FROM Patient AS patient, RemoteDuplicate AS potential",
            " potential.potential=patient.linkGroup",
            true,
            false
    ),
    /**
     * Matches a patient that appears on either side of a DeclaredDifferent row. Both the select
     * and the count use the same OR condition.
     */
    DEC_DIFF (
            "SELECT DISTINCT xml.pk, linkGroup.id " +
                    "FROM Patient patient, DeclaredDifferent AS potential " +
                    "INNER JOIN patient.xml xml " +
                    "INNER JOIN patient.linkGroup linkGroup",
            " (potential.patient1=patient OR potential.patient2=patient)",
            "SELECT COUNT(DISTINCT patient.pk) " +
                    "FROM Patient AS patient, DeclaredDifferent AS potential",
            " (potential.patient1=patient OR potential.patient2=patient)",
            true,
            false
    ),
    /**
     * Returns the other patient of a declared-different pair. patient and patient1 must both be in
     * the same row and differ, so for a row (A, B), patient A yields patient1 B and patient B
     * yields A. The condition is the only one here without a leading space.
     */
    DEC_DIFF_CP (
            "SELECT DISTINCT xml.pk, linkGroup.id " +
                    "FROM Patient patient,Patient patient1, DeclaredDifferent AS potential " +
                    "INNER JOIN patient1.xml xml " +
                    "INNER JOIN patient1.linkGroup linkGroup",
            "( potential.patient2=patient  OR potential.patient1=patient ) AND ( potential.patient2=patient1  OR potential.patient1=patient1 ) AND ( patient!=patient1 )",
            "SELECT COUNT(DISTINCT patient1.pk) " +
                    "FROM Patient patient, Patient patient1, DeclaredDifferent AS potential",
            "( potential.patient2=patient  OR potential.patient1=patient ) AND ( potential.patient2=patient1  OR potential.patient1=patient1 ) AND ( patient!=patient1 )",
            true,
            false
    );
    /**
     * Select part ending in the joins. The condition fragment from whereClause refers to its
     * aliases.
     */
    String headerClause;
    /**
     * Empty for QARA, QARD and the three POT_*_DUP constants; otherwise links the entities the
     * header cross joins.
     */
    String whereClause;
    /**
     * Count query counterpart of headerClause, over the same entities. Only the joins needed by
     * the count are included.
     */
    String countQueryHeaderClause;
    /**
     * Is the same text as whereClause in every constant.
     */
    String countQueryWhereClause;
    /**
     * True for all constants built on duplicate or declared-different entities, false for QARA,
     * QARD and LINK.
     */
    boolean constraintDate;
    /**
     * True only for POT_DUP, POT_REMOTE_DUP, POT_LOCAL_DUP and the three POT_*_LNK_GR constants,
     * where the header joins potential.patient under an alias.
     */
    boolean potentialQuery;

    /**
     * Stores the six values unchanged with no checks, so empty strings stay empty rather than
     * null.
     */
    QueryAlgorithm(
            String headerClause,
            String whereClause,
            String countQueryHeaderClause,
            String countQueryWhereClause,
            boolean constraintDate,
            boolean potentialQuery) {
        this.headerClause = headerClause;
        this.whereClause = whereClause;
        this.countQueryHeaderClause = countQueryHeaderClause;
        this.countQueryWhereClause = countQueryWhereClause;
        this.constraintDate = constraintDate;
        this.potentialQuery = potentialQuery;
    }
}
