/*
 * Stand-in for the maker's transaction log (translog): the tags of the values a log records.
 */
package com.lanbelor.translog.log.obj;

public enum STLTag {
	TAG_LINKGROUPCOUNT, TAG_PATIENTCOUNT
}
