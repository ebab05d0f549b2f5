/*
 * Wraps the begin, commit and rollback steps of a JTA UserTransaction and logs each outcome
 * through the shared Logger. start and commit turn every checked transaction exception into a
 * CommandException, log it as an error and rethrow it, so callers only handle one exception type.
 * rollback never throws a checked exception: it only acts on an active or rollback-marked
 * transaction and logs a warning in all other cases, which lets callers use it freely on error
 * paths.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.command.exception.CommandException;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.util.CommandUtils;

import jakarta.transaction.HeuristicMixedException;
import jakarta.transaction.HeuristicRollbackException;
import jakarta.transaction.NotSupportedException;
import jakarta.transaction.RollbackException;
import jakarta.transaction.Status;
import jakarta.transaction.SystemException;
import jakarta.transaction.UserTransaction;

/**
 * Class for transaction Commands
 */

public class TransactionCommands
{
    private Logger		_logMessage	= null;

    /**
     * Constructor.
     *
     * @param message
     */
    public TransactionCommands(Logger message)
    {
        _logMessage = message;
    }

    /**
     * Starts the Transaction.
     *
     * @param utx
     * @throws CommandException
     */
    public void start(UserTransaction utx) throws CommandException
    {
        try
        {
            // If begin fails, the success line is not logged and the failure is rethrown as a
            // CommandException with the original as its cause.
            utx.begin();

            _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]Transaction Start");
        }
        catch(NotSupportedException e)
        {
            CommandException ce = new CommandException(e.getMessage(), e);

            _logMessage.addError(CommandUtils.currentTime() + ":[ERROR]Transaction Start", ce);

            throw ce;
        }
        catch(SystemException e)
        {
            CommandException ce = new CommandException(e.getMessage(), e);

            _logMessage.addError(CommandUtils.currentTime() + ":[ERROR]Transaction Start", ce);

            throw ce;
        }
    }

    /**
     * Commits the Transaction.
     *
     * @param utx
     * @throws CommandException
     */
    public void commit(UserTransaction utx) throws CommandException
    {
        try
        {
            // All four checked commit exceptions are handled the same way: logged as an error
            // under "Transaction Commit" and rethrown wrapped, with the cause kept.
            utx.commit();

            _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]Transaction Commit");
        }
        catch(HeuristicRollbackException e)
        {
            CommandException ce = new CommandException(e.getMessage(), e);

            _logMessage.addError(CommandUtils.currentTime() + ":[ERROR]Transaction Commit", ce);

            throw ce;
        }
        catch(HeuristicMixedException e)
        {
            CommandException ce = new CommandException(e.getMessage(), e);

            _logMessage.addError(CommandUtils.currentTime() + ":[ERROR]Transaction Commit", ce);

            throw ce;
        }
        catch(RollbackException e)
        {
            CommandException ce = new CommandException(e.getMessage(), e);

            _logMessage.addError(CommandUtils.currentTime() + ":[ERROR]Transaction Commit", ce);

            throw ce;
        }
        catch(SystemException e)
        {
            CommandException ce = new CommandException(e.getMessage(), e);

            _logMessage.addError(CommandUtils.currentTime() + ":[ERROR]Transaction Commit", ce);

            throw ce;
        }
    }

    /**
     * Rollback the transaction.
     *
     * @param utx
     */
    public void rollback(UserTransaction utx)
    {
        try
        {
            // Rollback is attempted only in STATUS_ACTIVE or STATUS_MARKED_ROLLBACK; a null,
            // committed or already rolled-back transaction only produces the warning below.
            if(utx != null && (utx.getStatus() == Status.STATUS_ACTIVE || utx.getStatus() == Status.STATUS_MARKED_ROLLBACK))
            {
                utx.rollback();

                _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]Transaction Rollback");
            }
            else
            {
                _logMessage.addWarn(CommandUtils.currentTime() + ":[WARN]Transaction not Rolled back: null or not active");
            }
        }
        catch(SystemException e)
        {
            // The wrapped exception is built only for the warning log; it is not thrown, so the
            // caller continues as if the rollback had finished.
            CommandException ce = new CommandException(e.getMessage(), e);

            _logMessage.addWarn(CommandUtils.currentTime() + ":[WARN]Transaction Rollback Error", ce);

            e.printStackTrace();
        }
    }
}
