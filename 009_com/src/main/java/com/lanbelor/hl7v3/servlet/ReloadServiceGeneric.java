/*
 * Serves GET and POST requests by reloading and restarting four HL7v3 services in sequence.
 */
package com.lanbelor.hl7v3.servlet;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

public class ReloadServiceGeneric extends HttpServlet {
	private static final long serialVersionUID = 423714177054328530L;
	
	public void doGet(HttpServletRequest http_request, HttpServletResponse http_response) throws ServletException, IOException {
		doPost(http_request,http_response);
	}
	public void doPost(HttpServletRequest http_request, HttpServletResponse http_response) throws ServletException, IOException {
		reloadAllActors();
	}

	/**
	 * The PIX Manager runs before the PIX Consumer, which reads the manager's configuration; each
	 * routine logs its own errors, so the later ones still run.
	 */
	public static void reloadAllActors() {
		ReloadServicePIXManager.cfgReload();
		ReloadServicePDQSupplier.cfgReload();
		ReloadServiceXCPDGateway.cfgReload();
		ReloadServicePIXConsumer.cfgReload();
	}
}
