package com.lanbelor.translog.log.msg;

import com.lanbelor.translog.log.obj.LongValue;
import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLActorInstance;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLHost;
import com.lanbelor.translog.log.obj.STLType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

/**
 * Stand-in for the maker's transaction log (com.lanbelor.translog.log.msg.SLog): the log of one
 * transaction of a device's actor, with its action, hosts, context id and recorded values; its
 * entries are written through java.util.logging (logger "translog"), each prefixed with the
 * device, actor, action and context id.
 */
public class SLog extends STL {

	private final STLType type;
	private final STLDevice device;
	private final STLActor actor;
	private final STLActorInstance actorInstance;
	private final STLAction action;
	private final List<STLHost> initHosts = new ArrayList<STLHost>();
	private STLHost rspHost;
	private String contextID = UUID.randomUUID().toString();

	public SLog(STLType type, STLDevice device, STLActor actor, STLActorInstance actorInstance, STLAction action) {
		this.type = type;
		this.device = device;
		this.actor = actor;
		this.actorInstance = actorInstance;
		this.action = action;
	}

	@Override
	protected void log(Level level, String msg, Throwable e) {
		super.log(level, "[" + device + "/" + actor + actorInstance + " " + action + " " + contextID + "] " + msg, e);
	}

	public STLType getType() {
		return type;
	}

	@Override
	public STLDevice getDevice() {
		return device;
	}

	public STLActor getActor() {
		return actor;
	}

	public STLAction getAction() {
		return action;
	}

	public void setRspHost(String host) {
		rspHost = new STLHost(host);
	}

	public STLHost getRspHost() {
		return rspHost;
	}

	public void addInitHost(String host) {
		initHosts.add(new STLHost(host));
	}

	public String contextID() {
		return contextID;
	}

	public void contextID(String contextID) {
		this.contextID = contextID;
	}

	public void addValue(LongValue value) {
		log(Level.FINE, "value: " + value, null);
	}

	public void warn(String msg, Throwable e) {
		log(Level.WARNING, msg, e);
	}

	/** Ends the transaction's log; a failure while writing it is caught. */
	public void commitCatched() {
		try {
			log(Level.FINE, "end of transaction (hosts " + initHosts + " -> " + rspHost + ")", null);
			commit();
		} catch (RuntimeException e) {
			java.util.logging.Logger.getLogger("translog").log(Level.WARNING, "unable to commit the log", e);
		}
	}
}
