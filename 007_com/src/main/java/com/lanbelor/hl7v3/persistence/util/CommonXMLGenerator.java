/*
 * Fills a JDOM template tree in the urn:hl7-org:v3 namespace with values from persistence entities
 * such as names, addresses, codes, identifiers, organizations, documents and telecoms. Each
 * list-level method takes the first child of a given name as a template, clones it so there is one
 * copy per entity, inserts the copies beside it, and then fills each copy in document order
 * through a matching single-entity method. Single-entity methods set attributes the template
 * already carries and remove those whose source value is missing. A null or empty list removes the
 * template child instead. The only shared state is the fixed map from address part types to
 * element names.
 */
package com.lanbelor.hl7v3.persistence.util;

import com.lanbelor.hl7v3.persistence.entity.Address;
import com.lanbelor.hl7v3.persistence.entity.AddressPart;
import com.lanbelor.hl7v3.persistence.entity.AddressUse;
import com.lanbelor.hl7v3.persistence.entity.Code;
import com.lanbelor.hl7v3.persistence.entity.ContactParty;
import com.lanbelor.hl7v3.persistence.entity.Document;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.Name;
import com.lanbelor.hl7v3.persistence.entity.NamePart;
import com.lanbelor.hl7v3.persistence.entity.NameUse;
import com.lanbelor.hl7v3.persistence.entity.Organization;
import com.lanbelor.hl7v3.persistence.entity.Telecom;
import com.lanbelor.hl7v3.persistence.entity.TelecomUse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.stream.Collectors;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.Parent;

/**
 * All members are static; callers must pass template elements that already hold each child and
 * attribute to be written, because getChild and getAttribute are used and their results written
 * into directly (the identifier nullFlavor is the one attribute this code creates).
 */
public class CommonXMLGenerator {

    /**
     * Maps an address part's declared type to the element name it fills; the values also serve as
     * the complete list of part elements that an address removes when it has no part of that kind.
     */
    private static Hashtable<String, String> addressPartClassName = new
            Hashtable<String, String>();

    static {
        addressPartClassName.put("com.lanbelor.hl7v3.ws.common" +
                ".AdxpAdditionalLocator", "additionalLocator");
        addressPartClassName.put("com.lanbelor.hl7v3.ws.common.AdxpCountry",
                "country");
        addressPartClassName.put(
                "com.lanbelor.hl7v3.ws.common.AdxpDeliveryInstallationQualifier",
                "deliveryInstallationQualifier");
        addressPartClassName.put("com.lanbelor.hl7v3.ws.common.AdxpHouseNumber",
                "houseNumber");
        addressPartClassName.put("com.lanbelor.hl7v3.ws.common.AdxpState", "state");
        addressPartClassName.put("com.lanbelor.hl7v3.ws.common.AdxpUnitID",
                "unitID");
        addressPartClassName.put(
                "com.lanbelor.hl7v3.ws.common.AdxpBuildingNumberSuffix",
                "buildingNumberSuffix");
        addressPartClassName.put("com.lanbelor.hl7v3.ws.common.AdxpCounty",
                "county");
        addressPartClassName.put(
                "com.lanbelor.hl7v3.ws.common.AdxpDeliveryInstallationType",
                "deliveryInstallationType");
        addressPartClassName.put(
                "com.lanbelor.hl7v3.ws.common.AdxpHouseNumberNumeric",
                "houseNumberNumeric");
        addressPartClassName.put(
                "com.lanbelor.hl7v3.ws.common.AdxpStreetAddressLine",
                "streetAddressLine");
        addressPartClassName.put("com.lanbelor.hl7v3.ws.common.AdxpUnitType",
                "unitType");
        addressPartClassName.put("com.lanbelor.hl7v3.ws.common.AdxpCareOf",
                "careOf");
        addressPartClassName.put("com.lanbelor.hl7v3.ws.common.AdxpDelimiter",
                "delimiter");
        addressPartClassName.put("com.lanbelor.hl7v3.ws.common.AdxpDeliveryMode",
                "deliveryMode");
        addressPartClassName.put("com.lanbelor.hl7v3.ws.common.AdxpPostBox",
                "postBox");
        addressPartClassName.put("com.lanbelor.hl7v3.ws.common.AdxpCensusTract",
                "censusTract");
        addressPartClassName.put("com.lanbelor.hl7v3.ws.common.AdxpStreetName",
                "streetName");
        addressPartClassName.put(
                "com.lanbelor.hl7v3.ws.common.AdxpDeliveryAddressLine",
                "deliveryAddressLine");
        addressPartClassName.put(
                "com.lanbelor.hl7v3.ws.common.AdxpDeliveryModeIdentifier",
                "deliveryModeIdentifier");
        addressPartClassName.put("com.lanbelor.hl7v3.ws.common.AdxpPostalCode",
                "postalCode");
        addressPartClassName.put("com.lanbelor.hl7v3.ws.common.AdxpStreetNameBase"
                , "streetNameBase");
        addressPartClassName.put("com.lanbelor.hl7v3.ws.common.AdxpCity", "city");
        addressPartClassName.put(
                "com.lanbelor.hl7v3.ws.common.AdxpDeliveryInstallationArea",
                "deliveryInstallationArea");
        addressPartClassName.put("com.lanbelor.hl7v3.ws.common.AdxpDirection",
                "direction");
        addressPartClassName.put("com.lanbelor.hl7v3.ws.common.AdxpPrecinct",
                "precinct");
        addressPartClassName.put(
                "com.lanbelor.hl7v3.ws.common.AdxpStreetNameType",
                "streetNameType");
    }


