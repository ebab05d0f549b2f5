package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.command.exception.CommandException;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.util.CommandUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The Class DomainsManagerPIX.
 */
public class DomainsManagerPIX {
	
	/** The _log message. */
	private Logger _logMessage = null;
	
	/** The _pixconfig. */
	private PIXManagerConfiguration _pixconfig = null;
	
	/**
	 * Instantiates a new domains manager pix.
	 * 
	 * @param message
	 *            the message
	 * @param config
	 *            the config
	 */
	public DomainsManagerPIX(Logger message, PIXManagerConfiguration config) {
		this._logMessage = message;
		this._pixconfig = config;
	}

	/**
	 * Gets the supported domains.
	 * 
	 * @return the supported domains
	 * @throws CommandException
	 */
	public List<String> getSupportedDomains () throws CommandException {
		
		List<String> supportedDomains = null;
		// Returns null rather than an empty list when there is no configuration or the check is
		// disabled.
		if (this._pixconfig != null && this._pixconfig.isSupportedDomainsEnabled()) {
			supportedDomains = this._pixconfig.getSupportedDomains();
		} 
		return supportedDomains;
	}
	/**
	 * Check for requested domain.
	 *
	 * @param desiredDomain the desired domain
	 * @throws CommandException the command exception
	 */
	public void domainKnown (String desiredDomain)
		throws CommandException {
			// The single domain is wrapped in a one-element list so that it goes through the same
			// trimmed comparison as a list of domains.
			this.domainsKnown(Arrays.asList(desiredDomain));
	}
	
	/**
	 * Check for requested domains.
	 *
	 * @param desiredDomains the desired domains
	 * @throws CommandException the command exception
	 */
	public void domainsKnown (List<String> desiredDomains)
		throws CommandException {
		// Without a configuration, or with the check disabled, every requested domain is accepted
		// and only a log line is written.
		if (this._pixconfig != null && this._pixconfig.isSupportedDomainsEnabled()) {
			this._logMessage.addInfo(
					CommandUtils.currentTime() +
					":[OK]DomainsManagerPIX.domainsKnown:" +
					"check domains validity."
					);
			List<String> supportedDomains = this._pixconfig.getSupportedDomains();
			// Every requested domain must match. The first one not found stops the loop with a
			// CommandException, and later ones are not checked.
			for (int i=0;(i<desiredDomains.size());i++) {
				String desiredDomain = desiredDomains.get(i);
				boolean found = false; 
				for (int j=0; j< supportedDomains.size();j++) {
					// Both sides are trimmed, so " A " matches "A". The comparison stays
					// case-sensitive.
					if (supportedDomains.get(j).trim().equals(desiredDomain.trim())) {
						found = true;
					}
				}
				if (!found) {
					throw new CommandException("Unknown Domain:" + desiredDomain);
				}				
			}
		} else {
			this._logMessage.addInfo(
					CommandUtils.currentTime() +
					":[OK]DomainsManagerPIX.domainsKnown:" +
					"domains check not enabled."
					);
		}
	}
}
