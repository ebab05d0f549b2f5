/*
 * Stand-in for the maker's general purpose utilities: runs tasks in a pool (each task starts when
 * added, at most maxThreads at once) and waits for all of them.
 */
package com.lanbelor.generalpurpose.utils.thread;

import com.lanbelor.translog.log.msg.STL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

public class MultiRunnableContainer<I, O> implements Iterable<BaseMultiRunnable<I, O>> {
	private final String name;
	private final STL stl;
	private final ExecutorService pool;
	private final Semaphore slots;
	private final List<BaseMultiRunnable<I, O>> runnables = new ArrayList<BaseMultiRunnable<I, O>>();
	private final List<Future<?>> futures = new ArrayList<Future<?>>();

	public MultiRunnableContainer(String name, int maxThreads, STL stl, ExecutorService pool) {
		this.name = name;
		this.stl = stl;
		this.pool = pool;
		this.slots = new Semaphore(Math.max(1, maxThreads));
	}

	public void add(final BaseMultiRunnable<I, O> r) {
		runnables.add(r);
		slots.acquireUninterruptibly();
		futures.add(pool.submit(new Runnable() {
			public void run() {
				try {
					r.run();
				} finally {
					slots.release();
				}
			}
		}));
	}

	public void waitForAll() throws Throwable {
		for (Future<?> f : futures)
			f.get();
		stl.debug(name + ": " + runnables.size() + " tasks done");
	}

	public Iterator<BaseMultiRunnable<I, O>> iterator() {
		return runnables.iterator();
	}
}