    /**
     * Fills the name children of elt, one per entry of names, in list order.
     */
    public static void setNameElementsAttributes(Element elt, List<Name> names) {
        Element nameElement = elt.getChild("name", Namespace.getNamespace(
                "urn:hl7-org:v3"));
        if (names != null && names.size() > 0) {
            // The template is cloned before any filling, so every extra copy starts from the
            // unfilled template; e.g. with three names and the template at content index 1, two
            // clones go in at indexes 1 and 2, and the three name children are then filled in
            // order.
            if (names.size() > 1) {
                addMissingElements(nameElement, names.size(), 1,
                        getLastIndexInParentElement(nameElement));
            }
            // Read after cloning so the list includes the new copies; it holds at least
            // names.size() elements when the template had exactly one name child.
            List<?> nameElements = elt.getChildren("name", Namespace
                    .getNamespace("urn:hl7-org:v3"));
            for (int i = 0; i < names.size(); i++) {
                setNameElementAttributes((Element) nameElements.get(i),
                        names.get(i));
            }
        } else {
            // With no names the template name child is removed, so the output has no name element.
            elt.removeContent(nameElement);
        }
    }

    /**
     * Fills one name element: the use attribute, the typed parts sorted into their child elements,
     * plain string parts added as text, and last the name's own value.
     */
    private static void setNameElementAttributes(Element elt, Name name) {


        if (name == null) {
            return;
        }

        List<NameUse> nameUses = name.getUse();

        // Uses are joined with single spaces, e.g. use values L and P give "L P".
        if (nameUses != null && nameUses.size() > 0) {
            String uses = nameUses.get(0).getValue();
            if (nameUses.size() > 1) {
                for (int i = 1; i < nameUses.size(); i++) {
                    uses += " " + nameUses.get(i).getValue();
                }
            }
            // The template must carry a use attribute, since getAttribute returns null when it is
            // absent.
            elt.getAttribute("use").setValue(uses);
        } else {
            elt.removeAttribute("use");
        }

        List<NamePart> nameParts = name.getContent();
        if (nameParts != null && nameParts.size() > 0) {
            List<NamePart> delimiterNames = new ArrayList<NamePart>();
            List<NamePart> givenNames = new ArrayList<NamePart>();
            List<NamePart> familyNames = new ArrayList<NamePart>();
            List<NamePart> prefixNames = new ArrayList<NamePart>();
            List<NamePart> suffixNames = new ArrayList<NamePart>();

            // Each part lands in at most one list because the type strings differ; a part matching
            // none of them is skipped, and getDeclaredType must not be null because equals is
            // called on it.
            for (NamePart namePart : nameParts) {
                if (namePart.getDeclaredType().equals("com.lanbelor.hl7v3.ws" +
                        ".common.EnDelimiter")) {
                    delimiterNames.add(namePart);
                }
                if (namePart.getDeclaredType().equals("com.lanbelor.hl7v3.ws" +
                        ".common.EnGiven")) {
                    givenNames.add(namePart);
                }
                if (namePart.getDeclaredType().equals("com.lanbelor.hl7v3.ws" +
                        ".common.EnFamily")) {
                    familyNames.add(namePart);
                }
                if (namePart.getDeclaredType().equals("com.lanbelor.hl7v3.ws" +
                        ".common.EnPrefix")) {
                    prefixNames.add(namePart);
                }
                if (namePart.getDeclaredType().equals("com.lanbelor.hl7v3.ws" +
                        ".common.EnSuffix")) {
                    suffixNames.add(namePart);
                }
                // Plain string parts become text appended after the element's existing children.
                if (namePart.getDeclaredType().equals("java.lang.String")) {
                    elt.addContent(namePart.getValue());
                }
            }

            // Each kind is filled from its list, or its template child is removed when the list is
            // empty, so a name with only given parts loses its delimiter, family, prefix and
            // suffix children.
            setNamePartsElementAttributes(elt, delimiterNames, "delimiter");
            setNamePartsElementAttributes(elt, givenNames, "given");
            setNamePartsElementAttributes(elt, familyNames, "family");
            setNamePartsElementAttributes(elt, prefixNames, "prefix");
            setNamePartsElementAttributes(elt, suffixNames, "suffix");
        } else {
            // A name with no parts has every child and all text of its element cleared.
            elt.removeContent();
        }

        // setText replaces the element's whole content, so a name with a value ends up holding
        // that text alone, whatever parts were written above.
        if (name.getValue() != null) {
            elt.setText(name.getValue());
        }


    }

