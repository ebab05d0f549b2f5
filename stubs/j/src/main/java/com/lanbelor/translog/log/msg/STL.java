package com.lanbelor.translog.log.msg;

import com.lanbelor.translog.log.obj.STLContent;

/**
 * Stand-in for the maker's transaction log (com.lanbelor.translog.log.msg.STL): the log of one
 * transaction, to which contents and index ids are added.
 */
public interface STL {

	void addRequestContent(STLContent content);

	void addResponseContent(STLContent content);

	void addIndexIDs(String id);

	void addPatID(String patientID);
}
