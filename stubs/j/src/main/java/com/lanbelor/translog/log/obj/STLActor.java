/*
 * Stand-in for the maker's transaction log (translog): the actors of a device.
 */
package com.lanbelor.translog.log.obj;

public enum STLActor {
	APP, PixManagerV3, PdqV3, PeConsumerV3, PixConsumerV3, XcpdRspGw
}
