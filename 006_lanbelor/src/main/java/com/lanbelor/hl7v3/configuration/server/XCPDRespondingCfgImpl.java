/*
 * Extends the server-device configuration with the settings for responding to XCPD queries.
 * afterInitCS runs the superclass first. It then reads the home community ID, the response-limit
 * and parameter flags, the required parameter names, the local PDQ supplier resources and a
 * default supplier algorithm name. The master domain is kept only as the string returned by
 * domain() on the configured masterDomain.
 */
package com.lanbelor.hl7v3.configuration.server;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.hl7v3.configuration.interfaces.client.PdqSupplierCfg;
import com.lanbelor.hl7v3.configuration.interfaces.server.XCPDRespondingCfg;

import java.util.List;

public class XCPDRespondingCfgImpl extends HL7ServerDeviceCfgImpl implements XCPDRespondingCfg {

	private static final long serialVersionUID = 1L;

	private String homeCommunityID;
	private String masterDomain;
	private boolean limitToOneResponse;
	private boolean forceQueryParameters;
	private List<String> requiredParameters;
	private List<PdqSupplierCfg> localPDQSuppliers;
	private String defaultPDQSupplierAlgorithm;

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();

		this.homeCommunityID = getAttrVal("homeCommunityID");
		this.limitToOneResponse = getAttrValBool("limitToOneResponse", false);
		this.forceQueryParameters = getAttrValBool("forceQueryParameters", false);
		this.requiredParameters = getAttrValStrgList("requiredParameters", "");
		// The existence check guards the lookup, so masterDomain stays null when no masterDomain
		// resource is configured, instead of domain() being called on a missing entry.
		if (this.filter().resourceExists("masterDomain"))
			this.masterDomain = this.filter().domain("masterDomain").domain();
		// Local PDQ suppliers are gathered by type from the child resources, so every child
		// implementing PdqSupplierCfg is included.
		this.localPDQSuppliers = getResourceList(PdqSupplierCfg.class);
		this.defaultPDQSupplierAlgorithm = getAttrVal("defaultPDQSupplierAlgorithm");
	}

	@Override
	public String getHomeCommunityID() {
		return this.homeCommunityID;
	}

	@Override
	public boolean isLimitToOneResponse() {
		return this.limitToOneResponse;
	}

	@Override
	public boolean isForceQueryParameters() {
		return this.forceQueryParameters;
	}

	@Override
	public List<String> getRequiredParameters() {
		return requiredParameters;
	}

	@Override
	public List<PdqSupplierCfg> getLocalPDQSuppliers() {
		return localPDQSuppliers;
	}

	@Override
	public String getMasterDomain() {
		return masterDomain;
	}

	@Override
	public String getDefaultPDQSupplierAlgorithm() {
		return defaultPDQSupplierAlgorithm;
	}
}
