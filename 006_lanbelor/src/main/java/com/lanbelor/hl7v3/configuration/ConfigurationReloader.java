/*
 * Listens for code-system reloads and, when one finishes, reloads the HL7 v3 configuration
 * singleton.
 */
package com.lanbelor.hl7v3.configuration;

import com.lanbelor.codesystem.access.CSListener;
import com.lanbelor.codesystem.access.SpiritCodeSystem;
import com.lanbelor.susi.core.SusiCfg;

public class ConfigurationReloader implements CSListener {

    @Override
    public void reloadFinihsed(SpiritCodeSystem cs) {
        // The cast means only SusiCfg code systems work here; any other type throws
        // ClassCastException.
        HL7V3Configuration.getInstance().reload((SusiCfg) cs);
    }

    /**
     * Does nothing at reload start.
     */
    @Override
    public void reloadStart(SpiritCodeSystem cs) {
    }

}
