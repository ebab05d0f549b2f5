/*
 * Stand-in for the maker's HPD client library: checks in the GDA index (an LDAP directory, the
 * child Directory of the handler) that an organisation (hcIdentifier "<authority>:<id>") holds a
 * role (hcRole). The organisation id comes from the handler's value orgIDAttribute, the issuing
 * authority from its attribute oidIssuingAuthority, the role from its value roleAttribute.
 */
package com.lanbelor.hpd.susi;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.InternalExternalException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.exception.info.SExceptionInfoWSSE;
import com.lanbelor.susi.core.directory.Directory;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.security.cfg.SAMLAttributeResource;
import com.lanbelor.susi.security.handler.WSTBaseExecutionHandler;
import com.lanbelor.susi.security.transaction.SusiSoapSecurityTransactionInstance;
import java.util.Hashtable;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;

/**
 * Reads the configured roleAttribute (a missing one is a configuration error) and resolves the
 * role, issuing authority and organisation id from the transaction. It then searches the whole
 * subtree under the directory's base DN for an entry with hcIdentifier "authority:orgID", or just
 * orgID when the authority is null, and that hcRole. No match throws a failed-authentication
 * exception; a match is logged and processing continues. classLoaded must run first: it takes the
 * last Directory child, else looks up GDAIndex up the hierarchy.
 */
public class VerifyHPDHasHCPRole extends WSTBaseExecutionHandler<SusiSoapSecurityTransactionInstance> {
	private static final long serialVersionUID = 1L;

	private SAMLAttributeResource orgIDAttribute;
	private Directory directory;

	@Override
	public void classLoaded() throws CodeSystemException {
		super.classLoaded();
		orgIDAttribute = (SAMLAttributeResource) handler().getCI("orgIDAttribute");
		for (CodeObject c : handler().getChilds())
			if (c instanceof Directory)
				directory = (Directory) c;
		if (directory == null)
			directory = (Directory) handler().filter().resolveHierarchical("GDAIndex");
	}

	public SAMLAttributeResource orgIDAttribute() {
		return orgIDAttribute;
	}

	public String oidIssuingAuthority(SusiSoapSecurityTransactionInstance trans) throws SException {
		return handler().getAttrVal("oidIssuingAuthority");
	}

	public String localOrganisationID(SusiSoapSecurityTransactionInstance trans) throws SException {
		return orgIDAttribute.resolveValue(trans.data(), trans.stl());
	}

	@Override
	public HandlerTerminationCondition execute(SusiSoapSecurityTransactionInstance trans) throws SException {
		SAMLAttributeResource role = (SAMLAttributeResource) handler().getCI("roleAttribute");
		if (role == null)
			throw new SException(SExceptionInfoSTS.UnableToAccessConfigEntry, "no roleAttribute", handler().buildCfgHierarchyInfo());
		checkGDAviaGDAIndex(trans, oidIssuingAuthority(trans), localOrganisationID(trans), role.resolveValue(trans.data(), trans.stl()));
		return HandlerTerminationCondition.CONTINUE;
	}

	public void checkGDAviaGDAIndex(SusiSoapSecurityTransactionInstance trans, String authority, String orgID, String role) throws SException {
		if (directory == null)
			throw new SException(SExceptionInfoSTS.HPDProcessingError, "no GDA index directory", handler().buildCfgHierarchyInfo());
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, directory.getUrl());
		if (directory.getAttrVal("user") != null) {
			env.put(Context.SECURITY_PRINCIPAL, directory.getAttrVal("user"));
			env.put(Context.SECURITY_CREDENTIALS, directory.getAttrVal("password", ""));
		}
		boolean found;
		try {
			DirContext ctx = new InitialDirContext(env);
			try {
				SearchControls sc = new SearchControls();
				sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
				NamingEnumeration<?> r = ctx.search(directory.getBaseDN(), "(&(hcIdentifier={0})(hcRole={1}))",
						new Object[] { (authority != null ? authority + ":" : "") + orgID, role }, sc);
				found = r.hasMore();
			} finally {
				ctx.close();
			}
		} catch (Exception e) {
			throw new SException(SExceptionInfoSTS.HPDProcessingError, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
		}
		if (!found)
			throw new InternalExternalException(new SException(SExceptionInfoSTS.RoleDoesNotExistsInSchemeSet, orgID + "/" + role,
					handler().buildCfgHierarchyInfo()), SExceptionInfoWSSE.WSSE_FailedAuthentication);
		trans.stl().info("organisation " + orgID + " holds role " + role + " in the GDA index");
	}
}
