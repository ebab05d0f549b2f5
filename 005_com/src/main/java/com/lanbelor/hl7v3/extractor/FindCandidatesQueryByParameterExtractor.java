/*
 * Static helpers that read search fields out of an HL7 v3 find-candidates query-by-parameter
 * object and hand them back as plain values, lists or wrapper objects. Each method takes the same
 * query and walks its own path from the query, through the parameter list or the match criterion
 * list, down to the field it wants; there are no fields and no shared state, so the methods can be
 * called in any order. Most methods wrap the whole walk in a try/catch, so a null link or an empty
 * list gives null (or 0 for the initial quantity) instead of an exception. Single-valued fields
 * take only the first entry of the first parameter, while the id extractors flatten every entry
 * they find.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.AdxpCity;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.CV;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectBirthPlaceName;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectId;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02OtherIDsScopingOrganization;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.holders.AddressHolder;
import com.lanbelor.hl7v3.ws.holders.EntityNameHolder;
import com.lanbelor.hl7v3.ws.interfaces.Address;
import com.lanbelor.hl7v3.ws.interfaces.EntityName;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.JAXBElement;

public class FindCandidatesQueryByParameterExtractor {

    /**
     * Always returns a non-negative count. A null query, a missing quantity or text that is not a
     * number (for example "abc") is caught and becomes 0; "-5" parses to -5 and is clamped to 0;
     * "10" gives 10.
     */
    public static int extractInitialQuantity(PRPAMT201306UV02QueryByParameter queryByParameter) {
        int ret;
        try {
        	ret = Integer.parseInt(queryByParameter.getInitialQuantity().getValue());
        }catch(Exception do_nothing) {
        	ret = 0;
        }
        if(ret < 0) {
        	ret = 0;
        }
        return ret;
    }
    
    /**
     * Returns the query id object exactly as stored; only a null query reaches the catch.
     */
    public static II extractQueryId(PRPAMT201306UV02QueryByParameter queryByParameter) {
        II ret = null;
        try {
            ret = queryByParameter.getQueryId();
        } catch(Exception e) {
            ret = null;
        }
        return ret;
    }
    
    /**
     * Gathers the root string of every id in every livingSubjectId parameter, keeping duplicates,
     * so two ids that share root R give [R, R]. The result is null when the query, its parameter
     * list or the livingSubjectId list is null, and an empty list when those exist but hold no
     * roots.
     */
    public static List<String> extractLivingSubjectIdDomains(PRPAMT201306UV02QueryByParameter queryByParameter) {
        List<String> ret = null;
        try {
        	if((queryByParameter != null) && 
        	   (queryByParameter.getParameterList() != null) &&
        	   (queryByParameter.getParameterList().getLivingSubjectId() != null)) {
        		ret = new ArrayList<String>();
        		for(int i = 0; i < queryByParameter.getParameterList().getLivingSubjectId().size(); i++) {
        			PRPAMT201306UV02LivingSubjectId id = queryByParameter.getParameterList().getLivingSubjectId().get(i);
        			if((id != null) && (id.getValue() != null)) {
        				for(int j = 0; j < id.getValue().size(); j++) {
        					II patientId = id.getValue().get(j);
        					// Ids that have no root are skipped here, so the result can be shorter
        					// than the number of ids.
        					if(patientId.getRoot() != null) {
        						ret.add(patientId.getRoot());
        					}
        				}
        			}
        		}        		
        	}
        } catch(Exception e) {
            ret = null;
        }
        return ret;
    }
    
    /**
     * Uses the same walk as extractLivingSubjectIdDomains but returns the II objects themselves,
     * and ids whose root is null are kept because the whole value list is added at once.
     */
    public static List<II> extractLivingSubjectId(PRPAMT201306UV02QueryByParameter queryByParameter) {
        List<II> ret = null;
        try {
        	if((queryByParameter != null) && 
        	   (queryByParameter.getParameterList() != null) &&
        	   (queryByParameter.getParameterList().getLivingSubjectId() != null)) {
        		ret = new ArrayList<II>();
        		for(int i = 0; i < queryByParameter.getParameterList().getLivingSubjectId().size(); i++) {
        			PRPAMT201306UV02LivingSubjectId id = queryByParameter.getParameterList().getLivingSubjectId().get(i);
        			if((id != null) && (id.getValue() != null)) {
        				ret.addAll(id.getValue());
        			}
        		}        		
        	}
        } catch(Exception e) {
            ret = null;
        }
        return ret;
    }
    
    /**
     * Flattens the ids of all otherIDsScopingOrganization parameters and keeps only those with a
     * non-null root. As with the living subject ids, a missing parameter list or organization list
     * gives null, and one with nothing usable gives an empty list.
     */
    public static List<II> extractOtherIDsScopingOrganizationsIds(PRPAMT201306UV02QueryByParameter queryByParameter) {
    	ArrayList<II> ret = null;
        try {
        	if((queryByParameter != null) && 
        	   (queryByParameter.getParameterList() != null) &&
        	   (queryByParameter.getParameterList().getOtherIDsScopingOrganization() != null)) {
        		ret = new ArrayList<II>();
        		for(int i = 0; i < queryByParameter.getParameterList().getOtherIDsScopingOrganization().size(); i++) {
        			PRPAMT201306UV02OtherIDsScopingOrganization org = 
        				queryByParameter.getParameterList().getOtherIDsScopingOrganization().get(i);
        			if((org != null) && (org.getValue() != null)) {
        				for(int j = 0; j < org.getValue().size(); j++) {
        					II orgID = org.getValue().get(j);
        					if(orgID.getRoot() != null) {
        						ret.add(orgID);
        					}
        				}        				        				
        			}
        		}        		
        	}
        } catch(Exception e) {
            ret = null;
        }
        return ret;
    }
    
    /**
     * Applies the same root filter as extractOtherIDsScopingOrganizationsIds but returns the root
     * strings. There is no explicit null test on the query, so a null query throws inside the try
     * and still comes back as null.
     */
    public static ArrayList<String> extractOtherIDsScopingOrganizations(PRPAMT201306UV02QueryByParameter queryByParameter) {
    	ArrayList<String> ret = null;
        try {
        	if(queryByParameter.getParameterList() != null &&
               (queryByParameter.getParameterList().getOtherIDsScopingOrganization() != null)) {
        		ret = new ArrayList<String>();
        		for(int i = 0; i < queryByParameter.getParameterList().getOtherIDsScopingOrganization().size(); i++) {
        			PRPAMT201306UV02OtherIDsScopingOrganization org = 
        				queryByParameter.getParameterList().getOtherIDsScopingOrganization().get(i);
        			if(org != null && (org.getValue() != null)) {
        				for(int j = 0; j < org.getValue().size(); j++) {
        					II orgID = org.getValue().get(j);
        					if(orgID.getRoot() != null) {
        						ret.add(orgID.getRoot());
        					}
        				}        				        				
        			}
        		}        		
        	}
        } catch(Exception e) {
            ret = null;
        }
        return ret;
    }
    
    /**
     * Returns the priority code unchanged, or null when the query is null.
     */
    public static CS extractResponsePriorityCode(PRPAMT201306UV02QueryByParameter queryByParameter) {
    	CS ret = null;
        try {
             ret = queryByParameter.getResponsePriorityCode();
        } catch(Exception e) {
            ret = null;
        }
        return ret;
    }
    
    /**
     * Returns the modality code unchanged, or null when the query is null.
     */
    public static CS extractResponseModalityCode(PRPAMT201306UV02QueryByParameter queryByParameter) {
    	CS ret = null;
        try {
             ret = queryByParameter.getResponseModalityCode();
        } catch(Exception e) {
            ret = null;
        }
        return ret;
    }
    
    /**
     * Only the first value of the first livingSubjectId is read. A null anywhere in the chain, or
     * an empty list (IndexOutOfBoundsException), is caught and gives null.
     */
    public static II extractPatientID(PRPAMT201306UV02QueryByParameter queryByParameter) {
        II ret = null;
        try {
             ret = queryByParameter.getParameterList().getLivingSubjectId().get(0).getValue().get(0);
        } catch(Exception e) {
            ret = null;
        }
        return ret;
    }
    
    /**
     * Wraps the first value of the first livingSubjectName in an EntityNameHolder; a null EN
     * yields null rather than a holder around null.
     */
    public static EntityName extractName(PRPAMT201306UV02QueryByParameter queryByParameter) {
        EntityName ret = null;
        try {
        	EN name =  queryByParameter.getParameterList().getLivingSubjectName().get(0).getValue().get(0);
        	if(name != null) {
        		ret = new EntityNameHolder(name);
        	}
        }
        catch(Exception e) {
            ret = null;
        }
        return ret;
    }
    
    /**
     * Follows the same pattern as extractName, reading the mothersMaidenName parameter instead.
     */
    public static EntityName extractMothersMaidenName(PRPAMT201306UV02QueryByParameter queryByParameter) {
    	EntityName ret = null;
        try {
        	EN name = queryByParameter.getParameterList().getMothersMaidenName().get(0).getValue().get(0);
        	if(name != null) {
        		ret = new EntityNameHolder(name);
        	}            
        }
        catch(Exception e) {
            ret = null;
        }
        return ret;
    }

    /**
     * Wraps the first value of the first patientAddress in an AddressHolder, returning null when
     * any part of that path is absent.
     */
    public static Address extractAddress(PRPAMT201306UV02QueryByParameter queryByParameter) {
        Address ret = null;
        try {
        	AD address = queryByParameter.getParameterList().getPatientAddress().get(0).getValue().get(0);
        	if(address != null) {
        		ret = new AddressHolder(address);	
        	}        	
        }
        catch(Exception e) {
            ret = null;
        }
        return ret;
    }
    
    /**
     * Returns the raw value string of the first birth time entry without parsing or checking its
     * format.
     */
    public static String extractBirthTime(PRPAMT201306UV02QueryByParameter queryByParameter) {
        String ret = null;
        try {
            ret = (queryByParameter.getParameterList().getLivingSubjectBirthTime().get(0).getValue().get(0)).getValue();
        }
        catch(Exception e) {
            ret = null;
        }
        return ret;
    }

    /**
     * Unlike the other single-value extractors, this one guards with explicit null and size checks
     * instead of a try/catch. It returns the text of the first city part of the first birth place
     * name, or null when there is no such part.
     */
    public static String extractBirthPlace(PRPAMT201306UV02QueryByParameter queryByParameter) {
    	String ret = null;

    	if((queryByParameter != null) && 
     	   (queryByParameter.getParameterList() != null) &&
           (queryByParameter.getParameterList().getLivingSubjectBirthPlaceName() != null) &&
           (queryByParameter.getParameterList().getLivingSubjectBirthPlaceName().size() > 0)) {
    		
    		PRPAMT201306UV02LivingSubjectBirthPlaceName birthPlaceWrapper = queryByParameter.getParameterList().getLivingSubjectBirthPlaceName().get(0);
    		List<EN> birtPlaces = birthPlaceWrapper.getValue();
    		
    		if((birtPlaces != null) && (birtPlaces.size() > 0)) {
    			// Only the first EN is searched; any later birth place names are ignored.
    			EN birtPlace =  birtPlaces.get(0);
    			//Iterate through EN birtPlace contents to find the AdxpCity 
    			for(int i = 0; i < birtPlace.getContent().size(); i++) {
    	    		// Content entries that are not JAXBElement, such as plain text, are skipped.
    	    		if(birtPlace.getContent().get(i) instanceof JAXBElement) {
    	    			// The declared type must equal AdxpCity exactly; elements declared with
    	    			// any other type are passed over.
    	    			if(((JAXBElement)birtPlace.getContent().get(i)).getDeclaredType().equals(AdxpCity.class)) {
    	    				ret = ((AdxpCity)((JAXBElement)birtPlace.getContent().get(i)).getValue()).getValue();
    	    				// Stopping here keeps the first city when the name holds several.
    	    				break;
    	    			}
    	    		}
    			}
    		}    		
    	}    	
    	return ret;
    }
    
    
    /**
     * Returns only the code string of the first gender entry; its code system and display name are
     * dropped.
     */
    public static String extractAdministrativeGender(PRPAMT201306UV02QueryByParameter queryByParameter) {
    	String ret = null;
    	try {
    		ret = queryByParameter.getParameterList().getLivingSubjectAdministrativeGender().get(0).getValue().get(0).getCode();
    	}
    	catch(Exception e) {
    		ret = null;
    	}
    	return ret;
    }
    
    /**
     * Returns the first TEL of the first patientTelecom parameter, or null if either list is
     * missing or empty.
     */
    public static TEL extractTelecom(PRPAMT201306UV02QueryByParameter queryByParameter) {
        TEL ret = null;
        try {
             ret = queryByParameter.getParameterList().getPatientTelecom().get(0).getValue().get(0);
        } catch(Exception e) {
            ret = null;
        }
        return ret;
    }

    /**
     * Each patientStatusCode entry holds a single CV rather than a list, so only one index into
     * the parameter list is needed.
     */
    public static CV extractStatusCode(PRPAMT201306UV02QueryByParameter queryByParameter) {
    	 CV ret = null;
         try {
              ret = queryByParameter.getParameterList().getPatientStatusCode().get(0).getValue();
         } catch(Exception e) {
             ret = null;
         }
         return ret; 
    }

    /**
     * Walks from the match criterion list down to the algorithm, where the three trailing getValue
     * calls unwrap the nested layers to reach a String; a null at any level gives null.
     */
    public static String extractMatchAlgorithm (PRPAMT201306UV02QueryByParameter queryByParameter) {
        String ret = null;
        try {
            ret =
                   queryByParameter.getMatchCriterionList().getValue().getMatchAlgorithm().getValue().getValue().getValue();
        } catch(Exception e) {
            ret = null;
        }
        return ret;
    }
    
    /**
     * Uses the same unwrapping chain as extractMatchAlgorithm, ending at the match weight.
     */
    public static String extractMatchWeight (PRPAMT201306UV02QueryByParameter queryByParameter) {
        String ret = null;
        try {
            ret = queryByParameter.getMatchCriterionList().getValue().getMatchWeight().getValue().getValue().getValue();
        } catch(Exception e) {
            ret = null;
        }
        return ret;
    }
    
    /**
     * Uses the same unwrapping chain as extractMatchAlgorithm, ending at the minimum degree of
     * match; the value is returned as unparsed text.
     */
    public static String extractMinimumDegreeMatch (PRPAMT201306UV02QueryByParameter queryByParameter) {
        String ret = null;
        try {
            ret = queryByParameter.getMatchCriterionList().getValue().getMinimumDegreeMatch().getValue().getValue().getValue();
        } catch(Exception e) {
            ret = null;
        }
        return ret;
    }
}
