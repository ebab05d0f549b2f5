/*
 * Holds XPath expressions that locate single values in an incoming HL7 v3 XML message. Each
 * expression starts at any root element and then walks to the message id, the acknowledgement, the
 * provider organization and its contact party under the registered patient, the custodian, the
 * detected-issue reason or the query ack. The paths mirror the structures that EntityCreator
 * assembles (targetMessage/id, contactParty/contactPerson,
 * assignedEntity/assignedOrganization/name, detectedIssueEvent/triggerFor and mitigatedBy).
 * Expressions ending in @name select an attribute's text; the others select an element whose
 * string value is its text content.
 */
package com.lanbelor.hl7v3.mapping.v2v3.updater;

/**
 * Holds only constants and has no behaviour.
 */
public class XPathConsts {
	public static final String MSG_ID_EXTENSION = "/*/id/@extension";
	public static final String MSG_ID_ROOT	= "/*/id/@root";			
	// targetMessage
	public static final String TARGET_MSG_ID_EXTENSION	= "/*/acknowledgement/targetMessage/id/@extension";	
	/**
	 * Paired with the extension path above; together the two give the id of the message being
	 * acknowledged.
	 */
	public static final String TARGET_MSG_ID_ROOT	= "/*/acknowledgement/targetMessage/id/@root";
	public static final String ACK_CODE	= "/*/acknowledgement/typeCode/@code";
	/**
	 * Selects the text element itself rather than an attribute. When the expression is evaluated
	 * to a string, XPath returns only the first matching node in document order, so only the first
	 * of several details is read.
	 */
	public static final String ACK_DETAIL = "/*/acknowledgement/acknowledgementDetail/text";
	/**
	 * Provider organization values are nested under the patient in subject1, not directly under
	 * registrationEvent.
	 */
	public static final String PROVIDER_ORG_ID_ROOT = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/id/@root";
	public static final String PROVIDER_ORG_ID_EXTENSION = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/id/@extension";
	/**
	 * The id root, extension and assigningAuthorityName are read as three separate attributes of
	 * the same id element.
	 */
	public static final String PROVIDER_ORG_ID_ASS_AUTH_NAME = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/id/@assigningAuthorityName";
	/**
	 * Reads nullFlavor from the organization element itself, not from one of its children.
	 */
	public static final String PROVIDER_ORG_NULL_FLAVOR = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/@nullFlavor";
	public static final String PROVIDER_ORG_CODE = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/code/@code";
	public static final String PROVIDER_ORG_CODE_SYSTEM = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/code/@codeSystem";
	/**
	 * name is selected as an element, so its string value is the concatenated text of any child
	 * parts.
	 */
	public static final String PROVIDER_ORG_NAME = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/name";
	/**
	 * The contact party paths extend the provider organization path by one step.
	 */
	public static final String CONTACT_PARTY_ID_ROOT = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/id/@root";
	public static final String CONTACT_PARTY_ID_EXTENSION = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/id/@extension";
	public static final String CONTACT_PARTY_ID_ASS_AUTH_NAME = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/id/@assigningAuthorityName";	
	public static final String CONTACT_PARTY_NULL_FLAVOR = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/@nullFlavor";
	public static final String CONTACT_PARTY_CODE = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/code/@code";
	public static final String CONTACT_PARTY_CODE_SYSTEM = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/code/@codeSystem";
	/**
	 * Each address part has its own path. Evaluated as a string, only the first street address
	 * line is returned when several are present.
	 */
	public static final String CONTACT_PARTY_ADDR_STRT_ADRR_LINE = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/addr/streetAddressLine";
	public static final String CONTACT_PARTY_ADDR_CITY = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/addr/city";
	public static final String CONTACT_PARTY_ADDR_STATE = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/addr/state";
	public static final String CONTACT_PARTY_ADDR_POSTAL_CODE = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/addr/postalCode";
	public static final String CONTACT_PARTY_ADDR_COUNTRY = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/addr/country";
	/**
	 * The telecom value is an attribute, unlike the address parts, which are elements.
	 */
	public static final String CONTACT_PARTY_TELECOM_VALUE = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/telecom/@value";
	/**
	 * The name parts are read separately, one path per part; the given path returns only the first
	 * given name when several are present.
	 */
	public static final String CONTACT_PERSON_NAME_PREFIX = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/contactPerson/name/prefix";
	public static final String CONTACT_PERSON_NAME_SUFFIX = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/contactPerson/name/suffix";
	public static final String CONTACT_PERSON_NAME_GIVEN = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/contactPerson/name/given";
	public static final String CONTACT_PERSON_NAME_FAMILY = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/contactPerson/name/family";
	/**
	 * nullFlavor is taken from the person element, one level below the contact party's own
	 * nullFlavor path.
	 */
	public static final String CONTACT_PERSON_NULL_FLAVOR = "/*/controlActProcess/subject/registrationEvent/subject1/patient/providerOrganization/contactParty/contactPerson/@nullFlavor";
	/**
	 * Custodian paths sit directly under registrationEvent, beside subject1 rather than inside it.
	 */
	public static final String CUSTODIAN_ID_ROOT = "/*/controlActProcess/subject/registrationEvent/custodian/assignedEntity/id/@root";
	/**
	 * Reads the name element of the organization that is nested in the assigned entity.
	 */
	public static final String CUSTODIAN_ORG_NAME = "/*/controlActProcess/subject/registrationEvent/custodian/assignedEntity/assignedOrganization/name";
	public static final String CUSTODIAN_CODE = "/*/controlActProcess/subject/registrationEvent/custodian/assignedEntity/code/@code";
	public static final String CUSTODIAN_CODE_SYSTEM = "/*/controlActProcess/subject/registrationEvent/custodian/assignedEntity/code/@codeSystem";
	/**
	 * Trigger and mitigation codes live under controlActProcess/reasonOf, not under the subject.
	 */
	public static final String TRIGGERFOR_CODE = "/*/controlActProcess/reasonOf/detectedIssueEvent/triggerFor/actOrderRequired/code/@code";
	public static final String TRIGGERFOR_CODE_SYSTEM = "/*/controlActProcess/reasonOf/detectedIssueEvent/triggerFor/actOrderRequired/code/@codeSystem";
	/**
	 * The code and its codeSystem are separate attributes of the same code element and are read as
	 * a pair.
	 */
	public static final String MITIGATEDBY_CODE = "/*/controlActProcess/reasonOf/detectedIssueEvent/mitigatedBy/detectedIssueManagement/code/@code";
	public static final String MITIGATEDBY_CODE_SYSTEM = "/*/controlActProcess/reasonOf/detectedIssueEvent/mitigatedBy/detectedIssueManagement/code/@codeSystem";	
	/**
	 * The response code comes from the code attribute of queryResponseCode.
	 */
	public static final String QUERYACK_CODE = "/*/controlActProcess/queryAck/queryResponseCode/@code";
	/**
	 * reasonCode is a direct child of controlActProcess and is separate from the reasonOf branch
	 * used above.
	 */
	public static final String REASON_CODE = "/*/controlActProcess/reasonCode/@code";		
}
