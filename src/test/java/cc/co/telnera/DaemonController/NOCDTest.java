/*
 * Tests the screen that sets cpu0's cpufreq directly. Apply stops the daemon, writes the chosen
 * values to the sysfs files and ends the init script with matching echo lines. Reset only puts the
 * spinners back.
 */
package cc.co.telnera.DaemonController;

import static cc.co.telnera.DaemonController.Phone.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: cpufreq set directly, with no daemon. */
@RunWith(RobolectricTestRunner.class)
public class NOCDTest {

	@Before
	public void freshPhone() {
		reset();
	}

	@Test
	public void applyStopsTheDaemonAndWritesCpu0AndItsInitScript() {
		DaemonControllerActivity app = start();
		assertEquals("1024000", selected(app, R.id.spinMax));
		select(app, R.id.spinMin, "368640");
		select(app, R.id.spinGov, "performance");
		assertTrue(enabled(app, R.id.buttonNDReset));
		click(app, R.id.buttonNDApply);

		assertEquals("", sh("pidof virtuous_oc"));
		assertEquals("Active Daemon: none", text(app, R.id.daemonName));
		assertEquals("368640", read(CPUFREQ + "scaling_min_freq"));
		assertEquals("performance", read(CPUFREQ + "scaling_governor"));
		// The unchanged maximum is written too.
		assertEquals("1024000", read(CPUFREQ + "scaling_max_freq"));
		String init = read("/etc/init.d/83oc");
		// The init script must end with minimum, maximum and governor, in exactly this order.
		assertTrue(init, init.endsWith("\necho 368640 > " + CPUFREQ + "scaling_min_freq\n"
				+ "echo 1024000 > " + CPUFREQ + "scaling_max_freq\n"
				+ "echo performance > " + CPUFREQ + "scaling_governor"));
		assertFalse(enabled(app, R.id.buttonNDReset));
	}

	@Test
	public void resetPutsTheSpinnersBackToTheLiveValues() {
		DaemonControllerActivity app = start();
		select(app, R.id.spinMax, "1516800");
		assertTrue(enabled(app, R.id.buttonNDReset));
		click(app, R.id.buttonNDReset);
		assertEquals("1024000", selected(app, R.id.spinMax));
		assertFalse(enabled(app, R.id.buttonNDReset));
		// Reset writes nothing, so the file keeps its value.
		assertEquals("1024000", read(CPUFREQ + "scaling_max_freq"));
	}
}
