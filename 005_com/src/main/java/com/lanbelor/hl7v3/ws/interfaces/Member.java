package com.lanbelor.hl7v3.ws.interfaces;

import java.util.List;

/**
 * A membership of a person in a group.
 */
public interface Member {

	List<String> getClassCode();

	Group getGroup();

}
