/*
 * Tests the daemon screen's spinners against the daemon's settings files in the phone's file tree.
 * Values that are present are read, and missing ones are written with defaults. Reset and Apply
 * are enabled only while the spinners differ from the files. Apply writes the files, restarts the
 * daemon and records it in the init script. The second test switches the target to another daemon
 * that uses other file names.
 */
package cc.co.telnera.DaemonController;

import static cc.co.telnera.DaemonController.Phone.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4 and 5: the OC daemon's wake and sleep settings, and switching the target daemon. */
@RunWith(RobolectricTestRunner.class)
public class FrequencyDaemonTest {

	@Before
	public void freshPhone() {
		reset();
	}

	@Test
	public void readsSeedsChangesAppliesAndResetsTheDaemonsFiles() {
		// Only the wake maximum exists beforehand. The sleep checks below show the app writing the
		// rest.
		sh("mkdir /etc/virtuous_oc; echo 1222400 > /etc/virtuous_oc/wake_max_freq");
		DaemonControllerActivity app = start();
		assertEquals("1222400", selected(app, R.id.spinWakeMax));
		assertEquals("245760", selected(app, R.id.spinSleepMin));
		assertEquals("ondemand", read("/etc/virtuous_oc/sleep_governor"));
		assertEquals("1024000", read("/etc/virtuous_oc/sleep_max_freq"));
		assertFalse(enabled(app, R.id.buttonDCApply));

		select(app, R.id.spinWakeMin, "368640");
		assertTrue(enabled(app, R.id.buttonDCApply));
		assertTrue(enabled(app, R.id.buttonDCReset));
		click(app, R.id.buttonDCReset);
		assertEquals("245760", selected(app, R.id.spinWakeMin));
		assertFalse(enabled(app, R.id.buttonDCApply));

		select(app, R.id.spinWakeMin, "368640");
		select(app, R.id.spinSleepGov, "powersave");
		// The pid is taken before Apply. A different pid afterwards proves a restart rather than
		// an untouched process.
		String pid = sh("pidof virtuous_oc");
		click(app, R.id.buttonDCApply);
		assertEquals("368640", read("/etc/virtuous_oc/wake_min_freq"));
		assertEquals("powersave", read("/etc/virtuous_oc/sleep_governor"));
		// A value that was not changed in the spinners is still kept.
		assertEquals("1222400", read("/etc/virtuous_oc/wake_max_freq"));
		String restarted = sh("pidof virtuous_oc");
		assertFalse(restarted.isEmpty());
		assertNotEquals(pid, restarted);
		// The init script's last line starts the daemon.
		assertTrue(read("/etc/init.d/83oc").endsWith("\n/system/xbin/virtuous_oc"));
		assertFalse(enabled(app, R.id.buttonDCApply));
	}

	@Test
	public void switchesTheTargetToAndrevOcAndApplyStopsVirtuousOc() {
		// Copies the binary under the second name and adds a config directory that uses shorter
		// file names than the first daemon's.
		sh("cp /system/xbin/virtuous_oc /system/xbin/andrev_oc; mkdir /etc/andrev_oc; echo 1408000 > /etc/andrev_oc/wake_max");
		DaemonControllerActivity app = start();
		assertEquals("Target: virtuous_oc(click to change)", text(app, R.id.buttonSwitchDaemon));
		assertEquals("1024000", selected(app, R.id.spinWakeMax));

		click(app, R.id.buttonSwitchDaemon);
		assertEquals("Target: andrev_oc(click to change)", text(app, R.id.buttonSwitchDaemon));
		assertEquals("1408000", selected(app, R.id.spinWakeMax));
		assertEquals("ondemand", read("/etc/andrev_oc/sleep_gov"));
		// Apply is already enabled after the switch, though no spinner was changed.
		assertTrue(enabled(app, R.id.buttonDCApply));

		click(app, R.id.buttonDCApply);
		// Applying to the second daemon stops the first one.
		assertEquals("", sh("pidof virtuous_oc"));
		assertFalse(sh("pidof andrev_oc").isEmpty());
		assertEquals("Active Daemon: andrev_oc", text(app, R.id.daemonName));
		assertTrue(read("/etc/init.d/83oc").endsWith("\n/system/xbin/andrev_oc"));
	}
}
