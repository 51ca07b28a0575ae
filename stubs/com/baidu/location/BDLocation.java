/*
 * Stand-in for Baidu's location SDK, which no package registry serves and which reads the
 * device's position through Baidu's service. One reported location: only its address.
 */
package com.baidu.location;

public class BDLocation {
	private final String addrStr;

	public BDLocation(String addrStr) {
		this.addrStr = addrStr;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