    /**
     * Fills one addr element: the use attribute, then the typed parts grouped by target element
     * name and written into their children.
     */
    public static void setAddressElementAttributes(Element elt, Address address) {
        if (address == null) {
            return;
        }

        List<AddressUse> addressUses = address.getUse();

        if (addressUses != null && addressUses.size() > 0) {
            String uses = addressUses.get(0).getValue();
            if (addressUses.size() > 1) {
                for (int i = 1; i < addressUses.size(); i++) {
                    uses += " " + addressUses.get(i).getValue();
                }
            }
            elt.getAttribute("use").setValue(uses);
        } else {
            elt.removeAttribute("use");
        }

        List<AddressPart> addrParts = address.getContent();
        // Grouping by element name lets repeated parts of one kind, e.g. two streetAddressLine
        // parts, fill two cloned streetAddressLine children in their original order.
        if (addrParts != null && addrParts.size() > 0) {
            Hashtable<String, List<AddressPart>> addressParts = new Hashtable<String, List<AddressPart>>();

            for (AddressPart addressPart : addrParts) {
                // An unmapped declared type gives a null key, which Hashtable cannot hold, so such
                // a part is left out.
                String key = addressPartClassName.get(addressPart.getDeclaredType());
                if (key == null) {
                    continue;
                }
                List<AddressPart> partsOfKind = addressParts.get(key);

                if (partsOfKind == null) {
                    partsOfKind = new ArrayList<>();
                }
                partsOfKind.add(addressPart);
                // Putting the list back on every pass is what stores a newly created list; for an
                // existing list it just replaces the entry with the same list.
                addressParts.put(key, partsOfKind);
            }

            // If every part had an unmapped type the table is empty and the call below changes
            // nothing, leaving the template's part children in place.
            setAddressPartsElementAttributes(elt, addressParts);
        } else {
            // An address with no parts has all children and text of its addr element cleared.
            elt.removeContent();
        }

    }

