package com.lanbelor.hl7v3.util;

import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.ADXP;
import com.lanbelor.hl7v3.ws.common.COCTMT050001UV01Patient;
import com.lanbelor.hl7v3.ws.common.COMTMT001103UV01ActGenericStatus;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.ENXP;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.interfaces.OtherIDs;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.Person;
import com.lanbelor.hl7v3.ws.pam.interfaces.EncounterEvent;

import java.io.Serializable;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.List;

import jakarta.xml.bind.JAXBElement;

public class CommandUtils {

	private static DateTimeFormatter formater;
	
	static {
		// DateTimeFormatter is immutable and thread-safe, so one shared instance serves every
		// call. HH is 24-hour time, so 2:05:09.007 pm formats as "14:05:09.007".
		formater = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");
	}
	
	/**
	 * Get the current local time.
	 * @return Current local time
	 */
	public static String currentTime() {
		return LocalTime.now().format(formater);
	}
	
	/**
	 * Purge empty identifiers.
	 * @param patient - Patient to process
	 * @return number of empty identifiers found
	 */
	public static int purgeEmptyIDs(Patient patient) {
		// Counts ids removed from the top-level list and from every other-ID group. Groups dropped
		// for being empty are not counted themselves.
		int purgedIds = 0;
		if(patient != null) {
			int idSize = purgeEmptyIDs(patient.getId());
			purgedIds += idSize;
			// Other-ID groups are visited only when the patient person and its group list are both
			// present. The wrapped value is cast to Person.
			if((patient.getPatientPerson() != null) && (((Person)patient.getPatientPerson().getValue()).getAsOtherIDs() != null)) {
				List<? extends OtherIDs> otherIDs = ((Person)patient.getPatientPerson().getValue()).getAsOtherIDs();
				Iterator<? extends OtherIDs> otherIDsIterator = otherIDs.iterator();
				while(otherIDsIterator.hasNext()) {
					OtherIDs otherIDsElement = otherIDsIterator.next();
					List<? extends II> otherIdList = otherIDsElement.getId();
					Iterator<? extends II> otherIdListIterator = otherIdList.iterator();
					while(otherIdListIterator.hasNext()) {
						II id = otherIdListIterator.next();
						// Only the extension decides emptiness here. An id with a root but an
						// empty or null extension is removed.
						if((id.getExtension() == null) || (id.getExtension().length() == 0)) {
							otherIdListIterator.remove();
							purgedIds++;
						}
					}
					// A group left without ids is removed as well, so no empty OtherIDs remain.
					if(otherIdList.size() == 0) {
						otherIDsIterator.remove();
					}
				}
			}
		}
		return purgedIds;
	}
	
	/**
	 * Purge empty identifiers.
	 * @param event - Encounter Event to process
	 * @return number of empty identifiers found
	 */
	public static int purgeEmptyIDs(EncounterEvent event) {
		int purgedIds = 0;
		if(event != null) {
			purgedIds = purgeEmptyIDs(event.getIdentifier());
		}
		return purgedIds;
	}
	
	/**
	 * Purge empty identifiers.
	 * @param event - Act generic status to process
	 * @return number of empty identifiers found
	 */
	public static int purgeEmptyIDs(COMTMT001103UV01ActGenericStatus event) {
		int purgedIds = 0;
		if(event != null) {
			purgedIds = purgeEmptyIDs(event.getId());
		}
		return purgedIds;
	}
	
	/**
	 * Purge empty identifiers.
	 * @param event - Encounter Event to process
	 * @return number of empty identifiers found
	 */
	public static int purgeEmptyIDs(PRPAMT302011UV02EncounterEvent event) {
		int purgedIds = 0;
		if(event != null) {
			purgedIds = purgeEmptyIDs(event.getId());
		}
		return purgedIds;
	}
	
	/**
	 * Purge empty identifiers.
	 * @param patient - Patient to process
	 * @return number of empty identifiers found
	 */
	public static int purgeEmptyIDs(COCTMT050001UV01Patient patient) {
		int purgedIds = 0;
		if(patient != null) {
			purgedIds = purgeEmptyIDs(patient.getId());
		}
		return purgedIds;
	}
	
	/**
	 * Purge empty identifiers.
	 * @param list - List of identifiers to process
	 * @return number of empty identifiers found
	 */
	private static int purgeEmptyIDs(List<? extends II> list) {
		int purgedIds = 0;
		if(list != null) {
			int idSize = list.size();
			// Null entries count as empty. Whitespace-only extensions are kept here, unlike in
			// purgeQueryEmptyIDs. The count is size before minus size after: 5 ids with 2 blank
			// extensions returns 2.
			list.removeIf(x -> (x == null) || (x.getExtension() == null) || (x.getExtension().length() == 0));
			purgedIds = idSize - list.size();
		}
		return purgedIds;
	}
	
	/**
	 * Purge empty names.
	 * @param names - List of names to process
	 * @return number of empty names found
	 */
	public static int purgeEmptyNames(List<? extends EN> names) {
		int purgedNames = 0;
		if(names != null) {
			Iterator<? extends EN> nameIterator = names.iterator();
			while(nameIterator.hasNext()) {
				EN name = nameIterator.next();
				// A name with no content at all is removed whole and counted.
				if((name == null) || (name.getContent() == null) || (name.getContent().size() == 0)) {
					nameIterator.remove();
					purgedNames++;
				}else {
					Iterator<? extends Serializable> contentIterator = name.getContent().iterator();
					while(contentIterator.hasNext()) {
						Serializable namePart = contentIterator.next();
						// Content that is not a JAXBElement is removed. Each element value is cast
						// to ENXP, and parts whose text is blank after trimming are dropped.
						if(namePart instanceof JAXBElement) {
							JAXBElement<?> namePartelement = (JAXBElement<?>)namePart;
							if(namePartelement.getValue() == null) {
								contentIterator.remove();
							}else {
								String addresspartValue = ((ENXP)namePartelement.getValue()).getValue();
								if((addresspartValue == null) || (addresspartValue.trim().length() == 0)) {
									contentIterator.remove();
								}
							}
						}else {
							contentIterator.remove();
						}
						if((name.getContent() == null) || (name.getContent().size() == 0)) {
							nameIterator.remove();
							purgedNames++;
						}
					}
				}
			}
		}		
		return purgedNames;
	}
	
