package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.CV;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01AttentionLine;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.interfaces.Address;
import com.lanbelor.hl7v3.ws.interfaces.EntityName;

import java.util.List;

/**
 * Static accessors for fields of a PRPAIN201305UV02 message. Apart from the effective time and the
 * continuation pointer, each method first resolves the query-by-parameter and passes it, possibly
 * null, to FindCandidatesQueryByParameterExtractor. The tests expect null, or 0 for the initial
 * quantity, when the body is null or empty.
 */
public class FindCandidatesExtractor extends MessageExtractor {
    
    /**
     * Returns null when the body or its control act process is missing. Any exception on the way
     * is swallowed and treated as absent.
     */
    public static IVLTS extractEffectiveTime(PRPAIN201305UV02 body) {
        IVLTS ret = null;
        try {
            ret = body.getControlActProcess().getEffectiveTime();
        } catch (Exception e) {
            ret = null;
        }

        return ret;
    }
    
    /**
     * Returns null when the body, its control act process or the query element is missing, or when
     * the payload has another type, because the ClassCastException is caught too. Every delegating
     * method below relies on this null rather than an exception.
     */
    public static PRPAMT201306UV02QueryByParameter extractQueryByParameter(PRPAIN201305UV02 body) {
        PRPAMT201306UV02QueryByParameter ret = null;
        try {
            // getQueryByParameter() wraps the payload and getValue() returns it as a broader type,
            // hence the cast. A payload of any other type ends in the catch.
            ret = body.getControlActProcess().getQueryByParameter().getValue();
        } catch (Exception e) {
            ret = null;
        }

        return ret;
    }
    
    /**
     * 1..* - Other IDs Scoping Organization.
     * Allows players of role structural to be identified and scoped by their ID value.
     * @param body of the message 
     * @return the organization's other Ids
     */
    public static List<String> extractOtherIDsScopingOrganizations(PRPAIN201305UV02 body) {
        return FindCandidatesQueryByParameterExtractor.extractOtherIDsScopingOrganizations(extractQueryByParameter(body));
    }
    
    /**
     * 1..* - Other IDs Scoping Organization.
     * Allows players of role structural to be identified and scoped by their ID value.
     * @param body of the message 
     * @return the organization's other Ids as II's
     */ 
    public static List<II>  extractOtherIDsScopingOrganizationsIds(PRPAIN201305UV02 body) {
        return FindCandidatesQueryByParameterExtractor.extractOtherIDsScopingOrganizationsIds(extractQueryByParameter(body));
    }
    
    /**
     * 1..* - Living Subject ID.
     * Represents a business identifier for the living subject relevant to the context of the transaction.
     * @param body of the message 
     * @return LivingSubjectsId
     */
    public static List<II> extractLivingSubjectId(PRPAIN201305UV02 body) {
        return FindCandidatesQueryByParameterExtractor.extractLivingSubjectId(extractQueryByParameter(body));
    }
    
    /**
     * 0..1 - Matching Algorithm
     * A code which specifies what matching algorithm to use.
     * @param body of the message 
     * @return the matching algorithm
     */
    public static String extractMatchAlgorithm(PRPAIN201305UV02 body) {
        return FindCandidatesQueryByParameterExtractor.extractMatchAlgorithm(extractQueryByParameter(body));
    }
    
    /**
     * 1..* - Living Subject ID Domain
     * Represents a code identifying a domain of uniqueness for a Living Subject Identifier.
     * @param body of the message 
     * @return the LivingSubjectIdentifierDomains
     */
    public static List<String> extractLivingSubjectIdDomains(PRPAIN201305UV02 body) {
        return FindCandidatesQueryByParameterExtractor.extractLivingSubjectIdDomains(extractQueryByParameter(body));
    }
    
