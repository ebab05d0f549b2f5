/*
 * Stand-in for the maker's general purpose utilities: one task of a MultiRunnableContainer; keeps
 * its result or its error.
 */
package com.lanbelor.generalpurpose.utils.thread;

import com.lanbelor.translog.log.msg.STL;

public abstract class BaseMultiRunnable<I, O> implements Runnable {
	private final String name;
	private final I input;
	private final STL log;
	private O rsp;
	private Throwable error;

	public BaseMultiRunnable(String name, I input, STL log) {
		this.name = name;
		this.input = input;
		this.log = log;
	}

	public abstract O exec(I input) throws Throwable;

	public void run() {
		try {
			rsp = exec(input);
		} catch (Throwable t) {
			error = t;
		}
	}

	public String getName() {
		return name;
	}

	public O getRsp() {
		return rsp;
	}

	public Throwable getError() {
		return error;
	}

	public STL log() {
		return log;
	}
}
