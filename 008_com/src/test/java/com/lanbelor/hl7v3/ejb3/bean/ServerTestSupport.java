/*
 * Stands in for the EJB container in bean tests. factory() builds one EntityManagerFactory and
 * wraps it in dynamic proxies, so each EntityManager it creates is a proxy, as is each Session
 * opened through unwrap(SessionFactory).withOptions().openSession(). On those proxies
 * joinTransaction enlists the real session in the shared LocalUserTransaction UTX. inject() writes
 * that factory and UTX into a bean's fields. A test calls UTX.begin(), runs bean methods whose
 * sessions join, then calls commit() or rollback(), which ends the local transaction of each
 * joined session and empties the list.
 */
package com.lanbelor.hl7v3.ejb3.bean;

import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.interfaces.logging.LoggerFactory;
import com.lanbelor.translog.log.msg.STL;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;
import jakarta.transaction.RollbackException;
import jakarta.transaction.Status;
import jakarta.transaction.UserTransaction;
import jakarta.xml.soap.SOAPMessage;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.SessionBuilder;
import org.hibernate.SessionFactory;

/**
 * What the EJB container gives the beans, for tests without a container: the persistence unit
 * SpiritHL7V3 on the test PostgreSQL database (spirit.db.url/user/password, as .ci/run creates it)
 * with local transactions, a UserTransaction whose begin/commit/rollback drive the local
 * transactions of the entity managers that join it, and a Logger that is also a transaction log.
 */
public class ServerTestSupport {

	/**
	 * Built once by factory() and then shared by every caller and injected bean; null until the
	 * first call, and never closed in this class.
	 */
	private static EntityManagerFactory factory;

	/**
	 * The one transaction that every proxied session joins; being static, its joined list and
	 * status are shared by all beans and tests in the JVM.
	 */
	public static final LocalUserTransaction UTX = new LocalUserTransaction();

	/** The factory as the beans see it: its sessions join {@link #UTX} when they join a transaction. */
	public static synchronized EntityManagerFactory factory() {
		// The method is synchronized on the class, so concurrent first calls still build a single
		// factory, and the system properties are read only at that first call.
		if (factory == null) {
			Map<String, Object> settings = new HashMap<String, Object>();
			settings.put("jakarta.persistence.transactionType", "RESOURCE_LOCAL");
			settings.put("jakarta.persistence.jdbc.driver", "org.postgresql.Driver");
			settings.put("jakarta.persistence.jdbc.url", System.getProperty("spirit.db.url", "jdbc:postgresql://localhost:5432/spirit"));
			settings.put("jakarta.persistence.jdbc.user", System.getProperty("spirit.db.user", "spirit"));
			settings.put("jakarta.persistence.jdbc.password", System.getProperty("spirit.db.password", "spirit"));
			// With create, Hibernate drops and recreates the unit's schema when the factory is
			// built, so a JVM run starts from empty tables.
			settings.put("hibernate.hbm2ddl.auto", "create");
			EntityManagerFactory real = Persistence.createEntityManagerFactory("SpiritHL7V3", settings);
			// Only unwrap(SessionFactory) and createEntityManager are redirected; every other
			// method, close included, goes straight to the real factory.
			factory = proxy(EntityManagerFactory.class, (p, m, a) -> {
				// Only unwrap to SessionFactory gets a proxy; within it only withOptions() is
				// wrapped, so a session opened by sf.openSession() directly comes back unwrapped.
				if (m.getName().equals("unwrap") && a[0] == SessionFactory.class) {
					SessionFactory sf = real.unwrap(SessionFactory.class);
					return proxy(SessionFactory.class, (p2, m2, a2) -> m2.getName().equals("withOptions")
							? builder((SessionBuilder) call(sf, m2, a2)) : call(sf, m2, a2));
				}
				if (m.getName().equals("createEntityManager")) {
					// The new EntityManager is unwrapped to its Hibernate Session and that Session
					// is wrapped, so the bean gets a Session proxy that serves as its
					// EntityManager.
					return session(((EntityManager) call(real, m, a)).unwrap(Session.class));
				}
				return call(real, m, a);
			});
		}
		return factory;
	}