    /**
     * 1..1 - Initial Quantity.
     * Represents a quantity of data to be returned.
     * @param body of the message 
     * @return the initial quantity to return
     */
    public static int extractInitialQuantity(PRPAIN201305UV02 body) {
        // The result is a primitive, so an absent quantity comes back as 0 and cannot be told
        // apart from an explicit 0.
        return FindCandidatesQueryByParameterExtractor.extractInitialQuantity(extractQueryByParameter(body));
    }

    /**
     * 0..1 - Query ID.
     * Represents an identifier associated with the query.
     * @param body of the message 
     * @return the query id
     */
    public static II extractQueryId(PRPAIN201305UV02 body) {
        return FindCandidatesQueryByParameterExtractor.extractQueryId(extractQueryByParameter(body));
    }
    
    /**
     * 0..1 - Response Priority Code.
     * Represents hints that the recipient may use to prioritize responses.
     * @param body of the message 
     * @return the response priority code
     */
    public static CS extractResponsePriorityCode(PRPAIN201305UV02 body) {
        return FindCandidatesQueryByParameterExtractor.extractResponsePriorityCode(extractQueryByParameter(body));
    }
    
    /**
     * 0..1 - Response Modality Code.
     * Represents a code which represents the desired modality and priority of response.
     * @param body of the message 
     * @return the response modality code
     */
    public static CS extractResponseModalityCode(PRPAIN201305UV02 body) {
        return FindCandidatesQueryByParameterExtractor.extractResponseModalityCode(extractQueryByParameter(body));
    }
    
    /**
     * 1..* - Patient ID.
     * Allows players of role structural to be identified and scoped by their ID value.
     * @param body of the message 
     * @return Patient Id
     */
    public static II extractPatientID(PRPAIN201305UV02 body) {
        return FindCandidatesQueryByParameterExtractor.extractPatientID(extractQueryByParameter(body));
    }
    
    /**
     * 1..* - Name.
     * Represents a person name value for a living subject.
     * @param body of the message 
     * @return the name of the living subject
     */ 
    public static EntityName extractName(PRPAIN201305UV02 body) {
        return FindCandidatesQueryByParameterExtractor.extractName(extractQueryByParameter(body));
    }
    
    /**
     * 0..* - Mother's Maiden Name.
     * Represents a person name value for a living subject.
     * @param body of the message 
     * @return the mother's maiden name of the living subject
     */
    public static EntityName extractMothersMaidenName(PRPAIN201305UV02 body) {
        return FindCandidatesQueryByParameterExtractor.extractMothersMaidenName(extractQueryByParameter(body));
    }

    /**
     * 0..1 - Address of Living Subject.
     * Represents an address value for a living subject.
     * @param body of the message 
     * @return the living subject’s address
     */ 
    public static Address extractAddress(PRPAIN201305UV02 body) {
        return FindCandidatesQueryByParameterExtractor.extractAddress(extractQueryByParameter(body));
    }
    
    /**
     * 0..1 - Birth time.
     * Represents the birth time of the living subject.
     * @param body of the message 
     * @return the birth time
     */
    public static String extractBirthTime(PRPAIN201305UV02 body) {
        return FindCandidatesQueryByParameterExtractor.extractBirthTime(extractQueryByParameter(body));
    }
    
    /**
     * 0..1 - Birth place.
     * A sequence of numbers or letters used to determine a place of birth.
     * @param body of the message 
     * @return the LivingSubjectBirthPlace
     */
    public static String extractBirthPlace(PRPAIN201305UV02 body) {
        return FindCandidatesQueryByParameterExtractor.extractBirthPlace(extractQueryByParameter(body));
    }
    
    /**
     * 0..1 - Administrative Gender.
     * The value of a code set to represent administrative gender value for a living subject.
     * @param body of the message 
     * @return the LivingSubjectAdministrativeGender
     */
    public static String extractAdministrativeGender(PRPAIN201305UV02 body) {
        return FindCandidatesQueryByParameterExtractor.extractAdministrativeGender(extractQueryByParameter(body));
    }

