/*
 * Prepares an HL7v3 patient-demographics query (PRPAMT201306UV02 QueryByParameter) for matching by
 * changing it in place. purgeEmptyValues drops address, name and ID parameter entries whose value
 * lists are null or end up empty after CommandUtils purging. setMatchAlgorithm writes the chosen
 * algorithm into the match criterion list, and setSoundexCodes either phonetically encodes
 * configured name and address parts or only tags name parts the client already flagged. The
 * addHypocorism overloads form a chain, from query to subject name to EN to createHypoName, that
 * appends extra subject names in which a given name is swapped for each of its mapped short forms.
 * No state is shared, and each method works only on its arguments.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.interfaces.configuration.PhoneticAlgorithm;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.ADXP;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.ENXP;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectBirthPlaceAddress;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectId;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectName;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02MatchAlgorithm;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02MatchCriterionList;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02MothersMaidenName;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02ParameterList;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02PatientAddress;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.matching.similarity.phonetic.PhoneticEncoderProvider;

import jakarta.xml.bind.JAXBElement;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Utility-Class of Profile Find-Candidates
 */
public class FindCandidatesUtils {

    /**
     * Entfernt leere Adressen, Namen und IDs aus der Suchanfrage
     * 
     * @param queryByParameter
     *            Suchanfrage
     */
    @SuppressWarnings("unused")
    public static void purgeEmptyValues(PRPAMT201306UV02QueryByParameter queryByParameter) {

        // A null query or parameter list means there is nothing to purge, so the method returns
        // without change.
        if (queryByParameter != null && queryByParameter.getParameterList() != null) {

            PRPAMT201306UV02ParameterList parameterList = queryByParameter.getParameterList();

            if (parameterList.getLivingSubjectBirthPlaceAddress() != null
                    && parameterList.getLivingSubjectBirthPlaceAddress().size() > 0) {

                // Each of the five blocks walks its list with an explicit Iterator so that entries
                // can be dropped mid-walk through Iterator.remove, which a for-each loop would
                // reject with ConcurrentModificationException.
                Iterator<PRPAMT201306UV02LivingSubjectBirthPlaceAddress> addIterator = parameterList
                        .getLivingSubjectBirthPlaceAddress().iterator();

                PRPAMT201306UV02LivingSubjectBirthPlaceAddress birthPlace;

                while (addIterator.hasNext()) {

                    birthPlace = addIterator.next();

                    // An entry survives only if it is non-null with a non-empty value list both
                    // before and after purging. Every other case falls through to the removal
                    // below. Example: a birth place whose only AD is purged as empty is left with
                    // an empty list, so the check after the purge fails and the whole entry is
                    // removed.
                    if (birthPlace != null && birthPlace.getValue() != null && birthPlace.getValue().size() != 0) {

                        CommandUtils.purgeEmptyAddresses(birthPlace.getValue());

                        // Checked again because the purge call works on this same list and may
                        // leave it empty.
                        if (birthPlace.getValue() != null && birthPlace.getValue().size() != 0) {
                            continue;
                        }

                    }

                    // Reached for null entries, for null or empty value lists, and for lists
                    // emptied by the purge.
                    addIterator.remove();

                }

            }

            // Patient addresses follow the same purge rule as birth place addresses.
            if (parameterList.getPatientAddress() != null && parameterList.getPatientAddress().size() > 0) {

                Iterator<PRPAMT201306UV02PatientAddress> addIterator = parameterList.getPatientAddress().iterator();

                PRPAMT201306UV02PatientAddress add;

                while (addIterator.hasNext()) {

                    add = addIterator.next();

                    if (add != null && add.getValue() != null && add.getValue().size() != 0) {

                        CommandUtils.purgeEmptyAddresses(add.getValue());

                        if (add.getValue() != null && add.getValue().size() != 0) {
                            continue;
                        }

                    }

                    addIterator.remove();

                }

            }

            // Names are handled the same way but use CommandUtils.purgeEmptyNames instead of the
            // address purge.
            if (parameterList.getLivingSubjectName() != null && parameterList.getLivingSubjectName().size() > 0) {

                Iterator<PRPAMT201306UV02LivingSubjectName> nameIterator = parameterList.getLivingSubjectName()
                        .iterator();

                PRPAMT201306UV02LivingSubjectName name;

                while (nameIterator.hasNext()) {

                    name = nameIterator.next();

                    if (name != null && name.getValue() != null && name.getValue().size() != 0) {

                        CommandUtils.purgeEmptyNames(name.getValue());

                        if (name.getValue() != null && name.getValue().size() != 0) {
                            continue;
                        }

                    }

                    nameIterator.remove();

                }

            }

            // Mother's maiden names are purged with the same name routine as living subject names.
            if (parameterList.getMothersMaidenName() != null && parameterList.getMothersMaidenName().size() > 0) {

                Iterator<PRPAMT201306UV02MothersMaidenName> nameIterator = parameterList.getMothersMaidenName()
                        .iterator();

                PRPAMT201306UV02MothersMaidenName name;

                while (nameIterator.hasNext()) {

                    name = nameIterator.next();

                    if (name != null && name.getValue() != null && name.getValue().size() != 0) {

                        CommandUtils.purgeEmptyNames(name.getValue());

                        if (name.getValue() != null && name.getValue().size() != 0) {
                            continue;
                        }

                    }

                    nameIterator.remove();

                }

            }

            // IDs use purgeQueryEmptyIDs, and an ID parameter with no remaining II values is
            // dropped from the query.
            if (parameterList.getLivingSubjectId() != null && parameterList.getLivingSubjectId().size() > 0) {

                Iterator<PRPAMT201306UV02LivingSubjectId> idIterator = parameterList.getLivingSubjectId().iterator();

                PRPAMT201306UV02LivingSubjectId id;

                while (idIterator.hasNext()) {

                    id = idIterator.next();

                    if (id != null && id.getValue() != null && id.getValue().size() != 0) {

                        CommandUtils.purgeQueryEmptyIDs(id.getValue());

                        if (id.getValue() != null && id.getValue().size() != 0) {
                            continue;
                        }

                    }

                    idIterator.remove();

                }

            }

        }

    }

