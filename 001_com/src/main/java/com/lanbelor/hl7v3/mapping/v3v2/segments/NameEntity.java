/*
 * Reduces an HL7 V3 entity name to flat strings (family, given, middle name, prefix, suffix,
 * academic degree, representation code), plus its remaining use codes and a context code, for
 * writing into HL7 V2 name fields. The static convert method builds the entity in two passes. It
 * first splits the name's use codes into one representation code and a list of other uses. It then
 * walks the name's content parts in order, where the first part of a kind usually wins and
 * repeated given names or degrees are joined with spaces. The lookup table is filled once at class
 * load and only read afterwards.
 */
package com.lanbelor.hl7v3.mapping.v3v2.segments;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.ENXP;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.EnPrefix;
import com.lanbelor.hl7v3.ws.common.EnSuffix;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import jakarta.xml.bind.JAXBElement;

public class NameEntity {

    /**
     * Maps V3 representation use codes to single-letter V2 codes; convert tests each use against
     * its keys, so a code added here stops appearing in the entity's use list.
     */
    private static Hashtable<String, String> representation_code_mapping = new Hashtable<String, String>();

    private String family = null;
    private String given = null;
    private String middleName = null;
    private String suffix = null;
    private String prefix = null;
    private String academicDegree = null;
    private String nameRepresentationCode = null;
    private CE context;
    /**
     * Stays null until set or first read; getUse replaces null with a new empty list.
     */
    private List<String> use = null;

    static {
        representation_code_mapping.put("ABC", "A");
        representation_code_mapping.put("IDE", "I");
        representation_code_mapping.put("SYL", "P");
    }

    public NameEntity() {
    }

