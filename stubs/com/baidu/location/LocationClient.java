/*
 * Stand-in for Baidu's location SDK, which no package registry serves and which reads the
 * device's position through Baidu's service. LocationClient keeps its registered listeners and, on start,
 * reports one BDLocation to them on the main thread. Its address is the system property
 * location.address, null when unset; stop ends the reports.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	/**
	 * The context is ignored here, while the SDK's client uses it to bind its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** The stand-in reports once on start, whatever the options say. */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation(System.getProperty("location.address"));
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
