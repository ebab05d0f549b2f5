/*
 * Top-level configuration of the HL7 v3 responders: initialisation loads the inherited device and
 * logging settings, then the PIX manager, PDQ supplier and XCPD responding gateway child
 * resources, three SAML flags and an optional reload servlet URL, all served afterwards through
 * plain getters.
 */
package com.lanbelor.hl7v3.configuration.server;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.hl7v3.configuration.interfaces.server.HL7V3ServersCfg;
import com.lanbelor.hl7v3.configuration.interfaces.server.PdqV3SupplierCfg;
import com.lanbelor.hl7v3.configuration.interfaces.server.PixV3ManagerCfg;
import com.lanbelor.hl7v3.configuration.interfaces.server.XCPDRespondingCfg;

import java.net.MalformedURLException;
import java.net.URL;

public class HL7V3ServersCfgImpl extends HL7ServerDeviceCfgImpl implements HL7V3ServersCfg {
	
	private static final long serialVersionUID = 1L;
	
	private PixV3ManagerCfg pixV3ManagerConfiguration;
	private PdqV3SupplierCfg pdqV3SupplierConfiguration;
	private XCPDRespondingCfg xcpdRespondingConfiguration;
	private boolean samlAssertionValidationEnabled;
	private boolean samlUserExtractionEnforced;
	private boolean samlUserExtractionEnabled;
	private URL reloadServletEndpoint;

	@Override
	public void afterInitCS() throws CodeSystemException {
		// Must run first so the inherited device and logging configuration is filled before the
		// rest is read.
		super.afterInitCS();
		pixV3ManagerConfiguration = filter().resource("PIXV3Manager");
		pdqV3SupplierConfiguration = filter().resource("PDQV3Supplier");
		xcpdRespondingConfiguration = filter().resource("XCPDRespondingGateway");
		// Defaults when the attributes are absent: assertion validation off, user extraction not
		// enforced, user extraction from SAML on.
		samlAssertionValidationEnabled = getAttrValBool("samlAssertionValidationEnabled", false);
		samlUserExtractionEnforced = getAttrValBool("samlUserExtractionEnforced", false);
		samlUserExtractionEnabled = getAttrValBool("samlUserExtractionEnabled", true);
		
		String url = getAttrVal("reloadServletEndpoint");
		// Without the attribute the endpoint stays null; a malformed value such as "reload" with
		// no protocol becomes a CodeSystemException, so initialisation fails instead of leaving a
		// null endpoint.
		if(url != null) {
			try {
				reloadServletEndpoint = new URL(url);
			} catch(MalformedURLException e) {
				throw new CodeSystemException("Unable to parse URL: " + url, e);
			}
		}
	}

	@Override
	public PixV3ManagerCfg getPIXManager() {
		return pixV3ManagerConfiguration;
	}

	@Override
	public PdqV3SupplierCfg getPDQSupplier() {
		return pdqV3SupplierConfiguration;
	}
	
	@Override
	public XCPDRespondingCfg getXCPDRespondingGateway() {
		return xcpdRespondingConfiguration;
	}

	@Override
	public boolean isSamlAssertionValidationEnabled() {
		return samlAssertionValidationEnabled;
	}
	
	@Override	
	public boolean isSamlUserExtractionEnforced() {
		return samlUserExtractionEnforced;
	}
	
	@Override
	public boolean isSamlUserExtractionEnabled() {
		return samlUserExtractionEnabled;
	}
	
	@Override
	public URL getReloadServletEndpoint() {
		return reloadServletEndpoint;
	}
}
