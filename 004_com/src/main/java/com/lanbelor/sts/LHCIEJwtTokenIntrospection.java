/*
 * Answers token introspection POSTs: doPost checks the form request and passes its single "token"
 * parameter to processToken. processToken verifies the JWT's signature and claims against the
 * issuer configuration and, on success, returns a JSON body with "active" set to true. Each
 * request sends a security-alert audit record, with a success outcome when processing succeeds and
 * a different outcome code when anything throws; a failed audit send is only logged and never
 * changes the response. init must run first, because it bootstraps OpenSAML and loads the audit
 * client configuration that doPost reads. A helper that builds and signs an access-token JSON
 * response reads its signing key, certificate and claim mappings from the same configuration
 * singletons.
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
 * Servlet implementation class LHCIEJwtTokenIntrospection
 */
public class LHCIEJwtTokenIntrospection extends HttpServlet {
	private static final Logger log = Logger.getLogger(LHCIEJwtTokenIntrospection.class);
	private static final long serialVersionUID = -9164549239154992214L;
	/**
	 * Audit repository client configuration, set once in init and passed to every AuditTrail send;
	 * it stays null until init has run.
	 */
	private AuditRepositoryClientConfiguration aconf;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		try {
			System.out.println("*****************************************************");
			System.out.println("*  LHCIE Token Introspection Service starting       *");
			System.out.println("*****************************************************");
			// OpenSAML is bootstrapped before the audit configuration is fetched; a
			// ConfigurationException is wrapped in a ServletException so the container fails
			// servlet initialisation.
			DefaultBootstrap.bootstrap();
			aconf = AuditRepositoryClientConfiguration.getInstance();
		} catch (ConfigurationException e) {
			throw new ServletException(e);
		}
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException {
		log.debug("In the post");
		// Captured before the try so that both the success and the failure audit records can name
		// the caller's address.
		String remoteAddr = req.getRemoteAddr();
		try {
			Map<?, ?> paramsMap = req.getParameterMap();
			if (paramsMap == null) {
				log.error("A null set of parameter was passed in the post");
				throw new ServletException("Invalid parameter passed");
			}
			String ctType = req.getContentType();
			if (ctType == null) {
				log.error("Null content Type");
				throw new ServletException("Null content Type");
			}
			// Only the media type before any ";" parameters is compared, case-insensitively, so
			// "application/x-www-form-urlencoded; charset=UTF-8" passes while "application/json"
			// is rejected.
			if (!ctType.split(";")[0].trim().equalsIgnoreCase("application/x-www-form-urlencoded")) {
				log.error("Wrong content Type: " + ctType);
				throw new ServletException("Wrong content Type");
			}
			int paramSize = paramsMap.size();
			if (paramSize < 1) {
				log.error("Wrong count of parameters " + paramSize);
				throw new ServletException("Invalid number of parameter passed");
			}
			// Parameter map values are String arrays; exactly one "token" value is required, so a
			// missing token fails, and so does a repeated one (token=a&token=b gives length 2).
			String tokenArray[] = (String[]) paramsMap.get("token");
			if (tokenArray == null || tokenArray.length != 1) {
				log.error("Invalid token count");
				throw new ServletException("Invalid grant count");
			}
			// Any verification failure throws "invalid_request" and jumps to the outer catch, so
			// the success audit and the response below run only for a verified token.
			String token = processToken(tokenArray[0]);
			// Audit
			try {
				SecurityAlert sa = new SecurityAlert.Builder(EventOutcomeIndicatorCodes.NOMINAL_SUCCESS,
						SecurityAlert.USER, new ActiveParticipant("Spirit Identity Provider v2",
								"LHCIE Token Introspection", null))
										.setAlertSubject(new ParticipantObject(null, null, null, null,
												("Token introspection for " + remoteAddr).getBytes()))
										.setPerformingPerson(new ActiveParticipant("ARR", "Audit Record Repository"))
										.build();
				Element back = sa.getXML();
				// The alert element is sent through its owning DOM document, so the whole audit
				// message goes out rather than the single element.
				AuditTrail.getInstance().send(back.getOwnerDocument(), aconf);
			} catch (AuditException | AuditTrailException e) {
				// Don't stop
				log.error("Audit not sent!!!", e);
			}

			resp.addHeader("Content-Type", "application/json;charset=UTF-8");
			resp.addHeader("Cache-Control", "no-store");
			resp.addHeader("Pragma", "no-cache");
			PrintWriter out = resp.getWriter();
			out.write(token);

		} catch (Throwable e) {
			// Catches every failure, including token rejection from processToken, and audits it
			// with outcome code 12 instead of NOMINAL_SUCCESS. It then rethrows the failure
			// wrapped, so no JSON body is written on this path.
			log.error("Error in processing", e);
			// Audit
			try {
				SecurityAlert sa = new SecurityAlert.Builder(12,
						SecurityAlert.USER, new ActiveParticipant("Spirit Identity Provider v2",
								"LHCIE Token Introspection", null))
										.setAlertSubject(new ParticipantObject(null, null, null, null,
												("Token introspection for " + remoteAddr).getBytes()))
										.setPerformingPerson(new ActiveParticipant("ARR", "Audit Record Repository"))
										.build();
				Element back = sa.getXML();
				AuditTrail.getInstance().send(back.getOwnerDocument(), aconf);
			} catch (Throwable e2) {
				// Don't stop
				log.error("Audit not sent!!!", e2);
			}

			throw new ServletException(e);
		}
	}

