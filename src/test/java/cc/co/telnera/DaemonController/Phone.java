package cc.co.telnera.DaemonController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;

/** Test helper: drives the stand-in phone (stubs/phone) and the app on it. */
class Phone {

	/** Lays the phone's files anew, with virtuous_oc running. */
	static void reset() {
		run(System.getProperty("user.dir") + "/stubs/phone", "reset");
	}

	/** Runs a command in the phone's shell and returns what it printed. */
	static String sh(String command) {
		return run("/system/xbin/busybox", "sh", "-c", command).trim();
	}

	static String read(String file) {
		return sh("cat " + file);
	}

	static DaemonControllerActivity start() {
		DaemonControllerActivity app = Robolectric.buildActivity(DaemonControllerActivity.class).setup().get();
		idle();
		return app;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Lets the main looper run until the condition holds, as the background tasks go on. */
	static void await(BooleanSupplier condition) {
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

	private static String run(String... command) {
		try {
			Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			p.waitFor();
			return out;
		} catch (IOException | InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
