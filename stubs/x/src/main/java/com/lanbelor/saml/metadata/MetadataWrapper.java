// Stand-in for the maker's com.lanbelor.saml.metadata.MetadataWrapper: the SAML 2.0 metadata of the
// identity provider (entity, IdP SSO service, organisation, technical contact), signed with the issuer key.
package com.lanbelor.saml.metadata;

import com.lanbelor.saml.SAML2Utils;
import com.lanbelor.saml.issuer.TokenFactory;
import com.lanbelor.saml.signer.DefaultSAMLSigner;
import com.lanbelor.saml.signer.GeneralSAMLException;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;

import org.opensaml.common.xml.SAMLConstants;
import org.opensaml.saml2.metadata.ContactPerson;
import org.opensaml.saml2.metadata.ContactPersonTypeEnumeration;
import org.opensaml.saml2.metadata.EmailAddress;
import org.opensaml.saml2.metadata.EntityDescriptor;
import org.opensaml.saml2.metadata.GivenName;
import org.opensaml.saml2.metadata.IDPSSODescriptor;
import org.opensaml.saml2.metadata.LocalizedString;
import org.opensaml.saml2.metadata.Organization;
import org.opensaml.saml2.metadata.OrganizationDisplayName;
import org.opensaml.saml2.metadata.OrganizationName;
import org.opensaml.saml2.metadata.OrganizationURL;
import org.opensaml.saml2.metadata.SingleSignOnService;
import org.opensaml.saml2.metadata.SurName;
import org.opensaml.saml2.metadata.TelephoneNumber;
import org.opensaml.xml.signature.SignatureException;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class MetadataWrapper {

  public Element createMetadata(String portalUri, String portalDescription, String organizationName, String organizationDisplayName,
      String language, String organizationUrl, String givenName, String surName, String email, String phoneNumber, String portalId,
      String idpSsoUri, String idpSsoId) throws GeneralSAMLException, SAXException, SignatureException {
    String lang = language == null ? "en" : language;
    EntityDescriptor ed = TokenFactory.<EntityDescriptor>buildObject(EntityDescriptor.DEFAULT_ELEMENT_NAME);
    ed.setEntityID(idpSsoId == null ? portalId : idpSsoId);
    IDPSSODescriptor idp = TokenFactory.<IDPSSODescriptor>buildObject(IDPSSODescriptor.DEFAULT_ELEMENT_NAME);
    idp.addSupportedProtocol(SAMLConstants.SAML20P_NS);
    SingleSignOnService sso = TokenFactory.<SingleSignOnService>buildObject(SingleSignOnService.DEFAULT_ELEMENT_NAME);
    sso.setBinding(SAMLConstants.SAML2_POST_BINDING_URI);
    sso.setLocation(idpSsoUri);
    idp.getSingleSignOnServices().add(sso);
    ed.getRoleDescriptors().add(idp);
    Organization org = TokenFactory.<Organization>buildObject(Organization.DEFAULT_ELEMENT_NAME);
    OrganizationName on = TokenFactory.<OrganizationName>buildObject(OrganizationName.DEFAULT_ELEMENT_NAME);
    on.setName(new LocalizedString(organizationName, lang));
    org.getOrganizationNames().add(on);
    OrganizationDisplayName odn = TokenFactory.<OrganizationDisplayName>buildObject(OrganizationDisplayName.DEFAULT_ELEMENT_NAME);
    odn.setName(new LocalizedString(organizationDisplayName == null ? portalDescription : organizationDisplayName, lang));
    org.getDisplayNames().add(odn);
    OrganizationURL ou = TokenFactory.<OrganizationURL>buildObject(OrganizationURL.DEFAULT_ELEMENT_NAME);
    ou.setURL(new LocalizedString(organizationUrl == null ? portalUri : organizationUrl, lang));
    org.getURLs().add(ou);
    ed.setOrganization(org);
    ContactPerson cp = TokenFactory.<ContactPerson>buildObject(ContactPerson.DEFAULT_ELEMENT_NAME);
    cp.setType(ContactPersonTypeEnumeration.TECHNICAL);
    GivenName gn = TokenFactory.<GivenName>buildObject(GivenName.DEFAULT_ELEMENT_NAME);
    gn.setName(givenName);
    cp.setGivenName(gn);
    SurName sn = TokenFactory.<SurName>buildObject(SurName.DEFAULT_ELEMENT_NAME);
    sn.setName(surName);
    cp.setSurName(sn);
    EmailAddress em = TokenFactory.<EmailAddress>buildObject(EmailAddress.DEFAULT_ELEMENT_NAME);
    em.setAddress(email);
    cp.getEmailAddresses().add(em);
    TelephoneNumber tn = TokenFactory.<TelephoneNumber>buildObject(TelephoneNumber.DEFAULT_ELEMENT_NAME);
    tn.setNumber(phoneNumber);
    cp.getTelephoneNumbers().add(tn);
    ed.getContactPersons().add(cp);
    ServerXUAConfiguration conf = ServerXUAConfiguration.getInstance();
    if (conf.getIssuer_certificate() == null || conf.getIssuer_signing_key() == null) {
      return SAML2Utils.toElement(ed);
    }
    DefaultSAMLSigner signer = new DefaultSAMLSigner(null);
    return signer.signAndConvert(ed, signer.generateSignature(signer.generateKeyInfo(conf.getIssuer_certificate()), conf.getIssuer_certificate(),
        conf.getIssuer_signing_key()));
  }
}
