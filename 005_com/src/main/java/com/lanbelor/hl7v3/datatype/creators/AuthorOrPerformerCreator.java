package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.COCTMT090100UV01AssignedPerson;
import com.lanbelor.hl7v3.ws.common.COCTMT090300UV01AssignedDevice;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.QUQIMT000001UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.QUQIMT021001UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.QUQIMT120001UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.XParticipationAuthorPerformer;
import com.lanbelor.hl7v3.ws.interfaces.AuthorOrPerformer;

import jakarta.xml.bind.JAXBElement;

/**
 * A utility to facilitate the creation of AuthorOrPerformer objects.
 * 
 * @see AuthorOrPerformer
 *
 */
public class AuthorOrPerformerCreator {

	/**
	 * Create an AuthorOrPerformer with an AssignedPerson child. All HL7 fields represented in this abstraction are traversable.
	 * 
	 * @param id the id of the AssignedPerson
	 * @param clazz the class of the AuthorOrPerformer to be created
	 * @return the new AuthorOrPerformer, or null if id or clazz is null
	 */
	@SuppressWarnings("unchecked")
	public static <A extends AuthorOrPerformer> A createAuthorOrPerformerAssignedPerson (II id, Class<A> clazz) {
		A ret = null;

		// The id is required here, unlike AssignedPersonCreator, which also accepts a name alone;
		// with a null id or clazz nothing is instantiated.
		if (null != clazz
						&& null != id) {
			try {
				// clazz needs an accessible no-argument constructor; a failure surfaces as an
				// unchecked RuntimeException wrapping the cause.
				ret = clazz.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				throw new RuntimeException(e);
			}

			// typeCode is AUT in both methods, whether a person or a device is attached.
			ret.setTypeCode(XParticipationAuthorPerformer.AUT);

			// The person carries no name, so only its id and classCode ASSIGNED are set. One
			// JAXBElement, created through the MFMIMT700701UV01 factory method, is handed to every
			// supported class.
			JAXBElement<COCTMT090100UV01AssignedPerson> assignedPerson = ObjectFactories.pixmanagerObjectFactory.createMFMIMT700701UV01AuthorOrPerformerAssignedPerson(
							AssignedPersonCreator.createAssignedPerson(id, null, COCTMT090100UV01AssignedPerson.class));

			// An AuthorOrPerformer class without a branch here is returned with typeCode set and
			// no assigned person.
			if (ret instanceof MCAIMT700201UV01AuthorOrPerformer) {
				((MCAIMT700201UV01AuthorOrPerformer) ret).setAssignedPerson(assignedPerson);
			} else if (ret instanceof MFMIMT700701UV01AuthorOrPerformer) {
				((MFMIMT700701UV01AuthorOrPerformer) ret).setAssignedPerson((assignedPerson));
			} else if (ret instanceof MFMIMT700711UV01AuthorOrPerformer) {
				((MFMIMT700711UV01AuthorOrPerformer) ret).setAssignedPerson((assignedPerson));
			} else if (ret instanceof QUQIMT000001UV01AuthorOrPerformer) {
				((QUQIMT000001UV01AuthorOrPerformer) ret).setAssignedPerson(assignedPerson);
			} else if (ret instanceof QUQIMT021001UV01AuthorOrPerformer) {
				((QUQIMT021001UV01AuthorOrPerformer) ret).setAssignedPerson((assignedPerson));
			} else if (ret instanceof QUQIMT120001UV01AuthorOrPerformer) {
				((QUQIMT120001UV01AuthorOrPerformer) ret).setAssignedPerson((assignedPerson));
			} 
		}

		return ret;
	}

	/**
	 * Create an AuthorOrPerformer with an AssignedDevice child. All HL7 fields represented in this abstraction are traversable.
	 * 
	 * @param id the id of the AssignedDevice
	 * @param clazz the class of the AuthorOrPerformer to be created
	 * @return the new AuthorOrPerformer, or null if id or clazz is null
	 */
	@SuppressWarnings("unchecked")
	public static <A extends AuthorOrPerformer> A createAuthorOrPerformerAssignedDevice (II id, Class<A> clazz) {
		A ret = null;

		if (null != clazz
						&& null != id) {
			try {
				ret = clazz.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				throw new RuntimeException(e);
			}

			ret.setTypeCode(XParticipationAuthorPerformer.AUT);

			// This mirrors the person variant: the device is built from the id alone and wrapped
			// through the MFMIMT700701UV01 factory method for every class.
			JAXBElement<COCTMT090300UV01AssignedDevice> assignedDevice = ObjectFactories.pixmanagerObjectFactory.createMFMIMT700701UV01AuthorOrPerformerAssignedDevice(
							AssignedDeviceCreator.createAssignedDevice(id, COCTMT090300UV01AssignedDevice.class));

			// An AuthorOrPerformer class without a branch here is returned with typeCode set and
			// no assigned device.
			if (ret instanceof MCAIMT700201UV01AuthorOrPerformer) {
				((MCAIMT700201UV01AuthorOrPerformer) ret).setAssignedDevice(assignedDevice);
			} else if (ret instanceof MFMIMT700701UV01AuthorOrPerformer) {
				((MFMIMT700701UV01AuthorOrPerformer) ret).setAssignedDevice((assignedDevice));
			} else if (ret instanceof MFMIMT700711UV01AuthorOrPerformer) {
				((MFMIMT700711UV01AuthorOrPerformer) ret).setAssignedDevice((assignedDevice));
			} else if (ret instanceof QUQIMT000001UV01AuthorOrPerformer) {
				((QUQIMT000001UV01AuthorOrPerformer) ret).setAssignedDevice(assignedDevice);
			} else if (ret instanceof QUQIMT021001UV01AuthorOrPerformer) {
				((QUQIMT021001UV01AuthorOrPerformer) ret).setAssignedDevice((assignedDevice));
			} else if (ret instanceof QUQIMT120001UV01AuthorOrPerformer) {
				((QUQIMT120001UV01AuthorOrPerformer) ret).setAssignedDevice((assignedDevice));
			} 
		}

		return ret;
	}
}
