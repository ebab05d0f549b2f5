/*
 * Checked exception for configuration failures that always carries a message and a cause.
 */
package com.lanbelor.hl7v3.configuration;

public class ConfigurationException extends Exception{

    private static final long serialVersionUID = 1L;
    
    public ConfigurationException(String msg, Throwable e){
        super(msg, e);
    }
}
