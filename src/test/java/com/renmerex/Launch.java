/*
 * Opens HomeActivity with the package's launch intent on a 360 × 640 dp xhdpi screen and draws the
 * whole window into target/home.png. Before drawing, it runs the main looper and real time in 50
 * ms steps until the home feed shows a project row, a toast appears or ten seconds pass, and then
 * for one second more. NATIVE graphics mode lets the draw put real pixels in the bitmap.
 * instrumentedPackages lets ShadowAsyncHttpResponseHandler apply to the HTTP library, which lies
 * outside the Android SDK.
 */
package com.renmerex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.renmerex.view.HomeActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a launcher would, in Robolectric, and writes what the screen shows to
 * target/home.png: mvn test -Dtest=Launch. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowAsyncHttpResponseHandler.class,
		instrumentedPackages = "com.loopj.android.http")
public class Launch {

	@Test
	public void launch() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.renmerex");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		// Ten-second deadline; the loop ends earlier on whichever comes first, a toast (such as an
		// error) or a row in the feed.
		long end = System.currentTimeMillis() + 10000;
		View first = home.findViewById(R.id.frist_listview);
		while (ShadowToast.getLatestToast() == null && first.findViewById(R.id.project_title) == null
				&& System.currentTimeMillis() < end) {
			// idleFor moves the paused main looper's clock on by 50 ms and runs whatever falls
			// due, while the sleep gives the HTTP library's own threads real time to answer.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		// Twenty further steps, 20 × 50 ms = 1 s, let late answers reach the views before the
		// picture is taken.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		View screen = home.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote target/home.png; toast: " + ShadowToast.getTextOfLatestToast());
	}
}
