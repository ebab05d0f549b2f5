/*
 * Adds and removes lock identifier rows, each call inside its own transaction begun and ended
 * through the injected UserTransaction. Both methods follow the same order: start the transaction,
 * create an entity manager and join it to that transaction, do the work, flush, then commit. On
 * any failure the transaction is rolled back, a warning is logged and the exception is rethrown to
 * the caller. The entity manager is closed in every case once it exists.
 */
package com.lanbelor.hl7v3.ejb3.bean;

import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.command.db.PersistenceUtils;
import com.lanbelor.hl7v3.command.logic.TransactionCommands;
import com.lanbelor.hl7v3.command.logic.WorkingCommand;
import com.lanbelor.hl7v3.interfaces.command.LockIdentifierHandle;
import com.lanbelor.hl7v3.interfaces.configuration.LockIdentifierStrategy;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;

import jakarta.annotation.Resource;
import jakarta.ejb.EJB;
import jakarta.ejb.Stateless;
import jakarta.ejb.TransactionManagement;
import jakarta.ejb.TransactionManagementType;
import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.PersistenceUnit;
import jakarta.transaction.UserTransaction;

import java.util.List;

/**
 * Session Bean implementation class LockIdentifierHandleBean
 */
@Stateless
@EJB(name = "java:app/hl7v3/lock", beanInterface = LockIdentifierHandle.class)
@TransactionManagement(TransactionManagementType.BEAN)
public class LockIdentifierHandleBean implements LockIdentifierHandle {

	@PersistenceUnit(unitName = "SpiritHL7V3")
	private EntityManagerFactory factory;

	/**
	 * Container-supplied transaction handle shared by both methods; usable here because the bean
	 * declares bean-managed transactions.
	 */
	@Resource
	private UserTransaction utx;

	/**
	 * With bean-managed transactions the transaction is begun explicitly through utx (a method's
	 * transaction attribute has no effect there, and GlassFish refuses to deploy one).
	 */
	@Override
	public void insert(final List<II> identifiers, final Logger log_message)
			throws Exception {
		log_message.addInfo(CommandUtils.currentTime()
				+ ":[OK]LockIdentifierHandleBean.insert start");
		final long millis = System.currentTimeMillis();
		EntityManager manager = null;
		final TransactionCommands transactionCommands = new TransactionCommands(
				log_message);

		try {
			// The transaction starts before the entity manager exists, so the manager has to join
			// it explicitly below.
			transactionCommands.start(utx);

			log_message.addInfo(CommandUtils.currentTime()
					+ ":[OK]LockIdentifierHandleBean.insert: Inserting Lock Identifiers");
			manager = PersistenceUtils.createEntityManager(
					factory, log_message);
			// Enlists the manager, created after the transaction began, in that transaction so the
			// writes below belong to it and are committed or rolled back with it.
			manager.joinTransaction();
			new WorkingCommand(log_message, manager,
					LockIdentifierStrategy.DATABASE)
					.saveWorking(identifiers);

			// Flushing before commit sends the inserts now, so a database error surfaces inside
			// the try and leads to a rollback.
			manager.flush();

			transactionCommands.commit(utx);
		} catch (final Throwable e) {
			transactionCommands.rollback(utx);
			// we log error and throw it again
			log_message.addWarn(
					CommandUtils.currentTime()
							+ ":[ERROR]LockIdentifierHandleBean.insert", e);
			// Rethrown after rollback so that the caller learns the insert failed.
			throw e;
		} finally {
			if (manager != null) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime()
					+ ":[OK]LockIdentifierHandleBean.insert end in "
					+ (System.currentTimeMillis() - millis) + " ms");
		}
	}

	@Override
	public void delete(final List<II> identifiers, final Logger log_message)
			throws Exception {
		log_message.addInfo(CommandUtils.currentTime()
				+ ":[OK]LockIdentifierHandleBean.delete start");
		final long millis = System.currentTimeMillis();
		EntityManager manager = null;

		final TransactionCommands transactionCommands = new TransactionCommands(
				log_message);

		try {
			transactionCommands.start(utx);
			
			log_message.addInfo(CommandUtils.currentTime()
					+ ":[OK]LockIdentifierHandleBean.delete: Deleting a Lock Identifier");

			manager = PersistenceUtils.createEntityManager(
					factory, log_message);
			manager.joinTransaction();
			final PatientPersistence patientPersistence = new PatientPersistence(
					manager, log_message);

			// Returns how many lock rows matched the given identifiers; zero is only logged and
			// not treated as an error.
			int count = patientPersistence.removeWorkingByIdentifier(identifiers);
			log_message.addInfo(CommandUtils.currentTime()
					+ ":[OK]LockIdentifierHandleBean.delete: "
					+ count
					+ " Lock Identifiers Deleted");
			manager.flush();
			transactionCommands.commit(utx);
		} catch (final Throwable e) {
			
			// Mirrors insert: none of the delete persists when any step fails, including the flush
			// or the commit.
			transactionCommands.rollback(utx);
			// we log error and throw it again
			log_message.addWarn(
					CommandUtils.currentTime()
							+ ":[ERROR]LockIdentifierHandleBean.delete", e);
			throw e;
		} finally {
			if (manager != null) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime()
					+ ":[OK]LockIdentifierHandleBean.delete end in "
					+ (System.currentTimeMillis() - millis) + " ms");
		}
	}
}
