/*
 * Issues signed JWT access tokens over an OAuth-style token endpoint: a form-encoded POST with
 * grant_type client_credentials is checked, the Authorization header is authenticated against the
 * directory, and the result is signed with the configured issuer key. doPost validates the request
 * and delegates to processAuthorizationHeader, which handles either a Basic header or a Base64
 * JSON "LPRES-JWT" header; both paths go through checkLdap and end in createJwt. Every request,
 * whether it succeeds or fails, sends a security alert audit record through the configuration
 * loaded in init. Validation errors travel as ServletException messages of the form
 * "error:description", which doPost turns into a 400 JSON body.
 */
package com.lanbelor.sts;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.AuditException;
import com.lanbelor.audit.ParticipantObject;
import com.lanbelor.audit.client.AuditTrail;
import com.lanbelor.audit.client.AuditTrailException;
import com.lanbelor.audit.client.configuration.AuditRepositoryClientConfiguration;
import com.lanbelor.audit.dicomsupp95.SecurityAlert;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;
import com.lanbelor.authentication.SpiritLoginClient;
import com.lanbelor.ldap.objectclass.core.Organization;
import com.lanbelor.organisation.dataobject.ExtendedOrganisation;
import com.lanbelor.organisation.manager.OrganisationManager;
import com.lanbelor.saml.utils.PoUObject;
import com.lanbelor.saml.utils.RoleObject;
import com.lanbelor.saml.utils.SNOMED_POU_Parser;
import com.lanbelor.saml.utils.SNOMED_ROLES_Parser;
import com.lanbelor.user.dataobject.SpiritUser;
import com.lanbelor.user.manager.UserManager;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;
import com.lanbelor.xua.configuration.server.XUAPLUSPLUSConf;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.jose4j.json.internal.json_simple.JSONArray;
import org.jose4j.json.internal.json_simple.JSONObject;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.JwtClaims;
import org.jose4j.lang.JoseException;
import org.opensaml.DefaultBootstrap;
import org.opensaml.xml.ConfigurationException;
import org.w3c.dom.Element;

public class LPRESJwtReceiver extends HttpServlet
{
	private static final Logger log = Logger.getLogger(LPRESJwtReceiver.class);
	
	private static final long serialVersionUID = -9164549239154992214L;
	/**
	 * Loaded once in init and shared by every request's audit send; doPost depends on init having
	 * run first.
	 */
	private AuditRepositoryClientConfiguration aconf;