    /**
     * Set matching algorithm
     * 
     * @param queryByParameter
     *            query to be manipulated
     * @param matchAlgorithm
     *            matching algorithm to be set
     * @throws Exception
     */
    public static void setMatchAlgorithm(PRPAMT201306UV02QueryByParameter queryByParameter, String matchAlgorithm)
            throws Exception {

        PRPAMT201306UV02MatchAlgorithm prpamt201306uv02MatchAlgorithm;

        // The algorithm element carries the fixed semantics text "MatchAlgorithm" and the caller's
        // algorithm name as its ST value, so a null matchAlgorithm is stored as a null value.
        prpamt201306uv02MatchAlgorithm = new PRPAMT201306UV02MatchAlgorithm();
        ST semanticsText = new ST();
        semanticsText.setValue("MatchAlgorithm");
        ST st = new ST();
        st.setValue(matchAlgorithm);
        prpamt201306uv02MatchAlgorithm.setSemanticsText(semanticsText);
        prpamt201306uv02MatchAlgorithm.setValue(st);

        // queryByParameter must not be null. When a criterion list with a value already exists,
        // only its algorithm is replaced and any other criteria in it are kept. Otherwise a fresh
        // list holding just the algorithm is installed, and this includes the case of a list
        // element whose value is null.
        if (queryByParameter.getMatchCriterionList() != null
                && queryByParameter.getMatchCriterionList().getValue() != null) {
            queryByParameter.getMatchCriterionList().getValue().setMatchAlgorithm(
                    ObjectFactories.pdqsupplierObjectFactory
                            .createPRPAMT201306UV02MatchCriterionListMatchAlgorithm(prpamt201306uv02MatchAlgorithm));
        } else {
            PRPAMT201306UV02MatchCriterionList matchCriterionList = new PRPAMT201306UV02MatchCriterionList();
            matchCriterionList.setMatchAlgorithm(ObjectFactories.pdqsupplierObjectFactory
                    .createPRPAMT201306UV02MatchCriterionListMatchAlgorithm(prpamt201306uv02MatchAlgorithm));
            // The query holds the criterion list as a JAXBElement, so the new list is wrapped
            // through the PDQ supplier object factory.
            queryByParameter.setMatchCriterionList(ObjectFactories.pdqsupplierObjectFactory
                    .createPRPAMT201306UV02QueryByParameterMatchCriterionList(matchCriterionList));
        }

    }

