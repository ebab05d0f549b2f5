/*
 * Author or performer participation of a control act. It holds a type code and either an assigned
 * person or an assigned device, each wrapped as a JAXB element.
 */
package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.COCTMT090100UV01AssignedPerson;
import com.lanbelor.hl7v3.ws.common.COCTMT090300UV01AssignedDevice;
import com.lanbelor.hl7v3.ws.common.XParticipationAuthorPerformer;
import jakarta.xml.bind.JAXBElement;

/**
 * The author or performer of a control act.
 */
public interface AuthorOrPerformer {

	XParticipationAuthorPerformer getTypeCode();

	void setTypeCode(XParticipationAuthorPerformer value);

	JAXBElement<COCTMT090100UV01AssignedPerson> getAssignedPerson();

	JAXBElement<COCTMT090300UV01AssignedDevice> getAssignedDevice();

}
