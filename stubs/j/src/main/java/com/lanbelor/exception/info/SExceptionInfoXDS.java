/*
 * Stand-in for the maker's exception library (com.lanbelor.exception): the XDS error codes the
 * STS handlers raise. The code is what a fault carries; wst:/wsse: codes are the external
 * WS-Trust / WS-Security fault codes.
 */
package com.lanbelor.exception.info;

import com.lanbelor.translog.log.obj.STLLevel;

public class SExceptionInfoXDS extends SExceptionInfo {
	private static final long serialVersionUID = 1L;

	public static final SExceptionInfoXDS NoLocalCommunityConfigured = new SExceptionInfoXDS(STLLevel.ERROR, "No Local Community Configured", "XDS-NoLocalCommunityConfigured");
	public static final SExceptionInfoXDS NoXdsRegistryEndpointForLocalCommunity = new SExceptionInfoXDS(STLLevel.ERROR, "No Xds Registry Endpoint For Local Community", "XDS-NoXdsRegistryEndpointForLocalCommunity");
	public static final SExceptionInfoXDS UnableToAccessConfigEntry = new SExceptionInfoXDS(STLLevel.ERROR, "Unable To Access Config Entry", "XDS-UnableToAccessConfigEntry");
	public static final SExceptionInfoXDS UnableToParseXDSQueryRsp = new SExceptionInfoXDS(STLLevel.ERROR, "Unable To Parse XDSQuery Rsp", "XDS-UnableToParseXDSQueryRsp");

	public SExceptionInfoXDS(STLLevel level, String msg, String code) {
		super(level, msg, code);
	}
}
