package com.lanbelor.hl7v3.clients;

import com.lanbelor.audit.client.configuration.ConfigurationInterface;

/**
 * The Class AuditClientConfiguration.
 * 
 */
public class AuditClientConfiguration {

	/** The use v2format. */
	private boolean useV2format = false;

	/** The audit source identifier. */
	private String auditSourceIdentifier;

	/** The entreprise identifier. */
	private String entrepriseIdentifier;

	/** The audit repository configuration. */
	private ConfigurationInterface auditRepositoryConfiguration;

	/**
	 * Gets the audit source identifier.
	 * 
	 * @return the audit source identifier
	 */
	public String getAuditSourceIdentifier() {
		// Null until setAuditSourceIdentifier is called; only useV2format has a default value.
		return auditSourceIdentifier;
	}

	/**
	 * Sets the audit source identifier.
	 * 
	 * @param auditSourceIdentifier
	 *            the new audit source identifier
	 */
	public void setAuditSourceIdentifier(String auditSourceIdentifier) {
		this.auditSourceIdentifier = auditSourceIdentifier;
	}

	/**
	 * Gets the entreprise identifier.
	 * 
	 * @return the entreprise identifier
	 */
	public String getEntrepriseIdentifier() {
		return entrepriseIdentifier;
	}

	/**
	 * Sets the entreprise identifier.
	 * 
	 * @param entrepriseIdentifier
	 *            the new entreprise identifier
	 */
	public void setEntrepriseIdentifier(String entrepriseIdentifier) {
		this.entrepriseIdentifier = entrepriseIdentifier;
	}

	/**
	 * Checks if is use v2format.
	 * 
	 * @return true, if is use v2format
	 */
	public boolean isUseV2format() {
		// Defaults to false, so the V2 format is used only after setUseV2format(true).
		return useV2format;
	}

	/**
	 * Sets the use v2format.
	 * 
	 * @param useV2format
	 *            the new use v2format
	 */
	public void setUseV2format(boolean useV2format) {
		this.useV2format = useV2format;
	}

	/**
	 * Gets the audit repository configuration.
	 * 
	 * @return the audit repository configuration
	 */
	public ConfigurationInterface getAuditRepositoryConfiguration() {
		// Null until setAuditRepositoryConfiguration is called.
		return auditRepositoryConfiguration;
	}

	/**
	 * Sets the audit repository configuration.
	 * 
	 * @param auditRepositoryConfiguration
	 *            the new audit repository configuration
	 */
	public void setAuditRepositoryConfiguration(ConfigurationInterface auditRepositoryConfiguration) {
		// Keeps the caller's object itself, so later changes to it are seen through this
		// configuration.
		this.auditRepositoryConfiguration = auditRepositoryConfiguration;
	}
}
