/*
 * Checks the domains requested in a PDQ query against a list of supported domains. The list comes
 * from the local PIX configuration when the PDQ supplier uses an internal PIX and that
 * configuration enables supported domains; otherwise it comes from the first PIX manager grouped
 * with the supplier. The first requested domain that is null or not in the list raises an
 * HL7v3ApplicationException with code "204" and an XPath that points at that domain.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.command.exception.CommandException;
import com.lanbelor.hl7v3.exception.HL7v3ApplicationException;
import com.lanbelor.hl7v3.interfaces.configuration.PDQSupplierConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.util.XPathConsts;

import java.util.List;

/**
 * The Class DomainsManagerPDQ.
 */
public class DomainsManagerPDQ {
	
	/** The _log message. */
	private Logger _logMessage = null;
	
	/** The _pdqconfig. */
	
	private PDQSupplierConfiguration _pdqconfig = null;
	
	/** The _pixconfig. */
	private PIXManagerConfiguration _pixconfig = null;
	
	
	/**
	 * Instantiates a new domains manager pdq.
	 * 
	 * @param message
	 *            the message
	 * @param config
	 *            the config
	 * @param pixconfig
	 *            the pixconfig
	 */
	public DomainsManagerPDQ(Logger message, PDQSupplierConfiguration config, PIXManagerConfiguration pixconfig) {
		this._logMessage = message;
		this._pdqconfig = config;
		this._pixconfig = pixconfig;
	}
	
    /**
	 * Checks for desired domains.
	 * 
	 * @param desiredDomains
	 *            the desired domains
	 * @throws CommandException
	 * @throws HL7v3ApplicationException
	 */
	public void domainsKnown (List<String> desiredDomains)
		throws CommandException, HL7v3ApplicationException {
		
			// Stays null when no list is found, which turns off the membership test below; null
			// entries are still rejected.
			List<String> supportedDomains = null;
			if (this._pdqconfig.useInternalPIX()) {
				if (this._pixconfig.isSupportedDomainsEnabled()) {
					supportedDomains = this._pixconfig.getSupportedDomains();
				}
			} else {
					
				List<PIXManagerConfiguration> groupedPIX = this._pdqconfig.getGroupedPIXManager();
				if (groupedPIX != null && groupedPIX.size()>0){
					this._logMessage.addInfo(
							CommandUtils.currentTime() +
							":[OK]DomainsManagerPDQ.domainsKnown:" + 
							"PDQ is grouped to a PIX, check domains validity."
							);
					// Only the first grouped PIX manager is consulted, and its enable flag is not
					// checked on this path.
					supportedDomains = groupedPIX.get(0).getSupportedDomains();
				} else {
					this._logMessage.addInfo(
							CommandUtils.currentTime() +
							":[WARN]DomainsManagerPDQ.domainsKnown:" + 
							"PDQ is not grouped to a PIX, domains validity not checked."
							);
				}
			}
			
			for (int i=0;(desiredDomains != null) && (i<desiredDomains.size());i++)
				if (desiredDomains.get(i) == null || (supportedDomains != null && !supportedDomains.contains(desiredDomains.get(i)))) {
					// The XPath index is 1-based: the third requested domain (i = 2) is reported
					// as "[3]".
					throw new HL7v3ApplicationException("UNKNOWN DOMAIN: " + desiredDomains.get(i),"204",XPathConsts.PDQ_QUERY_RETURNED_DOMAIN.xPath()+"["+(i+1)+"]");
				}
		
	}
}
