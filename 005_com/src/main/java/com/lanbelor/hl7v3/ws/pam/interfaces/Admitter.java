package com.lanbelor.hl7v3.ws.pam.interfaces;

public interface Admitter {
}
