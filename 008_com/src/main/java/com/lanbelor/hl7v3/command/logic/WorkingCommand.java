/*
 * Acquires and releases locks on patient identifiers using the strategy given at construction: a
 * lock handle looked up through JNDI, the in-process MemoryLockManager, or, for any other value,
 * Working rows written through the shared EntityManager. Callers acquire through
 * storeWorkingInsert or storeWorkingUpdate, which both funnel into storeWorking, and release
 * through deleteWorking, which must run with the same strategy so that it undoes the matching
 * acquisition. Persistence failures during acquisition surface as HL7v3ApplicationException with
 * code "206".
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.command.exception.CommandException;
import com.lanbelor.hl7v3.exception.HL7v3ApplicationException;
import com.lanbelor.hl7v3.interfaces.command.LockIdentifierHandle;
import com.lanbelor.hl7v3.interfaces.configuration.LockIdentifierStrategy;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.Working;
import com.lanbelor.hl7v3.persistence.primarykey.PatientPK;
import com.lanbelor.hl7v3.persistence.util.PersistenceException;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;

import jakarta.persistence.EntityManager;
import jakarta.transaction.UserTransaction;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.logging.log4j.LogManager;

public class WorkingCommand {

    private Logger _logMessage = null;
    private EntityManager _manager = null;
    /**
     * Replaced by the constructor; because the branches compare with == against JNDI and MEMORY
     * only, any other value, including null, selects the database path.
     */
    private LockIdentifierStrategy _lockIdentifierStrategy = LockIdentifierStrategy.DATABASE;

    private static org.apache.logging.log4j.Logger logger =  LogManager.getLogger(WorkingCommand.class);

    public WorkingCommand(Logger message, EntityManager manager, LockIdentifierStrategy lockIdentifierStrategy) {
        _logMessage = message;
        _manager = manager;
        _lockIdentifierStrategy = lockIdentifierStrategy;
    }

    /**
     * Stores the working list of identifiers (Patient/DominantPatient and
     * LinkGroupIds<II>)
     *
     * @param ids
     * @return List<II>
     * @throws
     * com.lanbelor.hl7v3.persistence.util.PersistenceException
     * @throws
     * com.lanbelor.hl7v3.exception.HL7v3ApplicationException
     */
    public List<II> storeWorkingInsert(List<II> ids) throws HL7v3ApplicationException, PersistenceException {
        // Passing FALSE only changes the wording of the error, which then reads "Concurrent Entity
        // Insert".
        return storeWorking(ids, Boolean.FALSE);
    }

    /**
     * Method that will execute an update lock
     */
    public List<II> storeWorkingUpdate(List<II> ids) throws HL7v3ApplicationException, PersistenceException {
        // Passing TRUE only changes the wording of the error, which then reads "Concurrent Entity
        // Update".
        return storeWorking(ids, Boolean.TRUE);
    }

    /**
     * Stores the working list of identifiers (Patient/DominantPatient and
     * LinkGroupIds<II>)
     *
     * @param ids
     * @param isUpdate
     * @return List<II>
     * @throws
     * com.lanbelor.hl7v3.persistence.util.PersistenceException
     * @throws
     * com.lanbelor.hl7v3.exception.HL7v3ApplicationException
     */
    public List<II> storeWorking(List<II> ids, Boolean isUpdate) throws HL7v3ApplicationException, PersistenceException {
        try {
            // An IllegalArgumentException is not among the caught types, so it reaches the caller
            // unwrapped instead of becoming a code 206 error.
            if (ids == null) {
                throw new IllegalArgumentException("ids List can not be Null!");
            }
            if (LockIdentifierStrategy.JNDI == _lockIdentifierStrategy) {
                _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]WorkingCommand.storeWorking: JNDI Enabled!");
                try {
                    // A new InitialContext is created on every call; any failure in lookup,
                    // narrowing or insert is wrapped in PersistenceException, which the outer
                    // catch turns into code 206.
                    Context cont = new InitialContext();
                    Object obj = cont.lookup("java:app/hl7v3/lock");
                    LockIdentifierHandle erm = (LockIdentifierHandle) PortableRemoteObject.narrow(obj, LockIdentifierHandle.class);
                    erm.insert(ids, _logMessage);
                } catch (Exception e) {
                    throw new PersistenceException("Unable to use JNDI to store LOCK Identifiers", e);
                }
            } else if (LockIdentifierStrategy.MEMORY == _lockIdentifierStrategy) {
                _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]WorkingCommand.storeWorking: Using Memory Cache!");
                // Locks are taken one identifier at a time in list order.
                for (II id : ids) {
                    MemoryLockManager.INSTANCE.acquireLock(id);
                }
            } else {
                // saveWorking maps its own persistence failures to HL7v3ApplicationException,
                // which passes through the catch below unchanged.
                this.saveWorking(ids);
                // Flushing pushes the queued inserts to the database within this call, so failures
                // raised then are caught below and mapped to code 206.
                _manager.flush();
            }
            // Returns the same list instance that was passed in.
            return ids;
        } catch (PersistenceException | jakarta.persistence.PersistenceException e) {
            String action = "CRUD";
            // A null isUpdate leaves the label "CRUD", giving the message "Concurrent Entity
            // CRUD".
            if (isUpdate != null) {
                action = (isUpdate) ? "Update" : "Insert";
            }
            throw new HL7v3ApplicationException("Concurrent Entity " + action, "206", e);
        }
    }

    /**
     * Stores the working list of identifiers (Patient/DominantPatient and
     * LinkGroupIds<II>)
     *
     * @param ids member identifiers of PRPAMT201302UV02Patient
     * @return List<II>
     * @throws
     * com.lanbelor.hl7v3.exception.HL7v3ApplicationException
     */
    public List<II> saveWorking(List<II> ids) throws HL7v3ApplicationException {
        try {
            long millis = System.currentTimeMillis();
            PatientPersistence patientPersistence = new PatientPersistence(_manager, _logMessage);
            // A null list returns null without storing anything; storeWorking never reaches here
            // with null because it rejects null first.
            if (ids != null) {
                List<Working> working = new ArrayList<>();
                Iterator<II> iterator = ids.iterator();
                while (iterator.hasNext()) {
                    II ii = iterator.next();
                    Working w = new Working();
                    PatientPK pk = new PatientPK();
                    pk.setRoot(ii.getRoot());
                    // Lowercasing the extension makes identifiers that differ only in case map to
                    // the same key, so "ABC1" and "abc1" both become "abc1"; the log lines below
                    // still show the original casing.
                    pk.setExtension(ii.getExtension().toLowerCase());
                    w.setPk(pk);
                    w.setInsertionTime(new Date());
                    working.add(w);
                    _logMessage.addFine(CommandUtils.currentTime() + ":[OK]WorkingCommand.storeWorking: Storing  working entity: (" + ii.getRoot() + "," + ii.getExtension() + ")");
                    logger.info("Working: stored:(" + ii.getRoot() + "," + ii.getExtension() + ")");
                }
                // All entities are built first and then handed to a single store call.
                patientPersistence.store(working);
                // The elapsed figure is milliseconds since millis was taken at the start of the
                // method.
                _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]WorkingCommand.storeWorking: Stored " + working.size() + " working entities in " + (System.currentTimeMillis() - millis));
                return ids;
            } else {
                _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]WorkingCommand.storeWorking: Working entities not stored, ids or persistence null");
                return null;
            }
        } catch (PersistenceException | jakarta.persistence.PersistenceException e) {
            // The cause is not attached, so the underlying persistence error is lost here.
            throw new HL7v3ApplicationException("Concurrent Entity CRUD", "206");
        }
    }

    /**
     * Releases the locks held on the given identifiers
     *
     * @throws
     * com.lanbelor.hl7v3.command.exception.CommandException
     * @throws
     * com.lanbelor.hl7v3.persistence.util.PersistenceException
     */
    public void deleteWorking(List<II> working, UserTransaction utx) throws CommandException, PersistenceException {
        try {
            long millis = System.currentTimeMillis();

            if (working == null) {
                throw new IllegalArgumentException("working List can not be Null!");
            }
            if (LockIdentifierStrategy.JNDI == _lockIdentifierStrategy) {
                try {
                    Context cont = new InitialContext();
                    Object obj = cont.lookup("java:app/hl7v3/lock");
                    LockIdentifierHandle erm = (LockIdentifierHandle) PortableRemoteObject.narrow(obj, LockIdentifierHandle.class);
                    erm.delete(working, _logMessage);
                } catch (Exception e) {
                    // Only the message of the failure is kept, not the exception itself.
                    throw new PersistenceException("Unable to use JNDI to delete LOCK Identifiers: " + e.getMessage());
                }

            } else if (LockIdentifierStrategy.MEMORY == _lockIdentifierStrategy) {
                _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]WorkingCommand.deleteWorking: Using Memory Cache!");
                // Releases each identifier in list order, mirroring the acquisition loop in
                // storeWorking.
                for (II id : working) {
                    MemoryLockManager.INSTANCE.releaseLock(id);
                }
            } else if ((utx != null) && (_manager != null)) {
                TransactionCommands transactionCommands = new TransactionCommands(_logMessage);
                transactionCommands.start(utx);
                try {
                    _manager.joinTransaction();
                    PatientPersistence patientPersistence = new PatientPersistence(_manager, _logMessage);
                    patientPersistence.removeWorkingByIdentifier(working);
                    transactionCommands.commit(utx);
                } catch (Exception e) {
                    transactionCommands.rollback(utx);
                    throw e;
                }
                _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]WorkingCommand.storeWorking: Deleted " + working.size() + " working entities in " + (System.currentTimeMillis() - millis));
            } else {
                // With no transaction or manager, nothing is removed and the call still returns
                // normally.
                _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]WorkingCommand.storeWorking: Working entities not deleted, entities or transaction null");
            }
        } catch (PersistenceException | jakarta.persistence.PersistenceException e) {
            // Failures are logged and rethrown as they are, without wrapping.
            _logMessage.addError(CommandUtils.currentTime() + ":[OK]WorkingCommand.storeWorking: Error deleting Working entities", e);
            throw e;
        } catch (CommandException ee) {
            _logMessage.addError(CommandUtils.currentTime() + ":[OK]WorkingCommand.storeWorking: Error deleting Working entities", ee);
            throw ee;
        }
    }
}
