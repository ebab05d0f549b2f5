package com.lanbelor.hl7v3.interfaces.configuration;

import java.util.List;

/**
 * A PIX consumer (or PIX manager, with extended notifications) that gets update notifications.
 */
public interface PIXConsumerConfiguration extends NotificationDeviceConfiguration {

	public List<String> getNotificationDomains();

	public boolean isExtentedNotificationEnabled();

}