    public NameEntity(String family, String given, String middleName, String suffix, String prefix,
            String academicDegree, String nameRepresentationCode, CE context, List<String> use) {
        this.family = family;
        this.given = given;
        this.middleName = middleName;
        this.suffix = suffix;
        this.prefix = prefix;
        this.academicDegree = academicDegree;
        this.nameRepresentationCode = nameRepresentationCode;
        this.context = context;
        this.use = use;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getGiven() {
        return given;
    }

    public void setGiven(String given) {
        this.given = given;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getAcademicDegree() {
        return academicDegree;
    }

    public void setAcademicDegree(String academicDegree) {
        this.academicDegree = academicDegree;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getNameRepresentationCode() {
        return nameRepresentationCode;
    }

    public void setNameRepresentationCode(String nameRepresentationCode) {
        this.nameRepresentationCode = nameRepresentationCode;
    }

    public List<String> getUse() {
        // Creates and keeps an empty list on first read, so the result is never null and additions
        // to it stay with this entity.
        if (use == null) {
            use = new ArrayList<String>();
        }
        return use;
    }

    public void setUse(List<String> use) {
        this.use = use;
    }

    public CE getContext() {
        return context;
    }

    public void setContext(CE context) {
        this.context = context;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        NameEntity other = (NameEntity) obj;
        // Compares every field null-tolerantly, with the context code going through
        // DataTypeComparator instead of CE.equals; a null use list and an empty one count as
        // different.
        return Objects.equals(family, other.family)
                && Objects.equals(given, other.given)
                && Objects.equals(middleName, other.middleName)
                && Objects.equals(suffix, other.suffix)
                && Objects.equals(prefix, other.prefix)
                && Objects.equals(academicDegree, other.academicDegree)
                && Objects.equals(nameRepresentationCode, other.nameRepresentationCode)
                && DataTypeComparator.equals(context, other.context)
                && Objects.equals(use, other.use);
    }

    /**
     * Returns null for a null name. The flag chooses where degrees come from: when false, from
     * prefixes qualified AC whose text is listed in academicDegreePrefixes and from suffixes
     * qualified AC; when true, from the qualifier list of suffixes, and all prefixes are treated
     * as plain prefixes.
     */
    public static <T extends EN> NameEntity convert(T name, final boolean mapAcDegreeAsSuffixQualifier, final List<String> academicDegreePrefixes) {

        if (name != null) {

            NameEntity nameEntity = new NameEntity();

            // if use is present
            if (name.getUse() != null && name.getUse().size() > 0) {

                // add all uses to a list
                List<String> uses = new ArrayList<String>();
                for (String use : name.getUse()) {

                    // if the use is equal to one of the representation codes,
                    // set it otherwise add to uses list
                    if (representation_code_mapping.containsKey(use)) {
                        if (nameEntity.getNameRepresentationCode() == null) {
                            nameEntity.setNameRepresentationCode(representation_code_mapping.get(use));
                        }
                    } else {
                        uses.add(use);
                    }
                }

                // If every use was a representation code, use stays null rather than an empty
                // list.
                if (uses.size() > 0) {
                    nameEntity.setUse(uses);
                }
            }

            for (int j = 0; j < name.getContent().size(); j++) {

                // Entries that are not JAXBElement, such as plain strings, are skipped.
                if (name.getContent().get(j) instanceof JAXBElement) {
                    JAXBElement<?> namePart = (JAXBElement<?>) name.getContent().get(j);

                    if (namePart.getValue() instanceof ENXP) {

                        ENXP nameValue = (ENXP) namePart.getValue();

                        // Parts are told apart by their declared element type; a part of any other
                        // type is ignored.
                        if (namePart.getDeclaredType().equals(EnFamily.class)) {
                            // Only the first family part is kept.
                            if (nameEntity.getFamily() == null) {
                                nameEntity.setFamily(nameValue.getValue());
                            }
                        } else if (namePart.getDeclaredType().equals(EnGiven.class)) {
                            // The first given part becomes the given name and later ones are
                            // joined into the middle name; e.g. given parts Anna, Maria, Lisa give
                            // given Anna and middle name "Maria Lisa".
                            if (nameEntity.getGiven() != null) {
                                if (nameEntity.getMiddleName() == null) {
                                    nameEntity.setMiddleName(nameValue.getValue());
                                } else {
                                    nameEntity.setMiddleName(nameEntity.getMiddleName() + " " + nameValue.getValue());
                                }
                            } else {
                                nameEntity.setGiven(nameValue.getValue());
                            }
                        } else if (namePart.getDeclaredType().equals(EnPrefix.class)) {
                            if (!mapAcDegreeAsSuffixQualifier) {
                                // A prefix counts as a degree only if it is qualified AC and its
                                // exact text is in academicDegreePrefixes; such degrees are
                                // space-joined, while of the other prefixes only the first is
                                // kept.
                                if ((nameValue.getQualifier() != null && nameValue.getQualifier().contains("AC")) && academicDegreePrefixes.contains(nameValue.getValue())) {
                                    if (nameEntity.getAcademicDegree() == null) {
                                        nameEntity.setAcademicDegree(nameValue.getValue());
                                    } else {
                                        nameEntity.setAcademicDegree(nameEntity.getAcademicDegree() + " "
                                                + nameValue.getValue());
                                    }
                                } else if (nameEntity.getPrefix() == null) {
                                    nameEntity.setPrefix(nameValue.getValue());
                                }
                            } else {
                                if (nameEntity.getPrefix() == null) {
                                    nameEntity.setPrefix(nameValue.getValue());
                                }
                            }
                        } else if (namePart.getDeclaredType().equals(EnSuffix.class)) {
							// In this mode the suffix's qualifiers, joined by spaces, become the
							// degree, e.g. qualifiers [AC, PR] give "AC PR"; each suffix with
							// qualifiers replaces the degree set by an earlier one, and the suffix
							// text is kept only from the first suffix.
							if (mapAcDegreeAsSuffixQualifier) {
								if (nameValue.getQualifier() != null && nameValue.getQualifier().size() > 0) {
									nameEntity.setAcademicDegree(nameValue.getQualifier().get(0));
									for (int i = 1; i < nameValue.getQualifier().size(); i++) {
										nameEntity.setAcademicDegree(nameEntity.getAcademicDegree() + " " + nameValue.getQualifier().get(i));
                                    }
                                }
                                if (nameEntity.getSuffix() == null) {
                                    nameEntity.setSuffix(nameValue.getValue());
                                }
                            } else {
                                // Here a suffix qualified AC adds its text to the degree instead
                                // of becoming the suffix; among other suffixes only the first is
                                // kept.
                                if (nameValue.getQualifier().contains("AC")) {
                                    if (nameEntity.getAcademicDegree() == null) {
                                        nameEntity.setAcademicDegree(nameValue.getValue());
                                    } else {
                                        nameEntity.setAcademicDegree(nameEntity.getAcademicDegree() + " "
                                                + nameValue.getValue());
                                    }
                                } else if (nameEntity.getSuffix() == null) {
                                    nameEntity.setSuffix(nameValue.getValue());
                                }
                            }
                        }
                    }
                }
            }

            return nameEntity;
        }

        return null;
    }
}
