/*
 * Answers whether the device has a usable connection by asking ConnectivityManager for the active
 * network and accepting only the mobile, Wi‑Fi and Ethernet types. For mobile links it also asks
 * TelephonyManager for the radio technology and ranks it as fast or slow.
 */
package com.renmerex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtil {
	
	/**
	 * Returns false when there is no active network at all. It also returns false for any
	 * transport type the switch does not list, such as Bluetooth tethering.
	 */
	public static boolean checkNet(Context context) {  
		 
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	    NetworkInfo mobNetInfoActivity = cm.getActiveNetworkInfo();  
	    if (mobNetInfoActivity == null) {  
	        return false;  
	    } else {  
	        int netType = mobNetInfoActivity.getType();  
	        switch (netType) {  
	        case ConnectivityManager.TYPE_MOBILE:  
	            // Any mobile connection counts as available, whatever its speed
	            isFastMobileNetwork(context);  
	            return true;  
	        case ConnectivityManager.TYPE_WIFI:  
	        case ConnectivityManager.TYPE_ETHERNET:  
	        	return true;  
	        default:  
	            return false;  
	        }  
	    }  
	}  
	/** 
	 * Check if there is fast connect 
	 */  
	private static boolean isFastMobileNetwork(Context context) {  
	    TelephonyManager telephonyManager = (TelephonyManager) context  
	            .getSystemService(Context.TELEPHONY_SERVICE);  
	  
	    // Sorts the radio technology by speed. The older 2G-era types (GPRS, EDGE, CDMA, 1xRTT,
	    // iDEN) count as slow and the 3G and LTE types as fast. Any type not listed, including an
	    // unknown one, counts as slow.
	    switch (telephonyManager.getNetworkType()) {  
	    case TelephonyManager.NETWORK_TYPE_1xRTT:  
	        return false;  
	    case TelephonyManager.NETWORK_TYPE_CDMA:  
	        return false;  
	    case TelephonyManager.NETWORK_TYPE_EDGE:  
	        return false;  
	    case TelephonyManager.NETWORK_TYPE_EVDO_0:  
	        return true;  
	    case TelephonyManager.NETWORK_TYPE_EVDO_A:  
	        return true;  
	    case TelephonyManager.NETWORK_TYPE_GPRS:  
	        return false;  
	    case TelephonyManager.NETWORK_TYPE_HSDPA:  
	        return true;  
	    case TelephonyManager.NETWORK_TYPE_HSPA:  
	        return true;  
	    case TelephonyManager.NETWORK_TYPE_HSUPA:  
	        return true;  
	    case TelephonyManager.NETWORK_TYPE_UMTS:  
	        return true;  
	    case TelephonyManager.NETWORK_TYPE_EHRPD:  
	        return true;  
	    case TelephonyManager.NETWORK_TYPE_EVDO_B:  
	        return true;  
	    case TelephonyManager.NETWORK_TYPE_HSPAP:  
	        return true;  
	    case TelephonyManager.NETWORK_TYPE_IDEN:  
	        return false;  
	    case TelephonyManager.NETWORK_TYPE_LTE:  
	        return true;  
	    default:  
	        return false;  
	    }  
	}  

}