	private static SessionBuilder builder(SessionBuilder real) {
		return proxy(SessionBuilder.class, (p, m, a) -> {
			Object ret = call(real, m, a);
			if (m.getName().equals("openSession")) {
				return session((Session) ret);
			}
			// Builder setters return the builder for chaining; handing back the proxy p instead of
			// the real builder keeps the later chained calls, openSession among them, going
			// through this handler.
			return ret instanceof SessionBuilder ? p : ret;
		});
	}

	/**
	 * getEntityManagerFactory answers the proxy factory, so code that reaches the factory through
	 * a session still gets wrapped sessions from it.
	 */
	private static Session session(Session real) {
		return proxy(Session.class, (p, m, a) -> {
			switch (m.getName()) {
			case "joinTransaction":
				// UTX.join ignores the call when no transaction has begun, so joinTransaction
				// outside begin/commit leaves the session on its own.
				UTX.join(real);
				return null;
			case "isJoinedToTransaction":
				// The list holds the real session, which is what join stored, not the proxy p.
				return UTX.joined.contains(real);
			case "getEntityManagerFactory":
				return factory;
			default:
				return call(real, m, a);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		// Uses this class's loader, so each proxied interface must be visible to it.
		return (T) Proxy.newProxyInstance(ServerTestSupport.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	/**
	 * Reflection wraps whatever the target throws in InvocationTargetException; rethrowing the
	 * cause lets callers see the target's own exception, such as a PersistenceException, as if no
	 * proxy were in between.
	 */
	private static Object call(Object target, java.lang.reflect.Method m, Object[] a) throws Throwable {
		try {
			return m.invoke(target, a);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** Sets the bean's EntityManagerFactory and UserTransaction fields, as the container injects them. */
	public static <T> T inject(T bean) throws IllegalAccessException {
		// Walks every superclass up to Object, so inherited fields are set too; the match is on
		// the exact declared type, so a field declared as any other type is left alone.
		for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == EntityManagerFactory.class) {
					f.setAccessible(true);
					// The first injection calls factory() and so builds the shared factory and its
					// schema.
					f.set(bean, factory());
				} else if (f.getType() == UserTransaction.class) {
					f.setAccessible(true);
					f.set(bean, UTX);
				}
			}
		}
		return bean;
	}

	/** Reads a test resource, replacing each ${key} by its value. */
	public static String resource(String name, String... keyValues) throws Exception {
		// The name resolves as Class.getResourceAsStream does, relative to this package unless it
		// starts with '/'; a missing resource gives a null stream and so a NullPointerException at
		// readAllBytes.
		try (InputStream in = ServerTestSupport.class.getResourceAsStream(name)) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// keyValues is read in pairs, key then value: resource("/m.xml", "id", "42") turns
			// every ${id} into 42, and an odd count throws ArrayIndexOutOfBoundsException when it
			// reaches the last key.
			for (int i = 0; i < keyValues.length; i += 2) {
				text = text.replace("${" + keyValues[i] + "}", keyValues[i + 1]);
			}
			return text;
		}
	}

	/** A bean-managed transaction over the local transactions of the sessions that join it. */
	public static class LocalUserTransaction implements UserTransaction {
		/**
		 * begin() sets STATUS_ACTIVE and setRollbackOnly STATUS_MARKED_ROLLBACK; commit and
		 * rollback both return the status to STATUS_NO_TRANSACTION.
		 */
		private int status = Status.STATUS_NO_TRANSACTION;
		/**
		 * Holds the real sessions in the order they joined; commit and rollback walk them in that
		 * order.
		 */
		private final List<Session> joined = Collections.synchronizedList(new ArrayList<Session>());

		void join(Session session) {
			// A join with no transaction begun is ignored, and a session already listed is not
			// added twice, so repeated joinTransaction calls enlist it once; a transaction marked
			// rollback-only still accepts joins.
			if (status != Status.STATUS_NO_TRANSACTION && !joined.contains(session)) {
				// A session whose local transaction is already active keeps it; otherwise one is
				// begun here, so its work waits for commit or rollback.
				if (!session.getTransaction().isActive()) {
					session.getTransaction().begin();
				}
				joined.add(session);
			}
		}

		@Override
		public void begin() {
			status = Status.STATUS_ACTIVE;
		}

		@Override
		public void commit() throws RollbackException {
			try {
				// A transaction marked rollback-only ends in a rollback of every joined session,
				// and commit then reports it by throwing RollbackException.
				if (status == Status.STATUS_MARKED_ROLLBACK) {
					rollback();
					throw new RollbackException("marked for rollback");
				}
				// Sessions commit one by one; a commit that throws stops the loop and propagates,
				// and the finally block below still resets the state.
				for (Session s : joined) {
					if (s.getTransaction().isActive()) {
						s.getTransaction().commit();
					}
				}
			} finally {
				// Reset in finally, so UTX is ready for the next begin() even after a failed
				// commit.
				joined.clear();
				status = Status.STATUS_NO_TRANSACTION;
			}
		}

		@Override
		public void rollback() {
			// Only active local transactions are rolled back; a session that already ended its
			// transaction is skipped.
			for (Session s : joined) {
				if (s.getTransaction().isActive()) {
					s.getTransaction().rollback();
				}
			}
			joined.clear();
			status = Status.STATUS_NO_TRANSACTION;
		}

		@Override
		public void setRollbackOnly() {
			status = Status.STATUS_MARKED_ROLLBACK;
		}

		@Override
		public int getStatus() {
			return status;
		}

		@Override
		public void setTransactionTimeout(int seconds) {
		}
	}

	/** A transaction log that keeps its errors; new logs come from its factory. */
	public static class TestLogger extends STL implements Logger, LoggerFactory {
		/**
		 * Gets one string per addError call: the message alone, the message plus ": " and the
		 * exception, or the exception through String.valueOf, which gives "null" for null. Each
		 * call also goes to STL's error.
		 */
		public final List<String> errors = Collections.synchronizedList(new ArrayList<String>());

		public void addError(String logMsg) {
			errors.add(logMsg);
			error(logMsg);
		}

		public void addError(String logMsg, Throwable e) {
			errors.add(logMsg + ": " + e);
			error(logMsg, e);
		}

		public void addError(Throwable e) {
			errors.add(String.valueOf(e));
			error(e);
		}

		public void addWarn(String logMsg) {
			warn(logMsg);
		}

		public void addWarn(String logMsg, Throwable e) {
			// Only the exception's string form reaches the message, and warnings never enter
			// errors.
			warn(logMsg + ": " + e);
		}

		public void addInfo(String logMsg) {
			info(logMsg);
		}

		public void addFine(String logMsg) {
			debug(logMsg);
		}

		public void addFinest(String logMsg) {
			trace(logMsg);
		}

		/**
		 * These message, SQL and log() methods do nothing, so only the level methods above reach
		 * STL.
		 */
		public void addSOAPMessageRequest(SOAPMessage soapMessage, String description) {
		}

		public void addSOAPMessageRequest(SOAPMessage soapMessage, String description, boolean outgoing) {
		}

		public void addSOAPMessageResponse(SOAPMessage soapMessage, String description) {
		}

		public void addFHIRRequest(String json, String description) {
		}

		public void addFHIRResponse(String json, String description) {
		}

		public void addHL7v2MessageRequest(ca.uhn.hl7v2.model.Message hl7v2Message, String originator) {
		}

		public void addHL7v2MessageResponse(ca.uhn.hl7v2.model.Message hl7v2Message, String originator) {
		}

		public void addSQL(String sql) {
		}

		public void log() {
		}

		/**
		 * The logger is its own factory and every createLogger returns this same instance, so all
		 * loggers a bean creates share one errors list.
		 */
		public LoggerFactory getFactory() {
			return this;
		}

		public Logger createLogger(String action) {
			return this;
		}

		public Logger createLogger(String action, String initHost, String rspHost) {
			return this;
		}
	}
}
