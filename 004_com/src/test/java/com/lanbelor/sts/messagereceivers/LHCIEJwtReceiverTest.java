/*
 * Checks the token-issuing servlet end to end against jMock mocks for the request, response and
 * servlet config. Each test builds a form-encoded POST with grant_type=client_credentials and an
 * Authorization header. Before the servlet is created, setKeyAndCert writes a keystore key and
 * certificate into the shared configuration singleton. The test then calls init and doPost. The
 * rejected-password case passes only if the response sees nothing but a 401 sendError. The
 * accepted cases read the JSON body captured through the mocked writer and check its token_type
 * and access_token.
 */
package com.lanbelor.sts.messagereceivers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelor.sts.LHCIEJwtReceiver;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Base64;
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
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;

public class LHCIEJwtReceiverTest {
	/**
	 * jMock threading policy that lets mocks be invoked from threads other than the test thread
	 * instead of rejecting such calls.
	 */
	private Synchroniser synchroniser = new Synchroniser();
	/**
	 * The rule checks every expectation when each test ends. Because every expectation below uses
	 * allowing, calls are permitted but not required, so a test fails only on an unlisted call or
	 * a failed assertion.
	 */
	@Rule public JUnitRuleMockery context = new JUnitRuleMockery() {{
		setThreadingPolicy(synchroniser);
	}};

	@Test
	public void testIssueTokenWithBasicAuthWrongPassword() throws IOException {
		// Each call adds another console appender to the root logger, so running several tests in
		// one JVM repeats each log line once per test that has run.
		BasicConfigurator.configure();
		final HttpServletRequest servletRequest = context.mock(HttpServletRequest.class);
		final HttpServletResponse servletResponse = context.mock(HttpServletResponse.class);
		final ServletConfig servletConfig  = context.mock(ServletConfig.class);
		String username = "doctor";
		String password = "a1";
		String header = username + ":" + password;
		// "doctor:a1" is 9 bytes and encodes to 12 Base64 characters with no padding. That is far
		// below the MIME encoder's 76-character line length, so no line break is inserted.
		final String authzHeader = Base64.getMimeEncoder().encodeToString(header.getBytes());

		HashMap<String, String[]> params = new HashMap<>();
		params.put("grant_type", new String[]{"client_credentials"});
		final Map<String, String[]> paramsMap = params;
		ServerXUAConfiguration conf = ServerXUAConfiguration.getInstance();
		// Runs before the servlet is built, so signing uses the key loaded from the test keystore.
		setKeyAndCert(conf);
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();

		context.checking(new Expectations() {{
			allowing(servletRequest).getRemoteAddr(); will(returnValue("localhost"));
			allowing(servletRequest).getParameterMap(); will(returnValue(paramsMap));
			// The "Basic " scheme prefix routes the request down the username/password path.
			allowing(servletRequest).getHeader("Authorization"); will(returnValue(new String("Basic " + authzHeader)));
			allowing(servletRequest).getContentType(); will(returnValue("application/x-www-form-urlencoded"));

			// This is the only response call allowed, so the test acts as its own assertion. Any
			// other call, such as getWriter or addHeader, is unexpected and fails the test.
			allowing(servletResponse).sendError(HttpServletResponse.SC_UNAUTHORIZED);
		}});

		LHCIEJwtReceiver sut = new LHCIEJwtReceiver();
		try {
			// servletConfig has no expectations, so any call the servlet makes on it during init
			// fails the test.
			sut.init(servletConfig); //Here it loads the configuration
			sut.doPost(servletRequest, servletResponse);
		} catch (ServletException e) {
			e.printStackTrace();
			Assert.fail("Test failed because of: " + e.getMessage());
		}
	}

	@Test
	public void testIssueTokenWithBasicAuth() throws IOException {
		BasicConfigurator.configure();
		final HttpServletRequest servletRequest = context.mock(HttpServletRequest.class);
		final HttpServletResponse servletResponse = context.mock(HttpServletResponse.class);
		final ServletConfig servletConfig  = context.mock(ServletConfig.class);
		String username = "doctor";
		String password = "a";
		String header = username + ":" + password;
		// "doctor:a" is 8 bytes and encodes to 12 characters ending in one '=' pad.
		final String authzHeader = Base64.getMimeEncoder().encodeToString(header.getBytes());

		HashMap<String, String[]> params = new HashMap<>();
		params.put("grant_type", new String[]{"client_credentials"});
		final Map<String, String[]> paramsMap = params;
		ServerXUAConfiguration conf = ServerXUAConfiguration.getInstance();
		setKeyAndCert(conf);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The body is written into this in-memory buffer so it can be parsed after doPost.
		final PrintWriter pw  = new PrintWriter(baos);

		context.checking(new Expectations() {{
			allowing(servletRequest).getRemoteAddr(); will(returnValue("localhost"));
			allowing(servletRequest).getParameterMap(); will(returnValue(paramsMap));
			allowing(servletRequest).getHeader("Authorization"); will(returnValue(new String("Basic " + authzHeader)));
			allowing(servletRequest).getContentType(); will(returnValue("application/x-www-form-urlencoded"));

			// Header names and values are matched exactly, so a different charset or casing in the
			// servlet's headers would count as an unexpected call.
			allowing(servletResponse).addHeader("Content-Type" , "application/json;charset=UTF-8");
			allowing(servletResponse).addHeader("Cache-Control" , "no-store");
			allowing(servletResponse).addHeader("Pragma" , "no-cache");
			allowing(servletResponse).getWriter(); will(returnValue(pw));
		}});

		LHCIEJwtReceiver sut = new LHCIEJwtReceiver();
		try {
			sut.init(servletConfig); //Here it loads the configuration
			sut.doPost(servletRequest, servletResponse);
		} catch (ServletException e) {
			e.printStackTrace();
			Assert.fail("Test failed because of: " + e.getMessage());
		}
		// The PrintWriter buffers internally, so without this flush the byte buffer may still be
		// empty when it is read.
		pw.flush();
		// Decoded with the platform default charset.
		String token = new String(baos.toByteArray());
		System.out.println("Returned: " + token);
		Assert.assertNotNull(token);

		Gson gson = new Gson();
		Type collectionType = new TypeToken<Map<String, String>>(){}.getType();
		// The body must be a JSON object of string-valued entries. If the body is empty, Gson
		// returns null and the next line throws, which still fails the test.
		Map<String, String> aa = gson.fromJson(token, collectionType);
		String tokenType = "IHE-JWT";
		// A missing token_type makes equals throw instead of reaching Assert.fail, but the test
		// fails either way.
		if (! aa.get("token_type").equals(tokenType)) Assert.fail("The token type is not IHE JWT but it is: " + aa.get("token_type"));

		String access_token = aa.get("access_token");
		Assert.assertNotNull(access_token);


	}

