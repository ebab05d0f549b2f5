/*
 * Stand-in for the maker's directory-based configuration library (not available): a stored audit
 * record repository (object class AuditRepositoryNetwork).
 */
package com.lanbelor.configuration.base.impl;

import com.lanbelor.configuration.Configuration;

public class AuditRepositoryNetworkConfiguration extends ConfigurationWrapper {

    public AuditRepositoryNetworkConfiguration(Configuration configuration) {
        super(configuration);
    }
}
