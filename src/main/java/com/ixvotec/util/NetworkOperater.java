package com.ixvotec.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ixvotec.pay.SanWangPayAgentHolder;

/**
 * Tells the carrier of the SIM from its operator code (MCC + MNC).
 */
public class NetworkOperater {

	private static NetworkOperater mInstance = null;

	private NetworkOperater() {
	}

	public static NetworkOperater getInstance() {
		if (mInstance == null) {
			synchronized (NetworkOperater.class) {
				if (mInstance == null) {
					mInstance = new NetworkOperater();
				}
			}
		}
		return mInstance;
	}

	/**
	 * SanWangPayAgentHolder.TELECOM_PAY, CHINA_MOBILE_PAY or UNICOM_PAY; 0 for no SIM, another
	 * operator or a null context.
	 */
	public int getType(Context context) {
		if (context == null) {
			return 0;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getSimOperator();
		if (operator == null) {
			return 0;
		}
		switch (operator) {
			case "46000":
			case "46002":
			case "46004":
			case "46007":
			case "46008":
				return SanWangPayAgentHolder.CHINA_MOBILE_PAY;
			case "46001":
			case "46006":
			case "46009":
				return SanWangPayAgentHolder.UNICOM_PAY;
			case "46003":
			case "46005":
			case "46011":
				return SanWangPayAgentHolder.TELECOM_PAY;
			default:
				return 0;
		}
	}
}
