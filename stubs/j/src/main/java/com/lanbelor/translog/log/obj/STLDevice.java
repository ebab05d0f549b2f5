/*
 * Stand-in for the maker's transaction log (translog): the devices (programs) writing a log.
 */
package com.lanbelor.translog.log.obj;

public enum STLDevice {
	NULL, SpiritPIXManager, SpiritPDQSupplier, SpiritPEConsumer, SpiritPIXConsumer, SpiritXCPDRespondingGateway
}