	@Test
	public void testIssueTokenWithJson() throws IOException {
		BasicConfigurator.configure();
		final HttpServletRequest servletRequest = context.mock(HttpServletRequest.class);
		final HttpServletResponse servletResponse = context.mock(HttpServletResponse.class);
		final ServletConfig servletConfig  = context.mock(ServletConfig.class);
		HashMap<String, String[]>  params = new HashMap<>();
		params.put("grant_type", new String[]{"client_credentials"});
		final Map<String, String[]> paramsMap = params;
		// The credentials and subject attributes travel as a standard Base64 encoding of a UTF-8
		// JSON object, not as user:password.
		final String authzHeader =
				Base64.getEncoder().encodeToString(("{\"user\": \"admin\", \"pass\": \"a\",\"SubjectID\": \"Dr. John Smith\", "
						+ " \"SubjectOrganization\": \"Central Hospital\", \"SubjectOrganizationID\": \"urn:oid:1.2.3.4\", \"SubjectRole\": \"Physician\", "
						+ " \"PurposeOfUse\": \"TREATMENT\"}")
						.getBytes("UTF-8"));
		ServerXUAConfiguration conf = ServerXUAConfiguration.getInstance();
		setKeyAndCert(conf);
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final PrintWriter pw  = new PrintWriter(baos);

		context.checking(new Expectations() {{
			allowing(servletRequest).getRemoteAddr(); will(returnValue("localhost"));
			allowing(servletRequest).getParameterMap(); will(returnValue(paramsMap));
			// The "LHCIE-JWT " prefix selects the JSON-credential path rather than basic auth.
			allowing(servletRequest).getHeader("Authorization"); will(returnValue(new String("LHCIE-JWT " + authzHeader)));
			allowing(servletRequest).getContentType(); will(returnValue("application/x-www-form-urlencoded"));

			allowing(servletResponse).addHeader("Content-Type" , "application/json;charset=UTF-8");
			allowing(servletResponse).addHeader("Cache-Control" , "no-store");
			allowing(servletResponse).addHeader("Pragma" , "no-cache");
			allowing(servletResponse).getWriter(); will(returnValue(pw));
		}});

		LHCIEJwtReceiver sut = new LHCIEJwtReceiver();
		try {
			sut.init(servletConfig); //Here it loads the configuration
			sut.doPost(servletRequest, servletResponse);
		} catch (ServletException e) {
			e.printStackTrace();
			Assert.fail("Test failed because of: " + e.getMessage());
		}
		pw.flush();
		String token = new String(baos.toByteArray());
		System.out.println("Returned: " + token);
		Assert.assertNotNull(token);

		Gson gson = new Gson();
		Type collectionType = new TypeToken<Map<String, String>>(){}.getType();
		Map<String, String> aa = gson.fromJson(token, collectionType);
		String tokenType = "IHE-JWT";
		if (! aa.get("token_type").equals(tokenType)) Assert.fail("The token type is not IHE JWT but it is: " + aa.get("token_type"));

		String access_token = aa.get("access_token");
		Assert.assertNotNull(access_token);
	}

	/**
	 * Opens the JKS file at a path resolved against the working directory. It reads alias "1" with
	 * the same password for the store and the key, then writes both into private fields of the
	 * singleton. The singleton lives for the whole JVM, so the values stay in place for later
	 * tests. Any failure is rethrown as IllegalStateException, which aborts the calling test.
	 */
	private void setKeyAndCert(ServerXUAConfiguration conf) {
		try {
			KeyStore ks = KeyStore.getInstance("JKS");
			try (FileInputStream in = new FileInputStream(new File("test/testData/lhcietoken.jks"))) {
				ks.load(in, "spirit".toCharArray());
			}
			PrivateKey myKey = (PrivateKey) ks.getKey("1", "spirit".toCharArray());
			X509Certificate myCert = (X509Certificate) ks.getCertificate("1");
			// getDeclaredField only finds fields declared on the runtime class itself, so the
			// field names must match that class exactly.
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
