/*
 * Handles GET and POST requests by refreshing the PDQ Supplier configuration and restarting its
 * web service with it. cfgReload reloads the singleton's configuration, looks up the startup
 * component through JNDI, stops and then starts the supplier actor with the fresh configuration,
 * and records the outcome in one message log.
 */
package com.lanbelor.hl7v3.servlet;

import com.lanbelor.hl7v3.interfaces.command.StartUp;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.server.singleton.PDQSupplierServerSingleton;
import com.lanbelor.hl7v3.ws.server.impl.MessageLogger;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * Servlet class used to reload HL7v3 services configuration for the HL7 PDQ Supplier
 */
public class ReloadServicePDQSupplier extends HttpServlet {
	private static final long serialVersionUID = -6563448957426137334L;

	public void doGet(HttpServletRequest http_request, HttpServletResponse http_response) throws ServletException, IOException {
		doPost(http_request,http_response);
	}
	
	public void doPost(HttpServletRequest http_request, HttpServletResponse http_response) throws ServletException, IOException {
		cfgReload();
	}

	public static void cfgReload(){
		MessageLogger log_message = new MessageLogger(PDQSupplierServerSingleton.getInstance().getDeviceName(),PDQSupplierServerSingleton.getInstance().getActorName(), "HL7V3 CONFIG RELOAD");
		// The reload comes first so that stop and start both receive the new configuration. Any
		// exception, from the lookup, the cast, stop or start, skips the remaining steps and is
		// recorded as an error. The finally block writes the log in either case.
		try {
        	PDQSupplierServerSingleton.getInstance().reloadConfiguration();
        	
        	Object obj=new InitialContext().lookup("java:app/hl7v3/startup");
        	StartUp erm=(StartUp)PortableRemoteObject.narrow(obj,StartUp.class);
        	erm.stop(PDQSupplierServerSingleton.getInstance().getConfiguration(), IHEActor.PDS, log_message);
        	erm.start(PDQSupplierServerSingleton.getInstance().getConfiguration(),  IHEActor.PDS, log_message);
        	
        	log_message.addInfo("WS Configuration Updated");
		} catch (Exception e) {
			log_message.addError("Error during WS Reconfigure", e);
		} finally {
			log_message.log();
		}
        
	}
	
	public String getName() {
		return PDQSupplierServerSingleton.getInstance().getDeviceName();
	}

}
