package com.torbeno.android.agm.lib.base.enums;

/**
 * APN names of the mainland operators.
 */
public enum EApnType {
	APN_CMNET("cmnet"),
	APN_CMWAP("cmwap"),
	APN_CTNET("ctnet"),
	APN_CTWAP("ctwap"),
	APN_UNINET("uninet"),
	APN_UNIWAP("uniwap"),
	APN_3GNET("3gnet"),
	APN_3GWAP("3gwap"),
	APN_UNKNOWN("");

	private final String apn;

	EApnType(String apn) {
		this.apn = apn;
	}

	/**
	 * Matches the APN name ignoring case; null or an unknown name gives APN_UNKNOWN.
	 */
	public static EApnType valueof(String apn) {
		if (apn != null) {
			for (EApnType type : values()) {
				if (type != APN_UNKNOWN && type.apn.equalsIgnoreCase(apn.trim())) {
					return type;
				}
			}
		}
		return APN_UNKNOWN;
	}
}
