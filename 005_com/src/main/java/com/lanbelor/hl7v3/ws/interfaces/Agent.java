package com.lanbelor.hl7v3.ws.interfaces;

import jakarta.xml.bind.JAXBElement;

/**
 * The agent role of a sending or receiving device.
 */
public interface Agent {

	JAXBElement<? extends Organization> getRepresentedOrganization();

}
