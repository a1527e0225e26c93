package com.torbeno.android.agm.lib.base.enums;

/**
 * Transport of the active network.
 */
public enum ENetworkType {
	NETWORK_WIFI, NETWORK_2G, NETWORK_3G, NETWORK_4G, NETWORK_UNKNOWN
}