	/**
	 * Purge empty addresses.
	 * @param adds - List of addresses to process
	 * @return number of empty addresses found
	 */
	public static int purgeEmptyAddresses(List<? extends AD> adds) {
		int purgedAddresses = 0;
		if(adds != null) {
			Iterator<? extends AD> addIterator = adds.iterator();
			while(addIterator.hasNext()) {
				AD address = addIterator.next();
				if((address == null) || (address.getContent() == null) || (address.getContent().size() == 0)) {
					addIterator.remove();
					purgedAddresses++;
				}else {
					Iterator<? extends Serializable> contentIterator = address.getContent().iterator();
					while(contentIterator.hasNext()) {
						Serializable addressPart = contentIterator.next();
						// Content that is not a JAXBElement is removed. Each element value is cast
						// to ADXP, and parts whose text is blank after trimming are dropped.
						if(addressPart instanceof JAXBElement) {
							JAXBElement<?> addressPartelement = (JAXBElement<?>)addressPart;
							if(addressPartelement.getValue() == null) {
								contentIterator.remove();
							}else {
								String addresspartValue = ((ADXP)addressPartelement.getValue()).getValue();
								if((addresspartValue == null) || (addresspartValue.trim().length() == 0)) {
									contentIterator.remove();
								}
							}
						}else {
							contentIterator.remove();
						}
					}
					// An address left with no parts after cleanup is removed and counted. Removing
					// parts alone does not add to the count.
					if((address.getContent() == null) || (address.getContent().size() == 0)) {
						addIterator.remove();
						purgedAddresses++;
					}
				}
			}
		}		
		return purgedAddresses;
	}
	
	/**
	 * Purge query identifiers that have no extension, root or assigning authority name.
	 * @param ids - List of identifiers to process
	 * @return number of empty identifiers found
	 */
	public static int purgeQueryEmptyIDs(List<II> ids) {
		int purgedIds = 0;
		if(ids != null) {
			Iterator<II> idIterator = ids.iterator();
			while(idIterator.hasNext()) {
				II id = idIterator.next();
				// An id is kept if any one of extension, root or assigning authority name has
				// non-blank text. Whitespace-only values count as blank.
				if((id == null) || (  
						((id.getExtension() == null) || (id.getExtension().trim().length() == 0)) &&
						((id.getRoot() == null) || (id.getRoot().trim().length() == 0)) &&
						((id.getAssigningAuthorityName() == null) || (id.getAssigningAuthorityName().trim().length() == 0)))) {
							idIterator.remove();
							purgedIds++;
				}
			}
		}		
		return purgedIds;
	}
	
	/**
	 * Add instance to a list only if not null.
	 * @param list
	 * @param instance
	 */
	public static <T> void addIfNotNull(List<T> list, T instance) {
		// A null list or a null instance makes this a no-op.
		if(list != null) {
			if(instance != null) {
				list.add(instance);
			}
		}
	}
	
	/**
	 * Add instance to a list only if not null and has size > 0.
	 * @param list
	 * @param instance
	 */
	public static <T> void addListIfNotNull(List<T> list, List<T> instance) {
		if(list != null) {
			// A null or empty source adds nothing. Otherwise all its elements are added, including
			// any null ones.
			if((instance != null) && (instance.size() > 0)) {
				list.addAll(instance);
			}
		}
	}
	
	/**
	 * Recursively search throwable causes for matching class that Throwable
	 * is an instance of.
	 * E.g.
	 * <tt>
	 * 	int main() {
	 * 		try {
	 * 			networkCall();
	 * 		}catch(WebServiceException e) {
	 * 			//Handle expected timeout.
	 * 		}catch(Exception e) {
	 * 		}
	 * 		Return 0;
	 * }
	 * </tt>
	 * <tt>
	 * int main() {
	 * 		try {
	 * 			executor.get();
	 * 		}catch(Exception e) {
	 * 			//Handle retry on expected timeout.
	 * 			if(CommandUtils.isCause(e,WebServiceException.class)) {
	 * 				retry();
	 * 			}
	 * 		return 0;
	 * }
	 * </tt>
	 * 
	 * @param e The error that may of caused by cause.
	 * @param cause The testing class that Throwable or it's chain may be an instance of.
	 * @return true if Throwable or one of it's causes instantiate cause class.  Otherwise false.
	 */
	public static boolean isCause(Throwable e, Class<? extends Throwable> cause) {
		boolean ret = false;
		// A null throwable or a null class gives false.
		if((e != null) && (cause != null)) {
			Throwable current = e;
			// The walk starts at e itself and follows getCause until it reaches null. isInstance
			// also matches subclasses, so a RuntimeException wrapping a subclass of the searched
			// class gives true.
			while((ret == false) && (current != null)) {
				if(cause.isInstance(current)) {
					ret = true;
					break;
				}
				current = current.getCause();
			}
		}
		return ret;
	}
}
