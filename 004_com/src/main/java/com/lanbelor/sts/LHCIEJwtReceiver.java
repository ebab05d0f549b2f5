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

public class LHCIEJwtReceiver extends HttpServlet {

	private final static Logger logger = Logger.getLogger(LHCIEJwtReceiver.class);
	private static final long serialVersionUID = -9164549239154992214L;
	private AuditRepositoryClientConfiguration aconf;
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		try{
			System.out.println("************************************************");
			System.out.println("*  LHCIE Security Token Service starting       *");
			System.out.println("************************************************");
			DefaultBootstrap.bootstrap();
			aconf = AuditRepositoryClientConfiguration.getInstance();
		}catch (ConfigurationException e) {
			throw new ServletException(e);
		}
	}
	
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException{
		logger.debug("In the post");
		String remoteAddr = req.getRemoteAddr();
		try{		
			
			/* Parameters of the Access Token Request
			 * 
			 * Each PARAM passed as follows:
			 * 		grant_type = 		values SHALL be client_credentials
			 * 		scope =	OPT 		string of scope ignored by the STS
			 * 
			 * Each PARAM with repeat count 1
			 * */
			//Initial Parameter validation
			Map<?, ?> paramsMap = req.getParameterMap();
			if (paramsMap == null){
				logger.error("A null set of parameter was passed in the post");
				throw new ServletException("invalid_request:A null set of parameter was passed in the post");
			}
			String ctType = req.getContentType();
			if (ctType == null){
				logger.error("Null content Type");
				throw new ServletException("invalid_request:Null content Type");
			}
			if (!ctType.split(";")[0].trim().equalsIgnoreCase("application/x-www-form-urlencoded")){
				logger.error("Wrong content Type: " + ctType);
				throw new ServletException("invalid_request:wrong content type");
			}
			int paramSize = paramsMap.size();
			if (paramSize < 1){
				logger.error("Wrong count of parameters " + paramSize);
				throw new ServletException("invalid_request:wrong count of parameters. Obtained " + paramSize);
			}
			String[] grantTypeArray = (String[]) paramsMap.get("grant_type");
			if (grantTypeArray == null || grantTypeArray.length != 1){
				logger.error("Invalid grant count");
				throw new ServletException("invalid_request:Invalid grant count");
			}
			String grantType = grantTypeArray[0];
			String[] scopeArray = (String[]) paramsMap.get("scope");
			String scope = scopeArray == null ? null : String.join(" ", scopeArray);
			logger.warn("Scope is not used: " + scope);
			if (grantType == null || grantType.isEmpty()){
				logger.error("Null grant type received");
				throw new ServletException("invalid_request:null grant type received");
			}
			if (!grantType.equals("client_credentials")){
				logger.error("Invalid Grant Type received: " + grantType);
				throw new ServletException("invalid_request:Invalid Grant Type received: " + grantType);
			}
			logger.debug("Incoming parameters are valid, now checking the authorization");
			//OK. Going to check the Authorization header	
			String authzHeader = req.getHeader("Authorization");
			
			String token = null;
			try {
				token = processAuthorizationHeader(authzHeader);
			} catch (PasswordMismatchException e) {
				logger.debug("Returning unauthorized");
				resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
				token = "{\"error\":\"invalid_client\"}";
				return;
			}
			// Auditing successful login
			try {
				SecurityAlert sa = new SecurityAlert.Builder(EventOutcomeIndicatorCodes.NOMINAL_SUCCESS, SecurityAlert.USER,
						new ActiveParticipant("Spirit Identity Provider v2", "LHCIE Token Issuer", null))
				.setAlertSubject(
						new ParticipantObject(null, null, null, null, ("Token issued for " + remoteAddr).getBytes()))
				.setPerformingPerson(new ActiveParticipant("ARR", "Audit Record Repository")).build();
				Element back = sa.getXML();
				AuditTrail.getInstance().send(back.getOwnerDocument(), aconf);
			} catch (AuditException | AuditTrailException e) {
				logger.error("Audit not sent!!!", e);
			}
			// Setting response headers
			resp.addHeader("Content-Type", "application/json;charset=UTF-8");
			resp.addHeader("Cache-Control", "no-store");
			resp.addHeader("Pragma", "no-cache");
			PrintWriter out = resp.getWriter();
			out.write(token);
		}catch (Throwable e) {
			logger.error("Error in processing", e);
			
			// Auditing ERROR in LOGIN
			try {
				SecurityAlert sa = new SecurityAlert.Builder(12, SecurityAlert.USER,
						new ActiveParticipant("Spirit Identity Provider v2", "LHCIE Token Issuer", null))
				.setAlertSubject(
						new ParticipantObject(null, null, null, null, ("Token issued for " + remoteAddr).getBytes()))
				.setPerformingPerson(new ActiveParticipant("ARR", "Audit Record Repository")).build();
				Element back = sa.getXML();
				AuditTrail.getInstance().send(back.getOwnerDocument(), aconf);
			} catch (Throwable e2) {
				logger.error("Audit not sent!!!", e2);
			}

			if ((e instanceof ServletException)) {
				//SETTING HEADER CODE AND BODY OF THE ERROR RESPONSE

				resp.addHeader("Content-Type", "application/json;charset=UTF-8");
				resp.addHeader("Cache-Control", "no-store");
				resp.addHeader("Pragma", "no-cache");

				String message = "invalid_request";
				String description = "NotGiven";

				if (e.getMessage() != null) {
					String errorMessage = e.getMessage();
					String[] messageParts = errorMessage.split(":");
					if (messageParts.length == 2) {
						message = messageParts[0];
						description = messageParts[1];
					}
				}

				try {
					resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
					PrintWriter out = resp.getWriter();

					StringBuilder sb = new StringBuilder();
					String errorStr = sb.append("{").append("\"error\":\"").append(message).append("\",").append("\"error_description\":\"").append(description).append('\"').append("}").toString();
					out.write(errorStr);
				} catch (IOException e1) {
					throw new ServletException(e);
				}
			} else {
				throw new ServletException(e);
			}
		}
	}
	/**
	 * 
	 * @param authzHeader The whole content of the Authorization header
	 * @return A JSON response holding the compact serialized JSON Web Token
	 * @throws ServletException A possible error, including an unknown authorization type
	 * @throws NamingException A possible error
	 * @throws IOException A possible error
	 * @throws PasswordMismatchException Invalid password passed by the user
	 */
	private String processAuthorizationHeader(String authzHeader) throws ServletException, NamingException, IOException, PasswordMismatchException{
		if (authzHeader == null || authzHeader.isEmpty()){
			logger.error("No authorization header found");
			throw new ServletException("No authorization header found");
		}
		logger.debug("Found an authzHeader");
		String[] authzHeaderSplit = authzHeader.split(" ");
		if (authzHeaderSplit == null || authzHeaderSplit.length < 1){
			logger.error("Invalid or null authorization header");
		}
		String authzType = authzHeaderSplit[0];
		if (authzType.equals("Basic")){
			//A Basic header carries the user password pair base64 encoded
			logger.debug("Found a basic header");
			String user = null;
			String password = null;
			try{
				String values = authzHeaderSplit[1];
				logger.debug("Found basic header values");
				String userAndPass = new String(Base64.getDecoder().decode(values));
				String[] uapArray = userAndPass.split(":", 2);
				if (uapArray == null || uapArray.length != 2){
					throw new ServletException("Invalid count of user and pass");
				}
				user = uapArray[0];
				password = uapArray[1];
			}catch(Throwable e){
				logger.error("Invalid Basic Header found", e);
				throw new ServletException("Invalid header found");
			}
			SpiritUser ldapUser = checkLdap(user, password);
			
			String ldapPassword = ldapUser.getUserPassword()[0];
			if (!ldapPassword.equals(password)){
				logger.error("The password for the user " + user + " do not match");
				throw new PasswordMismatchException("Invalid Login");
			}
			String subjectId = ldapUser.getDisplayName(); 
			//WE WILL NEED SOME SORT OF MAPPING BETWEEN THE LDAP ORGANIZATION and the ORGANIZATION to be used in the PoU
			String tOrg = ldapUser.getO()[0];
			logger.debug("Checking for: " + tOrg);
			Organization org = new OrganisationManager().getOrganisationForName(tOrg);
			String subjectOrganization = org.getDN();

			//TODO CHANGE EXTENDED ORGANISATION
			ExtendedOrganisation eo = new ExtendedOrganisation(org);
			String subjectOrganizationID = eo.getOID();
			// TO RESTORE THE CORRECT SubjectRole;
			String subjectRole = ldapUser.getOrganisationalRoles()[0].getAuthorizationRolesForModule("SpiritEHR")[0];
			logger.debug("Returning the role " + subjectRole);
			//We decide for TREATMENT
			return createJwt(user, subjectId, subjectOrganization, subjectOrganizationID, subjectRole, "TREATMENT");
		}
		if(authzType.equals("LHCIE-JWT")){
			logger.debug("Found a header following the LHCIE JWT");
			return handleLhcieJwt(authzHeaderSplit);
		}
		logger.error("Unsupported authorization type: " + authzType);
		throw new ServletException("Unsupported authorization type");
	}
	/**
	 * 
	 * @param authzHeaderSplit The header passed for the authentication
	 * @return A valid JWT token
	 * @throws PasswordMismatchException Passed if the passwords mismatch
	 * @throws ServletException A possible error
	 * @throws NamingException A possible error
	 * @throws IOException A possible error
	 */
	@SuppressWarnings("unchecked")
	private String handleLhcieJwt(String[] authzHeaderSplit) throws PasswordMismatchException, ServletException, NamingException, IOException {
		if (authzHeaderSplit.length < 2) throw new ServletException("invalid_request:Missing authorization header value");
		String values = authzHeaderSplit[1];
		logger.debug("Found LHCIE-JWT header values");
		String authzJson = new String(Base64.getDecoder().decode(values));
		Gson gson = new Gson();
		Type collectionType = new TypeToken<Map<String, String>>(){}.getType();
		Map<String, String> authzValues = gson.fromJson(authzJson, collectionType);
		String user = authzValues.get("user");
		String password = authzValues.get("pass");
		if (password == null){
			throw new ServletException("Null password");
		}
		logger.debug("Checking the LDAP for the user " + user);
		SpiritUser ldapUser = checkLdap(user, password);
		String subjectId = authzValues.get("SubjectID"); //This could have been found in the ldap!!!
		String subjectOrganization = authzValues.get("SubjectOrganization");
		if (subjectOrganization == null){
			logger.debug("No organization found, getting from the ldap");
			String tOrg = ldapUser.getO()[0];
			logger.debug("Checking for: " + tOrg);
			Organization org = new OrganisationManager().getOrganisationForName(tOrg);
			subjectOrganization = org.getDN();
		}
		String subjectOrganizationID = authzValues.get("SubjectOrganizationID");
		if (subjectOrganizationID == null){
			logger.debug("No organization id found, getting from the ldap");
			String tOrg = ldapUser.getO()[0];
			logger.debug("Checking for: " + tOrg);
			Organization org = new OrganisationManager().getOrganisationForName(tOrg);
			//TODO CHANGE EXTENDED ORGANISATION
			ExtendedOrganisation eo = new ExtendedOrganisation(org);
			subjectOrganizationID = eo.getOID();
		}
		String subjectRole = authzValues.get("SubjectRole"); 
		String purposeOfUse =  authzValues.get("PurposeOfUse");
		if (!UserClaims.holds(ldapUser, subjectOrganization, subjectOrganizationID, subjectRole)) {
			throw new ServletException("invalid_request:The user does not hold the requested organization or role");
		}
		return createJwt(user, subjectId, subjectOrganization, subjectOrganizationID, subjectRole, purposeOfUse);
	}
	
	/**
	 * 
	 * @param username username
	 * @param password password
	 * @return SpiritUser the spirit user
	 * @throws ServletException General exception if the credentials are wrong or the ldap service is down
	 */
	private SpiritUser checkLdap(String username, String password) throws ServletException {
		@SuppressWarnings("unused")
		UserManager userManager = new UserManager();
		try{
			logger.debug("DOING A LOGIN WITH LDAP");
			return SpiritLoginClient.getInstance().login(username, password, "SpiritEHR");
		}catch(Throwable e){
			logger.error("Unable to bind to ldap", e);
			throw new ServletException(e);
		}
	}
	
	/**
	 * 
	 * @param user The unique id of the user
	 * @param subjectId The unique vs display value
	 * @param subjectOrganization The organizational DN
	 * @param subjectOrganizationID The OID of the organization
	 * @param subjectRole The role code
	 * @param purposeOfUse The PoU (TREATMENT, EMERGENCY, etc) 
	 * @return A valid JWT token
	 * @throws ServletException If the role is not mapped or the JWT cannot be serialized
	 */
	private String createJwt(String user, String subjectId, String subjectOrganization, String subjectOrganizationID, String subjectRole, String purposeOfUse) throws ServletException {
		ServerXUAConfiguration conf = ServerXUAConfiguration.getInstance();
		PrivateKey key = conf.getIssuer_signing_key();
		X509Certificate cert = conf.getIssuer_certificate();
		String issuer = conf.getIssue_uri();
		String aud = conf.getDef_audience();

		//Generation and cryptographic setting of the token
		JwtClaims claims = new JwtClaims();
		claims.setIssuer(issuer);  // who creates the token and signs it
		claims.setSubject(user); // the subject/principal is whom the token is about. In this case is the user id 
		claims.setAudience(aud); // to whom the token is intended to be sent
		claims.setExpirationTimeMinutesInTheFuture(conf.getAssertion_lifetime()); // CONFIGURATION TIME 
		claims.setNotBeforeMinutesInThePast(0f); // time before which the token is not yet valid, LEFT TO 0 (simplified)
		claims.setIssuedAtToNow();  // when the token was issued/created (now) Maybe TO BE EXCLUDED
		claims.setGeneratedJwtId(); 
		
		claims.setStringClaim("SubjectID", subjectId);
		claims.setStringClaim("SubjectOrganization", subjectOrganization);
		claims.setStringClaim("SubjectOrganizationID", subjectOrganizationID);
		claims.setStringClaim("HomeCommunityID", conf.getHomeCommunityID());

		XUAPLUSPLUSConf xuappConf = XUAPLUSPLUSConf.getInstance();

		if (xuappConf.isSubjectrole()) {
			SNOMED_ROLES_Parser rolesParser = new SNOMED_ROLES_Parser(xuappConf.getRoleElement());
			RoleObject roleObject = rolesParser.getObjectForRole(subjectRole);
			if (roleObject == null) throw new ServletException("Unable to find role named: " + subjectRole + " in role mapping file");

			JSONObject obj = new JSONObject();
			obj.put("system", roleObject.codeSystem);
			obj.put("code", roleObject.code);
			obj.put("display", roleObject.displayName);

			JSONArray array = new JSONArray();
			array.add(obj);

			claims.setClaim("Subject:Role", array);

		} else {
			claims.setStringClaim("Subject:Role", subjectRole);
		}

		//--- Purpose of Use

		if (xuappConf.isXuapou()) {
			SNOMED_POU_Parser pouParser = new SNOMED_POU_Parser(xuappConf.getPurposeOfUseElement());
			PoUObject pouObject = pouParser.getObjectForPoU(purposeOfUse);
			if (pouObject == null) throw new ServletException("Unable to find purpose of use named: " + purposeOfUse + " in purpose of use mapping file");

			JSONObject obj = new JSONObject();
			obj.put("system", pouObject.codeSystem);
			obj.put("code", pouObject.code);
			obj.put("display", pouObject.displayName);

			JSONArray array = new JSONArray();
			array.add(obj);

			claims.setClaim("PurposeOfUse", array);

		} else {
			claims.setStringClaim("PurposeOfUse", purposeOfUse);
		}

		JsonWebSignature jws = new JsonWebSignature();
		jws.setPayload(claims.toJson());
		
		jws.setHeader("typ", "IUA-JWT");
		
		jws.setKey(key);
		jws.setKeyIdHeaderValue(cert.getSubjectDN().getName());

		jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.RSA_USING_SHA256);
		String jwt;
		try {
			jwt = jws.getCompactSerialization();
		} catch (JoseException e) {
			logger.error("Error serializing the JWT", e);
			throw new ServletException("Error initializing the jwt");
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("access_token", jwt);
		map.put("token_type", "IHE-JWT");
		return new Gson().toJson(map);
	}
}
