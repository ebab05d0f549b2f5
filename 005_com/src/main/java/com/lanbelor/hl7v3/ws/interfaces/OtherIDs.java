package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.II;
import java.util.List;

/**
 * Other ids of a person, with the organization that issued them.
 */
public interface OtherIDs {

	List<String> getClassCode();

	List<? extends II> getId();

	Organization getScopingOrganization();

}
