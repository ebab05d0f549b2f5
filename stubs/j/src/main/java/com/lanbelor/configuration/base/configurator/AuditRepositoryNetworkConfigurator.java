/*
 * Stand-in for the maker's directory-based configuration library (not available): the audit record repository
 * configurations (object class AuditRepositoryNetwork).
 */
package com.lanbelor.configuration.base.configurator;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.impl.AuditRepositoryNetworkConfiguration;
import com.lanbelor.ldap.connection.module.LdapConnection;

public class AuditRepositoryNetworkConfigurator extends PlainConfigurator<AuditRepositoryNetworkConfiguration> {

    public static final String OBJECT = "AuditRepositoryNetwork";
    public static final String INSTANCE = "Spirit Audit Repository";

    public AuditRepositoryNetworkConfigurator() {
        this(LdapConnection.getDefault());
    }

    public AuditRepositoryNetworkConfigurator(LdapConnection connection) {
        super(connection, OBJECT, INSTANCE);
    }

    @Override
    protected AuditRepositoryNetworkConfiguration wrap(Configuration configuration) {
        return new AuditRepositoryNetworkConfiguration(configuration);
    }

    @Override
    protected AuditRepositoryNetworkConfiguration[] array(int length) {
        return new AuditRepositoryNetworkConfiguration[length];
    }
}
