package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06CoverageRecord;
import java.util.List;

/**
 * A person covered by an insurance.
 */
public interface CoveredParty {

	List<String> getTypeCode();

	COCTMT510000UV06CoverageRecord getCoverageRecord();

}
