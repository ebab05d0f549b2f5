/*
 * Stand-in for the maker's DTO library: the XACML policies of patients (table pap: patientid,
 * state, type, data).
 */
package com.lanbelor.dto.pap.db;

import com.lanbelor.dto.pap.PAPDto;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoPAP;
import com.melvitro.dto.db.DtoConnect;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class PAPDBAccess {
	/** A stored integer code. */
	public static final class Value {
		private final Integer value;

		Value(int value) {
			this.value = Integer.valueOf(value);
		}

		public Integer intValue() {
			return value;
		}
	}

	public static final Value TYPE_RQPOLICY = new Value(1);
	public static final Value TYPE_RSPPOLICY = new Value(2);
	public static final Value STATE_ACTIVE = new Value(1);

	private final DtoConnect c;

	public PAPDBAccess(DtoConnect c, Object unused) {
		this.c = c;
	}

	public List<PAPDto> queryPoliciesForPatienttWithState(String patientID, Value state) throws SException {
		c.open();
		try (PreparedStatement st = c.getConnect().createPrepareStatment("select type, data from pap where patientid = ? and state = ?", false)) {
			st.setString(1, patientID);
			st.setInt(2, state.intValue().intValue());
			List<PAPDto> l = new ArrayList<PAPDto>();
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					PAPDto d = new PAPDto();
					d.setType(Integer.valueOf(rs.getInt(1)));
					d.setData(rs.getBytes(2));
					l.add(d);
				}
			}
			return l;
		} catch (Exception e) {
			throw new SException(SExceptionInfoPAP.UnableToAccessConfigEntry, "query pap: " + e.getMessage(), "PAPDBAccess", e);
		} finally {
			c.close();
		}
	}
}
