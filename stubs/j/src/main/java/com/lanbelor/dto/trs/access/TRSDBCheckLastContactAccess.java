/*
 * Stand-in for the maker's DTO library: the newest valid contact of a provider and a patient
 * (table trs: providerid, patientid, contacttype, contactdate, validto).
 */
package com.lanbelor.dto.trs.access;

import com.lanbelor.dto.trs.TRSDto;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoEnforce;
import com.melvitro.dto.db.DtoConnect;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

public class TRSDBCheckLastContactAccess {
	private final DtoConnect c;

	public TRSDBCheckLastContactAccess(DtoConnect c) {
		this.c = c;
	}

	public TRSDto getLastValidContact(String providerID, String patientID, boolean errorIfNotFound) throws SException {
		c.open();
		try (PreparedStatement st = c.getConnect().createPrepareStatment(
				"select contacttype, contactdate from trs where providerid = ? and patientid = ? and validto > ? order by contactdate desc", false)) {
			st.setString(1, providerID);
			st.setString(2, patientID);
			st.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			try (ResultSet rs = st.executeQuery()) {
				if (rs.next()) {
					TRSDto d = new TRSDto();
					d.setContactType(Integer.valueOf(rs.getInt(1)));
					d.setDate(rs.getTimestamp(2));
					return d;
				}
			}
		} catch (Exception e) {
			throw new SException(SExceptionInfoEnforce.NoContactForPatientAndProvider, "query trs: " + e.getMessage(), "TRSDBCheckLastContactAccess", e);
		} finally {
			c.close();
		}
		if (errorIfNotFound)
			throw new SException(SExceptionInfoEnforce.NoContactForPatientAndProvider, providerID + "/" + patientID, "TRSDBCheckLastContactAccess");
		return null;
	}
}
