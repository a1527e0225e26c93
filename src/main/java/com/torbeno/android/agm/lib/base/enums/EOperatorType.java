package com.torbeno.android.agm.lib.base.enums;

/**
 * Mobile operator: China Mobile, China Telecom, China Unicom.
 */
public enum EOperatorType {
	OPERATOR_CMCC, OPERATOR_CTC, OPERATOR_CUC, OPERATOR_UNKNOWN
}
