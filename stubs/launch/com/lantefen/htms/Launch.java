/*
 * The start: does the host's part that Android would do. It starts the server replacement, starts
 * the activity that the manifest names as MAIN/LAUNCHER, runs the main looper and the clock, and
 * follows each screen that opens the next, printing what each screen shows. Run it with
 * `mvn -q test -Dtest=Launch` (see the README); it is kept out of the normal test run.
 */
package com.lantefen.htms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lantefen.htms.database.HTMS;
import com.lantefen.htms.server.HtmsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;

// The JDK's TLS, which the server replacement speaks, fails to start with Conscrypt installed
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/** Wall-clock time given to one screen to open the next. */
	private static final long SCREEN_TIMEOUT_MS = 10000;

	@Test
	public void start() throws Exception {
		HtmsServer server = HtmsServer.start();
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			while (intent != null) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
				intent = runUntilNextScreen(activity);
				System.out.println("== " + screen.getName());
				printTexts(activity.getWindow().getDecorView(), "  ");
				System.out.println("  (database: " + count(context, HTMS.Reference.CONTENT_URI) + " references, "
						+ count(context, HTMS.Filter.CONTENT_URI) + " filters)");
			}
		} finally {
			server.stop();
		}
	}

	/** Runs the looper and the clock until the screen starts another, or the time is up. */
	private static Intent runUntilNextScreen(Activity activity) throws InterruptedException {
		long end = System.currentTimeMillis() + SCREEN_TIMEOUT_MS;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(20);
		}
		return null;
	}

	private static void printTexts(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof EditText) {
			System.out.println(indent + "[field: " + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i), indent);
		}
	}

	private static int count(Context context, android.net.Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
}