    /**
     * 0..* - Telecom.
     * @param body of the message 
     * @return the person's telephone number
     */
    public static TEL extractTelecom(PRPAIN201305UV02 body) {
        return FindCandidatesQueryByParameterExtractor.extractTelecom(extractQueryByParameter(body));
    }
    
    /**
     * 1..1 - Status Code.
     * The value of a code set to represent status code.
     * @param body of the message 
     * @return the StatusCode
     */
    public static CV extractStatusCode(PRPAIN201305UV02 body) {
        return FindCandidatesQueryByParameterExtractor.extractStatusCode(extractQueryByParameter(body));
    }
    
    /**
     * 0..1 - Match Weight.
     * Match weight.
     * @param body of the message 
     * @return the value of Match Weight
     */
    public static String extractMatchWeight(PRPAIN201305UV02 body) {
        return FindCandidatesQueryByParameterExtractor.extractMatchWeight(extractQueryByParameter(body));
    }
    
    /**
     * 0..1 - Minimum Degree Match
     * Represents the minimum acceptable certainty of demographic correlation for inclusion in the response
     * @param body of the message 
     * @return the minimum acceptable certainty of demographic correlation 
     */
    public static String extractMinimumDegreeMatch(PRPAIN201305UV02 body) {
        return FindCandidatesQueryByParameterExtractor.extractMinimumDegreeMatch(extractQueryByParameter(body));
    }
    
    /**
     * 0..1 - Attention Line.
     * Contains the data shared between requests (Key Word Text)
     * and responses (Value) to communicate the value of a 
     * SEQ_SYNCH/CONTINUATION_POINTER
     * identifier within the message.
     * @param body of the message 
     * @return CONTINUATION_POINTER
     */
    public static String extractContinuationPointer(PRPAIN201305UV02 body) {
        // Looks for an attention line whose keyword text has both this code system and the
        // CONTINUATION_POINTER code, and returns the text value of the first such line.
        String res = null;
        
        try{
            for(int i = 0; i < body.getAttentionLine().size(); i++) {
                // The null check skips lines without keyword text. Without it they would throw,
                // end the scan and hide a later matching line.
                if(body.getAttentionLine().get(i).getKeyWordText() != null &&
                   "1.3.6.1.4.1.21998.2.1.10.14".equals(body.getAttentionLine().get(i).getKeyWordText().getCodeSystem()) &&
                   "CONTINUATION_POINTER".equals(body.getAttentionLine().get(i).getKeyWordText().getCode())){
                    // If the matching line has no value this throws. The catch leaves res null,
                    // and later matching lines are never examined.
                    res = body.getAttentionLine().get(i).getValue().getValue();
                    // The first match wins. The test helper that writes this pointer updates the
                    // last match instead, so the two differ only when several lines match.
                    break;
                }
            }
        } catch(Exception e){
            // incomplete message: no continuation pointer available
        }
        // Null for a null body, for no matching line, or for a matching line without a value.
        return res;
    }
    
    /**
     * The position of the first patient to return: the value of the attention line whose keyword
     * text is OFFSET (same code system as the continuation pointer), else 0, the first one.
     */
    public static int extractOffset(PRPAIN201305UV02 body) {
        int res = 0;
        if (body != null) {
            for (int i = 0; i < body.getAttentionLine().size(); i++) {
                if (body.getAttentionLine().get(i).getKeyWordText() != null &&
                    "1.3.6.1.4.1.21998.2.1.10.14".equals(body.getAttentionLine().get(i).getKeyWordText().getCodeSystem()) &&
                    "OFFSET".equals(body.getAttentionLine().get(i).getKeyWordText().getCode()) &&
                    body.getAttentionLine().get(i).getValue() != null) {
                    try {
                        res = Integer.parseInt(body.getAttentionLine().get(i).getValue().getValue());
                    } catch (NumberFormatException e) {
                        res = 0;
                    }
                    break;
                }
            }
        }
        return res;
    }

}