    /**
     * Create phonetic search in query object using given list of phonetic enabled
     * attributes
     * 
     * @param queryByParameter
     *            query to be manipulated
     * @param soundexableAttributes
     *            attributes to be matched by phonetic matching
     * @param phoneticAlgorithm
     *            phonetic algorithm to use
     * @param soundexSelected
     *            true if phonetic algorithm was selected by user else false
     * @throws Exception
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static void setSoundexCodes(PRPAMT201306UV02QueryByParameter queryByParameter,
            List<String> soundexableAttributes, PhoneticAlgorithm phoneticAlgorithm, boolean soundexSelected)
            throws Exception {

        // With soundexSelected, values are phonetically encoded here. Without it, the else branch
        // only tags name parts the client already flagged and leaves their values untouched.
        if (soundexSelected) {

            // A null attribute list turns off encoding entirely. Entries are strings of the form
            // prefix.localPart, for example "name.family" or "addr.city", and are compared with
            // the XML element name of each part.
            if (queryByParameter.getParameterList() != null && soundexableAttributes != null) {

                if (queryByParameter.getParameterList().getLivingSubjectName() != null) {

                    for (PRPAMT201306UV02LivingSubjectName subjectName : queryByParameter.getParameterList()
                            .getLivingSubjectName()) {

                        for (EN name : subjectName.getValue()) {

                            // EN content can mix plain text and JAXBElement parts, and only
                            // element parts have a local name to match.
                            for (Serializable namePart : name.getContent()) {

                                if (namePart instanceof JAXBElement) {

                                    String namepartName = ((JAXBElement) namePart).getName().getLocalPart();

                                    // Example: with only "name.family" configured, a family part
                                    // holding "Meyer" is replaced by its PhoneticEncoderProvider
                                    // code for phoneticAlgorithm, while given parts keep their
                                    // text. Each matching part value is cast to ENXP.
                                    if (soundexableAttributes.contains("name." + namepartName)) {

                                        String value = ((ENXP) ((JAXBElement) namePart).getValue()).getValue();

                                        // Parts with a null value are skipped, so only parts that
                                        // carry text get encoded and tagged with media type
                                        // text/sndx.
                                        if (value != null) {

                                            // do phonetic conversion
                                            ((ENXP) ((JAXBElement) namePart).getValue()).setValue(
                                                    PhoneticEncoderProvider.encode(value, phoneticAlgorithm));

                                            // set MediaType
                                            ((ENXP) ((JAXBElement) namePart).getValue()).setMediaType("text/sndx");

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

                // Addresses follow the same scheme, using the "addr." prefix and ADXP parts.
                if (queryByParameter.getParameterList().getPatientAddress() != null) {

                    for (PRPAMT201306UV02PatientAddress patientAddress : queryByParameter.getParameterList()
                            .getPatientAddress()) {

                        for (AD address : patientAddress.getValue()) {

                            for (Serializable addressPart : address.getContent()) {

                                if (addressPart instanceof JAXBElement) {

                                    String addresspartName = ((JAXBElement) addressPart).getName().getLocalPart();

                                    if (soundexableAttributes.contains("addr." + addresspartName)) {

                                        String value = ((ADXP) ((JAXBElement) addressPart).getValue()).getValue();

                                        if (value != null) {

                                            // do phonetic conversion
                                            ((ADXP) ((JAXBElement) addressPart).getValue()).setValue(
                                                    PhoneticEncoderProvider.encode(value, phoneticAlgorithm));

                                            // set MediaType
                                            ((ADXP) ((JAXBElement) addressPart).getValue()).setMediaType("text/sndx");

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

        } else {

            // Only names are handled in this branch, and addresses are left as they are.
            if (queryByParameter.getParameterList() != null
                    && queryByParameter.getParameterList().getLivingSubjectName() != null) {

                for (PRPAMT201306UV02LivingSubjectName subjectName : queryByParameter.getParameterList()
                        .getLivingSubjectName()) {

                    for (EN name : subjectName.getValue()) {

                        // Only names whose use codes include SNDX are affected, and within them
                        // only family and given parts get the text/sndx media type. Their values
                        // stay as sent.
                        if (name.getUse() != null && name.getUse().contains("SNDX")) {

                            for (Serializable namePart : name.getContent()) {

                                if (namePart instanceof JAXBElement) {

                                    String namepartName = ((JAXBElement) namePart).getName().getLocalPart();

                                    if ("family".equals(namepartName) || "given".equals(namepartName)) {
                                        // set MediaType
                                        ((ENXP) ((JAXBElement) namePart).getValue()).setMediaType("text/sndx");

                                    }

                                }

                            }

                        }

                    }

                }

            }

        }

    }

    /**
     * adds name variants with hypocorisms of the given names to the living subject names of the query
     * @param queryByParameter the query to be extended
     * @param hypocorismMapping mapping of lower case given names to their hypocorisms
     */
   public static void addHypocorism(PRPAMT201306UV02QueryByParameter queryByParameter, Map<String, Set<String>> hypocorismMapping) {
	   // The query, parameter list, subject-name list and mapping must all be present and
	   // non-empty, or else the query is left unchanged.
	   if(queryByParameter != null && queryByParameter.getParameterList() != null
			   && queryByParameter.getParameterList().getLivingSubjectName() != null
			   && queryByParameter.getParameterList().getLivingSubjectName().size() > 0 && hypocorismMapping != null && hypocorismMapping.size() > 0) {
		   // Variants are gathered separately and appended after the loop, because adding to the
		   // list that the for-each is walking would break its iterator.
		   List<PRPAMT201306UV02LivingSubjectName> newLivingSubjectNames = new ArrayList<>();
		   for(PRPAMT201306UV02LivingSubjectName livingSubjectName : queryByParameter.getParameterList().getLivingSubjectName()) {
			   List<PRPAMT201306UV02LivingSubjectName> hypoLivingSubjectNames = addHypocorism(livingSubjectName, hypocorismMapping);
			   if(hypoLivingSubjectNames != null && hypoLivingSubjectNames.size() > 0) {
				   newLivingSubjectNames.addAll(hypoLivingSubjectNames);
			   }
		   }
		   if(newLivingSubjectNames != null && newLivingSubjectNames.size() > 0) {
			   // The original subject names stay first and each variant is appended as an extra
			   // entry, so the query ends up holding both the original and the swapped forms.
			   queryByParameter.getParameterList().getLivingSubjectName().addAll(newLivingSubjectNames);
		   }
	   }
   }
   
