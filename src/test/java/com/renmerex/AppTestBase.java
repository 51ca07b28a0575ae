/*
 * Gives every Robolectric test a freshly started ApiServer and logged-out preferences. Tests
 * usually create users and projects by posting to the server directly, then open activities and
 * wait, through idleUntil, for the app's own network replies to arrive on the main looper. next
 * picks up the activity that a click started, so multi-screen flows can continue.
 */
package com.renmerex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.renmerex.util.Singleton;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import webapi.ApiServer;

/**
 * Starts a fresh web API replacement on the port that mdsc.url names, and clears the stored user,
 * before each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowAsyncHttpResponseHandler.class,
		instrumentedPackages = "com.loopj.android.http")
public abstract class AppTestBase {
	private ApiServer server;

	@Before
	public void startServer() throws IOException {
		// Integer.getInteger returns null when mdsc.port is unset, and unboxing that null throws,
		// so the property must be set. It must also match the port in mdsc.url.
		server = new ApiServer(Integer.getInteger("mdsc.port"));
		// The second argument runs the server threads as daemons, so a missed stop does not keep
		// the JVM alive.
		server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		// Every test starts with no stored user.
		Singleton.getInstance().clearPreference();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper, its clock and its frames until done holds, for at most ten seconds. */
	protected static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Advances the looper clock by 20 ms, running whatever is due, before the check.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) {
				return;
			}
			// The timeout is measured in wall-clock time, not looper time, and the message carries
			// the latest toast to show what the app reported.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			// Waits on the main queue, so that an answer posted from a network thread is handled
			// as soon as it arrives.
			((ShadowPausedLooper) Shadow.extract(Looper.getMainLooper())).poll(20);
		}
	}

	/** Builds the activity that from started last, checking its class, and runs it to resumed. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the next started intent off the queue, so a second call sees the one after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static boolean toasted(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** Posts form fields straight to the replacement, as another client would. */
	protected static JSONObject post(String page, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			// Values are URL-encoded but keys are not: post("p", "a", "1 2") sends a=1+2. kv must
			// hold name and value pairs.
			body.append(i > 0 ? "&" : "").append(kv[i]).append('=')
					.append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("mdsc.url") + page).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws on an error status, so a failed request fails the test.
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Registers a user through the replacement and returns its id. */
	protected static String register(String name) throws Exception {
		return post("register.php", "name", name, "password", "secret12").getString("identy");
	}

	/** Registers a user and stores it as the logged-in one, as MainActivity does. */
	protected static String logIn(String name) throws Exception {
		String id = register(name);
		// Only the preferences are written; no log-in request is sent.
		Singleton.getInstance().saveString("id", id);
		Singleton.getInstance().saveString("name", name);
		return id;
	}

	protected static String publish(String identy, String title) throws Exception {
		// The server's reply is ignored, and the title is returned so the test can look for it.
		post("fileup.php", "identy", identy, "title", title, "contents", title + "的内容", "place", "北京");
		return title;
	}
}
