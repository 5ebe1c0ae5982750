/*
 * Tests the options screen's actions, which run in the background and ask questions through
 * tvOptAction, with grpOptYes and grpOptNo as the answer buttons. answer waits until a question
 * and its button both appear, then clicks. A no returns to the options group with nothing changed.
 * A yes does the work, then offers a Process done prompt whose yes closes the app. Installing
 * downloads from the local HTTP server the phone's hosts file points at, whose files sit in the
 * PHONE_SERVERS directory.
 */
package cc.co.telnera.DaemonController;

import static cc.co.telnera.DaemonController.Phone.*;
import static org.junit.Assert.*;

import android.view.View;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 8, 9 and 10: reset voltages, install and remove andrev_oc, each after a yes or a no. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	private DaemonControllerActivity app;

	@Before
	public void freshPhone() {
		reset();
	}

	private boolean shown(int id) {
		// Only VISIBLE counts, so INVISIBLE and GONE are both treated as hidden.
		return app.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Waits for the question, then presses the button. */
	private void answer(String question, int button) {
		// The text and the button may change at different moments while the task runs, so both are
		// awaited.
		await(() -> text(app, R.id.tvOptAction).contains(question) && shown(button));
		click(app, button);
	}

	private boolean exists(String file) {
		// The shell test prints yes only when the path exists, and nothing otherwise.
		return sh("[ -e " + file + " ] && echo yes").equals("yes");
	}

	@Test
	public void resetVoltagesRunsTheSavedDefaultsRemoves98uvAndCloses() {
		sh("echo uv > /etc/init.d/98uv");
		app = start();
		// Changed after start, so the reset must restore the value saved at start: 1200 is written
		// here and 1275 must be read back.
		sh("echo 1516800 1200 > " + CPUFREQ + "vdd_levels");
		click(app, R.id.btnResetVDD);
		answer("Continue?", R.id.grpOptNo);
		// After a no, the options group returns and the action group is hidden.
		await(() -> shown(R.id.grpOptions) && !shown(R.id.grpOptAction));
		assertTrue(exists("/etc/init.d/98uv"));

		click(app, R.id.btnResetVDD);
		answer("Continue?", R.id.grpOptYes);
		answer("Process done...", R.id.grpOptYes);
		await(app::isFinishing);
		assertEquals("1516800 1275", read(CPUFREQ + "vdd_levels"));
		assertFalse(exists("/etc/init.d/98uv"));
	}

	@Test
	public void removeAndrevOcStopsAndRemovesItAndCloses() {
		// Copies the binary under the second name, starts it and makes its config directory, so
		// the button offers removal.
		sh("cp /system/xbin/virtuous_oc /system/xbin/andrev_oc; andrev_oc; mkdir /etc/andrev_oc");
		app = start();
		assertEquals("Remove andrev_oc", text(app, R.id.btnRemoveAOC));
		click(app, R.id.btnRemoveAOC);
		// contains is case sensitive, and this prompt uses a lower-case continue.
		answer("continue?", R.id.grpOptNo);
		await(() -> shown(R.id.grpOptions));
		assertTrue(exists("/system/xbin/andrev_oc"));

		click(app, R.id.btnRemoveAOC);
		answer("continue?", R.id.grpOptYes);
		answer("Process done...", R.id.grpOptYes);
		await(app::isFinishing);
		assertFalse(exists("/system/xbin/andrev_oc"));
		assertFalse(exists("/etc/andrev_oc"));
		assertEquals("", sh("pidof andrev_oc"));
	}

	@Test
	public void installAndrevOcDownloadsItAfterYesAndOkReloads() throws Exception {
		app = start();
		assertEquals("Install andrev_oc", text(app, R.id.btnRemoveAOC));
		click(app, R.id.btnRemoveAOC);
		answer("Continue?", R.id.grpOptNo);
		// After a no, install reports it and shows the yes button as an OK, which is clicked below
		// to close the message.
		await(() -> text(app, R.id.tvOptAction).contains("you said no") && shown(R.id.grpOptYes));
		assertFalse(exists("/system/xbin/andrev_oc"));
		click(app, R.id.grpOptYes);

		click(app, R.id.btnRemoveAOC);
		answer("Continue?", R.id.grpOptYes);
		await(() -> text(app, R.id.tvOptAction).contains("Mounting /system read only") && shown(R.id.grpOptYes));
		// read trims its result, so the source file's text is trimmed too.
		assertEquals(Files.readString(Path.of("stubs/ocdaemon")).trim(), read("/system/xbin/andrev_oc"));
		assertTrue(sh("ls -l /system/xbin/andrev_oc").startsWith("-rwxr-xr-x"));
		click(app, R.id.grpOptYes);
		assertTrue(shown(R.id.grpOptions));
		assertEquals("Remove andrev_oc", text(app, R.id.btnRemoveAOC));
		// OK reloads the screen: the button now offers removal and the target stays on the first
		// daemon.
		assertEquals("Target: virtuous_oc(click to change)", text(app, R.id.buttonSwitchDaemon));
	}

	/** Asks to install, says yes, waits for the reason it gives, and answers OK. */
	private void installFails(String why) {
		click(app, R.id.btnRemoveAOC);
		answer("Continue?", R.id.grpOptYes);
		await(() -> text(app, R.id.tvOptAction).contains(why) && shown(R.id.grpOptYes));
		assertFalse(exists("/system/xbin/andrev_oc"));
		click(app, R.id.grpOptYes);
	}

	@Test
	public void installAndrevOcSaysWhyAndInstallsNothingWithoutAConnectionOrADownload() throws Exception {
		// The hosts file lists only local names, so the host the connection check pings cannot be
		// resolved.
		sh("echo 127.0.0.1 localhost updates.example download.example > /etc/hosts");
		app = start();
		installFails("You don't seem to have a working internet");
		// google.com is known now, but every ping is lost
		sh("echo 127.0.0.1 localhost updates.example download.example google.com > /etc/hosts; "
				+ "echo 1 > /proc/sys/net/ipv4/icmp_echo_ignore_all");
		installFails("You don't seem to have a working internet");
		// Ping replies are turned back on, so only the missing binary makes the next attempt fail.
		sh("echo 0 > /proc/sys/net/ipv4/icmp_echo_ignore_all");
		// Deleting the served binary from PHONE_SERVERS makes the download fail.
		Files.delete(Path.of(System.getenv("PHONE_SERVERS"), "andrev_oc"));
		installFails("The download failed");
	}
}