   /**
    * Returns one new subject name for each variant EN. For each EN of the input and each of its
    * variants, the copy keeps the semantics text, type id, null flavors and realm codes, and swaps
    * that EN for the variant. The result is an empty list rather than null when there is nothing
    * to add.
    */
   public static List<PRPAMT201306UV02LivingSubjectName> addHypocorism(PRPAMT201306UV02LivingSubjectName livingSubjectName, Map<String, Set<String>> hypocorismMapping) {
	   List<PRPAMT201306UV02LivingSubjectName> ret = new ArrayList<>();
	   if(livingSubjectName != null && livingSubjectName.getValue() != null && hypocorismMapping != null && hypocorismMapping.size() > 0) {
		  
		   for(EN name : livingSubjectName.getValue()) {
			   List<EN> newNames = addHypocorism(name, hypocorismMapping);
			   if(newNames.size() > 0) {
				   for(EN newName : newNames) {
					   PRPAMT201306UV02LivingSubjectName newLivingSubjectName = new PRPAMT201306UV02LivingSubjectName();
					   newLivingSubjectName.setSemanticsText(livingSubjectName.getSemanticsText());
					   newLivingSubjectName.setTypeId(livingSubjectName.getTypeId());
					   if(livingSubjectName.getNullFlavor() != null && livingSubjectName.getNullFlavor().size() > 0) {
						   newLivingSubjectName.getNullFlavor().addAll(livingSubjectName.getNullFlavor());
					   }
					   if(livingSubjectName.getRealmCode() != null && livingSubjectName.getRealmCode().size() > 0) {
						   newLivingSubjectName.getRealmCode().addAll(livingSubjectName.getRealmCode());
					   }
					   // The copied list holds the same EN objects as the original, so the ENs
					   // that are not swapped are shared between the original and every variant.
					   // remove(name) drops the first element equal to the processed EN, and the
					   // variant is appended at the end.
					   newLivingSubjectName.getValue().addAll(new ArrayList<EN>(livingSubjectName.getValue()));
					   newLivingSubjectName.getValue().remove(name);
					   newLivingSubjectName.getValue().add(newName);
					   ret.add(newLivingSubjectName);
				   }
			   }
		   }
	   }
	   return ret;
   }
   
