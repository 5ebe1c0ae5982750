/*
 * Static helpers shared by the tests. reset lays out the phone's files through the stubs/phone
 * script, and sh runs commands in that environment through its busybox shell. The other helpers
 * start the activity, advance Robolectric's main looper, and read or operate views, mostly idling
 * the looper afterwards so posted work runs before the next check. Every process goes through run,
 * which turns an IO or interrupt failure into a failed test.
 */
package cc.co.telnera.DaemonController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;

/** Test helper: drives the stand-in phone (stubs/phone) and the app on it. */
class Phone {
	static final String CPUFREQ = "/sys/devices/system/cpu/cpu0/cpufreq/";

	/** Lays the phone's files anew, with virtuous_oc running. */
	static void reset() {
		run(System.getProperty("user.dir") + "/stubs/phone", "reset");
	}

	/** Runs a command in the phone's shell and returns what it printed. */
	static String sh(String command) {
		// Trimming drops the trailing newline, so no output compares equal to an empty string.
		return run("/system/xbin/busybox", "sh", "-c", command).trim();
	}

	static String read(String file) {
		return sh("cat " + file);
	}

	static DaemonControllerActivity start() {
		// setup() takes the activity through create, start and resume. idle then runs what the
		// activity posted.
		DaemonControllerActivity app = Robolectric.buildActivity(DaemonControllerActivity.class).setup().get();
		idle();
		return app;
	}

	static void idle() {
		// Runs the main-looper tasks that fall due within the next 100 ms of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Lets the main looper run until the condition holds, as the background tasks go on. */
	static void await(BooleanSupplier condition) {
		// Allows 20 s of wall-clock time. Each round idles the looper and sleeps 20 ms of real
		// time so background threads can progress.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
	}

	static void click(Activity app, int id) {
		app.findViewById(id).performClick();
		idle();
	}

	static String text(Activity app, int id) {
		return ((TextView) app.findViewById(id)).getText().toString();
	}

	static String selected(DaemonControllerActivity app, int id) {
		return ((Spinner) app.findViewById(id)).getSelectedItem().toString();
	}

	static void select(DaemonControllerActivity app, int id, String item) {
		Spinner spinner = app.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++)
			if (spinner.getItemAtPosition(i).equals(item))
				spinner.setSelection(i);
		idle();
		assertEquals(item, selected(app, id));
	}

	static boolean enabled(DaemonControllerActivity app, int id) {
		return app.findViewById(id).isEnabled();
	}

	private static String run(String... command) {
		try {
			// Error output is merged in, so it shows up in what sh returns.
			Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
			// All output is read before waitFor, so a full pipe can't block the process.
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			p.waitFor();
			return out;
		} catch (IOException | InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
