/*
 * Builds an HL7 v3 encounter message as XML by filling in a template parsed once from the
 * classpath. getEncounterXML calls getXML, which clones the template and walks the EncounterEvent
 * part by part. For each optional part it either fills in the matching child element or removes
 * that element when the value is null, so unused placeholders never reach the output. Private
 * helpers go down the nested parts: subject to patient to patientPerson, responsibleParty to
 * assignedOrganization, and attender or admitter to assignedPerson. Every element lookup uses the
 * urn:hl7-org:v3 namespace, and the result is returned as pretty-printed bytes.
 */
package com.lanbelor.hl7v3.persistence.util;

import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.entity.Person;
import com.lanbelor.hl7v3.persistence.pam.Admitter;
import com.lanbelor.hl7v3.persistence.pam.AssignedOrganization;
import com.lanbelor.hl7v3.persistence.pam.AssignedPerson;
import com.lanbelor.hl7v3.persistence.pam.Attender;
import com.lanbelor.hl7v3.persistence.pam.EncounterEvent;
import com.lanbelor.hl7v3.persistence.pam.ResponsibleParty;
import com.lanbelor.hl7v3.persistence.pam.Subject;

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

public class EncounterXMLGenerator {
	/**
	 * Parsed template shared by all calls; it stays null if parsing fails, and getXML only ever
	 * clones it, never edits it.
	 */
	private static Document XML_DOCUMENT_TEMPLATE;
	
	static {
		// Creates a SAXBuilder that won't validate against the DTD.
		SAXBuilder builder = new SAXBuilder();
		InputStream in = null;
		try {
		    // Creates a new JDOM Document object based on the input stream.
			in = EncounterXMLGenerator.class.getResourceAsStream("/files/EncounterTemplate.xml");
			XML_DOCUMENT_TEMPLATE = builder.build(in);
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
		    // getResourceAsStream gives null when the resource is absent, so the stream is closed
		    // only when one was opened.
		    if(in != null) {
		        try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
		    }
		}
	}

