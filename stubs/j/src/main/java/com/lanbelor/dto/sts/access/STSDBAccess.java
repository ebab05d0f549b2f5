/*
 * Stand-in for the maker's DTO library: the cancelled assertions (table ass).
 */
package com.lanbelor.dto.sts.access;

import com.lanbelor.dto.sts.AssertionDto;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoDTO;
import com.melvitro.dto.db.DtoConnect;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

public class STSDBAccess {
	private final DtoConnect c;

	public STSDBAccess(DtoConnect c) {
		this.c = c;
	}

	public boolean isAssertionCanceled(String id) throws SException {
		c.open();
		try (PreparedStatement st = c.getConnect().createPrepareStatment("select count(*) from ass where pk = ?", false)) {
			st.setString(1, id);
			try (ResultSet rs = st.executeQuery()) {
				rs.next();
				return rs.getInt(1) > 0;
			}
		} catch (Exception e) {
			throw new SException(SExceptionInfoDTO.DatabaseAccessFailed, "query ass: " + e.getMessage(), "STSDBAccess", e);
		} finally {
			c.close();
		}
	}

	public void cancelAssertion(AssertionDto dto) throws SException {
		if (isAssertionCanceled(dto.getPk()))
			return;
		c.open();
		try {
			PreparedStatement st = c.getConnect().createPrepareStatment("insert into ass (pk, creationdate, validfrom, validto) values (?, ?, ?, ?)", false);
			st.setString(1, dto.getPk());
			st.setTimestamp(2, new Timestamp(dto.getCreationDate().getTime()));
			st.setTimestamp(3, new Timestamp(dto.getValidFrom().getTime()));
			st.setTimestamp(4, new Timestamp(dto.getValidTo().getTime()));
			c.getConnect().executeInsertUpdate(st);
		} catch (Exception e) {
			throw new SException(SExceptionInfoDTO.DatabaseAccessFailed, "insert ass: " + e.getMessage(), "STSDBAccess", e);
		} finally {
			c.close();
		}
	}
}
