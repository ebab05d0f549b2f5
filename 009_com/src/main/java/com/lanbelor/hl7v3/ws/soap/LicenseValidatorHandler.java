/*
 * Checks the license on each inbound message before it reaches the service. It passes the EHR
 * product, the PIX component and, as current usage, the number of link groups in the cached
 * database statistics to the license enforcer; outbound messages pass through unchecked.
 */
package com.lanbelor.hl7v3.ws.soap;

import com.lanbelor.hl7v3.ws.server.impl.MessageLogger;
import com.lanbelor.license.LicenseEnforcer;
import com.lanbelor.license.enforcement.ComponentLimitCallback;
import com.lanbelor.license.values.Component;
import com.lanbelor.license.values.Product;

import jakarta.xml.ws.handler.MessageContext;
import jakarta.xml.ws.handler.soap.SOAPHandler;
import jakarta.xml.ws.handler.soap.SOAPMessageContext;

/**
 *Handles the license check.
 *
 */
public class LicenseValidatorHandler extends BasicSoapHandler implements SOAPHandler<SOAPMessageContext>
{

    @Override
    public boolean handleMessage(SOAPMessageContext smc)
    {
        Boolean outboundProperty = (Boolean) smc.get (MessageContext.MESSAGE_OUTBOUND_PROPERTY);

        if (!outboundProperty)
        {
        	//get the link group count before the transaction.
        	final long linkgroupCount = ServerStatisticsCache.getInstance().getDatabaseStatistics() != null ?
        			  ServerStatisticsCache.getInstance().getDatabaseStatistics().getLinkGroupCount() : 0;
        	// The count is read into a final local before the callback is built, so the limit
        	// reflects the cache at request start; with no statistics cached it is 0, and the long
        	// is narrowed to int inside the callback.
        	LicenseEnforcer.enforceComponentWithLimit(Product.EHR, new ComponentLimitCallback(){
				@Override
				public int calculateComponentLimit() {
					return (int)linkgroupCount;
				}

				@Override
				public Component assignedComponent() {
					return Component.PIX;
				}
			},(MessageLogger) smc.get ("MSG_LOGGER"));
			
		}


        // Always returns true, so any rejection has to come from the enforcer itself.
        return true;
    }

}
