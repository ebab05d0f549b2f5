/*
 * A servlet that takes form-encoded POSTs carrying one "token" parameter, checks it as a signed
 * JWT from the configured issuer, and answers with a small JSON status object. Request checks run
 * first, then token validation in processToken, then an audit record, then the response headers
 * and body. Any failure is audited with a different outcome code and rethrown as a
 * ServletException. init must have run first, because it bootstraps OpenSAML and loads the audit
 * configuration held in aconf. A private helper also shows how a signed JWT is built, with claims
 * for role and purpose of use mapped through the coded-value parsers.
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

public class LPRESJwtTokenIntrospection extends HttpServlet {

  private static final Logger logger=Logger.getLogger(LPRESJwtTokenIntrospection.class);
  
	private static final long serialVersionUID = -9164549239154992214L;

	/**
	 * Audit repository settings loaded once in init and read by both audit sends in doPost; it
	 * stays null if init did not complete.
	 */
	private AuditRepositoryClientConfiguration aconf;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		try {
			System.out.println("*****************************************************");
			System.out.println("*  LPRES Token Introspection Service starting       *");
			System.out.println("*****************************************************");
	        // Bootstrapping initialises OpenSAML's XML configuration; a ConfigurationException
	        // becomes a ServletException, so the container never puts the servlet into service.
	        DefaultBootstrap.bootstrap();
	        aconf=AuditRepositoryClientConfiguration.getInstance();

		}
		  catch (ConfigurationException e) {
		        throw new ServletException(e);
		    }

	}


	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException {

	  
	  logger.debug("In the post");
	  
	  // Read before the try block so that both the success audit and the failure audit can name
	  // the caller.
	  String remoteAddr=req.getRemoteAddr();
	  

		

		try {

		
			Map<?,?> paramsMap=req.getParameterMap();
			if (paramsMap==null) {
			  logger.error("A null set of parameter was passed in the post");
				throw new ServletException("Invalid parameter passed");
			} 

			
			String ctType=req.getContentType();
		    if (ctType==null) {
		      logger.error("Null content Type");
		      throw new ServletException("Null content Type");
          }
		    // Only the media type before the first ';' is compared, ignoring case. So
		    // "application/x-www-form-urlencoded; charset=UTF-8" passes, while "application/json"
		    // is rejected.
		    if (!ctType.split(";")[0].trim().equalsIgnoreCase("application/x-www-form-urlencoded")) {
          logger.error("Wrong content Type: "+ctType);
          throw new ServletException("Wrong content Type");
      }
			
			int paramSize=paramsMap.size();
			// An empty parameter map is rejected here; extra parameters besides "token" are
			// allowed.
			if (paramSize<1) {
			  logger.error("Wrong count of parameters " +paramSize);
				throw new ServletException("Invalid number of parameter passed");
			}
			
		    // Servlet parameter maps hold String arrays. Exactly one value is accepted, so a
		    // request that repeats "token" twice fails here, as does one with no token.
		    String[] tokenArray=(String[])paramsMap.get("token");
			if (tokenArray==null || tokenArray.length!=1) {
			  logger.error("Invalid token count");
				throw new ServletException("Invalid grant count");
			}
			
			String accessToken=tokenArray[0];
			
			// processToken throws on any invalid token, so the audit and the response below run
			// only for a token that passed validation.
			String token = processToken(accessToken);
		
	
	    try
	    {
	      
	      // Success audit with the nominal-success outcome. The alert subject carries "Token
	      // introspection for <address>" as bytes in the platform default charset.
	      SecurityAlert sa = 
	          new SecurityAlert.Builder(EventOutcomeIndicatorCodes.NOMINAL_SUCCESS, 
	              SecurityAlert.USER, 
	            new ActiveParticipant("Spirit Identity Provider v2", "LPRES Token Introspection", null))
	          .setAlertSubject(new ParticipantObject(
	            null, 
	            null, 
	            null, 
	            null, 
	            new String("Token introspection for "+remoteAddr).getBytes()))
	          .setPerformingPerson(new ActiveParticipant("ARR", 
	          "Audit Record Repository")).build();

	      Element back=sa.getXML();
	      // A failed audit send is only logged; the caller still gets the JSON response.
	      AuditTrail.getInstance().send(back.getOwnerDocument(), aconf);
	    } catch (AuditException|AuditTrailException e) {
	      logger.error("Audit not sent!!!",e);
	    }
			
			// The JSON result is marked no-store and no-cache so that intermediaries do not keep a
			// token's status.
			resp.addHeader("Content-Type", "application/json;charset=UTF-8");
			resp.addHeader("Cache-Control", "no-store");
			resp.addHeader("Pragma", "no-cache");
			
			PrintWriter out=resp.getWriter();
			out.write(token);

		} catch (Throwable e) {
			// Catches every Throwable, including token validation failures. After a failure audit
			// it is rethrown, so the client gets the container's error response and not JSON.
			logger.error("Error in processing",e);
			
			  try
	        {
	          
	          // Same alert shape as the success path, but with the numeric outcome code 12 in
	          // place of nominal success.
	          SecurityAlert sa = 
	              new SecurityAlert.Builder(12, 
	                  SecurityAlert.USER, 
	                new ActiveParticipant("Spirit Identity Provider v2", "LPRES Token Introspection", null))
	              .setAlertSubject(new ParticipantObject(
	                null, 
	                null, 
	                null, 
	                null,
	                new String("Token introspection for "+remoteAddr).getBytes()))
	              .setPerformingPerson(new ActiveParticipant("ARR", 
	              "Audit Record Repository")).build();
	
	          Element back=sa.getXML();
	          AuditTrail.getInstance().send(back.getOwnerDocument(), aconf);
	        } catch (Throwable e2) {
	          logger.error("Audit not sent!!!",e2);
	        }
      
		  throw new ServletException(e);
		}
		
	
		
	}


	private String processToken(String accessToken) throws Exception {

	  // A new consumer is built on each call, so a change to the issuer URI or certificate in the
	  // configuration takes effect on the next request.
	  ServerXUAConfiguration conf=ServerXUAConfiguration.getInstance();
	  

	  // The JWT Consumer checks that the JWT has not expired, that the subject claim is present,
	  // that it was issued by the configured issuer, and verifies the signature with the issuer's public key.
	  // Any audience is accepted.
	  JwtConsumer jwtConsumer = new JwtConsumerBuilder()
	     .setMaxFutureValidityInMinutes(0)
	     .setRequireExpirationTime()  // the JWT must have an expiration time
	     
	     .setAllowedClockSkewInSeconds(0) // no leeway for clock skew in time based claims
	     .setRequireSubject() // the JWT must have a subject claim

	     .setExpectedIssuer(conf.getIssue_uri()) // whom the JWT needs to have been issued by
	     .setSkipDefaultAudienceValidation()
	     
	     .setVerificationKey(conf.getIssuer_certificate().getPublicKey()) // verify the signature with the public key
	     .build(); // create the JwtConsumer instance

	  
	  // Any failure from parsing, signature or claim checks, or from handleResponse, is wrapped as
	  // "invalid_request" with the original as its cause, so doPost logs the real reason.
	  try
	     {
	        //  Validate the JWT and process it to the Claims
	          
	          
	          JwtClaims jwtClaims = jwtConsumer.processToClaims(accessToken);
	          return handleResponse(jwtClaims); 
	     }
	     catch (Throwable e)
	     {
	         throw new Exception("invalid_request", e);
	     }

	}


  /**
   * Once processToClaims has succeeded, the claims are not read further; the result is always the
   * serialisation of a one-entry map, {"active":true}.
   */
  private String handleResponse(JwtClaims jwtClaims) throws ServletException, MalformedClaimException{

    /*
     * 
    Field Name  Field Type Description
      active    Reserved    Field instruction - this field is REQUIRED. Indicator for whether or not the token is
                            active. The value MUST be "true" or "false"
      */
    HashMap<String, Boolean> map=new HashMap<String, Boolean>();
    map.put("active", true);

    return new Gson().toJson(map);
    
  }
  
  
	
	/**
	 * Builds an issuer-signed JWT for a user, with identity, organisation, role and purpose-of-use
	 * claims, and returns it as JSON with access_token and token_type fields.
	 */
	private String createJwt(String user,String subjectId,String subjectOrganization,String subjectOrganizationID,String subjectRole,String purposeOfUse) throws ServletException  {

	  
	  ServerXUAConfiguration conf=ServerXUAConfiguration.getInstance();
    // The private key signs the token, and the certificate's subject DN is used below as the key
    // id header.
    PrivateKey key=conf.getIssuer_signing_key();
    X509Certificate cert=conf.getIssuer_certificate();
    
    
    String issuer=conf.getIssue_uri();
    String aud=conf.getDef_audience();
    
    JwtClaims claims = new JwtClaims();
    claims.setIssuer(issuer);  // who creates the token and signs it
    claims.setSubject(user); // the subject/principal is whom the token is about
    claims.setAudience(aud); // to whom the token is intended to be sent
    
    // The expiry is the configured assertion lifetime in minutes from now. Not-before and
    // issued-at are both now, and a random jti is added.
    claims.setExpirationTimeMinutesInTheFuture(conf.getAssertion_lifetime()); // time when the token will expire
    claims.setNotBeforeMinutesInThePast(0); // time before which the token is not yet valid (now)
    claims.setIssuedAtToNow(); // when the token was issued/created (now)
    claims.setGeneratedJwtId(); // a unique identifier for the token
    
    
    claims.setStringClaim("SubjectID", subjectId);
    claims.setStringClaim("SubjectOrganization", subjectOrganization);
    claims.setStringClaim("SubjectOrganizationID", subjectOrganizationID);
    claims.setStringClaim("HomeCommunityID", conf.getHomeCommunityID());
    
    XUAPLUSPLUSConf xuappConf=XUAPLUSPLUSConf.getInstance();
    
    
    // With the subject-role option on, the role name is resolved through the SNOMED role mapping
    // into a one-element JSON array of {system, code, display}. An unknown role stops with a
    // ServletException. With the option off, the raw role string is used.
    if (xuappConf.isSubjectrole()) {
      SNOMED_ROLES_Parser p=new SNOMED_ROLES_Parser(xuappConf.getRoleElement());
      RoleObject roleObject = p.getObjectForRole(subjectRole);
      if (roleObject==null) {
        throw new ServletException("Unable to find role named: "+subjectRole+" in role mapping file");
      }
      JSONObject obj=new JSONObject();
      obj.put("system",roleObject.codeSystem);
      obj.put("code",roleObject.code);
      obj.put("display",roleObject.displayName);
      JSONArray array=new JSONArray();
      array.add(obj);
      claims.setClaim("Subject:Role", array);
    } else {
      claims.setStringClaim("Subject:Role", subjectRole);
    }

    
  // Purpose of use follows the same pattern as the role: a coded one-element array when the option
  // is on, and the plain string otherwise.
  if (xuappConf.isXuapou()) {
    SNOMED_POU_Parser p=new SNOMED_POU_Parser(xuappConf.getPurposeOfUseElement());
    PoUObject pouObject = p.getObjectForPoU(purposeOfUse);
    JSONObject obj=new JSONObject();
    obj.put("system",pouObject.codeSystem);
    obj.put("code",pouObject.code);
    obj.put("display",pouObject.displayName);
    JSONArray array=new JSONArray();
    array.add(obj);
    claims.setClaim("PurposeOfUse", array);
  } else {
    claims.setStringClaim("PurposeOfUse", purposeOfUse);
  }
  
  
  JsonWebSignature jws = new JsonWebSignature();


  jws.setPayload(claims.toJson());
  // The header gets typ "IUA-JWT", a kid taken from the certificate subject DN, and RS256, so the
  // configured signing key must be an RSA private key.
  jws.setHeader("typ", "IUA-JWT");
  jws.setKey(key);
  jws.setKeyIdHeaderValue(cert.getSubjectDN().getName());

  jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.RSA_USING_SHA256);
  
  String jwt;
  try
  {
    // Signing happens during compact serialisation (header.payload.signature); a JoseException is
    // logged and becomes a ServletException.
    jwt = jws.getCompactSerialization();
  } 
  catch (JoseException e) {
    logger.error("Error serializing the JWT",e);
    throw new ServletException("Error initializing the jwt");
  }

  
  
  
  // Response body, for example {"access_token":"<jwt>","token_type":"IHE-JWT"}, serialised by
  // Gson.
  HashMap<String,String> map=new HashMap<String,String>();
  map.put("access_token",jwt);
  map.put("token_type","IHE-JWT");
  
  return new Gson().toJson(map);
  
  
}
	
	
	
	
}
