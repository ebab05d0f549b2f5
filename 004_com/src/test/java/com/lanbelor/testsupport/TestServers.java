package com.lanbelor.testsupport;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.File;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts what the tests talk to, once for the whole run (surefire's JUnit listener): the directory
 * (an in-memory LDAP server on port 10389 with src/main/config/directory.ldif) and the
 * web application (src/main/webapp on Tomcat 9, http://localhost:8081/CyvoVel). The configuration
 * directory is src/main/config (jboss.server.config.dir, set by surefire).
 */
public class TestServers extends RunListener {

	private static InMemoryDirectoryServer ldap;
	private static Tomcat tomcat;

	@Override
	public void testRunStarted(Description description) throws Exception {
		start();
	}

	public static synchronized void start() throws Exception {
		if (ldap != null) {
			return;
		}
		String config = System.getProperty("jboss.server.config.dir", "src/main/config");
		InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=spirit,dc=test");
		cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret");
		cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default", 10389));
		ldap = new InMemoryDirectoryServer(cfg);
		ldap.importFromLDIF(true, new File(config, "directory.ldif").getPath());
		ldap.startListening();

		tomcat = new Tomcat();
		tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
		tomcat.setPort(8081);
		tomcat.getConnector();
		Context ctx = tomcat.addWebapp("/CyvoVel", new File("src/main/webapp").getAbsolutePath());
		((StandardJarScanner) ctx.getJarScanner()).setScanClassPath(false);
		tomcat.start();
	}

	@Override
	public void testRunFinished(org.junit.runner.Result result) throws Exception {
		if (tomcat != null) {
			tomcat.stop();
			tomcat.destroy();
		}
		if (ldap != null) {
			ldap.shutDown(true);
		}
	}
}
