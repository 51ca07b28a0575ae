/*
 * Replaces the library's sendMessage: each message is wrapped in a Runnable and posted to a fresh
 * main-looper Handler. When the looper runs it, the real handler's handleMessage is called by
 * reflection with that same message. The Runnable holds realHandler, the response handler
 * Robolectric is shadowing, so it stays reachable until then.
 */
package com.renmerex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * android-async-http 1.4.4 posts each answer to the main thread through a Handler that holds the
 * response handler only weakly, so a garbage collection before the main looper runs drops the
 * answer. Robolectric runs the main looper only between the steps of a test or of Launch, which
 * leaves that gap open long enough to lose answers; this shadow posts the same message with a
 * strong reference instead.
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler", isInAndroidSdk = false)
public class ShadowAsyncHttpResponseHandler {
	@RealObject
	private Object realHandler;

	@Implementation
	protected void sendMessage(final Message msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ReflectionHelpers.callInstanceMethod(realHandler, "handleMessage",
						ReflectionHelpers.ClassParameter.from(Message.class, msg));
			}
		});
	}
}
