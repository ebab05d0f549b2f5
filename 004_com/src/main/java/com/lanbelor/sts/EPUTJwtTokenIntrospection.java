/*
 * Answers token introspection requests sent by HTTP POST. doPost checks for a form-encoded request
 * with exactly one token parameter. processToken checks the token's signature, issuer, subject and
 * expiry against the XUA server configuration, and handleResponse turns an accepted token into a
 * JSON body. Each request, accepted or rejected, sends a security-alert audit record using the
 * audit client configuration that init loads once. A rejected token makes doPost throw a
 * ServletException instead of writing a body, and createJwt builds and signs a token with the same
 * issuer settings and the role and purpose-of-use mappings.
 */
package com.lanbelor.sts;

import com.google.gson.Gson;
import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.AuditException;
import com.lanbelor.audit.ParticipantObject;
import com.lanbelor.audit.client.AuditTrail;
import com.lanbelor.audit.client.AuditTrailException;
import com.lanbelor.audit.client.configuration.AuditRepositoryClientConfiguration;
import com.lanbelor.audit.dicomsupp95.SecurityAlert;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;
import com.lanbelor.saml.utils.PoUObject;
import com.lanbelor.saml.utils.RoleObject;
import com.lanbelor.saml.utils.SNOMED_POU_Parser;
import com.lanbelor.saml.utils.SNOMED_ROLES_Parser;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;
import com.lanbelor.xua.configuration.server.XUAPLUSPLUSConf;

import java.io.PrintWriter;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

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
import org.jose4j.jwt.MalformedClaimException;
import org.jose4j.jwt.consumer.JwtConsumer;
import org.jose4j.jwt.consumer.JwtConsumerBuilder;
import org.jose4j.lang.JoseException;
import org.opensaml.DefaultBootstrap;
import org.opensaml.xml.ConfigurationException;
import org.w3c.dom.Element;

/**
 * This servlet implements the EPUT token introspection.
 */
public class EPUTJwtTokenIntrospection extends HttpServlet
{
	/**
	 * A class specific logger
	 */
	private final static Logger log = Logger.getLogger(EPUTJwtTokenIntrospection.class);
	
	/**
	 * svuid for serializable object
	 */
	private static final long serialVersionUID = -9164549239154992214L;

	/**
	 * Audit repository client settings, loaded once in init and shared by every request as the
	 * configuration passed to AuditTrail.send.
	 */
	private AuditRepositoryClientConfiguration aconf;


	/**
	 * {@inheritDoc}
	 */
	public void init(ServletConfig config) throws ServletException
	{

		// The superclass init runs first so the container-supplied config is stored before the
		// servlet sets itself up.
		super.init(config);
		try 
		{
			System.out.println("*****************************************************");
			System.out.println("*  EPUT Token Introspection Service starting       *");
			System.out.println("*****************************************************");
			// Initializes the OpenSAML library for this servlet's lifetime; if that fails, the
			// ConfigurationException is rethrown as a ServletException so the servlet does not
			// start.
			DefaultBootstrap.bootstrap();
			this.aconf = AuditRepositoryClientConfiguration.getInstance();
		}
		catch (ConfigurationException e)
		{
			throw new ServletException(e);
		}
	}