    /**
     * Fills each grouped kind, then removes the template child of every mapped kind that this
     * address has no parts for.
     */
    private static void setAddressPartsElementAttributes(Element elt,
                                                         Hashtable<String,
                                                                 List<AddressPart>> addressPartHashTable) {

        if (addressPartHashTable != null && addressPartHashTable.size() > 0) {
            // Hashtable key order is unspecified; each call looks up its own children and
            // recomputes its insert index from the current content.
            for (String key : addressPartHashTable.keySet()) {
                setAddressPartsElementAttributes(elt,
                        addressPartHashTable.get(key), key);
            }
            // getChild returns only the first match, so one child of each unused name is removed.
            for (String value : addressPartClassName.values()) {
                if (!addressPartHashTable.containsKey(value)) {
                    elt.removeContent(elt.getChild(value,
                            Namespace.getNamespace("urn:hl7-org:v3")));
                }
            }
        }
    }

    /**
     * Clone-then-fill for one kind of address part, with the template child removed when the list
     * is null or empty.
     */
    private static void setAddressPartsElementAttributes(Element elt,
                                                         List<AddressPart> addressParts,
                                                         String partName) {

        Element addressPartElement = elt.getChild(partName, Namespace.getNamespace(
                "urn:hl7-org:v3"));
        if (addressParts != null && addressParts.size() > 0) {
            if (addressParts.size() > 1) {
                addMissingElements(addressPartElement, addressParts.size(), 1,
                        getLastIndexInParentElement(addressPartElement));
            }
            // Children are looked up by the first part's own part name, so that name must equal
            // the key the part was grouped under for the clones to be found.
            List<?> addressPartElements = elt.getChildren(
                    addressParts.get(0).getPartName(),
                    Namespace.getNamespace("urn:hl7-org:v3"));
            for (int i = 0; i < addressParts.size(); i++) {
                setAddressPartElementAttributes((Element) addressPartElements.get(i),
                        addressParts.get(i));
            }
        } else {
            elt.removeContent(addressPartElement);
        }

    }

    /**
     * Text is replaced only when a value exists, so a part without a value keeps the template's
     * text, while qualifier and partType are each set or removed.
     */
    private static void setAddressPartElementAttributes(Element elt,
                                                        AddressPart
                                                                addressPart) {
        if (addressPart == null) {
            return;
        }


        if (addressPart.getValue() != null) {
            elt.setText(addressPart.getValue());
        }
        if (addressPart.getQualifier() != null) {
            elt.getAttribute("qualifier").setValue(addressPart.getQualifier());
        } else {
            elt.removeAttribute("qualifier");
        }
        if (addressPart.getPartType() != null) {
            elt.getAttribute("partType").setValue(addressPart.getPartType());
        } else {
            elt.removeAttribute("partType");
        }
    }

    /**
     * Clone-then-fill for one kind of name part; an empty list removes the template child of that
     * kind.
     */
    private static void setNamePartsElementAttributes(Element elt,
                                                      List<NamePart> nameParts,
                                                      String partName) {

        Element namePartElement = elt.getChild(partName, Namespace.getNamespace(
                "urn:hl7-org:v3"));
        if (nameParts != null && nameParts.size() > 0) {
            if (nameParts.size() > 1) {
                addMissingElements(namePartElement, nameParts.size(), 1,
                        getLastIndexInParentElement(namePartElement));
            }
            List<?> namePartElements = elt.getChildren(partName, Namespace
                    .getNamespace("urn:hl7-org:v3"));
            for (int i = 0; i < nameParts.size(); i++) {
                setNamePartElementAttributes((Element) namePartElements.get(i),
                        nameParts.get(i));
            }
        } else {
            elt.removeContent(namePartElement);
        }

    }

    /**
     * Fills one name part element with its text, the joined qualifiers and the partType, removing
     * either attribute when its value is missing.
     */
    private static void setNamePartElementAttributes(Element elt,
                                                     NamePart namePart) {

        if (namePart == null) {
            return;
        }

        if (namePart.getValue() != null) {
            elt.setText(namePart.getValue());
        }
        // Qualifiers are joined with spaces, e.g. two qualifiers with values BR and SP give "BR
        // SP".
        if (namePart.getQualifier() != null && namePart.getQualifier().size() > 0) {
            String qualifier = namePart.getQualifier().get(0).getValue();
            for (int i = 1; i < namePart.getQualifier().size(); i++) {
                qualifier += " " + namePart.getQualifier().get(i).getValue();
            }
            elt.getAttribute("qualifier").setValue(qualifier);
        } else {
            elt.removeAttribute("qualifier");
        }
        if (namePart.getPartType() != null) {
            elt.getAttribute("partType").setValue(namePart.getPartType());
        } else {
            elt.removeAttribute("partType");
        }

    }

