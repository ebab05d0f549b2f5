/*
 * Checks two things against the shared PostgreSQL unit. CreatePersistence.main must print a script
 * that creates the patient, group and race code tables. A committed LinkGroup must get an audit
 * row only while the event listeners are switched on, and the SQL must reach the Logger that was
 * passed in.
 */
package com.lanbelor.hl7v3.command.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanbelor.hl7v3.persistence.entity.LinkGroup;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class PersistenceUnitTest {

	@Test
	public void createPersistencePrintsTheCreateScript() throws Exception {
		// The real stream is kept so the finally block can put it back even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on and the charset matches the UTF-8 decoding of the buffer below.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			CreatePersistence.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String ddl = printed.toString("UTF-8");
		// The whole output is the failure message, so a failing run shows the printed script.
		assertTrue(ddl, ddl.contains("create table V3_PATIENT ("));
		assertTrue(ddl.contains("create table V3_GROUP ("));
		assertTrue(ddl.contains("create table V3_RACECODE ("));
	}

	@Test
	public void auditingFollowsTheSwitchAndTheLoggerGetsTheSql() throws Exception {
		EntityManagerFactory factory = PostgresTestSupport.factory();
		List<String> sql = new ArrayList<String>();
		List<String> errors = new ArrayList<String>();
		EntityManager manager = PersistenceUtils.createEntityManager(factory, PostgresTestSupport.logger(sql, errors));
		try {
			long audited = storeLinkGroup(manager, "LG-AUDITED");
			assertEquals(1, audited);
			// The factory is the one cached by PostgresTestSupport, so the switch holds for every
			// manager it makes until the finally block turns it back on.
			PersistenceUtils.updateEventListenersStatus(factory, false);
			long notAudited = storeLinkGroup(manager, "LG-NOT-AUDITED");
			assertEquals(0, notAudited);
		} finally {
			PersistenceUtils.updateEventListenersStatus(factory, true);
			manager.close();
		}
		// The SQL list was filled by the proxy Logger, so an insert naming the link group table
		// must have passed through it.
		assertTrue(sql.stream().anyMatch(s -> s.toLowerCase().contains("insert") && s.contains("V3_LINKGROUP")));
	}

	// Stores a link group and returns how many audit rows it got.
	private long storeLinkGroup(EntityManager manager, String id) {
		manager.getTransaction().begin();
		LinkGroup linkGroup = new LinkGroup();
		linkGroup.setId(id);
		linkGroup.setCreatedTime(new Date());
		manager.persist(linkGroup);
		// The audit count below is taken only after the commit, so it sees what the commit wrote.
		manager.getTransaction().commit();
		// The pk is read after the commit, and the ids differ per call so the two stores do not
		// collide.
		return ((Number) manager.createNativeQuery("SELECT count(*) FROM V3_LINKGROUP_AUD WHERE LINKGROUP_PK = " + linkGroup.getPk())
				.getSingleResult()).longValue();
	}
}
