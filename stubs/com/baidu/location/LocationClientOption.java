/*
 * Stand-in for Baidu's location SDK, which no package registry serves and which reads the
 * device's position through Baidu's service. The options LocationClient is given, which the
 * stand-in does not need: it reports once on start whatever they say.
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode locationMode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
