/*
 * Issues an assertion for a user known from an already received SAML assertion, after checking
 * that user against directory servers and resolving their role and organisation. execute first
 * runs _setHPDDataToCache, which takes the subject NameID and rejects users who are not found or
 * whose userAccountControl has the disabled bit set. It then takes role, user name and
 * organisation either straight from the incoming assertion or from an HPD query at the configured
 * WSE. The four values go into the value resource container, and subclasses decide through
 * _isAllowedRole whether the role may receive an assertion.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.ldap.connection.module.DirectoryClientCreator;
import com.lanbelor.sts.handler.base.STSIssueBaseHandler;
import com.lanbelor.sts.handler.hpd.KabegHPDRoleUtil;
import com.lanbelor.sts.transaction.STSTransactionInstance;
import com.lanbelor.susi.core.directory.Directory;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.security.saml.SAMLAssertionContainer;
import com.lanbelor.susi.security.saml.SAMLAssertionReader;
import com.lanbelor.translog.log.msg.STL;

import java.util.List;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

public abstract class IssueKabegHPDAssertion extends STSIssueBaseHandler {
	
	/**
	 * Endpoint for the HPD role query, used only when the incoming assertion lacks role,
	 * subject-id or organisation name.
	 */
	private WSE hpdWSE = null;
	/**
	 * Directory child objects of the handler configuration, searched in list order by
	 * isUserInactive.
	 */
	List<Directory> directories = null;

	@Override
	public void classLoaded() throws CodeSystemException {
		
		super.classLoaded();
		hpdWSE = handler().filter().wsEndoint("WSE");
		
		IteratorCOB<Directory> it = new IteratorCOBImpl<Directory>(Directory.COB_FILTER_DIRECTORY, handler().getChilds()) {};  
		directories = it.getList();
	}
	
	
	public abstract boolean _isAllowedRole(String role);
	
	
	@Override
	public HandlerTerminationCondition execute( STSTransactionInstance trans) throws SException {
		
		trans.stl().info("start to issue Generic assertion");
		
		// Runs before createAssertion, so an inactive user or a disallowed role throws before any
		// assertion is built.
		_setHPDDataToCache(trans);
		
		marshalAssertionToSoap( trans, createWSTContext(trans, createAssertion( trans, trans.transactionIssue().getIssuerCfg())));
		
		return HandlerTerminationCondition.CONTINUE;
	}
	
		
	private void _setHPDDataToCache(STSTransactionInstance trans) throws SException {
		
		trans.wstReader();
		
		SAMLAssertionContainer assContainer = (SAMLAssertionContainer)trans.data().getCachedObject("SAMLAssertionContainer");
		
		/** Principal ID **/
		String userid = (String)SAMLAssertionReader.SUBJECT_NAMEID_VALUE.read(assContainer.singleAssertion(),true);

		
		// Every failure of the check, including the not-active verdict thrown inside the try, is
		// logged and rethrown as UserNotActive with the original as cause.
		try {
			if(isUserInactive(userid, trans.stl()))
				throw new SException(SExceptionInfoSTS.UserNotActive,"1) User is not active!","ActiveDirectory");
		} catch (Exception e1) {
			trans.stl().error(e1);
			throw new SException(SExceptionInfoSTS.UserNotActive,"2) User is not active!","ActiveDirectory",e1);
		}
		
		
		/** Organisation ID **/
		String orgid = (String)SAMLAssertionReader.XSPA_ORG_ID.read(assContainer.singleAssertion(),true);
		
		/** Application name Variable  **/
		String app = SAMLAssertionReader.readString("urn:kabeg:lkh:application:name", assContainer.singleAssertion(), true);
		
		/** Search Role in HPD Server **/
		String role=null;
		String userN=null;
		String orgName=null;
		// These three reads are optional; an exception is ignored and leaves the values not yet
		// read as null, which forces the HPD query below.
		try {
			role = (String)SAMLAssertionReader.XSPA_ROLE.read(assContainer.singleAssertion(),false);
			userN = SAMLAssertionReader.readString("urn:oasis:names:tc:xacml:1.0:subject:subject-id",assContainer.singleAssertion(),false);
			orgName = (String)SAMLAssertionReader.XSPA_ORG_NAME.read(assContainer.singleAssertion(),false);
		}catch(Exception e) {}
		
		KabegHPDRoleUtil.HPDOrgRoleData hpdData=null;
		
		// With all three present no HPD query is made: the role string is parsed by
		// createHPDOrgRoleData, and the other fields are overwritten from the assertion.
		if(role!=null && userN!=null && orgName!=null) {
			trans.stl().debug("required SamlAttributes already given, don't need a HPD Query");
			hpdData=KabegHPDRoleUtil.createHPDOrgRoleData(role);
			hpdData.orgID=orgid;
			hpdData.orgName=orgName;
			hpdData.practitionerName=userN;
		}else {
			hpdData = new KabegHPDRoleUtil().getHPDPractitionerRole(userid, app, orgid, hpdWSE, trans.stl());
			if(hpdData==null) {
				throw new SException(SExceptionInfoSTS.EncodingException,"No Role for User ["+userid+"] with Application ["+app+"] and Org ["+orgid+"] found.","getHPDPractitionerRole");
			}
		}
		
		
		// The values are stored before the role check, so they are already in the container when a
		// disallowed role throws.
		trans.valueResourceContainer().put("UserName", hpdData.practitionerName);
		trans.valueResourceContainer().put("LocalOrganisationId", hpdData.orgID);
		trans.valueResourceContainer().put("LocalOrganisationName", hpdData.orgName);
		trans.valueResourceContainer().put("Role", hpdData.role);
		
		if(!_isAllowedRole(hpdData.role)) {
			throw new SException(SExceptionInfoSTS.RoleDoesNotExistsInSchemeSet,"Role ["+hpdData.role+"] not allowed to issue Assertion.","getHPDPractitionerRole");
		}
	}
	
	
	private boolean isUserInactive(String sAMAccountName, STL log) throws Exception
	{
		//test ActiveDirectory
		Object obj = null;
		
		// At least one directory must be configured; each is tried in order, and once one returns
		// a value the later ones are skipped.
		if(directories==null || directories.size()==0) {
			throw new SException(SExceptionInfoSTS.UserNotActive,"3) No AD client configured!","ActiveDirectory");
		}
		
		for (Directory directory : directories) {
			if(obj==null)
				obj = searchActiveDirectory(directory,sAMAccountName,log);
		}
		if(obj==null)
			throw new SException(SExceptionInfoSTS.UserNotActive,"4) User not existing!","ActiveDirectory");
		
		// String and byte[] values are parsed as decimal numbers, and Integer and Long are taken
		// as they are; any other type leaves -1 and counts as active. Example: 514 gives 514 & 2 =
		// 2, so inactive; 512 gives 0, so active.
		long bitValue = -1;
		if(obj instanceof String) {
			bitValue = new Long((String)obj).longValue();
		}
		if(obj instanceof byte[]) {
			bitValue = new Long(new String((byte[])obj)).longValue();
		}
		if(obj instanceof Integer) {
			bitValue = new Long(((Integer)obj).intValue()).longValue();
		}
		if(obj instanceof Long) {
			bitValue = ((Long)obj).longValue();
		}
		log.debug("isUserInactive bitValue:"+bitValue);
		if(bitValue==-1)
			return false;

		// bit 0x2 of userAccountControl marks a disabled account
		return (bitValue & ((long) 0x2)) == ((long) 0x2);	
	}
		
	private Object searchActiveDirectory(Directory directory, String sAMAccountName, STL log) throws Exception	{
		Object ret = null;
		LdapContext ctx = 
				new DirectoryClientCreator().getDirectoryClient(directory, null);

		// A directory without a client yields null, so isUserInactive moves on to the next one.
		if(ctx==null)
			return null;
		NamingEnumeration e = null;
		try
		{
			log.debug("searchActiveDirectory sAMAccountName: "+sAMAccountName);
         	      
			// The object flag is needed because the result's object is cast to Context to read its
			// full name.
			SearchControls controls = new SearchControls();
			controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			controls.setReturningObjFlag(true);
			// A missing base DN makes the search start from the context's own root.
			String baseDN = directory.getBaseDN()==null?"":directory.getBaseDN();
			// The account name is passed as a filter argument, so JNDI encodes it instead of
			// splicing it into the filter text; only the first hit is used.
			e = ctx.search(baseDN,"(sAMAccountName={0})",new Object[] {sAMAccountName}, controls);
         	  			
			if (!e.hasMore()) {
				return null;
			}
			SearchResult  entry = (SearchResult)e.next();
			
			String userDN = null;
			if (entry != null) {
            	     	
					Context entryCtx = (Context)entry.getObject();
					try {
						userDN = entryCtx.getNameInNamespace();
					} finally {
						entryCtx.close();
					}
						
					if (userDN != null) 
					{
						
						NamingEnumeration answer = entry.getAttributes().getAll();
						answer.close();
												
		            	// An entry found without userAccountControl is treated as an error, not as
		            	// an active user.
		            	Attribute attributes = entry.getAttributes().get("userAccountControl");
		            	if(attributes==null) {
		            		throw new Exception("searchActiveDirectory user has no userAccountControl");
		            	}
		            	ret = attributes.get();
	            	
					}else{
						return null;
					}
				}else{
					return null;
				}
		}
		finally{
			// The enumeration and the context are closed on every path, including early returns
			// and thrown exceptions.
			if (e != null) { e.close(); }
			if (ctx != null) { ctx.close(); }

		}

		return ret;
	}
	
}