    /**
     * Fills the children named elementName with the codes in list order, cloning the first one for
     * each extra code and removing it when the list is null or empty.
     */
    public static <T extends Code> void setCodeElementsAttributes(Element elt,
                                                                  List<T> codes, String elementName) {
        Element codeElement = elt.getChild(elementName, Namespace.getNamespace(
                "urn:hl7-org:v3"));
        if (codes != null && codes.size() > 0) {
            if (codes.size() > 1) {
                addMissingElements(codeElement, codes.size(), 1,
                        getLastIndexInParentElement(codeElement));
            }
            List<?> codeElements = elt.getChildren(elementName, Namespace
                    .getNamespace("urn:hl7-org:v3"));
            for (int i = 0; i < codes.size(); i++) {
                setCodeElementAttributes((Element) codeElements.get(i),
                        codes.get(i));
            }
        } else {
            elt.removeContent(codeElement);
        }
    }

    /**
     * A null document leaves elt untouched; otherwise mediaType is set or removed, and the content
     * is replaced only when a value is present.
     */
    public static void setDocumentElementAttributes(Element elt, Document document) {
        if (document == null) return;
        if (document.getMediaType() != null) {
            elt.getAttribute("mediaType").setValue(document.getMediaType());
        } else {
            elt.removeAttribute("mediaType");
        }
        if (document.getValue() != null) {
            elt.setText(document.getValue());
        }
    }

    /**
     * Each of the five code attributes is set when its value is non-null and removed otherwise; a
     * null code leaves the template as it is.
     */
    public static void setCodeElementAttributes(Element elt, Code code) {
        if (code == null) {
            return;
        }


        if (code.getCode() != null) {
            elt.getAttribute("code").setValue(code.getCode());
        } else {
            elt.removeAttribute("code");
        }
        if (code.getCodeSystem() != null) {
            elt.getAttribute("codeSystem").setValue(code.getCodeSystem());
        } else {
            elt.removeAttribute("codeSystem");
        }
        if (code.getCodeSystemName() != null) {
            elt.getAttribute("codeSystemName").setValue(code.getCodeSystemName());
        } else {
            elt.removeAttribute("codeSystemName");
        }
        if (code.getDisplayName() != null) {
            elt.getAttribute("displayName").setValue(code.getDisplayName());
        } else {
            elt.removeAttribute("displayName");
        }
        // nullFlavor values are joined with spaces, e.g. NI and UNK give "NI UNK"; an empty list
        // removes the attribute just as null does.
        if (code.getNullFlavor() != null && code.getNullFlavor().size() > 0) {
            elt.getAttribute("nullFlavor").setValue(code.getNullFlavor().stream().collect(Collectors.joining(" ")));
        } else {
            elt.removeAttribute("nullFlavor");
        }

    }

