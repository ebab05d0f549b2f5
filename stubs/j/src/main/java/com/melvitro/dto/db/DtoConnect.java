/*
 * Stand-in for the maker's DTO library (com.melvitro.dto): a connection to a configured data
 * source, opened on demand.
 */
package com.melvitro.dto.db;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoDTO;
import com.lanbelor.translog.log.msg.STL;
import com.melvitro.dto.susi.DtoDSService;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DtoConnect {
	private final DtoDSService ds;
	private final STL stl;
	private Connection connection;

	public DtoConnect(DtoDSService ds, STL stl) {
		this.ds = ds;
		this.stl = stl;
	}

	/** Statements of an open connection. */
	public class Connect {
		public PreparedStatement createPrepareStatment(String sql, boolean returnKeys) throws SQLException {
			stl.debug("SQL: " + sql);
			return connection.prepareStatement(sql, returnKeys ? PreparedStatement.RETURN_GENERATED_KEYS : PreparedStatement.NO_GENERATED_KEYS);
		}

		public int executeInsertUpdate(PreparedStatement st) throws SQLException {
			try {
				return st.executeUpdate();
			} finally {
				st.close();
			}
		}
	}

	public void open() throws SException {
		try {
			if (connection == null)
				connection = ds.connection();
		} catch (SQLException e) {
			throw new SException(SExceptionInfoDTO.DatabaseAccessFailed, "unable to connect to " + ds.getKey() + ": " + e.getMessage(), ds.buildCfgHierarchyInfo(), e);
		}
	}

	public void close() {
		try {
			if (connection != null)
				connection.close();
		} catch (SQLException e) {
			stl.warn(e);
		}
		connection = null;
	}

	public Connect getConnect() {
		return new Connect();
	}
}
