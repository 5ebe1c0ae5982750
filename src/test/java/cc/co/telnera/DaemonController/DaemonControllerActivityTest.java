/*
 * Robolectric tests of what the activity shows and does at start. Each test lays out the phone's
 * files afresh, adjusts them with shell commands where needed, starts the activity through the
 * Phone helpers and reads its views.
 */
package cc.co.telnera.DaemonController;

import static cc.co.telnera.DaemonController.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1, 2 and 11: the root check, the header and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class DaemonControllerActivityTest {

	@Before
	public void freshPhone() {
		reset();
	}

	@Test
	public void startsWithRootAndShowsThePhoneInTheHeader() {
		DaemonControllerActivity app = start();
		assertFalse(app.isFinishing());
		assertEquals("ROM: Stand-in ROM 2.1", text(app, R.id.romName));
		assertEquals("Kernel: standin V2.1 #1 PREEMPT Sat Oct 1 12:00:00 UTC 2011 armv7l GNU/Linux", text(app, R.id.kernel));
		assertEquals("Active Daemon: virtuous_oc", text(app, R.id.daemonName));
	}

	@Test
	public void closesWithoutRoot() {
		// Without the su binary the root check fails, and the activity finishes while it is being
		// created.
		sh("rm /system/xbin/su");
		// Only create() is run, because the activity is expected to finish within it.
		assertTrue(Robolectric.buildActivity(DaemonControllerActivity.class).create().get().isFinishing());
	}

	@Test
	public void headerTellsWhenNoDaemonIsInstalled() {
		// Stops the daemon and deletes its binary, so the header must report that none is
		// installed.
		sh("kill $(pidof virtuous_oc); rm /system/xbin/virtuous_oc");
		assertEquals("OC Daemon not installed!!!", text(start(), R.id.daemonName));
	}

	@Test
	public void aboutShowsTheVersionAndDonateOpensTheBrowser() {
		DaemonControllerActivity app = start();
		assertEquals("Daemon Controller 3.3-beta3", text(app, R.id.lblAbout));
		assertTrue(text(app, R.id.textViewFeaturesWhatsNew).contains("Application Features"));
		click(app, R.id.btnDonate);
		// Robolectric records the started intent instead of opening a browser.
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://donate.example/", browser.getDataString());
	}
}