	/*
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException
	{
		log.debug("In the post");
		// Read before the try so that both the success audit and the failure audit can name the
		// caller's address.
		String remoteAddr = req.getRemoteAddr();
		try
		{
			// check correctness of the input parameters

			Map<?, ?> paramsMap = req.getParameterMap();
			if (paramsMap == null)
			{
				log.error("A null set of parameter was passed in the post");
				throw new ServletException("Invalid parameter passed");
			}

			// Only the media type before any ';' is compared, ignoring case, so
			// 'application/x-www-form-urlencoded; charset=UTF-8' passes, while a missing header or
			// 'application/json' is refused.
			String ctType = req.getContentType();
			if (ctType == null)
			{
				log.error("Null content Type");
				throw new ServletException("Null content Type");
			}
			else if (!ctType.split(";")[0].trim().equalsIgnoreCase("application/x-www-form-urlencoded"))
			{
				log.error("Wrong content Type: " + ctType);
				throw new ServletException("Wrong content Type");
			}
			int paramSize = paramsMap.size();
			if (paramSize < 1)
			{
				log.error("Wrong count of parameters " + paramSize);
				throw new ServletException("Invalid number of parameter passed");
			}

			// check the passed token
			String[] tokenArray = (String[]) paramsMap.get("token");

			// The servlet API maps each parameter name to a String array, and exactly one value is
			// required, so 'token=a&token=b' and a request without token are both refused.
			if (tokenArray == null || tokenArray.length != 1)
			{
				log.error("Invalid token count");
				throw new ServletException("Invalid grant count");
			}
			
			String accessToken = tokenArray[0];
			// Throws on any validation failure, which the outer catch turns into a failure audit
			// and a ServletException; past this line the token has been accepted.
			String token = processToken(accessToken);

			// Audit and audit-trail exceptions on this path are only logged, so an accepted token
			// still gets its response when the audit repository cannot be reached.
			try
			{// audit the good behaviour of a token request
				SecurityAlert sa;
				sa = (new SecurityAlert.Builder(EventOutcomeIndicatorCodes.NOMINAL_SUCCESS, SecurityAlert.USER,
						new ActiveParticipant("Spirit Identity Provider v2", "EPUT Token Introspection", null)))
						.setAlertSubject(new ParticipantObject(null, null, null, null, ("Token introspection for " + remoteAddr).getBytes()))
						.setPerformingPerson(new ActiveParticipant("ARR", "Audit Record Repository")).build();
				Element back = sa.getXML();
				// The record is sent as the whole DOM document that owns the alert element, not as
				// the element alone.
				AuditTrail.getInstance().send(back.getOwnerDocument(), aconf);
			}
			catch (AuditException | AuditTrailException e)
			{
				log.error("Audit not sent!!!", e);
			}
			// The headers forbid caching of the introspection result and are set before the writer
			// is taken and the body written.
			resp.addHeader("Content-Type", "application/json;charset=UTF-8");
			resp.addHeader("Cache-Control", "no-store");
			resp.addHeader("Pragma", "no-cache");
			PrintWriter out = resp.getWriter();
			out.write(token);
			return;
		}
		catch (Throwable e)
		{
			// Catches everything from the steps above, including the ServletExceptions they throw
			// themselves, so every failed request is audited before the error reaches the
			// container.
			log.error("Error in processing", e);
			try
			{// audit the incorrect error
				SecurityAlert sa;
				// Built the same way as the success alert except for the outcome, which is given
				// as the literal code 12 instead of a named constant.
				sa = (new SecurityAlert.Builder(12, // failure code!!! 
						SecurityAlert.USER,
						new ActiveParticipant("Spirit Identity Provider v2", "EPUT Token Introspection", null)))
						.setAlertSubject(new ParticipantObject(null, null, null, null, ("Token introspection for " + remoteAddr).getBytes()))
						.setPerformingPerson(new ActiveParticipant("ARR", "Audit Record Repository")).build();
				Element back = sa.getXML();
				AuditTrail.getInstance().send(back.getOwnerDocument(), aconf);
			}
			catch (Throwable e2)
			{
				// A failure while auditing the failure is only logged, so the error that is
				// rethrown is still the original one.
				log.error("Audit not sent!!!", e2);
			}
			// The original error goes to the container wrapped once more; no JSON body is written
			// for a rejected token.
			throw new ServletException(e);

		}
	}

	/**
	 * Validates the passed JWT.
	 * 
	 * @return the JSON introspection response
	 */
	private String processToken(String accessToken) throws Exception
	{
		ServerXUAConfiguration conf = ServerXUAConfiguration.getInstance();
		
        // With zero allowed clock skew, a token one second past its exp already fails. The
        // signature is checked with the public key of the configured issuer certificate, the same
        // issuer whose private key createJwt signs with.
        JwtConsumer jwtConsumer = new JwtConsumerBuilder()
                .setMaxFutureValidityInMinutes(0)
                .setRequireExpirationTime() // the JWT must have an expiration time
                .setAllowedClockSkewInSeconds(0) // no leeway in validating time based claims
                .setRequireSubject() // the JWT must have a subject claim
                .setExpectedIssuer(conf.getIssue_uri()) // whom the JWT needs to have been issued by
                .setSkipDefaultAudienceValidation() // the audience is not checked
                .setVerificationKey(conf.getIssuer_certificate().getPublicKey())
                .build();

        try
        {
            //  Validate the JWT and process it to the Claims
            JwtClaims jwtClaims = jwtConsumer.processToClaims(accessToken);
            // Reached only when every check configured above has passed.
            return handleResponse(jwtClaims);
        }
        catch (Throwable e)
        {
        	// Every cause, whether a bad signature, a wrong issuer or an expired token, becomes
        	// the same 'invalid_request' message without the cause, so the log in doPost shows
        	// only that text.
        	throw new Exception("invalid_request");
        }
	}


