/*
 * Subclasses Hibernate's PostgreSQLDialect with no changes, so it behaves exactly like it.
 */
package com.lanbelor.hl7v3.persistence.dialect;

import org.hibernate.dialect.PostgreSQLDialect;

public class CustomPostgreSQLDialect extends PostgreSQLDialect {

}
