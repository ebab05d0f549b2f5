/*
 * Stand-in for the maker's DTO library (com.melvitro.dto): a configured JDBC data source
 * (attributes url, user, password; schema = a classpath SQL file run once at start, statements
 * separated by ';').
 */
package com.melvitro.dto.susi;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.susi.core.resource.SusiResourceImpl;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class DtoDSService extends SusiResourceImpl {
	private static final long serialVersionUID = 1L;

	@Override
	public void afterInitCS() throws CodeSystemException {
		getAttrValNotNull("url");
		String schema = getAttrVal("schema");
		if (schema == null)
			return;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(schema)) {
			if (in == null)
				throw new CodeSystemException("schema " + schema + " not found for " + buildCfgHierarchyInfo());
			String sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			try (Connection c = connection(); Statement st = c.createStatement()) {
				for (String s : sql.split(";"))
					if (s.trim().length() > 0)
						st.execute(s.trim());
			}
		} catch (CodeSystemException e) {
			throw e;
		} catch (Exception e) {
			throw new CodeSystemException("unable to set up the schema of " + buildCfgHierarchyInfo(), e);
		}
	}

	public Connection connection() throws SQLException {
		return DriverManager.getConnection(getAttrVal("url"), getAttrVal("user"), getAttrVal("password"));
	}
}
