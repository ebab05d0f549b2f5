package com.lanbelor.hl7v3.command.db;

import com.lanbelor.hl7v3.interfaces.logging.Logger;

import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the server's persistence unit SpiritHL7V3 on the PostgreSQL database the tests use
 * (settings spirit.db.url, spirit.db.user, spirit.db.password; .ci/run creates it), with local
 * transactions instead of the server's JTA data source, and Hibernate creating the schema anew.
 */
public class PostgresTestSupport {

	private static EntityManagerFactory factory;

	public static synchronized EntityManagerFactory factory() {
		if (factory == null) {
			Map<String, Object> settings = new HashMap<String, Object>();
			settings.put("jakarta.persistence.transactionType", "RESOURCE_LOCAL");
			settings.put("jakarta.persistence.jdbc.driver", "org.postgresql.Driver");
			settings.put("jakarta.persistence.jdbc.url", System.getProperty("spirit.db.url", "jdbc:postgresql://localhost:5432/spirit"));
			settings.put("jakarta.persistence.jdbc.user", System.getProperty("spirit.db.user", "spirit"));
			settings.put("jakarta.persistence.jdbc.password", System.getProperty("spirit.db.password", "spirit"));
			settings.put("hibernate.hbm2ddl.auto", "create");
			factory = Persistence.createEntityManagerFactory("SpiritHL7V3", settings);
		}
		return factory;
	}

	/** A Logger that keeps the SQL and the errors it is given. */
	public static Logger logger(List<String> sql, List<String> errors) {
		return (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[] { Logger.class }, (proxy, method, args) -> {
			if (method.getName().equals("addSQL")) {
				sql.add((String) args[0]);
			} else if (method.getName().equals("addError")) {
				errors.add(String.valueOf(args[0]));
			}
			return null;
		});
	}
}
