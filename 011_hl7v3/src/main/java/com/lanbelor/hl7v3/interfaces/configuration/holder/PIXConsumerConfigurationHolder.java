/*
 * Stores a PIX consumer's notification domain list and extended-notification flag on top of the
 * notification device holder. They start as null and false.
 */
package com.lanbelor.hl7v3.interfaces.configuration.holder;

import com.lanbelor.hl7v3.interfaces.configuration.PIXConsumerConfiguration;
import java.util.List;

/**
 * Holder implementation of a PIX consumer that gets update notifications.
 */
public class PIXConsumerConfigurationHolder extends NotificationDeviceConfigurationHolder implements PIXConsumerConfiguration {

	/**
	 * Kept by reference and never copied, so later changes to the passed list show through the
	 * getter.
	 */
	private List<String> notificationDomains;
	private boolean extentedNotificationEnabled;

	public List<String> getNotificationDomains() {
		return notificationDomains;
	}

	public void setNotificationDomains(List<String> notificationDomains) {
		this.notificationDomains = notificationDomains;
	}

	public boolean isExtentedNotificationEnabled() {
		return extentedNotificationEnabled;
	}

	public void setExtentedNotificationEnabled(boolean extentedNotificationEnabled) {
		this.extentedNotificationEnabled = extentedNotificationEnabled;
	}

}
