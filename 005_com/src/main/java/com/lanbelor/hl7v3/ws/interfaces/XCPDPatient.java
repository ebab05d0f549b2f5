package com.lanbelor.hl7v3.ws.interfaces;

public interface XCPDPatient {
}
