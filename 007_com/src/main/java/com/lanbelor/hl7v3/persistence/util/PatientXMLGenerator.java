/*
 * Turns a Patient entity into HL7 v3 XML by cloning a template parsed once at class load and then
 * filling or pruning its elements. getPatientXML handles the patient-level children and passes
 * patientPerson to setPersonAttributes, which writes the person's fields and builds the repeated
 * groups asOtherIDs, personalRelationship and languageCommunication through repeat. Most attribute
 * writing is delegated to CommonXMLGenerator, and every lookup uses the urn:hl7-org:v3 namespace.
 */
package com.lanbelor.hl7v3.persistence.util;

import com.lanbelor.hl7v3.persistence.entity.BirthPlace;
import com.lanbelor.hl7v3.persistence.entity.Code;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.LanguageCommunication;
import com.lanbelor.hl7v3.persistence.entity.OtherIDs;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.entity.Person;
import com.lanbelor.hl7v3.persistence.entity.Relationship;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Writes a stored patient as HL7 v3 patient XML (the patient of the PIX and PDQ messages), from the
 * template /files/PatientTemplate.xml, in the way EncounterXMLGenerator writes encounters: every
 * template element is filled from the patient or removed.
 */
public class PatientXMLGenerator {

    /**
     * Every getChild and removeChild call in this class uses this namespace, so an element in any
     * other namespace is not matched.
     */
    private static final Namespace V3 = Namespace.getNamespace("urn:hl7-org:v3");

    /**
     * Parsed once when the class loads and never modified afterwards; getXML only ever works on
     * clones of it.
     */
    private static Document XML_DOCUMENT_TEMPLATE;

