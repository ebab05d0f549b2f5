package com.lanbelor.hl7v3.ws.pam.interfaces;

import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

/**
 * The subject participation of a PAM encounter: its patient.
 */
public interface Subject {

	Patient getPatient();

	ParticipationTargetSubject getTypeCode();

	void setTypeCode(ParticipationTargetSubject value);

}