   /**
    * Returns one variant EN for each hypocorism of each mapped given name. Example: a given name
    * "Robert" with the mapping robert→{Bob, Rob} yields two ENs, one with Bob and one with Rob.
    * When two mapped given names sit in one EN, each produces its own variants with only one name
    * changed at a time, so no combinations are built.
    */
   public static List<EN> addHypocorism(EN nameParam, Map<String, Set<String>> hypocorismMapping) {
	   List<EN> ret = new ArrayList<>();
	   if(nameParam != null && nameParam.getContent() != null && hypocorismMapping != null && hypocorismMapping.size() > 0) {
		   nameParam.getContent().stream()
		   		.filter(x -> x instanceof JAXBElement && ((JAXBElement)x).getValue() instanceof EnGiven)
		   		.map(JAXBElement.class::cast)
		   		.map(JAXBElement::getValue)
		   		.filter(EnGiven.class::isInstance)
		   		.map(EnGiven.class::cast)
		   		.forEach(x -> {
		   			if(x.getValue() != null) {
		   				// Keys are looked up with the lower-cased given name, so the mapping must
		   				// be keyed in lower case to match.
		   				Set<String> hypos = hypocorismMapping.get(x.getValue().toLowerCase());
		   				if(hypos != null) {
		   					hypos.stream()
		   						.map(y -> createHypoName(nameParam, x.getValue(), y))
		   						.filter(Objects::nonNull)
		   						.forEach(ret::add);
		   				}
		   			}
		   		});
	   }
	   return ret;
   }
   
   /**
    * Builds a copy of the EN in which every given part equal to oldGiven, ignoring case, is
    * removed and replaced by a new given part holding newGiven. Returns null when the name is null
    * or has no content.
    */
   private static EN createHypoName(EN name, String oldGiven, String newGiven) {
	   EN ret = null;
	   if(name != null && name.getContent() != null && name.getContent().size() > 0) {
		   // Working on a copy of the content list leaves the source EN unchanged.
		   List<Serializable> content = new ArrayList<>(name.getContent());
		   List<JAXBElement> givens = content.stream()
			   		.filter(x -> x instanceof JAXBElement && ((JAXBElement)x).getValue() instanceof EnGiven)
			   		.map(JAXBElement.class::cast)
			   		.filter(x -> oldGiven.equalsIgnoreCase(((EnGiven)x.getValue()).getValue()))
			   		.collect(Collectors.toList());
		   if(givens != null) {
			   for(JAXBElement given : givens) {
				   content.remove(given);
				   EnGiven enGiven = new EnGiven();
				   enGiven.setValue(newGiven);
				   // The replacement is appended at the end of the content, so the given part
				   // moves after the other parts. With two matching given parts, two newGiven
				   // parts are appended.
				   content.add(ObjectFactories.pixmanagerObjectFactory.createENGiven(enGiven));
			   }
			   // Value, null flavors and use codes are copied over, so a variant keeps the same
			   // use codes as its source name, for example SNDX.
			   ret = new EN();
			   ret.setValue(name.getValue());
			   if(name.getNullFlavor() != null) {
				   ret.getNullFlavor().addAll(name.getNullFlavor());
			   }
			   if(name.getUse() != null) {
				   ret.getUse().addAll(name.getUse());
			   }
			   ret.getContent().addAll(content);
		   }
	   }
	   return ret;
   }
   
   /**
    * Reads queryByParameter.xml from the working directory with the PDQ supplier unmarshaller. It
    * then expands given names equal to "given", ignoring case, into the variants Bro and Middle,
    * and prints the marshalled result to standard output. Any failure only prints its stack trace.
    */
   public static void main(String[] args) {
	   try {
		   PRPAMT201306UV02QueryByParameter queryByParameter = (PRPAMT201306UV02QueryByParameter)MarshallerProvider.getPdqSupplierUnmarshaller().unmarshal(new File("queryByParameter.xml"));
		   Map<String, Set<String>> map = new HashMap<>();
		   map.put("given", new HashSet<>(Arrays.asList("Bro", "Middle")));
		   addHypocorism(queryByParameter, map);
		   MarshallerProvider.getPdqSupplierMarshaller().marshal(queryByParameter, System.out);
	   } catch(Exception e) {
		   e.printStackTrace();
	   }
   }
   
   /**
    * Prints each element part of the name as localPart:value, one per line, casting every part
    * value to ENXP.
    */
   private static void dump(EN name) {
	   if(name != null) {
		   name.getContent().stream()
		   	.filter(JAXBElement.class::isInstance)
		   	.map(JAXBElement.class::cast)
		   	.forEach(x -> System.out.println(x.getName().getLocalPart() + ":" + ((ENXP)x.getValue()).getValue()));
	   }
   }

}
