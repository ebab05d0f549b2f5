// Stand-in for the maker's Hibernate helper library (com.lanbelor.hibernate): finds the Hibernate
// dialect of a live database from its JDBC metadata, handed on to Hibernate's own resolver.
package com.lanbelor.hibernate.dialect;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.hibernate.dialect.Dialect;
import org.hibernate.engine.jdbc.dialect.internal.StandardDialectResolver;
import org.hibernate.engine.jdbc.dialect.spi.DatabaseMetaDataDialectResolutionInfoAdapter;

public class DatabaseDialect {

	public static Dialect resolveDialect(DatabaseMetaData metaData) throws SQLException {
		Dialect dialect = new StandardDialectResolver()
				.resolveDialect(new DatabaseMetaDataDialectResolutionInfoAdapter(metaData));
		if (dialect == null)
			throw new SQLException("No Hibernate dialect for " + metaData.getDatabaseProductName());
		return dialect;
	}
}
