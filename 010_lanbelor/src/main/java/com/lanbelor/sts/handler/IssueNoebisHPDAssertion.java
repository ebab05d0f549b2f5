/*
 * Issues an assertion only after the requesting user has been found active in a configured
 * directory and their organisation, role and department data have been resolved. The data comes
 * either from the incoming SAML assertion or from an HPD query through NoebisHPDRoleUtil.
 * classLoaded reads the endpoint, the directory children and an optional organisation ID resolver
 * once. execute then calls _setHPDDataToCache, which puts the resolved values into the
 * transaction's value resource container before the assertion is created and marshalled.
 * Subclasses decide through _isAllowedRole which roles may be issued.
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
import com.lanbelor.sts.handler.hpd.NoebisHPDRoleUtil;
import com.lanbelor.sts.transaction.STSTransactionInstance;
import com.lanbelor.susi.core.directory.Directory;
import com.lanbelor.susi.core.resolver.ValueResolverBase;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.security.saml.SAMLAssertionContainer;
import com.lanbelor.susi.security.saml.SAMLAssertionReader;
import com.lanbelor.susi.security.saml.WrappedSAMLAssertion;
import com.lanbelor.translog.log.msg.STL;

import java.util.List;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

public abstract class IssueNoebisHPDAssertion extends STSIssueBaseHandler{

	/**
	 * Endpoint handed to every NoebisHPDRoleUtil lookup, both the full role query and the
	 * department-only query.
	 */
	private WSE hpdWSE = null;
	/**
	 * Directory children of this handler's configuration, collected once in classLoaded;
	 * isUserInactive searches them in list order and fails every request when the list is null or
	 * empty.
	 */
	List<Directory> directories = null;
	/**
	 * Optional; when the configuration has no such resolver, the organisation ID is read from the
	 * XSPA organisation attribute of the incoming assertion.
	 */
	ValueResolverBase<?> organizationIdResolver = null;

	@Override
	public void classLoaded() throws CodeSystemException {
		super.classLoaded();

		this.hpdWSE = this.handler().filter().wsEndoint("WSE");
		
		IteratorCOB<Directory> it = new IteratorCOBImpl<Directory>(
			      Directory.COB_FILTER_DIRECTORY,
			      this.handler().getChilds())
			    {
			    };

		this.directories  = it.getList();

		organizationIdResolver = handler().getCP("organizationIdResolver");

	}
	
	/**
	 * Subclasses decide which role values this issuer may put into an assertion; a false result
	 * makes _setHPDDataToCache fail after the values are already in the container.
	 */
	public abstract boolean _isAllowedRole(String role);

	@Override
	public HandlerTerminationCondition execute(STSTransactionInstance trans) throws SException {
		
		trans.stl().info("start to issue Generic assertion");
		
		_setHPDDataToCache(trans);

		// The HPD data is resolved first, so a user or role failure stops the request before any
		// assertion is built and the container values exist when createAssertion runs.
		marshalAssertionToSoap(trans, createWSTContext(trans, createAssertion(trans, trans.transactionIssue().getIssuerCfg())));
		return HandlerTerminationCondition.CONTINUE;
	}

	@SuppressWarnings("unchecked")
	private void _setHPDDataToCache(STSTransactionInstance trans) throws SException
	{
		// get document from request
		trans.wstReader();

		//Get the SAML assertion container from the transaction cache
		SAMLAssertionContainer assContainer = (SAMLAssertionContainer)trans.data().getCachedObject ("SAMLAssertionContainer");
		// The subject NameID is both the account name searched in the directories and the user key
		// for the HPD queries; it and the application name are read with the flag true, the four
		// attributes below with false.
		String userid = (String) SAMLAssertionReader.SUBJECT_NAMEID_VALUE.read(assContainer.singleAssertion(), true);
		
		// Every failure in the directory check, including the inactive result itself, is logged
		// and rethrown as UserNotActive carrying the cause.
		try {
			if (isUserInactive(userid, trans.stl())) {
				throw new SException(SExceptionInfoSTS.UserNotActive, "1) User is not active!",
						"ActiveDirectory"
						);
			}
		} catch (Exception e1) {
			trans.stl().error(e1);
			throw new SException(SExceptionInfoSTS.UserNotActive, "2) User is not active!",
					"ActiveDirectory", e1
					);
		}

		//Get organization and application ID
		String orgid = null;
		if(organizationIdResolver != null) {
			orgid = organizationIdResolver.resolveValue(trans.data(), null, trans.stl());
		}else {
			orgid = (String) SAMLAssertionReader.XSPA_ORG_ID.read(assContainer.singleAssertion(), true);
		}
		String app = SAMLAssertionReader.readString("urn:noe:2019:application:name", assContainer.singleAssertion(), true);
		
		String role = null;
		String userN = null;
		String orgName = null;
		String dept = null;
		try {
			// The reads run in this order, so an exception leaves that value and all later ones
			// null, which routes the request to the HPD query below.
			role = (String) SAMLAssertionReader.XSPA_ROLE.read(assContainer.singleAssertion(), false);
			userN = SAMLAssertionReader.readString("urn:oasis:names:tc:xacml:1.0:subject:subject-id", assContainer.singleAssertion(), false);
			orgName = (String) SAMLAssertionReader.XSPA_ORG_NAME.read(assContainer.singleAssertion(), false);
			dept = SAMLAssertionReader.readString("urn:noe:2019:department:name", assContainer.singleAssertion(), false);
		}catch (Exception e){
		}

		trans.stl().debug("SamlAttributes application: " + app);
		trans.stl().debug("SamlAttributes organisationID: " + orgid);
		trans.stl().debug("SamlAttributes organisationName: " + orgName);
		trans.stl().debug("SamlAttributes userName: " + userN);
		trans.stl().debug("SamlAttributes role: " + role);
		trans.stl().debug("SamlAttributes department: " + dept);
		
		NoebisHPDRoleUtil.HPDOrgRoleData hpdData = null;
		// The HPD role query is skipped only when role, subject ID, organisation name and
		// department all come from the assertion; a department of exactly "-" still triggers a
		// department-only lookup by user ID.
		if((role != null) && (userN != null) && (orgName != null) && (dept != null)){
			trans.stl().debug("required SamlAttributes already given, don't need a HPD Query");

			hpdData = NoebisHPDRoleUtil.createHPDOrgRoleData(role);
			
			hpdData.orgID = orgid;
			hpdData.orgName = orgName;
			hpdData.practitionerName = userN;
			if(dept.equals("-")) {
				trans.stl().debug("SamlAttributes department need a HPD mapping");
				hpdData.department = new NoebisHPDRoleUtil().getHPDPractitionerDepartment(userid, hpdWSE, trans.stl());
			}else {
				hpdData.department = dept;
			}
		}else{
			trans.stl().debug("not all SamlAttributes given, need a HPD Query");
			
			// With any attribute missing, the user ID, application and organisation ID select the
			// role; a null result means no matching entry and ends the request.
			hpdData = new NoebisHPDRoleUtil().getHPDPractitionerRole(userid, app, orgid, hpdWSE, trans.stl());
			if(hpdData == null)
				throw new SException(SExceptionInfoSTS.EncodingException, 
					"No Role for User [" + userid + "] with Application [" + app + "] and Org [" + orgid + "] found.","getHPDPractitionerRole");
		}

		trans.stl().debug("hpdData.orgID: " + hpdData.orgID);
		trans.stl().debug("hpdData.orgName: " + hpdData.orgName);
		trans.stl().debug("hpdData.practitionerName: " + hpdData.practitionerName);
		trans.stl().debug("hpdData.role: " + hpdData.role);
		trans.stl().debug("hpdData.department: " + hpdData.department);

		// These fixed keys give the rest of the transaction access to the resolved data.
		trans.valueResourceContainer().put("UserName", hpdData.practitionerName);
		trans.valueResourceContainer().put("LocalOrganisationId", hpdData.orgID);
		trans.valueResourceContainer().put("LocalOrganisationName", hpdData.orgName);
		trans.valueResourceContainer().put("Role", hpdData.role);
		trans.valueResourceContainer().put("Department", hpdData.department);

		//Check if the role is allowed in this issuerconfiguration (schema)
		if(!_isAllowedRole(hpdData.role))
		{
			throw new SException(SExceptionInfoSTS.RoleDoesNotExistsInSchemeSet, 
					"Role [" + hpdData.role + "] not allowed to issue Assertion.","getHPDPractitionerRole");
		}		
	}
	/**
	 * Takes the userAccountControl value from the first directory that returns one and tests its
	 * disabled bit. A String, byte[] text, Integer or Long value is converted to a long; any other
	 * type leaves -1 and the user counts as active. Example: "514" gives 514 & 2 = 2, so inactive;
	 * "512" gives 0, so active.
	 */
	private boolean isUserInactive(String sAMAccountName, STL log) throws Exception {
		Object obj = null;

		if((directories== null) || (directories.size() == 0)) {
			throw new SException(SExceptionInfoSTS.UserNotActive, "3) No AD client configured!",
					"ActiveDirectory"
					);
		}

		for(Directory directory : this.directories) {
			// Once a directory has returned a value, the remaining ones are not searched.
			if(obj == null){
				obj = searchActiveDirectory(directory, sAMAccountName, log);
			}
		}

		if(obj == null) {
			throw new SException(SExceptionInfoSTS.UserNotActive, "4) User not existing!",
					"ActiveDirectory"
					);
		}

		long bitValue = -1;
		if(obj instanceof String) {
			bitValue = new Long((String)obj);
		}
		if(obj instanceof byte[]) {
			bitValue = new Long(new String((byte[])obj));
		}
		if(obj instanceof Integer) {
			bitValue = new Long((Integer)obj);
		}
		if(obj instanceof Long) {
			bitValue = (Long)obj;
		}
		log.debug("isUserInactive bitValue:"+bitValue);
		if( bitValue == -1 ) {
			return false;
		}
		
		// userAccountControl bit 2 marks a disabled account
		return (bitValue & 0x00000002) == 0x00000002;
	}
	
	 /**
	  * Returns the raw userAccountControl value of the first entry matching the account name, or
	  * null when no client is created, nothing matches or the entry has no name. The name is bound
	  * to {0} as a filter argument rather than pasted into the filter. An entry lacking the
	  * attribute throws, which the caller reports as UserNotActive.
	  */
	 private Object searchActiveDirectory(Directory directory, final String sAMAccountName, STL log) throws Exception
	 {
		  LdapContext ctx = new DirectoryClientCreator().getDirectoryClient(directory, null);
		  if(ctx == null) {
			  return null;
		  }
		  
		  NamingEnumeration e = null;
	    try
	    {
	      log.debug("searchActiveDirectory sAMAccountName: "+sAMAccountName);
	      SearchControls controls = new SearchControls();
	      // Everything below the base is searched. The object flag is needed for the Context cast
	      // further down.
	      controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
	      controls.setReturningObjFlag(true);
	      
	      
	      e = ctx.search("", "(sAMAccountName={0})", new Object[] { sAMAccountName }, controls);
	      if(!e.hasMore()) {
	    	  return null;
	      }
	      SearchResult entry = (SearchResult)e.next();
	      
	      String userDN = null;
           if(entry == null) {
        	      return null;
           }
           
           Context entryCtx = (Context)entry.getObject();
           try {
        	      userDN = entryCtx.getNameInNamespace();
           } finally {
        	      entryCtx.close();
           }
           if(userDN == null) {
        	      return null;
           }
           entry.getAttributes().getAll().close();
           if(entry.getAttributes().get("userAccountControl") == null) {
        	   throw new Exception("searchActiveDirectory user has no userAccountControl");
           }
           
           return entry.getAttributes().get("userAccountControl").get();
	    }
	    finally {
	    	// The enumeration and the context are closed on every exit path, including the early
	    	// null returns.
	    	if(e != null) {
	    		e.close();
	    	}
	    	if(ctx != null) {
	    		ctx.close();
	    	}
	    }
	 }
	
}