    /**
     * Returns the filled encounter as pretty-printed XML bytes, or null when encounter is null;
     * the extra ids are written after the encounter's own ids.
     */
    public static <T extends Identifier> byte[] getEncounterXML(EncounterEvent encounter, List<T> ids) throws IOException {
        Document result = getXML(encounter, ids);
        // getXML returns null only for a null encounter.
        if (result != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Assigns the document to an XMLOutputter object.
            XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());
            // Outputs the XML file to a stream.
            xmlOutputter.output(result, baos);
            return baos.toByteArray();
        }
        return null;
    }
	
	private static <T extends Identifier> Document getXML(EncounterEvent encounter, List<T> ids) {
		if (encounter != null) {
			// Deep copy of the template, so this call's edits and removals never leak into later
			// calls that clone the same template.
			Document outputDocument = (Document)XML_DOCUMENT_TEMPLATE.clone();
    		// Gets the root element of an XML document.
    		Element encounterElement = outputDocument.getRootElement();
    		// Encounter ids come first, then the extra ids; for example, one encounter id and two
    		// extra ids give three identifiers in that order. getId() must not be null, since
    		// addAll rejects a null collection.
    		List<Identifier> identifiers = new ArrayList<Identifier>();
    		identifiers.addAll(encounter.getId());
    		if (ids != null && ids.size() > 0) {
    		    identifiers.addAll(ids);
    		}
            // set Id attributes
            CommonXMLGenerator.setIdentifierElementAttributes(encounterElement, identifiers);
            // Set Code attributes
            if (encounter.getCode() != null) {
                // Each optional part follows the same rule: fill in the template child when the
                // value is present, otherwise remove the child so no placeholder stays in the
                // output.
                CommonXMLGenerator.setCodeElementAttributes(encounterElement.getChild("code", Namespace.getNamespace("urn:hl7-org:v3")), encounter.getCode());
            } else {
                encounterElement.removeChild("code", Namespace.getNamespace("urn:hl7-org:v3"));
            }
            // set StatusCode attributes
            if (encounter.getStatusCode() != null) {
                CommonXMLGenerator.setCodeElementAttributes(encounterElement.getChild("statusCode", Namespace.getNamespace("urn:hl7-org:v3")), encounter.getStatusCode());
            } else {
                encounterElement.removeChild("statusCode", Namespace.getNamespace("urn:hl7-org:v3"));
            }
            // set subject attributes
            if (encounter.getSubject() != null) {
                setSubjectAttributes(encounterElement.getChild("subject", Namespace.getNamespace("urn:hl7-org:v3")), encounter.getSubject());
            } else {
                encounterElement.removeChild("subject", Namespace.getNamespace("urn:hl7-org:v3"));
            }
            if (encounter.getResponsibleParty() != null) {
                setResponsiblePartyElementAttributes(encounterElement.getChild("responsibleParty", Namespace.getNamespace("urn:hl7-org:v3")), encounter.getResponsibleParty());
            } else {
                encounterElement.removeChild("responsibleParty", Namespace.getNamespace("urn:hl7-org:v3"));
            }
            // Attenders form a list that can repeat, so this helper works on the encounter element
            // itself rather than on a single child.
            setAttendersAttributes(encounterElement, encounter.getAttender());
            if (encounter.getAdmitter() != null) {
                setAdmitterAttributes(encounterElement.getChild("admitter", Namespace.getNamespace("urn:hl7-org:v3")), encounter.getAdmitter());
            } else {
                encounterElement.removeChild("admitter", Namespace.getNamespace("urn:hl7-org:v3"));
            }			
            return outputDocument;
		}
		return null;
	}

    /**
     * Writes value into the value attribute of the named child, so the template's child must
     * already carry that attribute; a null value removes the child instead.
     */
    private static void setTimeElementAttributes(Element elt, String value, String fieldName) {
        if (value != null) {
            elt.getChild(fieldName, Namespace.getNamespace("urn:hl7-org:v3")).getAttribute("value").setValue(value);
        } else {
            elt.removeChild(fieldName, Namespace.getNamespace("urn:hl7-org:v3"));
        }
    }

    /*
     * setSubjectAttributes - help function for PAM
     */
    private static void setSubjectAttributes(Element elt, Subject subject) {
        if (subject != null) {
            // The subject element is expected to hold a patient child, which is filled in or
            // removed by the next call.
            Element patientElement = elt.getChild("patient", Namespace.getNamespace("urn:hl7-org:v3"));
            setPatientAttributes(patientElement, subject.getPatient());
        }
    }

    private static void setPatientAttributes(Element elt, Patient patient) {
        if (patient != null) {
            CommonXMLGenerator.setIdentifierElementAttributes(elt, patient.getId());
            setPatientPersonAttributes(elt.getChild("patientPerson", Namespace.getNamespace("urn:hl7-org:v3")), patient.getPatientPerson(), false);
        } else {
            // A null patient removes the patient element through its parent, leaving the subject
            // element without a patient.
            elt.getParentElement().removeChild("patient", Namespace.getNamespace("urn:hl7-org:v3"));
        }
    }

    /**
     * isAssignedPerson selects how much is written: assigned persons get only names, while
     * patients also get address, gender code and birth time.
     */
    private static void setPatientPersonAttributes(Element elt, Person person, boolean isAssignedPerson) {
        if (person != null) {
            CommonXMLGenerator.setNameElementsAttributes(elt, person.getName());
            if (!isAssignedPerson) {
                // The address goes on the parent patient element, not on patientPerson itself.
                CommonXMLGenerator.setAddressElementsAttributes(elt.getParentElement(), person.getAddr());
                if (person.getAdministrativeGenderCode() != null) {
                    CommonXMLGenerator.setCodeElementAttributes(elt.getChild("administrativeGenderCode", Namespace.getNamespace("urn:hl7-org:v3")), person.getAdministrativeGenderCode());
                } else {
                    elt.removeChild("administrativeGenderCode", Namespace.getNamespace("urn:hl7-org:v3"));
                }
                if (person.getBirthTime() != null) {
                    elt.getChild("birthTime", Namespace.getNamespace("urn:hl7-org:v3")).getAttribute("value").setValue(person.getBirthTime());
                } else {
                    elt.removeChild("birthTime", Namespace.getNamespace("urn:hl7-org:v3"));
                }
            }
        } else {
            // A null person removes its own element through its parent. For assigned persons the
            // parent is the assignedPerson role element.
            elt.getParentElement().removeContent(elt);
        }
    }

    /**
     * The caller has already checked that responsibleParty is not null, so its getters are called
     * without a guard.
     */
    private static void setResponsiblePartyElementAttributes(Element elt, ResponsibleParty responsibleParty) {
        CommonXMLGenerator.setIdentifierElementsAttributes(elt, responsibleParty.getId());
        setTimeElementAttributes(elt, responsibleParty.getTime(), "time");
        if (responsibleParty.getStatusCode() != null) {
            CommonXMLGenerator.setCodeElementAttributes(elt.getChild("statusCode", Namespace.getNamespace("urn:hl7-org:v3")), responsibleParty.getStatusCode());
        } else {
            elt.removeChild("statusCode", Namespace.getNamespace("urn:hl7-org:v3"));
        }
        if (responsibleParty.getAssignedOrganization() != null) {
            setAssignedOrganizationElementAttributes(elt.getChild("assignedOrganization", Namespace.getNamespace("urn:hl7-org:v3")), responsibleParty.getAssignedOrganization());
        } else {
            elt.removeChild("assignedOrganization", Namespace.getNamespace("urn:hl7-org:v3"));
        }
    }

    /**
     * The caller ensures assignedOrganization is not null; the nested assignedOrganization and
     * representedOrganization children are filled in or removed on their own.
     */
    private static void setAssignedOrganizationElementAttributes(Element elt, AssignedOrganization assignedOrganization) {
        if (assignedOrganization.getCode() != null) {
            CommonXMLGenerator.setCodeElementAttributes(elt.getChild("code", Namespace.getNamespace("urn:hl7-org:v3")), assignedOrganization.getCode());
        } else {
            elt.removeChild("code", Namespace.getNamespace("urn:hl7-org:v3"));
        }
        CommonXMLGenerator.setAddressElementsAttributes(elt, assignedOrganization.getAddr());
        CommonXMLGenerator.setIdentifierElementsAttributes(elt, assignedOrganization.getId());
        CommonXMLGenerator.setTelecomsElementAttributes(elt, assignedOrganization.getTelecom());
        if (assignedOrganization.getAssignedOrganization() != null) {
            CommonXMLGenerator.setOrganizationElementAttributes(elt.getChild("assignedOrganization", Namespace.getNamespace("urn:hl7-org:v3")), assignedOrganization.getAssignedOrganization());
        } else {
            elt.removeChild("assignedOrganization", Namespace.getNamespace("urn:hl7-org:v3"));
        }
        if (assignedOrganization.getRepresentedOrganization() != null) {
            CommonXMLGenerator.setOrganizationElementAttributes(elt.getChild("representedOrganization", Namespace.getNamespace("urn:hl7-org:v3")), assignedOrganization.getRepresentedOrganization());
        } else {
            elt.removeChild("representedOrganization", Namespace.getNamespace("urn:hl7-org:v3"));
        }
    }

    /**
     * The template holds one attender placeholder, which is copied or removed to match the size of
     * the list.
     */
    private static void setAttendersAttributes(Element elt, List<Attender> attenders) {
        Element attenderElement = elt.getChild("attender", Namespace.getNamespace("urn:hl7-org:v3"));
        if (attenders != null && attenders.size() > 0) {
            // For example, with three attenders, addMissingElements is asked for three elements
            // with one present, inserting at the index that getLastIndexInParentElement gives; the
            // loop then reads three attender children in document order.
            if (attenders.size() > 1) {
                CommonXMLGenerator.addMissingElements(attenderElement,  attenders.size(), 1, CommonXMLGenerator.getLastIndexInParentElement(attenderElement));
            }
            // The loop indexes this list up to attenders.size() - 1, so it needs at least that
            // many attender children; getChildren returns a raw list, hence the cast below.
            List<?> attenderElements = elt.getChildren("attender", Namespace.getNamespace("urn:hl7-org:v3"));
            for (int i = 0; i < attenders.size(); i++) {
                setAttenderAttributes((Element)attenderElements.get(i), attenders.get(i));
            }
        } else {
            // A null or empty list removes the single placeholder, so no attender element appears.
            elt.removeContent(attenderElement);
        }
    }

    /**
     * Writes the time first, then fills in the nested assignedPerson role element.
     */
    private static void setAttenderAttributes(Element elt, Attender attender) {
        if (attender != null) {
            setTimeElementAttributes(elt, attender.getTime(), "time");
            Element assignedPersonElement = elt.getChild("assignedPerson", Namespace.getNamespace("urn:hl7-org:v3"));
            setAssignedPersonAttributes(assignedPersonElement, attender.getAssignedPerson());
        }
    }

    /**
     * Same steps as for an attender: the time child, then the assignedPerson role element below
     * it.
     */
    private static void setAdmitterAttributes(Element elt, Admitter admitter) {
        if (admitter != null) {
            setTimeElementAttributes(elt, admitter.getTime(), "time");
            Element assignedPersonElement = elt.getChild("assignedPerson", Namespace.getNamespace("urn:hl7-org:v3"));
            setAssignedPersonAttributes(assignedPersonElement, admitter.getAssignedPerson());
        }
    }

    private static void setAssignedPersonAttributes(Element elt, AssignedPerson assignedPerson) {
        if (assignedPerson != null) {
            CommonXMLGenerator.setIdentifierElementsAttributes(elt, assignedPerson.getId());
            // The role element holds a nested element that is also named assignedPerson; passing
            // true limits it to names, and if the person is null the nested element is removed.
            Element personElement = elt.getChild("assignedPerson", Namespace.getNamespace("urn:hl7-org:v3"));
            setPatientPersonAttributes(personElement, assignedPerson.getAssignedPerson(), true);
        }
    }
}
