/*
 * Stand-in for the maker's susi security library: issues a signed SAML 2 assertion as a
 * TokenIssuerCfg says: issuer, subject (NameID from the container value SubjectNameIDValue or the
 * configured item), bearer confirmation, conditions (lifetime from the RST or the configuration,
 * audience, ProxyRestriction count), authentication statement, the configured attributes, and the
 * session's policies as XACMLPolicyStatement. Each issuer has its own value container, seeded at
 * first use from the transaction's SAMLAttributeResourceContainer; its ${name} values fill the
 * assertion, so issuers running in parallel do not see each other's values.
 */
package com.lanbelor.susi.security.saml;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.saml.SAML2Utilities;
import com.lanbelor.saml.assertion.builders.AssertionContextImpl;
import com.lanbelor.saml.assertion.builders.SessionContext;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.security.cfg.AssertionLifeTimeCalculator;
import com.lanbelor.susi.security.cfg.SAMLAttributeResource;
import com.lanbelor.susi.security.cfg.TokenIssuerCfg;
import com.lanbelor.translog.log.msg.STL;
import java.util.UUID;
import org.joda.time.DateTime;
import org.opensaml.core.xml.XMLObject;
import org.opensaml.core.xml.config.XMLObjectProviderRegistrySupport;
import org.opensaml.core.xml.schema.XSString;
import org.opensaml.core.xml.schema.impl.XSStringBuilder;
import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.Attribute;
import org.opensaml.saml.saml2.core.AttributeStatement;
import org.opensaml.saml.saml2.core.AttributeValue;
import org.opensaml.saml.saml2.core.Audience;
import org.opensaml.saml.saml2.core.AudienceRestriction;
import org.opensaml.saml.saml2.core.AuthnContext;
import org.opensaml.saml.saml2.core.AuthnContextClassRef;
import org.opensaml.saml.saml2.core.AuthnStatement;
import org.opensaml.saml.saml2.core.Conditions;
import org.opensaml.saml.saml2.core.Issuer;
import org.opensaml.saml.saml2.core.NameID;
import org.opensaml.saml.saml2.core.ProxyRestriction;
import org.opensaml.saml.saml2.core.Statement;
import org.opensaml.saml.saml2.core.Subject;
import org.opensaml.saml.saml2.core.SubjectConfirmation;
import org.opensaml.xacml.policy.PolicySetType;
import org.opensaml.xacml.policy.PolicyType;
import org.opensaml.xacml.profile.saml.XACMLPolicyStatementType;
import org.w3c.dom.Document;

public class TokenIssuerUtil {
	private final TokenIssuerCfg cfg;
	private final SusiTransactionData data;
	private final STL stl;
	private SAMLAttributeValueResourceContainer values;

	public TokenIssuerUtil(TokenIssuerCfg cfg, SusiTransactionData data, STL stl) {
		this.cfg = cfg;
		this.data = data;
		this.stl = stl;
	}

	public SAMLAttributeValueResourceContainer valuesContainer() {
		if (values == null) {
			values = new SAMLAttributeValueResourceContainer();
			SAMLAttributeValueResourceContainer trans = (SAMLAttributeValueResourceContainer) data.getCachedObject("SAMLAttributeResourceContainer");
			if (trans != null)
				for (String k : trans.keySet())
					values.put(k, trans.get(k));
		}
		return values;
	}

	public SessionContext createContext() {
		return new SessionContext();
	}

	public Assertion createAssertion() throws SException {
		return createAssertion(null);
	}

	private String item(TokenIssuerCfg.SAMLAssertionItems item, String def) throws SException {
		Object v = valuesContainer().get(item.name());
		if (v != null)
			return v.toString();
		SAMLAttributeResource r = cfg.item(item);
		return r != null ? r.resolveValue(data, valuesContainer(), stl) : def;
	}

