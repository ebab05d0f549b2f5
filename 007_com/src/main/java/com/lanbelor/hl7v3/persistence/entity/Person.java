package com.lanbelor.hl7v3.persistence.entity;

import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.generalpurpose.utils.hl7.datetime.DataTypeException;
import com.lanbelor.hl7v3.persistence.entity.code.DisabilityCode;
import com.lanbelor.hl7v3.persistence.entity.code.EducationLevelCode;
import com.lanbelor.hl7v3.persistence.entity.code.EthnicGroupCode;
import com.lanbelor.hl7v3.persistence.entity.code.GenderCode;
import com.lanbelor.hl7v3.persistence.entity.code.LivingArrangementCode;
import com.lanbelor.hl7v3.persistence.entity.code.MaritalStatusCode;
import com.lanbelor.hl7v3.persistence.entity.code.RaceCode;
import com.lanbelor.hl7v3.persistence.entity.code.ReligiousAffiliationCode;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.OrderColumn;
import jakarta.persistence.Persistence;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The common properties of all entities that are kinds
 of Person. All individual human beings (including patients,
 human healthcare providers, and normal humans) are Persons. Persons are
 inanimate business objects. Persons must be defined only by those attributes
 that typically do not change. Any attribute that usually changes within a year
 should be associated with some role that a Person plays, not with the Person
 itself.
 * <p/>
 The following features are supported:
 * <ul>
 * <li>{@link com.lanbelor.hl7v3.persistence.entity.Person#getName <em>Name</em>}</li>
 * <li>{@link com.lanbelor.hl7v3.persistence.entity.Person#getAdministrativeGenderCode <em>Administrative GenderCode</em>}</li>
 * <li>{@link com.lanbelor.hl7v3.persistence.entity.Person#getAddr <em>Addr</em>}</li>
 * <li>{@link com.lanbelor.hl7v3.persistence.entity.Person#getDesc <em>Desc</em>}</li>
 * <li>{@link com.lanbelor.hl7v3.persistence.entity.Person#getTelecom <em>Telecom</em>}</li>
 * </ul>
 *
 */
@Entity
@Table(name = "V3_PERSON",
        indexes = {
                @Index(name = "V3_PERSON_GENDER_INDEX", columnList = "GENDER_PK"),
                @Index(name = "V3_PERSON_DOC_INDEX", columnList = "DOCUMENT_PK"),
                @Index(name = "V3_PERSON_BIRTHPLACE_INDEX", columnList = "BIRTHPLACE_PK"),
                @Index(name = "V3_PERSON_MARITAL_INDEX", columnList = "MARITAL_PK"),
                @Index(name = "V3_PERSON_EDU_INDEX", columnList = "EDUCATION_PK"),
                @Index(name = "V3_PERSON_LIVING_INDEX", columnList = "LIVING_PK"),
                @Index(name = "V3_PERSON_RELIGION_INDEX", columnList = "RELIGION_PK"),
        })
@SequenceGenerator(
        initialValue = 1,
        name = "PERSON_SEQUENCE",
        sequenceName = "V3_PERSON_SEQ")
public class Person implements Serializable {
    // Mapping annotations sit on the getters, so the persistence provider reads and writes state
    // through these accessors. Setter logic, such as name formatting and timestamp parsing,
    // therefore also runs when a row is loaded.
    private static final long serialVersionUID = -4535164120899711369L;
    /**
     * The name of the person.
     */
    protected List<Name> name = new ArrayList<Name>();
    /**
     * To make searching for people easier, some "index" field must be included that
     * is populated the first time a Name is added to the name list. Access to the list is restricted by
     * Patient-> getPatientPerson(), so that the contents of the column are really managed
     * by Person.setName(). This should never be edited directly elsewhere.
     */
    protected String formattedName;
    /**
     * The person's date of birth.
     */
    protected CommonTS birthTime;
    /**
     * An administrative, not clinical, concept of the person's gender for
     * purposes of record keeping and social contact determined by an appeal to
     * either the genital morphology, the gonadal morphology, or the karyotype
     * of the subject.
     */
    protected GenderCode administrativeGenderCode;
    /**
     * Address for the person. When the person is a patient, this can be
     either current or permanent.
     */
    protected List<Address> addr = new ArrayList<Address>();
    /**
     * To make searching for people easier, some "index" field must be included that
     * is populated the first time an Address is added to the addr list. Access to the list is restricted by
     * Person-> getAddr(), so that the contents of the column are really managed
     * by Person.setAddr(). This should never be edited directly elsewhere.
     */
    protected String formattedAddress;
    /**
     * An extended text description of the person.
     */
    protected Document desc;
    /**
     * A means to contact this person via one of the various systems
     used for electronic communications.
     */
    protected List<Telecom> telecom = new ArrayList<Telecom>();
    /**
     * Indicates whether this Person is dead or alive.
     */
    protected Boolean deceasedInd;
    /**
     * The date and time this Person died.
     */
    protected CommonTS deceasedTime;
    /**
     * The flag indicator for subject (patient) multiple birth (i.e.,
     indicator of whether the subject was part of a multiple birth or not).
     */
    protected Boolean multipleBirthInd;
    /**
     * The integer assigned by the healthcare provider or mother indicating
     the birth order of a multiple birth individual within the sibling group.
     */
    protected Integer multipleBirthOrderNumber;
    /**
     * Indicates whether the Person has donated any organs.
     */
    protected Boolean organDonorInd;
    /**
     * Relationship between two person that is beyond the scope of this
     model.
     */
    protected List<Relationship> personalRelationship = new ArrayList<>();
    /**
     * Captures how the birthplace address information is sent by sites.
     */
    protected BirthPlace birthPlace;
    /**
     * This property concerns the domestic partnership status of an entity.
     */
    protected MaritalStatusCode maritalStatusCode;
    /**
     * Educational attainment concept codes designating the highest level
     of education an individual has attained, or the highest level of education
     an individual is currently attending.
     */
    protected EducationLevelCode educationLevelCode;
    /**
     * The choice of disabilityCode range in by the receiver policy.  No
     existing disabilityCode vocabulary domain used by HL7.
     */
    protected List<DisabilityCode> disabilityCode = new ArrayList<>();
    /**
     * Dwelling characteristics of a person, such as "homeless", "lives in
     a boarding house", "domiciled in an institution", "lives in a residential
     institution for the elderly, mentally ill, physically disabled, etc."
     */
    protected LivingArrangementCode livingArrangementCode;
    /**
     * Code for a religious affiliation.
     */
    protected ReligiousAffiliationCode religiousAffiliationCode;
    /**
     * Concept Descriptors for the primary racial category designed for
     tabulation in certain contexts  (US Census, etc. ).
     */
    protected List<RaceCode> raceCode = new ArrayList<>();
    /**
     * A designation of membership in an ethnic group that has a unique
     social and culture tradition.
     */
    protected List<EthnicGroupCode> ethnicGroupCode = new ArrayList<>();
    /**
     * Identifies the country for a person's citizenship.
     */
    protected List<Citizen> asCitizen = new ArrayList<>();
    /**
     * Identifies a Person's membership in some named group.
     */
    protected List<Member> asMember = new ArrayList<>();
    /**
     * Other identifiers for a person. Some of these may be assigned by the
     organization which scoper of the identifier represented by this class (e.g.
     another HospitalDepartment system's identifier). Others
     may be assigned by governmental agencies (e.g. social security number).
     */
    protected List<OtherIDs> asOtherIDs = new ArrayList<>();
    /**
     * A preference towards communicating in a particular language.
     */
    protected List<LanguageCommunication> languageCommunication = new ArrayList<>();
    protected Patient patient;
    protected Integer pk;

    // The key comes from V3_PERSON_SEQ, starting at 1, and stays null until the entity is
    // persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "PERSON_SEQUENCE")
    @Column(name = "PERSON_PK")
    public Integer getPk() {
        return pk;
    }

    public void setPk(Integer value) {
        this.pk = value;
    }


    // Patient owns this link through its patientPerson mapping, so setting only this side changes
    // nothing in the database.
    @OneToOne(mappedBy = "patientPerson")
    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    /**
     * Returns the value of the '<em><b>Name</b></em>' containment reference list.
     * The list contents are of type {@link com.lanbelor.hl7v3.persistence.entity.Name}.
     * @return the value of the '<em>Name</em>' containment reference list.
     */

    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "PERSON_PK", referencedColumnName = "PERSON_PK")
    @OrderColumn(name = "NAME_POS")
    public List<Name> getName() {
        // The live list is returned, so adding to it does not refresh formattedName; only setName
        // does that. Child rows carry PERSON_PK and NAME_POS, so list order survives a round trip.
        // Cascade ALL persists and removes names together with the person.
        return name;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getName <em>Name</em>}' containment reference list
     * and refreshes the formatted name from its first entry.
     * @param value the new value of the '<em>Name</em>' containment reference list.
     */
    public void setName(List<Name> value) {
        // The caller's list becomes the live collection, and later changes to it show through
        // here.
        this.name = value;
        // Only the first entry feeds formattedName. A null or empty list leaves the previous
        // formattedName in place rather than clearing it.
        if (value != null && Persistence.getPersistenceUtil().isLoaded(value) && value.size() > 0)
            setFormattedName(printName(value.get(0)));
    }


    @Column(name = "PERSON_FORMATTED_NAME", length = 255)
    public String getFormattedName() {
        return formattedName;
    }
    /**
     * Stores the formatted name, truncated to at most 254 characters.
     */
    public void setFormattedName(String value) {
        // The column holds 255 characters, and anything longer than 254 keeps only its first 254.
        // A 300-character name is stored as its characters 0 to 253. Null passes through
        // unchanged.
        if (value != null && value.length() > 254)
            this.formattedName = value.substring(0, 254);
        else
            this.formattedName = value;
    }



    @Column(name = "PERSON_BIRTH_TIME_HL7", length = 32)
    public String getBirthTime() {
        // Returns the form without offset, which is what PERSON_BIRTH_TIME_HL7 stores in at most
        // 32 characters.
        if (birthTime != null) {
            return birthTime.getDateTimeValueNoOffset();
        } else {
            return null;
        }
    }

    public void setBirthTime(String birthTimeP) throws DataTypeException {
        // Null, empty or whitespace-only input clears the birth time instead of being parsed.
        if (birthTimeP != null && birthTimeP.trim().length() > 0) {
            // A parse failure surfaces as DataTypeException before any assignment, so the previous
            // value stays as it was.
            CommonTS hl7valid = new CommonTS(birthTimeP);
            // When the text without offset differs from the input, a second instance is built from
            // that text, so the stored instance comes from the normalised string rather than the
            // raw input. Otherwise the parsed instance is kept.
            if (!hl7valid.getDateTimeValueNoOffset().equals(birthTimeP))
                this.birthTime = new CommonTS(hl7valid.getDateTimeValueNoOffset());
            else {
                this.birthTime = hl7valid;
            }
        } else {
            this.birthTime = null;
        }
    }


    @Column(name = "PERSON_BIRTH_TIME")
    public Date getBirthTimeDt() throws DataTypeException {
        // The Date column is recomputed from the HL7 string on every read, so it always mirrors
        // birthTime. A null birth time gives null.
        if (this.birthTime != null){
            return CommonTS.fromHl7TSFormat(getBirthTime());
        }
        else
            return null;
    }

    // The argument is ignored because the Date is always derived from birthTime. The setter only
    // pairs the mapped getter for property access, so a value loaded from PERSON_BIRTH_TIME is
    // discarded.
    public void setBirthTimeDt(Date birthTimeDt) throws DataTypeException {
        //Do nothing
    }

    /**
     * Returns the value of the '<em><b>Administrative Gender Code</b></em>' reference.
     * @return the value of the '<em>Administrative Gender Code</em>' reference.
     */

    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "GENDER_PK")
    public GenderCode getAdministrativeGenderCode() {
        return administrativeGenderCode;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getAdministrativeGenderCode <em>Administrative GenderCode</em>}' reference.
     * @param value the new value of the '<em>Administrative GenderCode</em>' reference.
     */
    public void setAdministrativeGenderCode(GenderCode value) {
        this.administrativeGenderCode = value;
    }

    /**
     * Returns the value of the '<em><b>Addr</b></em>' containment reference list.
     * The list contents are of type {@link com.lanbelor.hl7v3.persistence.entity.Address}.
     * @return the value of the '<em>Addr</em>' containment reference list.
     */

    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "PERSON_PK", referencedColumnName = "PERSON_PK")
    @OrderColumn(name = "ADDRESS_POS")
    public List<Address> getAddr() {
        // As with names, mutating this list does not refresh formattedAddress. Order is kept in
        // ADDRESS_POS, and cascade ALL persists and removes addresses with the person.
        return addr;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getAddr <em>Addr</em>}' containment reference list
     * and refreshes the formatted address from its first entry.
     * @param value the new value of the '<em>Addr</em>' containment reference list.
     */
    public void setAddr(List<Address> value) {
        // The caller's list becomes the live collection.
        this.addr = value;
        // Only the first address feeds formattedAddress. A null or empty list leaves the previous
        // value untouched.
        if (value != null && Persistence.getPersistenceUtil().isLoaded(value) && value.size() > 0)
            setFormattedAddress(printAddr(value.get(0)));
    }

    @Column(name = "PERSON_FORMATTED_ADDR", length = 255)
    public String getFormattedAddress() {
        return formattedAddress;
    }
    /**
     * Stores the formatted address, truncated to at most 254 characters.
     */
    public void setFormattedAddress(String value) {
        // Same limit as the formatted name: the column holds 255, longer input is cut to its first
        // 254 characters, and null passes through.
        if (value != null && value.length() > 254)
            this.formattedAddress = value.substring(0, 254);
        else
            this.formattedAddress = value;
    }

    /**
     * Returns the value of the '<em><b>Desc</b></em>' reference.
     * @return the value of the '<em>Desc</em>' reference.
     */

    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "DOCUMENT_PK")
    public Document getDesc() {
        return desc;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getDesc <em>Desc</em>}' reference.
     * @param value the new value of the '<em>Desc</em>' reference.
     */
    public void setDesc(Document value) {
        this.desc = value;
    }

    /**
     * Returns the value of the '<em><b>Telecom</b></em>' containment reference list.
     * The list contents are of type {@link com.lanbelor.hl7v3.persistence.entity.Telecom}.
     * @return the value of the '<em>Telecom</em>' containment reference list.
     */

    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "PERSON_PK", referencedColumnName = "PERSON_PK")
    @OrderColumn(name = "TELECOM_POS")
    public List<Telecom> getTelecom() {
        // Telecoms have no formatted search column; their order is kept in TELECOM_POS.
        return telecom;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getTelecom <em>Telecom</em>}' containment reference list.
     * @param value the new value of the '<em>Telecom</em>' containment reference list.
     */
    public void setTelecom(List<Telecom> value) {
        this.telecom = value;
    }

    /**
     * Returns the value of the '<em><b>Deceased Ind</b></em>' attribute.
     * @return the value of the '<em>Deceased Ind</em>' attribute.
     * @see #setDeceasedInd(Boolean)
     */

    @Column(name = "PERSON_DECEASED_IND", length = 16)
    public Boolean getDeceasedInd() {
        return deceasedInd;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getDeceasedInd <em>Deceased Ind</em>}' attribute.
     * @param value the new value of the '<em>Deceased Ind</em>' attribute.
     * @see #getDeceasedInd()
     */
    public void setDeceasedInd(Boolean value) {
        this.deceasedInd = value;
    }

    @Column(name = "PERSON_DECEASED_TIME_HL7", length = 32)
    public String getDeceasedTime() {
        if (deceasedTime != null) {
            // Returns the form without offset stored in PERSON_DECEASED_TIME_HL7, at most 32
            // characters.
            return deceasedTime.getDateTimeValueNoOffset();
        } else {
            return null;
        }
    }

    public void setDeceasedTime(String deceasedTimeP) throws DataTypeException {
        // Null, empty or whitespace-only input clears the time of death.
        if (deceasedTimeP != null && deceasedTimeP.trim().length() > 0) {
            // A parse failure throws DataTypeException before assignment, leaving the previous
            // value in place.
            CommonTS hl7valid = new CommonTS(deceasedTimeP);
            // A differing normalised text is re-parsed so the stored instance is built from it.
            // Otherwise the parsed instance is kept.
            if (!hl7valid.getDateTimeValueNoOffset().equals(deceasedTimeP))
                this.deceasedTime = new CommonTS(hl7valid.getDateTimeValueNoOffset());
            else {
                this.deceasedTime = hl7valid;
            }
        } else {
            this.deceasedTime = null;
        }
    }


    @Column(name = "PERSON_DECEASED_TIME")
    public Date getDeceasedTimeDt() throws DataTypeException {
        // Derived from the HL7 string on every read; null when no time of death is set.
        if (this.deceasedTime != null){
            return CommonTS.fromHl7TSFormat(getDeceasedTime());
        }
        else
            return null;
    }

    // The argument is ignored because the Date is always recomputed from deceasedTime. The setter
    // only pairs the mapped getter.
    public void setDeceasedTimeDt(Date deceasedTimeDt) throws DataTypeException {
        //Do nothing
    }

    /**
     * Returns the value of the '<em><b>Multiple Birth Ind</b></em>' attribute.
     * @return the value of the '<em>Multiple Birth Ind</em>' attribute.
     * @see #setMultipleBirthInd(Boolean)
     */

    @Column(name = "PERSON_MULTIPLE_BIRTH_IND", length = 16)
    public Boolean getMultipleBirthInd() {
        return multipleBirthInd;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getMultipleBirthInd <em>Multiple Birth Ind</em>}' attribute.
     * @param value the new value of the '<em>Multiple Birth Ind</em>' attribute.
     * @see #getMultipleBirthInd()
     */
    public void setMultipleBirthInd(Boolean value) {
        this.multipleBirthInd = value;
    }

    /**
     * Returns the value of the '<em><b>Multiple Birth Order Number</b></em>' attribute.
     * @return the value of the '<em>Multiple Birth Order Number</em>' attribute.
     * @see #setMultipleBirthOrderNumber(Integer)
     */

    @Column(name = "PERSON_MULTIPLE_BIRTH_ORDER", length = 16)
    public Integer getMultipleBirthOrderNumber() {
        return multipleBirthOrderNumber;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getMultipleBirthOrderNumber <em>Multiple Birth Order Number</em>}' attribute.
     * @param value the new value of the '<em>Multiple Birth Order Number</em>' attribute.
     * @see #getMultipleBirthOrderNumber()
     */
    public void setMultipleBirthOrderNumber(Integer value) {
        this.multipleBirthOrderNumber = value;
    }

    /**
     * Returns the value of the '<em><b>Organ Donor Ind</b></em>' attribute.
     * @return the value of the '<em>Organ Donor Ind</em>' attribute.
     * @see #setOrganDonorInd(Boolean)
     */

    @Column(name = "PERSON_ORGAN_DONOR_IND", length = 16)
    public Boolean getOrganDonorInd() {
        return organDonorInd;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getOrganDonorInd <em>Organ Donor Ind</em>}' attribute.
     * @param value the new value of the '<em>Organ Donor Ind</em>' attribute.
     * @see #getOrganDonorInd()
     */
    public void setOrganDonorInd(Boolean value) {
        this.organDonorInd = value;
    }

    /**
     * Returns the value of the '<em><b>Personal Relationship</b></em>' containment reference list.
     * The list contents are of type {@link com.lanbelor.hl7v3.persistence.entity.Relationship}.
     * @return the value of the '<em>Personal Relationship</em>' containment reference list.
     */

    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "PERSON_PK", referencedColumnName = "PERSON_PK")
    @OrderColumn(name = "RELATIONSHIP_POS")
    public List<Relationship> getPersonalRelationship() {
        // Each Relationship row carries this person's key in PERSON_PK and its list position in
        // RELATIONSHIP_POS. The person held inside a relationship is a separate reference.
        return personalRelationship;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getPersonalRelationship <em>Personal Relationship</em>}' containment reference list.
     * @param value the new value of the '<em>Personal Relationship</em>' containment reference list.
     */
    public void setPersonalRelationship(List<Relationship> value) {
        this.personalRelationship = value;
    }

    /**
     * Returns the value of the '<em><b>Birth Place</b></em>' reference.
     * @return the value of the '<em>Birth Place</em>' reference.
     */

    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "BIRTHPLACE_PK")
    public BirthPlace getBirthPlace() {
        return birthPlace;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getBirthPlace <em>Birth Place</em>}' reference.
     * @param value the new value of the '<em>Birth Place</em>' reference.
     */
    public void setBirthPlace(BirthPlace value) {
        this.birthPlace = value;
    }

    /**
     * Returns the value of the '<em><b>Marital Status Code</b></em>' reference.
     * @return the value of the '<em>Marital Status Code</em>' reference.
     */

    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "MARITAL_PK")
    public MaritalStatusCode getMaritalStatusCode() {
        return maritalStatusCode;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getMaritalStatusCode <em>Marital Status Code</em>}' reference.
     * @param value the new value of the '<em>Marital Status Code</em>' reference.
     */
    public void setMaritalStatusCode(MaritalStatusCode value) {
        this.maritalStatusCode = value;
    }

    /**
     * Returns the value of the '<em><b>Education Level Code</b></em>' reference.
     * @return the value of the '<em>Education Level Code</em>' reference.
     */

    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "EDUCATION_PK")
    public EducationLevelCode getEducationLevelCode() {
        return educationLevelCode;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getEducationLevelCode <em>Education Level Code</em>}' reference.
     * @param value the new value of the '<em>Education Level Code</em>' reference.
     */
    public void setEducationLevelCode(EducationLevelCode value) {
        this.educationLevelCode = value;
    }

    /**
     * Returns the value of the '<em><b>Disability Code</b></em>' containment reference list.
     * The list contents are of type {@link com.lanbelor.hl7v3.persistence.entity.code.DisabilityCode}.
     * @return the value of the '<em>Disability Code</em>' containment reference list.
     */

    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "PERSON_PK", referencedColumnName = "PERSON_PK")
    @OrderColumn(name = "CODE_POS")
    public List<DisabilityCode> getDisabilityCode() {
        // The disability, race and ethnic group lists all use an order column named CODE_POS.
        return disabilityCode;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getDisabilityCode <em>Disability Code</em>}' containment reference list.
     * @param value the new value of the '<em>Disability Code</em>' containment reference list.
     */
    public void setDisabilityCode(List<DisabilityCode> value) {
        this.disabilityCode = value;
    }

    /**
     * Returns the value of the '<em><b>Living Arrangement Code</b></em>' containment reference.
     * @return the value of the '<em>Living Arrangement Code</em>' containment reference.
     */

    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "LIVING_PK")
    public LivingArrangementCode getLivingArrangementCode() {
        return livingArrangementCode;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getLivingArrangementCode <em>Living Arrangement Code</em>}' containment reference.
     * @param value the new value of the '<em>Living Arrangement Code</em>' containment reference.
     */
    public void setLivingArrangementCode(LivingArrangementCode value) {
        this.livingArrangementCode = value;
    }

    /**
     * Returns the value of the '<em><b>Religious Affiliation Code</b></em>' reference.
     * @return the value of the '<em>Religious Affiliation Code</em>' reference.
     */

    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "RELIGION_PK")
    public ReligiousAffiliationCode getReligiousAffiliationCode() {
        return religiousAffiliationCode;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getReligiousAffiliationCode <em>Religious Affiliation Code</em>}' reference.
     * @param value the new value of the '<em>Religious Affiliation Code</em>' reference.
     */
    public void setReligiousAffiliationCode(ReligiousAffiliationCode value) {
        this.religiousAffiliationCode = value;
    }

    /**
     * Returns the value of the '<em><b>Race Code</b></em>' containment reference list.
     * The list contents are of type {@link com.lanbelor.hl7v3.persistence.entity.code.RaceCode}.
     * @return the value of the '<em>Race Code</em>' containment reference list.
     */

    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "PERSON_PK", referencedColumnName = "PERSON_PK")
    @OrderColumn(name = "CODE_POS")
    public List<RaceCode> getRaceCode() {
        return raceCode;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getRaceCode <em>Race Code</em>}' containment reference list.
     * @param value the new value of the '<em>Race Code</em>' containment reference list.
     */
    public void setRaceCode(List<RaceCode> value) {
        this.raceCode = value;
    }

    /**
     * Returns the value of the '<em><b>Ethnic Group Code</b></em>' containment reference list.
     * The list contents are of type {@link com.lanbelor.hl7v3.persistence.entity.code.EthnicGroupCode}.
     * @return the value of the '<em>Ethnic Group Code</em>' containment reference list.
     */

    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "PERSON_PK", referencedColumnName = "PERSON_PK")
    @OrderColumn(name = "CODE_POS")
    public List<EthnicGroupCode> getEthnicGroupCode() {
        return ethnicGroupCode;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getEthnicGroupCode <em>Ethnic Group Code</em>}' containment reference list.
     * @param value the new value of the '<em>Ethnic Group Code</em>' containment reference list.
     */
    public void setEthnicGroupCode(List<EthnicGroupCode> value) {
        this.ethnicGroupCode = value;
    }

    /**
     * Returns the value of the '<em><b>As Citizen</b></em>' containment reference list.
     * The list contents are of type {@link com.lanbelor.hl7v3.persistence.entity.Citizen}.
     * @return the value of the '<em>As Citizen</em>' containment reference list.
     */

    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "PERSON_PK", referencedColumnName = "PERSON_PK")
    @OrderColumn(name = "CITIZEN_POS")
    public List<Citizen> getAsCitizen() {
        return asCitizen;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getAsCitizen <em>As Citizen</em>}' containment reference list.
     * @param value the new value of the '<em>As Citizen</em>' containment reference list.
     */
    public void setAsCitizen(List<Citizen> value) {
        this.asCitizen = value;
    }

    /**
     * Returns the value of the '<em><b>As Member</b></em>' containment reference list.
     * The list contents are of type {@link com.lanbelor.hl7v3.persistence.entity.Member}.
     * @return the value of the '<em>As Member</em>' containment reference list.
     */

    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "PERSON_PK", referencedColumnName = "PERSON_PK")
    @OrderColumn(name = "MEMBER_POS")
    public List<Member> getAsMember() {
        return asMember;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getAsMember <em>As Member</em>}' containment reference list.
     * @param value the new value of the '<em>As Member</em>' containment reference list.
     */
    public void setAsMember(List<Member> value) {
        this.asMember = value;
    }

    /**
     * Returns the value of the '<em><b>As Other IDs</b></em>' containment reference list.
     * The list contents are of type {@link com.lanbelor.hl7v3.persistence.entity.OtherIDs}.
     * @return the value of the '<em>As Other IDs</em>' containment reference list.
     */

    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "PERSON_PK", referencedColumnName = "PERSON_PK")
    @OrderColumn(name = "OTHERIDS_POS")
    public List<OtherIDs> getAsOtherIDs() {
        return asOtherIDs;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getAsOtherIDs <em>As Other IDs</em>}' containment reference list.
     * @param value the new value of the '<em>As Other IDs</em>' containment reference list.
     */
    public void setAsOtherIDs(List<OtherIDs> value) {
        this.asOtherIDs = value;
    }

    /**
     * Returns the value of the '<em><b>Language Communication</b></em>' containment reference list.
     * The list contents are of type {@link com.lanbelor.hl7v3.persistence.entity.LanguageCommunication}.
     * @return the value of the '<em>Language Communication</em>' containment reference list.
     */

    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "PERSON_PK", referencedColumnName = "PERSON_PK")
    @OrderColumn(name = "LANGUAGE_POS")
    public List<LanguageCommunication> getLanguageCommunication() {
        return languageCommunication;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Person#getLanguageCommunication <em>Language Communication</em>}' containment reference list.
     * @param value the new value of the '<em>Language Communication</em>' containment reference list.
     */
    public void setLanguageCommunication(List<LanguageCommunication> value) {
        this.languageCommunication = value;
    }

    // Joins the values of the name's parts in list order with one space between them and none at
    // either end. Parts "X", "Y" and "Z" give "X Y Z". A null Name gives null, and a Name with no
    // parts gives an empty string.
    private String printName(Name n) {
        String to_return = null;
        if (n != null) {
            to_return = "";
            Iterator<NamePart> iterator = n.getContent().iterator();
            for (; iterator.hasNext() ; ) {
                NamePart type = iterator.next();
                to_return += type.getValue();
                if (iterator.hasNext())
                    to_return += " ";
            }
        }
        return to_return;
    }

    // Joins the address parts the same way as printName: values in order, separated by single
    // spaces. A null Address gives null, and an empty one gives an empty string.
    private String printAddr(Address n) {
        String to_return = null;
        if (n != null) {
            to_return = "";
            Iterator<AddressPart> iterator = n.getContent().iterator();
            for (; iterator.hasNext() ; ) {
                AddressPart type = iterator.next();
                to_return += type.getValue();
                if (iterator.hasNext())
                    to_return += " ";
            }
        }
        return to_return;
    }
}
