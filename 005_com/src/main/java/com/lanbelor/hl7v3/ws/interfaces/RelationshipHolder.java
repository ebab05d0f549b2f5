package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.EN;
import java.util.List;

/**
 * The other party of a personal relationship.
 */
public interface RelationshipHolder {

	List<EN> getName();

}
