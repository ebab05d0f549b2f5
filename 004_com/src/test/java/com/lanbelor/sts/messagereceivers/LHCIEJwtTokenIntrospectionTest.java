/*
 * Checks the token introspection servlet by posting a JWT that the test signs itself as the form
 * parameter "token", then expecting a JSON reply whose active entry is "true". setKeyAndCert must
 * run before createToken, because createToken reads the signing key and certificate back from the
 * same configuration singleton. createToken takes issuer, audience and lifetime from that
 * singleton. Two XUAPLUSPLUSConf flags decide whether the role and purpose-of-use claims are
 * arrays of coded objects or plain strings.
 */
package com.lanbelor.sts.messagereceivers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelor.sts.LHCIEJwtTokenIntrospection;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;
import com.lanbelor.xua.configuration.server.XUAPLUSPLUSConf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.BasicConfigurator;
import org.jmock.Expectations;
import org.jmock.integration.junit4.JUnitRuleMockery;
import org.jmock.lib.concurrent.Synchroniser;
import org.jose4j.json.internal.json_simple.JSONArray;
import org.jose4j.json.internal.json_simple.JSONObject;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.JwtClaims;
import org.jose4j.lang.JoseException;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;

public class LHCIEJwtTokenIntrospectionTest {
	/**
	 * Lets jMock accept mock calls from threads other than the test thread.
	 */
	private Synchroniser synchroniser = new Synchroniser();
	@Rule public JUnitRuleMockery context = new JUnitRuleMockery() {{
		setThreadingPolicy(synchroniser);
	}};

	@Test
	public void testIssueTokenWithBasicAuth() throws UnsupportedEncodingException {
		Assert.fail("To implement");
	}
	
