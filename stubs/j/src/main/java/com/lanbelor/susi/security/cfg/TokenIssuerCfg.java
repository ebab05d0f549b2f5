/*
 * Stand-in for the maker's susi security library: how assertions are issued. Attributes:
 * issuer, nameIDFormat, audience, lifeTime / maxLifeTime (seconds), proxyCount,
 * signatureAlgorithm, digestAlgorithm, useKeyNames, useKeyValues, useDetails. Children: the
 * issuer's KeyStore, and SAMLAttributeResource values: those keyed by a SAMLAssertionItems name
 * fill that part of the assertion, the others become SAML attributes.
 */
package com.lanbelor.susi.security.cfg;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.exception.CodeSystemItemNotFoundException;
import com.lanbelor.susi.core.resource.SusiResourceImpl;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class TokenIssuerCfg extends SusiResourceImpl {
	private static final long serialVersionUID = 1L;

	/** The parts of an assertion a configured value may fill. */
	public enum SAMLAssertionItems {
		SubjectNameIDValue, SubjectNameIDFormat, AuthnContextClassRef
	}

	private KeyStoreCfg keyStore;

	@Override
	public void afterInitCS() throws CodeSystemException {
		for (CodeObject c : getChilds())
			if (c instanceof KeyStoreCfg)
				keyStore = (KeyStoreCfg) c;
		if (keyStore == null)
			throw new CodeSystemItemNotFoundException("no KeyStore in " + buildCfgHierarchyInfo());
		getAttrValNotNull("issuer");
	}

	public KeyStoreCfg issuerKeyStoreConfig() {
		return keyStore;
	}

	public X509Certificate[] certificates() throws CodeSystemException {
		return keyStore.certificates();
	}

	public boolean useKeyNamesInKeyInfo() {
		return getAttrValBool("useKeyNames", false);
	}

	public boolean useKeyValuesInKeyInfo() {
		return getAttrValBool("useKeyValues", false);
	}

	public boolean useDetailsInKeyInfo() {
		return getAttrValBool("useDetails", true);
	}

	public AssertionLifeTimeCalculator lifeTimeCalculator() {
		int life = getAttrValInt("lifeTime", 3600);
		return new AssertionLifeTimeCalculator(life, getAttrValInt("maxLifeTime", life));
	}

	public SAMLAttributeResource item(SAMLAssertionItems item) {
		for (SAMLAttributeResource r : values())
			if (item.name().equals(r.getKey()))
				return r;
		return null;
	}

	public List<SAMLAttributeResource> attributes() {
		List<SAMLAttributeResource> l = new ArrayList<SAMLAttributeResource>();
		for (SAMLAttributeResource r : values()) {
			boolean isItem = false;
			for (SAMLAssertionItems i : SAMLAssertionItems.values())
				isItem |= i.name().equals(r.getKey());
			if (!isItem)
				l.add(r);
		}
		return l;
	}

	private List<SAMLAttributeResource> values() {
		List<SAMLAttributeResource> l = new ArrayList<SAMLAttributeResource>();
		for (CodeObject c : getChilds())
			if (c instanceof SAMLAttributeResource)
				l.add((SAMLAttributeResource) c);
		return l;
	}
}
