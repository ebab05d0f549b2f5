/*
 * Handles GET and POST requests by refreshing the XCPD Responding Gateway configuration and
 * restarting the gateway web service with it. cfgReload reloads the singleton, finds the startup
 * component under a fixed JNDI name, and stops and starts the responding gateway actor with the
 * refreshed configuration. The result goes into one message log that is written in every case.
 */
package com.lanbelor.hl7v3.servlet;

import com.lanbelor.hl7v3.interfaces.command.StartUp;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.server.singleton.XCPDGatewayServerSingleton;
import com.lanbelor.hl7v3.ws.server.impl.MessageLogger;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * Servlet class used to reload HL7v3 services configuration for the XCPD Responding Gateway
 */
public class ReloadServiceXCPDGateway extends HttpServlet {
	private static final long serialVersionUID = 1662931614372695591L;

	public void doGet(HttpServletRequest http_request, HttpServletResponse http_response) throws ServletException, IOException {
		doPost(http_request,http_response);
	}
	
	public void doPost(HttpServletRequest http_request, HttpServletResponse http_response) throws ServletException, IOException {
		cfgReload();
	}

	public static void cfgReload(){
		// The logger takes its device and actor names from the singleton, so the log entry is
		// labelled even when the reload fails.
		MessageLogger log_message = new MessageLogger(XCPDGatewayServerSingleton.getInstance().getDeviceName(),XCPDGatewayServerSingleton.getInstance().getActorName(), "HL7V3 CONFIG RELOAD");
		try {
        	// Reloading before the lookup means that stop and start both read the new
        	// configuration; a failure at any step skips the rest and is logged as an error.
        	XCPDGatewayServerSingleton.getInstance().reloadConfiguration();
        	
        	Object obj=new InitialContext().lookup("java:app/hl7v3/startup");
        	StartUp erm=(StartUp)PortableRemoteObject.narrow(obj,StartUp.class);        	
        	erm.stop(XCPDGatewayServerSingleton.getInstance().getConfiguration(), IHEActor.RESP_GATEWAY, log_message);
        	erm.start(XCPDGatewayServerSingleton.getInstance().getConfiguration(), IHEActor.RESP_GATEWAY, log_message);
        	
        	log_message.addInfo("WS Configuration Updated");
		} catch (Exception e) {
			log_message.addError("Error during WS Reconfigure", e);
		} finally {
			log_message.log();
		}
        
	}
	
	public String getName() {
		return XCPDGatewayServerSingleton.getInstance().getDeviceName();
	}

}