    static {
        SAXBuilder builder = new SAXBuilder();
        // The template is loaded from the classpath root, so /files/PatientTemplate.xml must ship
        // with the classes; try-with-resources closes the stream after parsing.
        try (InputStream in = PatientXMLGenerator.class.getResourceAsStream("/files/PatientTemplate.xml")) {
            XML_DOCUMENT_TEMPLATE = builder.build(in);
        } catch (JDOMException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when patient is null, otherwise the pretty-printed document in UTF-8. The extra
     * ids, when given, follow the patient's own ids.
     */
    public static <T extends Identifier> byte[] getPatientXML(Patient patient, List<T> ids) throws IOException {
        if (patient == null) {
            return null;
        }
        // Cloning a JDOM Document copies its whole tree, so the removals below leave the shared
        // template untouched for the next call.
        Document outputDocument = (Document) XML_DOCUMENT_TEMPLATE.clone();
        Element patientElement = outputDocument.getRootElement();
        // The patient's own ids come first, then the extra ones: two patient ids plus one extra id
        // give a list of three in that order, and a null list on either side is skipped.
        List<Identifier> identifiers = new ArrayList<Identifier>();
        if (patient.getId() != null) {
            identifiers.addAll(patient.getId());
        }
        if (ids != null) {
            identifiers.addAll(ids);
        }
        CommonXMLGenerator.setIdentifierElementAttributes(patientElement, identifiers);
        setCode(patientElement, "statusCode", patient.getStatusCode());
        CommonXMLGenerator.setTimeElementAttributes(patientElement, patient.getLastUpdateTime(), "effectiveTime");
        CommonXMLGenerator.setCodeElementsAttributes(patientElement, patient.getConfidentialityCode(), "confidentialityCode");
        setCode(patientElement, "veryImportantPersonCode", patient.getVeryImportantPersonCode());
        setPersonAttributes(patientElement.getChild("patientPerson", V3), patient.getPatientPerson());
        // The providerOrganization element is kept only when the patient has one; otherwise it is
        // removed rather than left with the template's content.
        if (patient.getProviderOrganization() != null) {
            CommonXMLGenerator.setOrganizationElementAttributes(patientElement.getChild("providerOrganization", V3), patient.getProviderOrganization());
        } else {
            patientElement.removeChild("providerOrganization", V3);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The pretty format indents the output and declares UTF-8, which is also the encoding the
        // bytes are written in.
        new XMLOutputter(Format.getPrettyFormat()).output(outputDocument, baos);
        return baos.toByteArray();
    }

    private static void setPersonAttributes(Element elt, Person person) {
        if (person == null) {
            // Because elt is itself the element to drop, it is removed through its parent, and
            // nothing else of the person is written.
            elt.getParentElement().removeContent(elt);
            return;
        }
        CommonXMLGenerator.setNameElementsAttributes(elt, person.getName());
        CommonXMLGenerator.setTelecomsElementAttributes(elt, person.getTelecom());
        setCode(elt, "administrativeGenderCode", person.getAdministrativeGenderCode());
        CommonXMLGenerator.setTimeElementAttributes(elt, person.getBirthTime(), "birthTime");
        setValue(elt, "deceasedInd", person.getDeceasedInd());
        CommonXMLGenerator.setTimeElementAttributes(elt, person.getDeceasedTime(), "deceasedTime");
        setValue(elt, "multipleBirthInd", person.getMultipleBirthInd());
        setValue(elt, "multipleBirthOrderNumber", person.getMultipleBirthOrderNumber());
        CommonXMLGenerator.setAddressElementsAttributes(elt, person.getAddr());
        setCode(elt, "maritalStatusCode", person.getMaritalStatusCode());
        setCode(elt, "religiousAffiliationCode", person.getReligiousAffiliationCode());
        CommonXMLGenerator.setCodeElementsAttributes(elt, person.getRaceCode(), "raceCode");
        CommonXMLGenerator.setCodeElementsAttributes(elt, person.getEthnicGroupCode(), "ethnicGroupCode");

        // This loop relies on repeat returning exactly one element per entry, in list order, so
        // that index i pairs each asOtherIDs element with its OtherIDs entry.
        List<OtherIDs> otherIDs = person.getAsOtherIDs();
        List<Element> otherIDsElements = repeat(elt, "asOtherIDs", otherIDs);
        for (int i = 0; i < otherIDsElements.size(); i++) {
            Element otherIDsElement = otherIDsElements.get(i);
            CommonXMLGenerator.setIdentifierElementAttributes(otherIDsElement, otherIDs.get(i).getId());
            // Each copy decides on its own whether to keep scopingOrganization: of two entries,
            // only the one that has an organization keeps that element.
            if (otherIDs.get(i).getScopingOrganization() != null) {
                CommonXMLGenerator.setOrganizationElementAttributes(otherIDsElement.getChild("scopingOrganization", V3), otherIDs.get(i).getScopingOrganization());
            } else {
                otherIDsElement.removeChild("scopingOrganization", V3);
            }
        }

        List<Relationship> relationships = person.getPersonalRelationship();
        List<Element> relationshipElements = repeat(elt, "personalRelationship", relationships);
        for (int i = 0; i < relationshipElements.size(); i++) {
            Element relationshipElement = relationshipElements.get(i);
            setCode(relationshipElement, "code", relationships.get(i).getCode());
            // The holder element is fetched before the null check because it is also the element
            // that gets removed when the relationship has no holder.
            Element holderElement = relationshipElement.getChild("relationshipHolder1", V3);
            if (relationships.get(i).getRelationshipHolder1() != null) {
                CommonXMLGenerator.setNameElementsAttributes(holderElement, relationships.get(i).getRelationshipHolder1().getName());
            } else {
                relationshipElement.removeContent(holderElement);
            }
        }

        BirthPlace birthPlace = person.getBirthPlace();
        // A birth place without an address is dropped whole, since the address is the only part of
        // it that is written.
        if (birthPlace != null && birthPlace.getAddr() != null) {
            CommonXMLGenerator.setAddressElementAttributes(elt.getChild("birthPlace", V3).getChild("addr", V3), birthPlace.getAddr());
        } else {
            elt.removeChild("birthPlace", V3);
        }

        List<LanguageCommunication> languages = person.getLanguageCommunication();
        List<Element> languageElements = repeat(elt, "languageCommunication", languages);
        for (int i = 0; i < languageElements.size(); i++) {
            setCode(languageElements.get(i), "languageCode", languages.get(i).getLanguageCode());
        }
    }

    /**
     * Makes as many copies of the template child as the list has entries and returns them; a null
     * or empty list removes the child.
     */
    private static List<Element> repeat(Element elt, String childName, List<?> entries) {
        Element child = elt.getChild(childName, V3);
        List<Element> elements = new ArrayList<Element>();
        if (entries == null || entries.isEmpty()) {
            // An empty list removes the element, so the output has no empty group, and the
            // caller's loop then runs zero times.
            elt.removeContent(child);
            return elements;
        }
        // CommonXMLGenerator makes the copies; it is given the entry count and the template
        // child's index in its parent.
        CommonXMLGenerator.addMissingElements(child, entries.size(), 1, CommonXMLGenerator.getLastIndexInParentElement(child));
        // Children are collected by name after copying, so the list holds the template child and
        // its copies in document order; getChildren returns an untyped List here, hence the cast.
        for (Object element : elt.getChildren(childName, V3)) {
            elements.add((Element) element);
        }
        return elements;
    }

    private static void setCode(Element elt, String childName, Code code) {
        // A null code removes the named child instead of leaving it unfilled.
        if (code != null) {
            CommonXMLGenerator.setCodeElementAttributes(elt.getChild(childName, V3), code);
        } else {
            elt.removeChild(childName, V3);
        }
    }

    private static void setValue(Element elt, String childName, Object value) {
        // The time-element writer is reused for non-time values such as booleans and numbers,
        // which are passed in their toString form (Boolean.TRUE becomes "true"); null is passed on
        // as null.
        CommonXMLGenerator.setTimeElementAttributes(elt, value != null ? value.toString() : null, childName);
    }
}
