package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.II;
import jakarta.xml.bind.JAXBElement;
import java.util.List;

/**
 * The device that sends or receives a message.
 */
public interface Device {

	List<II> getId();

	JAXBElement<? extends Agent> getAsAgent();

}
