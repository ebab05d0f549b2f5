package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.II;
import java.util.List;

/**
 * A guarantor of a person.
 */
public interface GuarantorRole {

	List<II> getId();

}