	@SuppressWarnings("unchecked")
	@Test
	public void testIssueTokenWithJson() throws IOException {
		BasicConfigurator.configure();
		final HttpServletRequest servletRequest = context.mock(HttpServletRequest.class);
		final HttpServletResponse servletResponse = context.mock(HttpServletResponse.class);
		final ServletConfig servletConfig  = context.mock(ServletConfig.class);
		HashMap<String, String[]> params = new HashMap<>();
		ServerXUAConfiguration conf = ServerXUAConfiguration.getInstance();
		setKeyAndCert(conf);
		// Must follow setKeyAndCert, or createToken would sign with whatever key the singleton
		// held before.
		params.put("token", new String[]{createToken()});
		final Map<String, String[]> paramsMap = params;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final PrintWriter pw  = new PrintWriter(baos);

		context.checking(new Expectations() {{
			allowing(servletRequest).getRemoteAddr(); will(returnValue("localhost"));
			allowing(servletRequest).getParameterMap(); will(returnValue(paramsMap));
			// No Authorization header is allowed, so any getHeader call from the servlet fails the
			// test.
			allowing(servletRequest).getContentType(); will(returnValue("application/x-www-form-urlencoded"));
			allowing(servletResponse).addHeader("Content-Type" , "application/json;charset=UTF-8");
			allowing(servletResponse).addHeader("Cache-Control" , "no-store");
			allowing(servletResponse).addHeader("Pragma" , "no-cache");
			allowing(servletResponse).getWriter(); will(returnValue(pw));
		}});

		LHCIEJwtTokenIntrospection sut = new LHCIEJwtTokenIntrospection();
		try {
			sut.init(servletConfig); //Here it loads the configuration
			sut.doPost(servletRequest, servletResponse);
		} catch (ServletException e) {
			e.printStackTrace();
			Assert.fail("Test failed because of: " + e.getMessage());
		}
		pw.flush();
		// Read only after the flush above, since the PrintWriter may still hold the body in its
		// buffer.
		String token = new String(baos.toByteArray());
		System.out.println("Returned: " + token);
		Assert.assertNotNull(token);

		Gson gson = new Gson();
		Type collectionType = new TypeToken<Map<String, String>>(){}.getType();
		Map<String, String> aa = gson.fromJson(token, collectionType);
		// Gson's String adapter turns a JSON boolean true into "true", so this passes whether the
		// servlet writes active as a boolean or as a string. A missing key throws instead of
		// calling Assert.fail.
		if (! aa.get("active").equals("true")) Assert.fail("Invalid Active field");
	}


	
	private String createToken() {

		ServerXUAConfiguration conf = ServerXUAConfiguration.getInstance();
		PrivateKey key = conf.getIssuer_signing_key();
		X509Certificate cert = conf.getIssuer_certificate();

		String issuer = conf.getIssue_uri();
		String aud = conf.getDef_audience();

		JwtClaims claims = new JwtClaims();
		claims.setIssuer(issuer);
		claims.setSubject("myuser");
		claims.setAudience(aud);
		// The configured lifetime is taken as minutes. For example, a value of 5 sets exp to five
		// minutes after now.
		claims.setExpirationTimeMinutesInTheFuture(conf.getAssertion_lifetime());
		// With zero minutes, nbf equals the current time, so the token is valid at once.
		claims.setNotBeforeMinutesInThePast(0);
		claims.setIssuedAtToNow();
		// Adds a random jti, so each call yields a distinct token.
		claims.setGeneratedJwtId();
		claims.setStringClaim("SubjectID", "mySubjID");
		claims.setStringClaim("SubjectOrganization", "myOrg");
		claims.setStringClaim("SubjectOrganizationID", "myOrgId");
		claims.setStringClaim("HomeCommunityID", "myComId");

		XUAPLUSPLUSConf xuappConf = XUAPLUSPLUSConf.getInstance();
		// With the flag set, the claim becomes [{"system":"1","code":"2","display":"3"}].
		// Otherwise it is the string "subjectRole".
		if (xuappConf.isSubjectrole()) {
			JSONObject obj = new JSONObject();
			obj.put("system", "1");
			obj.put("code", "2");
			obj.put("display", "3");
			JSONArray array = new JSONArray();
			array.add(obj);
			claims.setClaim("Subject:Role", array);
		} else claims.setStringClaim("Subject:Role", "subjectRole");
	
		// Same choice for PurposeOfUse: the flag gives [{"system":"4","code":"5","display":"6"}],
		// otherwise the string "purposeOfUse".
		if (xuappConf.isXuapou()) {
			JSONObject obj = new JSONObject();
			obj.put("system", "4");
			obj.put("code", "5");
			obj.put("display", "6");
			JSONArray array = new JSONArray();
			array.add(obj);
			claims.setClaim("PurposeOfUse", array); 
 		}
		else claims.setStringClaim("PurposeOfUse", "purposeOfUse");
	
		
		JsonWebSignature jws = new JsonWebSignature();
		jws.setPayload(claims.toJson());
		jws.setHeader("typ", "IUA-JWT");

		jws.setKey(key);
		// The key id header carries the certificate's subject DN name, so the verifier can find
		// the matching certificate by that value.
		jws.setKeyIdHeaderValue(cert.getSubjectDN().getName());
		// RS256 needs an RSA private key. A key of another type fails at serialization, and that
		// failure surfaces as the IllegalStateException below.
		jws.setAlgorithmHeaderValue("RS256");
		try {
			// Produces header.payload.signature, each part base64url-encoded.
			return jws.getCompactSerialization();
		} catch (JoseException e) {
			throw new IllegalStateException(e);
		}
	}


	
	/**
	 * Loads alias "1" from the test keystore and writes its key and certificate into the
	 * singleton's private fields by reflection. These values persist for later tests in the JVM,
	 * and any failure aborts the caller with IllegalStateException.
	 */
	private void setKeyAndCert(ServerXUAConfiguration conf) {
		try {
			KeyStore ks = KeyStore.getInstance("JKS");
			try (FileInputStream fis = new FileInputStream(new File("test/testData/lhcietoken.jks"))) {
				ks.load(fis, "spirit".toCharArray());
			}
			PrivateKey myKey = (PrivateKey) ks.getKey("1", "spirit".toCharArray());
			X509Certificate myCert = (X509Certificate) ks.getCertificate("1");
			Field key = conf.getClass().getDeclaredField("issuer_signing_key");
			Field cert = conf.getClass().getDeclaredField("issuer_certificate");
			key.setAccessible(true);
			cert.setAccessible(true);
			key.set(conf, myKey);
			cert.set(conf, myCert);
			
		} catch (NoSuchFieldException | SecurityException | KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException | UnrecoverableKeyException  | IllegalArgumentException  | IllegalAccessException  e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

}
