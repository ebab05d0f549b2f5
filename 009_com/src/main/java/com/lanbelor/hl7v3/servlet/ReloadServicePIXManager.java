/*
 * Handles GET and POST requests by reloading the PIX Manager configuration and restarting its web
 * service, and reinitialising dependent components where settings changed. cfgReload takes a
 * snapshot of the matching and history-tracking settings, reloads, and restarts the actor through
 * the startup component found by JNDI. It then compares the old and new settings and records
 * everything in one message log.
 */
package com.lanbelor.hl7v3.servlet;

import com.lanbelor.hl7v3.interfaces.command.StartUp;
import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.server.singleton.PIXManagerServerSingleton;
import com.lanbelor.hl7v3.ws.server.impl.MessageLogger;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * Servlet class used to reload HL7v3 services configuration for the HL7 PIX Manager
 */
public class ReloadServicePIXManager extends HttpServlet {
	private static final long serialVersionUID = -5472476087276296495L;

	public void doGet(HttpServletRequest http_request, HttpServletResponse http_response) throws ServletException, IOException {
		doPost(http_request,http_response);
	}
	
	public void doPost(HttpServletRequest http_request, HttpServletResponse http_response) throws ServletException, IOException {
		cfgReload();
	}

	/**
	 * Two null lists count as equal, and a null list against a non-null list as different.
	 * Otherwise the lists match only when their sizes agree and their elements are equal pair by
	 * pair in position, so [A, B] against [B, A] counts as changed.
	 */
	private static boolean sameConfig(List<? extends MatchingAttribute> att1, List<? extends MatchingAttribute> att2) {
		boolean same = true;
		if(att1 == null && att2 != null) {
			same =false;
		}
		else if(att1 != null && att2 == null) {
			same = false;
		}
		else if(att1 != null && att2 != null) {
			if(att1.size() != att2.size()) {
				same=false;
			} else {
				for(int i=0;i<att1.size();i++) {
					if(!att1.get(i).equals(att2.get(i)))
						same=false;
				}
			}
		}
		return same;
	}
	
	/**
	 * Uses the same null rules as the list version; non-null strings are compared ignoring case,
	 * so "NONE" and "none" count as unchanged.
	 */
	private static boolean sameConfig(String att1, String att2) {
	    boolean same = true;
	    if(att1 == null && att2 != null) {
	        same =false;
	    }
	    else if(att1 != null && att2 == null) {
	        same = false;
	    }
	    else if(att1 != null && att2 != null) {
	        if(!att1.equalsIgnoreCase(att2)) {
	            same=false;
            }
	    }
	    return same;
	}
	
	public static void cfgReload(){
		MessageLogger log_message = new MessageLogger(PIXManagerServerSingleton.getInstance().getDeviceName(),PIXManagerServerSingleton.getInstance().getActorName(), "HL7V3 CONFIG RELOAD");
		try {
		    // The values are copied before the reload so they can be compared with the reloaded
		    // ones. On the very first call getConfiguration performs a load itself, so the old and
		    // new values come from two loads made back to back.
		    PIXManagerConfiguration oldConfig = PIXManagerServerSingleton.getInstance().getConfiguration();
		    boolean isSavingPatientHistoryEnabledOld = oldConfig.isTrackingPatientHistoryEnabled();
		    List<DemographicAttribute> oldAttrs = oldConfig.getMatchingDemographics();
		    List<MatchingAttribute> oldIDs = oldConfig.getMatchingIdentifiers();
		    String oldBlocking = oldConfig.getBlocking().name();
		    boolean oldDominantMatchingEnabled = oldConfig.isDominantBasedMatchingEnabled();
		    
        	PIXManagerServerSingleton.getInstance().reloadConfiguration();
        	PIXManagerConfiguration newConfig = PIXManagerServerSingleton.getInstance().getConfiguration();
        	boolean isSavingPatientHistoryEnabledNew =newConfig.isTrackingPatientHistoryEnabled();
        	
        	Hashtable<String, String> env=new Hashtable<String, String>();
  			env.put(Context.INITIAL_CONTEXT_FACTORY,"org.jnp.interfaces.NamingContextFactory");
  			env.put(Context.PROVIDER_URL, "localhost:1099");
			Context cont = new InitialContext();
        	
        	Object obj=cont.lookup("java:app/hl7v3/startup");
        	StartUp erm=(StartUp)PortableRemoteObject.narrow(obj,StartUp.class);
        	erm.stop(PIXManagerServerSingleton.getInstance().getConfiguration(), IHEActor.PAT_IDENTITY_X_REF_MGR, log_message);
        	erm.start(PIXManagerServerSingleton.getInstance().getConfiguration(), IHEActor.PAT_IDENTITY_X_REF_MGR, log_message);
        	
        	// A difference in any one of the four matching settings reloads the matching engine
        	// with the new configuration. For example, changing only the blocking name, or only
        	// the dominant matching flag, is enough.
        	if(!sameConfig((List)oldAttrs,newConfig.getMatchingDemographics()) || 
        			!sameConfig(oldIDs,newConfig.getMatchingIdentifiers()) ||
        			!sameConfig(oldBlocking,newConfig.getBlocking().name()) ||
        			oldDominantMatchingEnabled != newConfig.isDominantBasedMatchingEnabled()) {
        	    System.out.println("Configuration Changed!! Call matching engines startup");
        	    erm.reloadMatchingEngine(newConfig, log_message);
            }
        	// Runs only when history tracking changes. For example, going from false to true
        	// passes true to the audit update and then prints SQL for the new configuration.
        	if(isSavingPatientHistoryEnabledNew != isSavingPatientHistoryEnabledOld) {
        	    System.out.println("Configuration Changed!! Update Hibernate Listeners");
            	erm.updateAuditConfiguration(log_message, isSavingPatientHistoryEnabledNew);
            	erm.printSQL(newConfig, log_message);
            }
        	
        	log_message.addInfo("WS Configuration Updated");
		} catch (Exception e) {
			// Any exception, including one raised before the reload, ends the sequence here, so
			// later steps such as the matching engine reload are skipped; the finally block still
			// writes the log.
			log_message.addError("Error during WS Reconfigure", e);
		} finally {
			log_message.log();
		}
        
	}
	
	public String getName() {
		return PIXManagerServerSingleton.getInstance().getDeviceName();
	}

}