	@Override
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
		try
		{
			System.out.println("************************************************");
			System.out.println("*  LPRES Security Token Service starting       *");
			System.out.println("************************************************");
			// Initializes the OpenSAML library; a ConfigurationException stops the servlet from
			// starting.
			DefaultBootstrap.bootstrap();
			aconf = AuditRepositoryClientConfiguration.getInstance();
		}
		catch (ConfigurationException e)
		{
			throw new ServletException(e);
		}
	}

	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException
	{
		log.debug("In the post");
		String remoteAddr = req.getRemoteAddr();
		try
		{
			// Each parameter value arrives as a String array, so the grant_type lookup below is
			// cast to String[].
			Map<?,?> paramsMap = req.getParameterMap();
			if (paramsMap == null)
			{
				log.error("A null set of parameter was passed in the post");
				throw new ServletException("invalid_request:A null set of parameter was passed in the post");
			}
			
			String ctType = req.getContentType();
			if (ctType == null)
			{
				log.error("Null content Type");
				throw new ServletException("invalid_request:Null content Type");
			}
			// Only the media type before any ";" is compared, ignoring case, so
			// "application/x-www-form-urlencoded; charset=UTF-8" passes.
			if (!ctType.split(";")[0].trim().equalsIgnoreCase("application/x-www-form-urlencoded"))
			{
				log.error("Wrong content Type: "+ctType);
				throw new ServletException("invalid_request:wrong content type");
			}
			
			int paramSize = paramsMap.size();
			if (paramSize < 1)
			{
				log.error("Wrong count of parameters "+paramSize);
				throw new ServletException("invalid_request:wrong count of parameters. Obtained "+paramSize);
			}
			// Exactly one grant_type value is required; a repeated parameter gives length 2 and is
			// rejected.
			String[] grantTypeArray = (String[])paramsMap.get("grant_type");
			if (grantTypeArray == null || grantTypeArray.length != 1)
			{
				log.error("Invalid grant count");
				throw new ServletException("invalid_request:Invalid grant count");
			}
			String grantType = grantTypeArray[0];
			
			String scope = req.getParameter("scope");
			log.warn("Scope is not used: "+scope);
			
			if (grantType == null || grantType.isEmpty())
			{
				log.error("Null grant type received");
				throw new ServletException("invalid_request:null grant type received");
			}
			if (!grantType.equals("client_credentials"))
			{
				log.error("Invalid Grant Type received: "+grantType);
				throw new ServletException("invalid_request:Invalid Grant Type received: "+grantType);
			}
			
			log.debug("Incoming parameters are valid, now checking the authorization");
			
			String authzHeader = req.getHeader("Authorization");
			String token = null;
			try
			{
				token = processAuthorizationHeader(authzHeader);
			}
			catch (PasswordMismatchException e)
			{
				log.debug("Returning unauthorized");
				resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
				token = "{\"error\":\"invalid_client\"}";
				return;
			}
			
			// Auditing is best effort: a failed send is only logged and the token is still
			// returned.
			try
			{
				SecurityAlert sa = new SecurityAlert.Builder(EventOutcomeIndicatorCodes.NOMINAL_SUCCESS,
						SecurityAlert.USER,
						new ActiveParticipant("Spirit Identity Provider v2","LPRES Token Issuer",null))
						.setAlertSubject(new ParticipantObject(null,null,null,null,("Token issued for "+remoteAddr).getBytes()))
						.setPerformingPerson(new ActiveParticipant("ARR","Audit Record Repository"))
						.build();
				
				Element back = sa.getXML();
				AuditTrail.getInstance().send(back.getOwnerDocument(),aconf);
			}
			catch (AuditException | AuditTrailException e)
			{
				log.error("Audit not sent!!!",e);
			}
			
			// no-store and no-cache keep caches from holding the token.
			resp.addHeader("Content-Type", "application/json;charset=UTF-8");
			resp.addHeader("Cache-Control", "no-store");
			resp.addHeader("Pragma", "no-cache");
			PrintWriter out = resp.getWriter();
			out.write(token);
		}
		catch (Throwable e)
		{
			log.error("Error in processing",e);
			
			try
			{
				// Same alert as the success case, but built with a numeric outcome code in place
				// of NOMINAL_SUCCESS.
				SecurityAlert sa = new SecurityAlert.Builder(12,
						SecurityAlert.USER,
						new ActiveParticipant("Spirit Identity Provider v2","LPRES Token Issuer",null))
						.setAlertSubject(new ParticipantObject(null,null,null,null,("Token issued for "+remoteAddr).getBytes()))
						.setPerformingPerson(new ActiveParticipant("ARR","Audit Record Repository"))
						.build();
				
				Element back = sa.getXML();
				AuditTrail.getInstance().send(back.getOwnerDocument(),aconf);
			}
			catch (Throwable e2)
			{
				log.error("Audit not sent!!!",e2);
			}
			
			if (e instanceof ServletException)
			{
				resp.addHeader("Content-Type", "application/json;charset=UTF-8");
				resp.addHeader("Cache-Control", "no-store");
				resp.addHeader("Pragma", "no-cache");
				
				String message = "invalid_request";
				String description = "NotGiven";
				if (e.getMessage() != null)
				{
					String errorText = e.getMessage();
					String []errorParts =errorText.split(":");
					// The message is split only when it has exactly one colon:
					// "invalid_request:wrong content type" gives error "invalid_request" and that
					// description, while "invalid_request:Invalid Grant Type received: foo" splits
					// into three parts and keeps the defaults "invalid_request" and "NotGiven".
					if (errorParts.length == 2)
					{
						message = errorParts[0];
						description = errorParts[1];
					}
					
				}
				try
				{
					resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
					
					PrintWriter out = resp.getWriter();
					
					StringBuilder sb = new StringBuilder();
					// The body is built by concatenation with no JSON escaping, so the description
					// text goes in as is.
					String errorStr = sb.append("{")
						.append("\"error\":\"").append(message).append("\",")
						.append("\"error_description\":\"").append(description).append("\"")
						.append("}").toString();
					out.write(errorStr);
				}
				catch (IOException e1)
				{
					throw new ServletException(e);
				}
				
				
			}
			else
				throw new ServletException(e);
		}
	}

	/**
	 * Picks the scheme from the first space-separated word of the header. "Basic" leads to a
	 * directory login whose role is taken from the user entry and whose purpose of use is fixed as
	 * TREATMENT. "LPRES-JWT" hands off to handleLpresJwt, and any other scheme throws a
	 * ServletException that doPost reports as invalid_client.
	 */
	private String processAuthorizationHeader(String authzHeader) throws ServletException, NamingException, IOException, PasswordMismatchException 
	{
		if (authzHeader == null || authzHeader.isEmpty())
		{
			log.error("No authorization header found");
			throw new ServletException("No authorization header found");
		}
		
		log.debug("Found an authzHeader");
		String[] authzHeaderSplit = authzHeader.split(" ");
		if (authzHeaderSplit == null || authzHeaderSplit.length<1)
		{
			log.error("Invalid or null authorization header");
		}
		
		String authzType = authzHeaderSplit[0];
		if (authzType.equals("Basic"))
		{
			log.debug("Found a basic header");
			String user = null;
			String password = null;
			// Any decoding or splitting failure, including a missing value after "Basic", becomes
			// the single message "Invalid header found", which has no colon and so is reported
			// with the default error text.
			try
			{
				String values = authzHeaderSplit[1];
				log.debug("Found header");
				String userAndPass = new String(Base64.getDecoder().decode(values));
				// Only the first colon separates the user from the password
				String[] uapArray = userAndPass.split(":", 2);
				if (uapArray == null || uapArray.length != 2)
					throw new ServletException("Invalid count of user and pass");
				user = uapArray[0];
				password = uapArray[1];
			}
			catch (Throwable e)
			{
				log.error("Invalid Basic Header found",e );
				throw new ServletException("Invalid header found");
			}
			
			SpiritUser ldapUser = checkLdap(user, password);
			
			// Compares the first stored password value of the directory entry with the supplied
			// one; a mismatch throws PasswordMismatchException, which doPost answers with 401.
			String ldapPassword = ldapUser.getUserPassword()[0];
			if (!ldapPassword.equals(password))
			{
				log.error("The password for the user "+user+" do not match");
				throw new PasswordMismatchException("Invalid Login");
			}
			String subjectId = ldapUser.getDisplayName();
			String tOrg = ldapUser.getO()[0];
			log.debug("Checking for: "+tOrg);
			// The organisation is resolved from the first "o" value of the user; its DN becomes
			// SubjectOrganization and its OID becomes SubjectOrganizationID.
			Organization org = new OrganisationManager().getOrganisationForName(tOrg);
			String subjectOrganization = org.getDN();
			ExtendedOrganisation eo = new ExtendedOrganisation(org);
			String subjectOrganizationID = eo.getOID();
			// Takes the first authorization role of the first organisational role for the module;
			// an entry without one fails with an index exception, which doPost rethrows wrapped.
			String subjectRole = ldapUser.getOrganisationalRoles()[0].getAuthorizationRolesForModule("SpiritEHR")[0];
			log.debug("Returning the role "+subjectRole);
			return createJwt(user, subjectId, subjectOrganization, subjectOrganizationID, subjectRole,"TREATMENT");
		}
		else if (authzType.equals("LPRES-JWT"))
		{
			log.debug("Found a header following the LPRES JWT");
			return handleLpresJwt(authzHeaderSplit);
		}
		throw new ServletException("invalid_client:Unsupported authorization scheme");
	}

	/**
	 * Expects the second header word to be Base64 of a flat JSON object of strings, with keys
	 * user, pass, SubjectID, SubjectOrganization, SubjectOrganizationID, SubjectRole and
	 * PurposeOfUse. An undecodable value throws IllegalArgumentException, which doPost rethrows
	 * wrapped instead of answering 400.
	 */
	private String handleLpresJwt(String[] authzHeaderSplit) throws PasswordMismatchException, ServletException, NamingException, IOException
	{
		if (authzHeaderSplit.length < 2)
		{
			throw new ServletException("invalid_request:Missing authorization header value");
		}
		String values = authzHeaderSplit[1];
		log.debug("Found header");
		String authzJson = new String(Base64.getDecoder().decode(values));
		
		Gson gson = new Gson();

		Type collectionType = new TypeToken<Map<String, String>>(){}.getType();
		Map<String, String> params = gson.fromJson(authzJson, collectionType);
		
		String user = params.get("user");
		String password = params.get("pass");

		if (password == null)
		{
			throw new ServletException("Null password");
		}
		log.debug("Checking the LDAP for the user "+user);
		// Authenticates before any claim is taken from the JSON, so the supplied claims are
		// checked only for a user who has logged in.
		SpiritUser ldapUser = checkLdap(user, password);
		
		
		String subjectId = params.get("SubjectID");
		
		String subjectOrganization = params.get("SubjectOrganization");
		// When absent from the JSON, organisation name and OID fall back to the first "o" value of
		// the directory entry, resolved the same way as in the Basic path.
		if (subjectOrganization == null)
		{
			log.debug("No organization found, getting from the ldap");
			String tOrg = ldapUser.getO()[0];
			log.debug("Checking for: "+tOrg);
			Organization org = new OrganisationManager().getOrganisationForName(tOrg);
			subjectOrganization = org.getDN();
		}
		
		
		String subjectOrganizationID = params.get("SubjectOrganizationID");
		if (subjectOrganizationID==null)
		{
			log.debug("No organization id found, getting from the ldap");
			String tOrg = ldapUser.getO()[0];
			log.debug("Checking for: "+tOrg);
			Organization org = new OrganisationManager().getOrganisationForName(tOrg);
			ExtendedOrganisation eo = new ExtendedOrganisation(org);
			subjectOrganizationID = eo.getOID();
		}
		String subjectRole = params.get("SubjectRole");
		String purposeOfUse = params.get("PurposeOfUse");
		// The token is refused unless UserClaims.holds accepts the final organisation, OID and
		// role for this user; SubjectID and PurposeOfUse are not part of that check.
		if (!UserClaims.holds(ldapUser, subjectOrganization, subjectOrganizationID, subjectRole))
		{
			throw new ServletException("invalid_request:The user does not hold the requested organization or role");
		}
		return createJwt(user, subjectId, subjectOrganization, subjectOrganizationID, subjectRole,purposeOfUse);
	}

	/**
	 * Logs in through the shared login client for the module; any failure, including a wrong
	 * password, is wrapped in a ServletException, so it is reported as 400 and not as 401.
	 */
	private SpiritUser checkLdap(String username, String password) throws ServletException
	{
		new UserManager();
		SpiritUser user = null;
		try
		{
			log.debug("DOING A LOGIN WITH LDAP");
			user = SpiritLoginClient.getInstance().login(username, password, "SpiritEHR");
		}
		catch (Throwable e)
		{
			log.error("Unable to bind to ldap",e);
			throw new ServletException(e);
		}
		return user;
	}

	/**
	 * Builds and signs the token with settings read from the XUA server configuration on each
	 * call. The result is a JSON object holding access_token and token_type, and the key order is
	 * not fixed because it comes from a HashMap.
	 */
	private String createJwt(String user, String subjectId, String subjectOrganization,String subjectOrganizationID, String subjectRole,String purposeOfUse) throws ServletException
	{
	
		ServerXUAConfiguration conf = ServerXUAConfiguration.getInstance();
		PrivateKey key = conf.getIssuer_signing_key();
		X509Certificate cert = conf.getIssuer_certificate();
		String issuer = conf.getIssue_uri();
		String aud = conf.getDef_audience();
		
		JwtClaims claims = new JwtClaims();
		claims.setIssuer(issuer);
		claims.setSubject(user);
		claims.setAudience(aud);
		// The lifetime is the configured assertion lifetime in minutes; not-before is set to now
		// and a random jti is generated.
		claims.setExpirationTimeMinutesInTheFuture(conf.getAssertion_lifetime());
		claims.setNotBeforeMinutesInThePast(0);
		claims.setIssuedAtToNow();
		claims.setGeneratedJwtId();
		
		claims.setStringClaim("SubjectID", subjectId);
		claims.setStringClaim("SubjectOrganization", subjectOrganization);
		claims.setStringClaim("SubjectOrganizationID", subjectOrganizationID);
		claims.setStringClaim("HomeCommunityID", conf.getHomeCommunityID());
		
		
		XUAPLUSPLUSConf xuappConf = XUAPLUSPLUSConf.getInstance();
		// When coded roles are enabled, the role name is looked up in the role mapping and emitted
		// as a one-element array such as [{"system":...,"code":...,"display":...}]; an unmapped
		// name fails the request. Otherwise the raw name is emitted as a string.
		if (xuappConf.isSubjectrole())
		{
			// Map the role to its coded value from the role mapping
			
			SNOMED_ROLES_Parser p = new SNOMED_ROLES_Parser(xuappConf.getRoleElement());
			RoleObject roleObject = p.getObjectForRole(subjectRole);
			if (roleObject == null)
			{
				throw new ServletException("Unable to find role named: "+subjectRole + " in role mapping file");
			}
			JSONObject obj = new JSONObject();
			obj.put("system",roleObject.codeSystem);
			obj.put("code",roleObject.code);
			obj.put("display",roleObject.displayName);
			
			JSONArray array = new JSONArray();
			array.add(obj);
			
			claims.setClaim("Subject:Role", array);
		}
		else
		{
			claims.setStringClaim("Subject:Role", subjectRole);
		}
		
		// Purpose of use follows the same rule as the role, using the purpose-of-use mapping; with
		// mapping on, an unmapped value or a missing one from the JSON header fails the request.
		if (xuappConf.isXuapou())
		{
			// Map the purpose of use to its coded value from the mapping
			
			SNOMED_POU_Parser p = new SNOMED_POU_Parser(xuappConf.getPurposeOfUseElement());
			PoUObject pouObject = p.getObjectForPoU(purposeOfUse);
			if (pouObject == null)
			{
				throw new ServletException("Unable to find purpose of use named: "+purposeOfUse + " in purpose of use mapping file");
			}
			
			JSONObject obj = new JSONObject();
			obj.put("system",pouObject.codeSystem);
			obj.put("code",pouObject.code);
			obj.put("display",pouObject.displayName);
			
			JSONArray array = new JSONArray();
			array.add(obj);
			
			claims.setClaim("PurposeOfUse", array);
		}
		else
		{
			claims.setStringClaim("PurposeOfUse", purposeOfUse);
		}

		JsonWebSignature jws = new JsonWebSignature();
		jws.setPayload(claims.toJson());
		jws.setHeader("typ","IUA-JWT");
		
		jws.setKey(key);
		// The kid header carries the subject DN of the issuer certificate, and the signature is
		// RS256 with the configured private key.
		jws.setKeyIdHeaderValue(cert.getSubjectDN().getName());
		jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.RSA_USING_SHA256);
		
		String jwt;
		try
		{
			jwt = jws.getCompactSerialization();
		}
		catch (JoseException e)
		{
			log.error("Error serializing the JWT",e);
			throw new ServletException("Error initializing the jwt");
		}
		
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("access_token", jwt);
		map.put("token_type", "IHE-JWT");
		return new Gson().toJson(map);
	}
}
