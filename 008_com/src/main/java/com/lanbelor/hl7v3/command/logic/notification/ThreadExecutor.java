/*
 * Runs notification tasks on a single process-wide pool that has one worker thread and a bounded
 * queue of 50 waiting tasks. getInstance creates that one instance lazily. The private constructor
 * builds the pool and installs a rejection handler that waits and resubmits. As a result, execute,
 * which submits a list of tasks in order, blocks the calling thread while the queue is full
 * instead of dropping tasks. getExecutorService hands the same pool to callers that need it
 * directly.
 */
package com.lanbelor.hl7v3.command.logic.notification;

import com.lanbelor.hl7v3.util.CommandUtils;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ThreadExecutor {

    private static final int POOL_SIZE = 1;
    private static Logger logger = LogManager.getLogger(ThreadExecutor.class);
    private ThreadPoolExecutor executorService;

    /**
     * volatile lets threads that skip the lock still see a fully constructed instance.
     */
    private static volatile ThreadExecutor instance;
    public static ThreadExecutor getInstance(){
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both saw null from each building a separate pool.
        if (instance == null) {
            synchronized (ThreadExecutor.class) {
                if (instance == null) {
                    instance = new ThreadExecutor();
                }
            }
        }
        return instance;
    }

    private ThreadExecutor() {
        this(POOL_SIZE);
    }

    private ThreadExecutor(int threadNumber) {
        // Core and maximum size are equal, so the pool never grows past threadNumber. With one
        // thread, one task runs and 50 wait, so the 52nd concurrent submission goes to the
        // rejection handler.
        executorService = new ThreadPoolExecutor(threadNumber,threadNumber,0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue(50));

        // When the queue is full, the submitting thread sleeps one second and submits the task
        // again. If the queue is still full, this handler runs again, so the caller stays blocked
        // until a slot frees or the caller is interrupted.
        executorService.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                logger.info(CommandUtils.currentTime() + "[OK]ExecutorThread: HL7Task Rejected ");
                logger.info(CommandUtils.currentTime() + "[OK]ExecutorThread: Waiting for a second !!");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag lets the caller see the interruption. The
                    // exception then stops execute from submitting the remaining tasks.
                    Thread.currentThread().interrupt();
                    throw new RejectedExecutionException("Interrupted while waiting to resubmit task", e);
                }
                logger.info(CommandUtils.currentTime() + "Lets add another time : " + r.toString());
                executor.execute(r);
            }
        });

        logger.info(CommandUtils.currentTime() + "[OK]ExecutorThread.start:ExecutorThread started");

    }

    public ThreadPoolExecutor getExecutorService() {
        return executorService;
    }

    /**
     * Tasks are submitted in list order, and the single worker runs them in that order. A full
     * queue makes this loop wait inside the rejection handler.
     */
    public void execute(List<Runnable> tasks){
        logger.info(CommandUtils.currentTime() + "[OK]ExecutorThread.execute:ExecutorThread running");
        for (int i = 0; i < tasks.size(); i++) {
            executorService.execute(tasks.get(i));
        }
    }

}
