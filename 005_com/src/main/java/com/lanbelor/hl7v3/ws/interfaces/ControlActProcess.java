/*
 * Control act of a message. It holds class, mood, code, language, effective time and reason codes,
 * plus lists of the data enterers and the authors or performers.
 */
package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;
import java.util.List;

/**
 * The control act of a message.
 */
public interface ControlActProcess {

	ActClassControlAct getClassCode();

	void setClassCode(ActClassControlAct value);

	XActMoodIntentEvent getMoodCode();

	void setMoodCode(XActMoodIntentEvent value);

	CD getCode();

	void setCode(CD value);

	CE getLanguageCode();

	void setLanguageCode(CE value);

	IVLTS getEffectiveTime();

	void setEffectiveTime(IVLTS value);

	List<CE> getReasonCode();

	/**
	 * These lists use wildcards, so through this interface they can be read but not added to.
	 */
	List<? extends DataEnterer> getDataEnterer();

	List<? extends AuthorOrPerformer> getAuthorOrPerformer();

}
