/*
 * SOAP server subclass used as a trigger to reload configuration. Any plain HTTP request reaching
 * httpRequest calls getPortContextPathMap. That method reloads the server XUA configuration and
 * then the client XUA configuration, through the instances returned by their getInstance methods.
 * Every other override throws IllegalArgumentException when called, so this class answers no SOAP
 * 1.1 or 1.2 messages, WSDL lookups or namespace queries.
 */
package com.lanbelor.sts;

import com.lanbelor.soap.SoapServer;
import com.lanbelor.xua.configuration.client.ClientXUAConfiguration;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.SOAPMessage;

public class ConfigurationReload extends SoapServer {


	private static final long serialVersionUID = 7761902371142124273L;

	@Override
	protected String getTargetNamespace() {
		throw new IllegalArgumentException("NOT IMPLEMENTED");
	}

	@Override
	protected HashMap<String,String> getPortContextPathMap() {
		// The reload is a side effect of this getter. It returns null rather than a map.
		System.out.println("Reloading configuration: FIXMEEEEE");
		
		ServerXUAConfiguration  conf =ServerXUAConfiguration.getInstance();
		// The server configuration is reloaded before the client one. Both are the shared
		// instances from getInstance, so later getInstance callers see the reloaded state.
		conf.reloadConfiguration();
		
		ClientXUAConfiguration cconf = ClientXUAConfiguration.getInstance();
		cconf.reloadConfiguration();
		
		System.out.println("Reloaded all the configurations");
		return null;
	}

	@Override
	protected HashMap<String,String> getRequestResponseActionMap() {
		throw new IllegalArgumentException("NOT IMPLEMENTED");
	}

	@Override
	protected String getWsdlPath() {
		throw new IllegalArgumentException("NOT IMPLEMENTED");
	}

	@Override
	protected String getWsdlName() {
		throw new IllegalArgumentException("NOT IMPLEMENTED");
	}

	@Override
	protected String[] getWsdlHttpRequestExcludeParameter() {
		throw new IllegalArgumentException("NOT IMPLEMENTED");
	}
	
	@Override
	protected void httpRequest(HttpServletRequest http_request, HttpServletResponse http_response) throws IOException {
		// Any plain HTTP request triggers a configuration reload
		this.getPortContextPathMap();
	}

	@Override
	protected SOAPMessage soap11Request(SOAPMessage request_message, HttpServletRequest http_request, String request_action) throws IOException {
		// Synchronous SOAP 1.1 and 1.2 requests are rejected in the same way as the remaining
		// hooks.
		throw new IllegalArgumentException("NOT IMPLEMENTED");
	}

	@Override
	protected SOAPMessage soap12Request(SOAPMessage request_message, HttpServletRequest http_request, String request_action) throws IOException {
		throw new IllegalArgumentException("NOT IMPLEMENTED");
	}

	@Override
	protected void soap11RequestAsynchrone(SOAPMessage request_message, HttpServletRequest http_request, String request_action, String reply_to) {
		throw new IllegalArgumentException("NOT IMPLEMENTED");	
	}

	@Override
	protected void soap12RequestAsynchrone(SOAPMessage request_message, HttpServletRequest http_request, String request_action, String reply_to) {
		throw new IllegalArgumentException("NOT IMPLEMENTED");	
	}
		


}
