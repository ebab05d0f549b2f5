/*
 * Handles GET and POST requests by restarting the PIX Consumer web service. cfgReload calls the
 * consumer's reload, which does nothing, then looks up the startup component through JNDI. It
 * stops and starts the consumer actor with the configuration read through the PIX Manager
 * singleton and records the outcome in one message log.
 */
package com.lanbelor.hl7v3.servlet;

import com.lanbelor.hl7v3.interfaces.command.StartUp;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.server.singleton.PIXConsumerServerSingleton;
import com.lanbelor.hl7v3.ws.server.impl.MessageLogger;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * Servlet class used to reload HL7v3 services configuration for the HL7 PIX Consumer
 */
public class ReloadServicePIXConsumer extends HttpServlet {
	private static final long serialVersionUID = 2071406887921050146L;

	public void doGet(HttpServletRequest http_request, HttpServletResponse http_response) throws ServletException, IOException {
		doPost(http_request,http_response);
	}
	
	public void doPost(HttpServletRequest http_request, HttpServletResponse http_response) throws ServletException, IOException {
		cfgReload();
	}

	public static void cfgReload(){
		MessageLogger log_message = new MessageLogger(PIXConsumerServerSingleton.getInstance().getDeviceName(),PIXConsumerServerSingleton.getInstance().getActorName(), "HL7V3 CONFIG RELOAD");
		try {
        	// Because this reload does nothing, new values appear only if the PIX Manager was
        	// reloaded beforehand, as ReloadServiceGeneric does.
        	PIXConsumerServerSingleton.getInstance().reloadConfiguration();
        	
        	Object obj=new InitialContext().lookup("java:app/hl7v3/startup");
        	StartUp erm=(StartUp)PortableRemoteObject.narrow(obj,StartUp.class);
        	
        	// An exception in stop skips start, so the actor stays stopped until the next reload;
        	// the error is recorded and the finally block still writes the log.
        	erm.stop(PIXConsumerServerSingleton.getInstance().getConfiguration(), IHEActor.PAT_IDENTITY_CONSUMER, log_message);
        	erm.start(PIXConsumerServerSingleton.getInstance().getConfiguration(), IHEActor.PAT_IDENTITY_CONSUMER, log_message);
        	
        	log_message.addInfo("WS Configuration Updated");
		} catch (Exception e) {
			log_message.addError("Error during WS Reconfigure", e);
		} finally {
			log_message.log();
		}
        
	}
	
	public String getName() {
		return PIXConsumerServerSingleton.getInstance().getDeviceName();
	}

}