    /**
     * Returns the content index, counting text and other non-element nodes, of the last child of
     * element's parent whose local name equals element's; namespaces are not compared. When the
     * parent is an element, element itself matches, so the 0 fallback applies only to a parent
     * that is not an element.
     */
    public static int getLastIndexInParentElement(Element element) {

        Parent parent = element.getParent();
        if (parent instanceof Element) {
            List<?> elements = ((Element) parent).getContent();
            // Scanning from the end gives the index of the last same-named sibling, so clones land
            // within that group of siblings rather than among unrelated children.
            for (int i = elements.size() - 1; i > -1; i--) {
                if (elements.get(i) instanceof Element) {
                    Element sibling = (Element) elements.get(i);
                    if (sibling.getName().equals(element.getName())) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Inserts sourceElementCount minus targetElementCount clones of element into its parent,
     * starting at content index lastIndexInParentElement, so nothing is added when the difference
     * is zero or negative or the parent is not an element. Example: counts 3 and 1 with index 4
     * insert clones at 4 and 5, pushing the original to 6.
     */
    public static void addMissingElements(Element element,
                                          int sourceElementCount,
                                          int targetElementCount,
                                          int lastIndexInParentElement) {
        Parent parent = element.getParent();
        if (parent instanceof Element parentElement) {
            for (int i = 0; i < (sourceElementCount - targetElementCount); i++) {
                // The clone carries element's current attributes and children, which is why
                // callers clone before filling any copy.
                Element clone = (Element) element.clone();
                clone.detach();
                parentElement.addContent(lastIndexInParentElement + i, clone);
            }
        }
    }

    /**
     * Fills the id children from identifiers like setIdentifierElementsAttributes; each entry
     * resolves to the private single-identifier overload because T extends Identifier.
     */
    public static <T extends Identifier> void setIdentifierElementAttributes(
            Element elt, List<T> identifiers) {
        Element idElement = elt.getChild("id", Namespace.getNamespace(
                "urn:hl7-org:v3"));
        if (identifiers != null && identifiers.size() > 0) {
            if (identifiers.size() > 1) {
                addMissingElements(idElement, identifiers.size(), 1,
                        getLastIndexInParentElement(idElement));
            }
            List<?> idElements = elt.getChildren("id", Namespace.getNamespace(
                    "urn:hl7-org:v3"));
            for (int i = 0; i < identifiers.size(); i++) {
                setIdentifierElementAttributes((Element) idElements.get(i),
                        identifiers.get(i));
            }
        } else {
            elt.removeContent(idElement);
        }
    }

    /**
     * Fills one id element; root, extension and assigningAuthorityName count as absent when blank
     * after trimming, but a present value is written untrimmed.
     */
    private static void setIdentifierElementAttributes(Element elt,
                                                       Identifier identifier) {

        if (identifier == null) {
            return;
        }


        if (identifier.getRoot() != null && identifier.getRoot().trim().length() > 0) {
            elt.getAttribute("root").setValue(identifier.getRoot());
        } else {
            elt.removeAttribute("root");
        }
        if (identifier.getExtension() != null && identifier.getExtension().trim().length() > 0) {
            elt.getAttribute("extension").setValue(identifier.getExtension());
        } else {
            elt.removeAttribute("extension");
        }
        if (identifier.getAssigningAuthorityName() != null && identifier.getAssigningAuthorityName().trim().length() > 0) {
            elt.getAttribute("assigningAuthorityName").setValue(identifier.getAssigningAuthorityName());
        } else {
            elt.removeAttribute("assigningAuthorityName");
        }
        if (identifier.getDisplayable() != null) {
            elt.getAttribute("displayable").setValue(identifier.getDisplayable().toString());
        } else {
            elt.removeAttribute("displayable");
        }

        // When no attributes remain, nullFlavor NA is created with setAttribute; e.g. an
        // identifier whose four values are all null or blank yields an id carrying only
        // nullFlavor="NA", while any other attribute left on the template stops this.
        if (elt.getAttributes() == null || elt.getAttributes().size() == 0) {
            elt.setAttribute("nullFlavor", "NA");
        }

    }

    /**
     * determinerCode and classCode are set only when given and otherwise keep the template's
     * values, then the id, name and contactParty children are filled.
     */
    public static void setOrganizationElementAttributes(Element elt,
                                                        Organization organization) {

        if (organization == null) return;

        if (organization.getDeterminerCode() != null) {
            elt.getAttribute("determinerCode").setValue(organization.getDeterminerCode());
        }

        if (organization.getClassCode() != null) {
            elt.getAttribute("classCode").setValue(organization.getClassCode());
        }

        setIdentifierElementsAttributes(elt, organization.getId());
        setOrganizationNameElementsAttributes(elt, organization.getName());
        setContactPartyElementsAttributes(elt, organization.getContactParty());

    }

    /**
     * Clone-then-fill over the contactParty children, with the template removed when the list is
     * null or empty.
     */
    private static void setContactPartyElementsAttributes(Element elt,
                                                          List<ContactParty> contactParties) {

        Element contactPartyElement = elt.getChild("contactParty",
                Namespace.getNamespace("urn:hl7-org:v3"));
        if (contactParties != null && contactParties.size() > 0) {
            if (contactParties.size() > 1) {
                addMissingElements(contactPartyElement, contactParties.size(), 1,
                        getLastIndexInParentElement(contactPartyElement));
            }
            List<?> contactPartyElements = elt.getChildren("contactParty",
                    Namespace.getNamespace("urn:hl7-org:v3"));
            for (int i = 0; i < contactParties.size(); i++) {
                setContactPartyElementAttributes(
                        (Element) contactPartyElements.get(i),
                        contactParties.get(i));
            }
        } else {
            elt.removeContent(contactPartyElement);
        }

    }

    /**
     * Works inside the contactParty element, so its telecom and addr templates must be children of
     * that element.
     */
    private static void setContactPartyElementAttributes(Element elt,
                                                         ContactParty contactParty) {
        if (contactParty == null) {
            return;
        }
        setTelecomsElementAttributes(elt, contactParty.getTelecom());
        setAddressElementsAttributes(elt, contactParty.getAddr());

    }

    /**
     * Fills the addr children of elt with addresses in order, cloning for extra entries and
     * removing the template when the list is null or empty.
     */
    public static void setAddressElementsAttributes(Element elt,
                                                    List<Address> addresses) {

        Element addressElement = elt.getChild("addr", Namespace.getNamespace(
                "urn:hl7-org:v3"));
        if (addresses != null && addresses.size() > 0) {
            if (addresses.size() > 1) {
                addMissingElements(addressElement, addresses.size(), 1,
                        getLastIndexInParentElement(addressElement));
            }
            List<?> addressElements = elt.getChildren("addr",
                    Namespace.getNamespace("urn:hl7-org:v3"));
            for (int i = 0; i < addresses.size(); i++) {
                setAddressElementAttributes((Element) addressElements.get(i),
                        addresses.get(i));
            }
        } else {
            elt.removeContent(addressElement);
        }

    }

    /**
     * Fills the id children of elt with identifiers in order, cloning for extra entries and
     * removing the template when the list is null or empty.
     */
    public static <T extends Identifier> void setIdentifierElementsAttributes(
            Element elt, List<T> identifiers) {
        Element idElement = elt.getChild("id", Namespace.getNamespace(
                "urn:hl7-org:v3"));
        if (identifiers != null && identifiers.size() > 0) {
            if (identifiers.size() > 1) {
                addMissingElements(idElement, identifiers.size(), 1,
                        getLastIndexInParentElement(idElement));
            }
            List<?> idElements = elt.getChildren("id", Namespace.getNamespace(
                    "urn:hl7-org:v3"));
            for (int i = 0; i < identifiers.size(); i++) {
                setIdentifierElementAttributes((Element) idElements.get(i),
                        identifiers.get(i));
            }
        } else {
            elt.removeContent(idElement);
        }
    }

    /**
     * Same pattern as setNameElementsAttributes, but each entry goes through the organization name
     * variant.
     */
    private static void setOrganizationNameElementsAttributes(Element elt,
                                                              List<Name> names) {

        Element nameElement = elt.getChild("name", Namespace.getNamespace(
                "urn:hl7-org:v3"));
        if (names != null && names.size() > 0) {
            if (names.size() > 1) {
                addMissingElements(nameElement, names.size(), 1,
                        getLastIndexInParentElement(nameElement));
            }
            List<?> nameElements = elt.getChildren("name", Namespace
                    .getNamespace("urn:hl7-org:v3"));
            for (int i = 0; i < names.size(); i++) {
                setOrganizationNameElementAttributes((Element) nameElements.get(i),
                        names.get(i));
            }
        } else {
            elt.removeContent(nameElement);
        }

    }

    /**
     * Organization names write only delimiter, prefix and suffix parts; given, family and plain
     * string parts are not written.
     */
    private static void setOrganizationNameElementAttributes(Element elt, Name name) {


        if (name == null) {
            return;
        }

        List<NameUse> nameUses = name.getUse();

        if (nameUses != null && nameUses.size() > 0) {
            String uses = nameUses.get(0).getValue();
            if (nameUses.size() > 1) {
                for (int i = 1; i < nameUses.size(); i++) {
                    uses += " " + nameUses.get(i).getValue();
                }
            }
            elt.getAttribute("use").setValue(uses);
        } else {
            elt.removeAttribute("use");
        }

        List<NamePart> nameParts = name.getContent();
        if (nameParts != null && nameParts.size() > 0) {
            List<NamePart> delimiterNames = new ArrayList<NamePart>();
            List<NamePart> prefixNames = new ArrayList<NamePart>();
            List<NamePart> suffixNames = new ArrayList<NamePart>();

            for (NamePart namePart : nameParts) {
                if (namePart.getDeclaredType().equals("com.lanbelor.hl7v3.ws" +
                        ".common.EnDelimiter")) {
                    delimiterNames.add(namePart);
                }

                if (namePart.getDeclaredType().equals("com.lanbelor.hl7v3.ws" +
                        ".common.EnPrefix")) {
                    prefixNames.add(namePart);
                }
                if (namePart.getDeclaredType().equals("com.lanbelor.hl7v3.ws" +
                        ".common.EnSuffix")) {
                    suffixNames.add(namePart);
                }
            }

            setNamePartsElementAttributes(elt, delimiterNames, "delimiter");
            setNamePartsElementAttributes(elt, prefixNames, "prefix");
            setNamePartsElementAttributes(elt, suffixNames, "suffix");
        } else {
            elt.removeContent();
        }

        // As with person names, a non-null value replaces the whole content, including the parts
        // written above.
        if (name.getValue() != null) {
            elt.setText(name.getValue());
        }


    }

    /**
     * Sets the value attribute of the fieldName child, which must exist in the template with that
     * attribute, or removes the child when value is null.
     */
    public static void setTimeElementAttributes(Element elt, String value, String fieldName) {

        if (value != null) {
            elt.getChild(fieldName, Namespace.getNamespace("urn:hl7-org:v3")).getAttribute("value").setValue(value);
        }
        else {
            // removeChild drops only the first child with that name.
            elt.removeChild(fieldName, Namespace.getNamespace("urn:hl7-org:v3"));
        }
    }

    /**
     * Fills the telecom children of elt with telecoms in order, cloning for extra entries and
     * removing the template when the list is null or empty.
     */
    public static void setTelecomsElementAttributes(Element elt, List<Telecom> telecoms) {

        Element telecomElement = elt.getChild("telecom", Namespace
                .getNamespace("urn:hl7-org:v3"));
        if (telecoms != null && telecoms.size() > 0) {
            if (telecoms.size() > 1) {
                addMissingElements(telecomElement, telecoms.size(), 1,
                        getLastIndexInParentElement(telecomElement));
            }
            List<?> telecomElements = elt.getChildren("telecom", Namespace
                    .getNamespace("urn:hl7-org:v3"));
            for (int i = 0; i < telecoms.size(); i++) {
                setTelecomElementAttributes((Element) telecomElements.get(i),
                        telecoms.get(i));
            }
        } else {
            elt.removeContent(telecomElement);
        }

    }

    /**
     * value is set only when present and otherwise keeps the template's value, while use is either
     * joined with spaces or removed.
     */
    private static void setTelecomElementAttributes(Element elt,
                                                    Telecom telecom) {


        if (telecom == null) {
            return;
        }

        if (telecom.getValue() != null) {
            elt.getAttribute("value").setValue(telecom.getValue());
        }


        List<TelecomUse> telecomUses = telecom.getUse();

        if (telecomUses != null && telecomUses.size() > 0) {
            String uses = telecomUses.get(0).getValue();
            if (telecomUses.size() > 1) {
                for (int i = 1; i < telecomUses.size(); i++) {
                    uses += " " + telecomUses.get(i).getValue();
                }
            }
            elt.getAttribute("use").setValue(uses);
        } else {
            elt.removeAttribute("use");
        }
    }
}