	/**
	 * Validate the request token and build the introspection response
	 * 
	 * @param accessToken
	 * @return
	 * @throws Exception
	 */
	private String processToken(String accessToken) throws Exception {
		ServerXUAConfiguration conf = ServerXUAConfiguration.getInstance();

		// A token must carry an expiration time and a subject, and its issuer must equal the
		// configured issuer URI. Its signature must verify with the issuer certificate's public
		// key. Zero clock skew is allowed, so a token that expired one second ago is rejected, and
		// the audience is not checked.
		JwtConsumer jwtConsumer = new JwtConsumerBuilder().setMaxFutureValidityInMinutes(0).setRequireExpirationTime()
				.setAllowedClockSkewInSeconds(0).setRequireSubject().setExpectedIssuer(conf.getIssue_uri())
				.setSkipDefaultAudienceValidation().setVerificationKey(conf.getIssuer_certificate().getPublicKey())
				.build();

		JwtClaims jwtClaims;
		try {
			jwtClaims = jwtConsumer.processToClaims(accessToken);
			return handleResponse(jwtClaims);
		} catch (Throwable e) {
			// The cause is dropped and replaced by the bare message "invalid_request", so
			// signature, expiry and issuer failures look the same to the caller and in the outer
			// log.
			throw new Exception("invalid_request");
		}
	}

	/**
	 * Called only after the claims verify; the claims themselves are not read, and the result is
	 * always {"active":true}.
	 */
	private String handleResponse(JwtClaims jwtClaims) throws ServletException, MalformedClaimException {
		HashMap<String, Boolean> map = new HashMap<String, Boolean>();
		map.put("active", true);

		return new Gson().toJson(map);

	}

	/**
	 * Builds an RS256-signed JWT carrying issuer, subject, default audience, configured lifetime
	 * and subject attributes, and returns it as JSON with "access_token" and "token_type" fields.
	 */
	private String createJwt(String user, String subjectId, String subjectOrganization, String subjectOrganizationID,
			String subjectRole, String purposeOfUse) throws ServletException {
		ServerXUAConfiguration conf = ServerXUAConfiguration.getInstance();
		PrivateKey key = conf.getIssuer_signing_key();
		X509Certificate cert = conf.getIssuer_certificate();
		String issuer = conf.getIssue_uri();
		String aud = conf.getDef_audience();

		JwtClaims claims = new JwtClaims();
		claims.setIssuer(issuer);
		claims.setSubject(user);
		claims.setAudience(aud);
		// The lifetime is given in minutes by configuration; not-before is set to now and a
		// generated jti makes each token unique.
		claims.setExpirationTimeMinutesInTheFuture(conf.getAssertion_lifetime());
		claims.setNotBeforeMinutesInThePast(0);
		claims.setIssuedAtToNow();
		claims.setGeneratedJwtId();
		claims.setStringClaim("SubjectID", subjectId);
		claims.setStringClaim("SubjectOrganization", subjectOrganization);
		claims.setStringClaim("SubjectOrganizationID", subjectOrganizationID);
		claims.setStringClaim("HomeCommunityID", conf.getHomeCommunityID());
		XUAPLUSPLUSConf xuappConf = XUAPLUSPLUSConf.getInstance();
		// With role mapping enabled, the role name is looked up in the configured SNOMED role
		// mapping and emitted as a one-element array of {system, code, display}. An unknown role
		// fails the call rather than emitting the raw name; with mapping disabled, the raw role
		// string becomes the claim.
		if (xuappConf.isSubjectrole()) {
			// We need to map the role
			SNOMED_ROLES_Parser p = new SNOMED_ROLES_Parser(xuappConf.getRoleElement());
			RoleObject roleObject = p.getObjectForRole(subjectRole);
			if (roleObject == null)
				throw new ServletException("Unable to find role named: " + subjectRole + " in role mapping file");
			JSONObject obj = new JSONObject();
			obj.put("system", roleObject.codeSystem);
			obj.put("code", roleObject.code);
			obj.put("display", roleObject.displayName);
			JSONArray array = new JSONArray();
			array.add(obj);
			claims.setClaim("Subject:Role", array);
		} else
			claims.setStringClaim("Subject:Role", subjectRole);
		// With mapping enabled, purpose of use is emitted in the same one-element array shape as
		// the role; otherwise the raw string is used.
		if (xuappConf.isXuapou()) {
			// We need to map the purpose
			SNOMED_POU_Parser p = new SNOMED_POU_Parser(xuappConf.getPurposeOfUseElement());
			PoUObject pouObject = p.getObjectForPoU(purposeOfUse);
			JSONObject obj = new JSONObject();
			obj.put("system", pouObject.codeSystem);
			obj.put("code", pouObject.code);
			obj.put("display", pouObject.displayName);
			JSONArray array = new JSONArray();
			array.add(obj);
			claims.setClaim("PurposeOfUse", array);
		} else
			claims.setStringClaim("PurposeOfUse", purposeOfUse);

		JsonWebSignature jws = new JsonWebSignature();
		jws.setPayload(claims.toJson());
		jws.setHeader("typ", "IUA-JWT");
		jws.setKey(key);
		// The key id header is the issuer certificate's subject DN, so a verifier can select the
		// matching certificate.
		jws.setKeyIdHeaderValue(cert.getSubjectDN().getName());
		jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.RSA_USING_SHA256);

		String jwt;
		try {
			// Signing happens here; a JoseException is logged and rethrown as a ServletException.
			jwt = jws.getCompactSerialization();
		} catch (JoseException e) {
			log.error("Error serializing the JWT", e);
			throw new ServletException("Error initializing the jwt");
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("access_token", jwt);
		map.put("token_type", "IHE-JWT");

		return new Gson().toJson(map);
	}

}
