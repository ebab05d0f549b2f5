/*
 * Reads an XML configuration into a MapperConfiguration. The file-path entry point builds a JDOM
 * document with external entities and external DTD loading switched off, then hands it to the
 * document entry point. That method reads two optional sections under the root. In Values, each
 * Variable element sets a scalar option or a list by name. In Domains/OtherIdDomains, each
 * asOtherIdDomain element becomes an AsOtherIdDomain registered by domain root. Lists come from
 * pipe-separated strings split by parseList. Missing sections or elements are skipped rather than
 * reported, so an empty root yields a configuration holding only defaults.
 */
package com.lanbelor.hl7v3.mapping.configuration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ConfigurationParser {
	
	/**
	 * Variable name attributes are matched against these keys exactly and case-sensitively, so a
	 * misspelt name is ignored without notice.
	 */
	private static String STREET_USED_TAG_CONF_KEY = "STREET_PATH";
	private static String USE_MUTILPLE_TELECOM_FIELDS_TAG_CONF_KEY = "USE_MUTILPLE_TELECOM_FIELDS";
	private static String ACCOUNT_NUMBER_ROOT_CONF_KEY = "ACCOUNT_NUMBER_ROOT";
	private static String SOCIAL_SECURITY_NUMBER_ROOT_CONF_KEY = "SOCIAL_SECURITY_NUMBER_ROOT";
	private static String ENABLE_PATIENT_ALIAS_MAPPING_CONF_KEY = "ENABLE_PATIENT_ALIAS_MAPPING";
	private static String ENABLE_PERSONAL_RELATIONSHIP_NAME_MAPPING_CONF_KEY = "ENABLE_PERSONAL_RELATIONSHIP_NAME_MAPPING";
	private static String DEFAULT_ID_VALUES_CONF_KEY = "DEFAULT_ID_VALUES";	
	private static String PDQ_QUERY_ROOT_KEY = "PDQ_QUERY_ROOT";
	private static String ENABLE_AC_DEGREE_AS_SUFFIX_QUALIFIER_MAPPING_KEY = "ENABLE_AC_DEGREE_AS_SUFFIX_QUALIFIER_MAPPING";
	private static String AC_DEGREE_PREFIX_VALUES_KEY = "AC_DEGREE_PREFIX_VALUES";

	/**
	 * Any read or parse failure while building the document propagates to the caller; nothing is
	 * caught here.
	 */
	public static MapperConfiguration parseConfigurationFile(String filePath) throws Exception {
		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities or DTDs
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document confDocument = builder.build(new File(filePath));
		return parseConfigurationFile(confDocument);
	}
	
	/**
	 * Returns null when the document or its root is missing. Otherwise it returns a configuration
	 * even if neither section is present.
	 */
	public static MapperConfiguration  parseConfigurationFile(Document confDocument) {
		MapperConfiguration configuration = null;
		if (confDocument != null && confDocument.getRootElement() != null) {
			configuration = new MapperConfiguration();
			
			Element variablesElement = confDocument.getRootElement().getChild("Values");	
			Element domainsElement = confDocument.getRootElement().getChild("Domains");
			
			if (variablesElement != null) {
				// Variables are applied in document order, so when the same name appears twice the
				// later value wins.
				List<Element> elts = variablesElement.getChildren("Variable");
				if (elts != null) {
					for (Element elt : elts) {
						// A Variable lacking either attribute is skipped entirely, leaving that
						// option at its MapperConfiguration default.
						if (elt.getAttribute("name") != null && elt.getAttribute("value") != null) {
							String attibuteName = elt.getAttributeValue("name");	
							String attributeValue = elt.getAttributeValue("value");
							if (STREET_USED_TAG_CONF_KEY.equals(attibuteName)) {
								// The value is upper-cased before lookup, so "streetName" selects
								// STREETNAME. Any other text makes valueOf throw
								// IllegalArgumentException, which is not caught and ends parsing.
								configuration.setStreetTag(StreetTag.valueOf(attributeValue.toUpperCase()));
							} else if (ACCOUNT_NUMBER_ROOT_CONF_KEY.equals(attibuteName)) {
								configuration.setAccountNumberRoot(attributeValue);
							} else if (SOCIAL_SECURITY_NUMBER_ROOT_CONF_KEY.equals(attibuteName)) {
								configuration.setSocialSecurityNumberRoot(attributeValue);
							} else if (USE_MUTILPLE_TELECOM_FIELDS_TAG_CONF_KEY.equals(attibuteName)) {
								// Boolean.parseBoolean yields true only for "true" in any letter
								// case; "Y", "yes" or "1" all give false.
								configuration.setUseMultipleTelecomFields(Boolean.parseBoolean(attributeValue));
							} else if (ENABLE_PATIENT_ALIAS_MAPPING_CONF_KEY.equals(attibuteName)) {
								configuration.setPatientAliasMappingEnabled(Boolean.parseBoolean(attributeValue));
							} else if (ENABLE_PERSONAL_RELATIONSHIP_NAME_MAPPING_CONF_KEY.equals(attibuteName)) {
								configuration.setPersonalRelationshipNameMappingEnabled(Boolean.parseBoolean(attributeValue));
							} else if (PDQ_QUERY_ROOT_KEY.equals(attibuteName)) {
								configuration.setPdqQueryRoot(attributeValue);
							} else if (DEFAULT_ID_VALUES_CONF_KEY.equals(attibuteName)) {
								// For example, "A|B" becomes the list [A, B], stored as the
								// configuration's list itself.
								configuration.setDefaultIdValues(parseList(attributeValue));
							} else if (ENABLE_AC_DEGREE_AS_SUFFIX_QUALIFIER_MAPPING_KEY.equals(attibuteName)) {
								configuration.setAcademicDegreeAsSuffixQualifierMappingEnabled(Boolean.parseBoolean(attributeValue));
							} else if (AC_DEGREE_PREFIX_VALUES_KEY.equals(attibuteName)) {
								configuration.setAcDegreePrefixValues(parseList(attributeValue));
							}
						} 
					}
				}
			}		
			if (domainsElement != null) {
				Element otherIdDomainsElement = domainsElement.getChild("OtherIdDomains");
				if (otherIdDomainsElement != null) {
					// Each entry needs an id child with a root attribute, and entries without one
					// are skipped. Because the domain table is keyed by that root, a later entry
					// with the same root replaces an earlier one.
					List<Element> otherIdDomains = otherIdDomainsElement.getChildren("asOtherIdDomain");
					if (otherIdDomains != null) {
						for (Element elt : otherIdDomains) {
							if (elt.getChild("id") != null && elt.getChild("id").getAttribute("root") != null) {
								AsOtherIdDomain asOtherIdDomain = new AsOtherIdDomain();
								asOtherIdDomain.setDomainRootID(elt.getChild("id").getAttributeValue("root"));
								if (elt.getChild("scopingOrganization") != null) {
									Element scopingOrganization = elt.getChild("scopingOrganization");
									if (scopingOrganization.getChild("id") != null && scopingOrganization.getChild("id").getAttribute("root") != null) {
										asOtherIdDomain.setScopingOrganizationRootID(scopingOrganization.getChild("id").getAttributeValue("root"));
									}
									// Text is tested after trimming but stored untrimmed; a
									// missing or blank name leaves the field null.
									if (scopingOrganization.getChild("name") != null && scopingOrganization.getChild("name").getText() != null 
											&& scopingOrganization.getChild("name").getText().trim().length() > 0) {
										asOtherIdDomain.setScopingOrganizationName(scopingOrganization.getChild("name").getText());
									}
									// Each address part below follows the same rule: it is set
									// only when the element exists and its text is not blank.
									Element address = scopingOrganization.getChild("addr");
									if (address != null) {
										if (address.getChild("streetAddressLine") != null 
												&& address.getChild("streetAddressLine").getText() != null 
												&& address.getChild("streetAddressLine").getText().trim().length() > 0) {
											asOtherIdDomain.setScopingOrganizationStreetAddressLine(address.getChild("streetAddressLine").getText());
										}
										if (address.getChild("streetName") != null 
												&& address.getChild("streetName").getText() != null 
												&& address.getChild("streetName").getText().trim().length() > 0) {
											asOtherIdDomain.setScopingOrganizationStreetName(address.getChild("streetName").getText());
										}
										if (address.getChild("city") != null 
												&& address.getChild("city").getText() != null 
												&& address.getChild("city").getText().trim().length() > 0) {
											asOtherIdDomain.setScopingOrganizationCity(address.getChild("city").getText());
										}
										if (address.getChild("state") != null 
												&& address.getChild("state").getText() != null 
												&& address.getChild("state").getText().trim().length() > 0) {
											asOtherIdDomain.setScopingOrganizationState(address.getChild("state").getText());
										}
										if (address.getChild("postalCode") != null 
												&& address.getChild("postalCode").getText() != null 
												&& address.getChild("postalCode").getText().trim().length() > 0) {
											asOtherIdDomain.setScopingOrganizationPostalCode(address.getChild("postalCode").getText());
										}
										if (address.getChild("county") != null 
												&& address.getChild("county").getText() != null 
												&& address.getChild("county").getText().trim().length() > 0) {
											asOtherIdDomain.setScopingOrganizationCounty(address.getChild("county").getText());
										}
										if (address.getChild("country") != null 
												&& address.getChild("country").getText() != null 
												&& address.getChild("country").getText().trim().length() > 0) {
											asOtherIdDomain.setScopingOrganizationCountry(address.getChild("country").getText());
										}
									}
								}
								// The entry is added even without a scopingOrganization element;
								// in that case only its domain root is set.
								configuration.addAsOtherIdDomain(asOtherIdDomain);
							}
						}
					}
				}
			}
		}
		return configuration;		
	}
	
	/**
	 * Splits on "|" with StringTokenizer, which skips empty tokens. So "a||b|" gives [a, b], ""
	 * gives an empty list, and null gives null, which the configuration getters later replace with
	 * an empty list.
	 */
	private static List<String> parseList(String values) {
		List<String> ret = null;
		if (values != null) {
			ret = new ArrayList<>();
			StringTokenizer tokens = new StringTokenizer(values, "|");
			while (tokens.hasMoreTokens()) {
				ret.add(tokens.nextToken());
			}
		}
		return ret;
	}
	
	/**
	 * Prints false, because parseBoolean does not treat "Y" as true.
	 */
	public static void main(String[] args) {
		System.out.println(Boolean.parseBoolean("Y"));
	}
}