	/**
	 * Does not read the claims; it always serializes a one-entry map, so every accepted token
	 * yields {"active":true}.
	 */
	private String handleResponse(JwtClaims jwtClaims) throws ServletException, MalformedClaimException
	{
		HashMap<String, Boolean> map = new HashMap<String, Boolean>();
		map.put("active", true);
		return new Gson().toJson(map);
	}


	/**
	 * Method responsible of creating a signed JWT for the given subject
	 * 
	 * @param user
	 *            which user is requesting the token
	 * @return JSON holding the access token and its type
	 */
	private String createJwt(String user, String subjectId, String subjectOrganization, String subjectOrganizationID, String subjectRole, String purposeOfUse) throws ServletException
	{
		ServerXUAConfiguration conf = ServerXUAConfiguration.getInstance();
		PrivateKey key = conf.getIssuer_signing_key();
		X509Certificate cert = conf.getIssuer_certificate();
		String issuer = conf.getIssue_uri();
		String aud = conf.getDef_audience();
		// Issuer, default audience and lifetime in minutes come from the server configuration. nbf
		// is set to now and a random jti is generated, so two tokens for the same user still
		// differ.
		JwtClaims claims = new JwtClaims();
		claims.setIssuer(issuer);
		claims.setSubject(user);
		claims.setAudience(aud);
		claims.setExpirationTimeMinutesInTheFuture(conf.getAssertion_lifetime());
		claims.setNotBeforeMinutesInThePast(0);
		claims.setIssuedAtToNow();
		claims.setGeneratedJwtId();
		claims.setStringClaim("SubjectID", subjectId);
		claims.setStringClaim("SubjectOrganization", subjectOrganization);
		claims.setStringClaim("SubjectOrganizationID", subjectOrganizationID);
		claims.setStringClaim("HomeCommunityID", conf.getHomeCommunityID());
		final XUAPLUSPLUSConf xuappConf = XUAPLUSPLUSConf.getInstance();
		// When subject roles are mapped, the role name is looked up in the configured role mapping
		// and stored as a one-element JSON array of {system, code, display}, and an unknown name
		// fails the whole call. Otherwise the name is stored as a plain string claim.
		if (xuappConf.isSubjectrole())
		{
			final SNOMED_ROLES_Parser p = new SNOMED_ROLES_Parser(xuappConf.getRoleElement());
			final RoleObject roleObject = p.getObjectForRole(subjectRole);
			if (roleObject == null)
			{
				throw new ServletException("Unable to find role named: " + subjectRole + " in role mapping file");
			}
			final JSONObject obj = new JSONObject();
			obj.put("system", roleObject.codeSystem);
			obj.put("code", roleObject.code);
			obj.put("display", roleObject.displayName);
			final JSONArray array = new JSONArray();
			array.add(obj);
			claims.setClaim("Subject:Role", array);
		}
		else
		{
			claims.setStringClaim("Subject:Role", subjectRole);
		}
		// Purpose of use follows the same pattern, using the purpose-of-use mapping when isXuapou
		// is set and the plain string otherwise.
		if (xuappConf.isXuapou())
		{
			final SNOMED_POU_Parser p = new SNOMED_POU_Parser(xuappConf.getPurposeOfUseElement());
			final PoUObject pouObject = p.getObjectForPoU(purposeOfUse);
			final JSONObject obj = new JSONObject();
			obj.put("system", pouObject.codeSystem);
			obj.put("code", pouObject.code);
			obj.put("display", pouObject.displayName);
			final JSONArray array = new JSONArray();
			array.add(obj);
			claims.setClaim("PurposeOfUse", array);
		}
		else
		{
			claims.setStringClaim("PurposeOfUse", purposeOfUse);
		}

		// The payload is signed with RS256 using the issuer private key; the kid header holds the
		// certificate subject DN as text, and typ is 'IUA-JWT'.
		JsonWebSignature jws = new JsonWebSignature();
		jws.setPayload(claims.toJson());
		jws.setHeader("typ", "IUA-JWT");
		jws.setKey(key);
		jws.setKeyIdHeaderValue(cert.getSubjectDN().getName());
		jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.RSA_USING_SHA256);

		String jwt;
		try
		{
			jwt = jws.getCompactSerialization();
		}
		catch (JoseException e)
		{
			log.error("Error serializing the JWT", e);
			throw new ServletException("Error initializing the jwt");
		}
		// The response pairs the compact token with token_type 'IHE-JWT', which is not the same
		// text as the 'IUA-JWT' typ header.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("access_token", jwt);
		map.put("token_type", "IHE-JWT");
		return new Gson().toJson(map);

	}

}
