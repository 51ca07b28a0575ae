/*
 * Stand-in for Baidu's location SDK, which no package registry serves and which reads the
 * device's position through Baidu's service. What LocationClient reports to.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