	public Assertion createAssertion(SessionContext ctx) throws SException {
		try {
			Assertion a = SAML2Utilities.build(Assertion.DEFAULT_ELEMENT_NAME);
			a.setID("_" + UUID.randomUUID());
			DateTime now = new DateTime();
			a.setIssueInstant(now);
			Issuer issuer = SAML2Utilities.build(Issuer.DEFAULT_ELEMENT_NAME);
			issuer.setValue(cfg.getAttrValNotNull("issuer"));
			a.setIssuer(issuer);

			Subject subject = SAML2Utilities.build(Subject.DEFAULT_ELEMENT_NAME);
			NameID nameID = SAML2Utilities.build(NameID.DEFAULT_ELEMENT_NAME);
			nameID.setValue(item(TokenIssuerCfg.SAMLAssertionItems.SubjectNameIDValue, null));
			nameID.setFormat(item(TokenIssuerCfg.SAMLAssertionItems.SubjectNameIDFormat, cfg.getAttrVal("nameIDFormat", NameID.UNSPECIFIED)));
			subject.setNameID(nameID);
			SubjectConfirmation sc = SAML2Utilities.build(SubjectConfirmation.DEFAULT_ELEMENT_NAME);
			sc.setMethod(SubjectConfirmation.METHOD_BEARER);
			subject.getSubjectConfirmations().add(sc);
			a.setSubject(subject);

			DateTime rqCreated = null, rqExpires = null;
			Object c = valuesContainer().get("WstCreated"), e = valuesContainer().get("WstExpires");
			if (c instanceof DateTime)
				rqCreated = (DateTime) c;
			if (e instanceof DateTime)
				rqExpires = (DateTime) e;
			AssertionLifeTimeCalculator.CalucaltedAssertionLiftime life = cfg.lifeTimeCalculator().calculateLifeTime(rqCreated, rqExpires, stl);
			Conditions cond = SAML2Utilities.build(Conditions.DEFAULT_ELEMENT_NAME);
			cond.setNotBefore(life.created());
			cond.setNotOnOrAfter(life.expires());
			String audience = cfg.getAttrVal("audience");
			if (audience != null) {
				AudienceRestriction ar = SAML2Utilities.build(AudienceRestriction.DEFAULT_ELEMENT_NAME);
				Audience au = SAML2Utilities.build(Audience.DEFAULT_ELEMENT_NAME);
				au.setAudienceURI(audience);
				ar.getAudiences().add(au);
				cond.getAudienceRestrictions().add(ar);
			}
			Integer proxyCount = cfg.getAttrValInt("proxyCount");
			if (proxyCount != null) {
				ProxyRestriction pr = SAML2Utilities.build(ProxyRestriction.DEFAULT_ELEMENT_NAME);
				pr.setProxyCount(proxyCount);
				cond.getConditions().add(pr);
			}
			a.setConditions(cond);

			AuthnStatement as = SAML2Utilities.build(AuthnStatement.DEFAULT_ELEMENT_NAME);
			as.setAuthnInstant(now);
			AuthnContext ac = SAML2Utilities.build(AuthnContext.DEFAULT_ELEMENT_NAME);
			AuthnContextClassRef ref = SAML2Utilities.build(AuthnContextClassRef.DEFAULT_ELEMENT_NAME);
			ref.setAuthnContextClassRef(item(TokenIssuerCfg.SAMLAssertionItems.AuthnContextClassRef, AuthnContext.PREVIOUS_SESSION_AUTHN_CTX));
			ac.setAuthnContextClassRef(ref);
			as.setAuthnContext(ac);
			a.getAuthnStatements().add(as);

			AttributeStatement st = SAML2Utilities.build(AttributeStatement.DEFAULT_ELEMENT_NAME);
			for (SAMLAttributeResource r : cfg.attributes()) {
				String v = r.resolveValue(data, valuesContainer(), stl);
				if (v == null)
					continue;
				Attribute at = SAML2Utilities.build(Attribute.DEFAULT_ELEMENT_NAME);
				at.setName(r.attributeName());
				at.setNameFormat(Attribute.URI_REFERENCE);
				XSString xs = new XSStringBuilder().buildObject(AttributeValue.DEFAULT_ELEMENT_NAME, XSString.TYPE_NAME);
				xs.setValue(v);
				at.getAttributeValues().add(xs);
				st.getAttributes().add(at);
			}
			if (!st.getAttributes().isEmpty())
				a.getAttributeStatements().add(st);
			if (ctx != null && !ctx.getPolicies().isEmpty()) {
				XACMLPolicyStatementType ps = (XACMLPolicyStatementType) XMLObjectProviderRegistrySupport.getBuilderFactory()
						.getBuilderOrThrow(XACMLPolicyStatementType.TYPE_NAME_XACML20)
						.buildObject(Statement.DEFAULT_ELEMENT_NAME, XACMLPolicyStatementType.TYPE_NAME_XACML20);
				for (Document policy : ctx.getPolicies()) {
					XMLObject o = SAML2Utilities.fromElement(policy.getDocumentElement());
					if (o instanceof PolicySetType)
						ps.getPolicySets().add((PolicySetType) o);
					else
						ps.getPolicies().add((PolicyType) o);
				}
				a.getStatements().add(ps);
			}

			new AssertionContextImpl(cfg.issuerKeyStoreConfig().keyStoreAliasKey(), cfg.certificates(), cfg.useKeyNamesInKeyInfo(),
					cfg.useKeyValuesInKeyInfo(), cfg.useDetailsInKeyInfo(), cfg.getAttrVal("signatureAlgorithm"), cfg.getAttrVal("digestAlgorithm"), a)
					.createDOM();
			stl.info("issued assertion " + a.getID() + " for " + nameID.getValue());
			return a;
		} catch (SException e) {
			throw e;
		} catch (Exception e) {
			throw new SException(SExceptionInfoSTS.UnexpectedError, "unable to issue assertion: " + e.getMessage(), cfg.buildCfgHierarchyInfo(), e);
		}
	}
}
