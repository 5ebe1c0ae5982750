/*
 * Tests the voltage screen through the first row of vddList, read as frequency, current and target
 * voltage. Per-row and all-row buttons move the target in steps of 25. Apply writes the targets
 * and leaves /system mounted read-only, and the init button writes a script that repeats the
 * values. Two more tests cover a kernel with an undervolt table instead, and one with neither
 * file.
 */
package cc.co.telnera.DaemonController;

import static cc.co.telnera.DaemonController.Phone.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the voltage table. */
@RunWith(RobolectricTestRunner.class)
public class UnderVoltTest {
	private DaemonControllerActivity app;

	@Before
	public void freshPhone() {
		reset();
	}

	/** frequency, current and target of the first row */
	private String row() {
		// Only the first row is read, because ListView children are the rows on screen.
		View row = ((ListView) app.findViewById(R.id.vddList)).getChildAt(0);
		return ((TextView) row.findViewById(R.id.vddFreq)).getText() + " "
				+ ((TextView) row.findViewById(R.id.curVal)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tgtVal)).getText();
	}

	private void clickRow(int id) {
		((ListView) app.findViewById(R.id.vddList)).getChildAt(0).findViewById(id).performClick();
		idle();
	}

	@Test
	public void changesTheVddLevelsTableAppliesItAndWritesTheInitScript() {
		app = start();
		click(app, R.id.btnMenuVdd);
		assertEquals(View.GONE, app.findViewById(R.id.TextView03b).getVisibility());
		assertEquals("245760 825 825", row());
		assertFalse(enabled(app, R.id.btnVddApply));

		clickRow(R.id.btnInc);
		// One step is 25, so 825 becomes 850.
		assertEquals("245760 825 850", row());
		assertTrue(enabled(app, R.id.btnVddApply));
		clickRow(R.id.btnDec);
		clickRow(R.id.btnDec);
		// Two steps down from 850 give 800.
		assertEquals("245760 825 800", row());
		// The row reset puts the target back to the current value.
		clickRow(R.id.btnReset);
		assertEquals("245760 825 825", row());
		assertFalse(enabled(app, R.id.btnVddApply));

		click(app, R.id.btnDecAll);
		assertEquals("245760 825 800", row());
		click(app, R.id.btnResetAll);
		assertEquals("245760 825 825", row());
		click(app, R.id.btnIncAll);
		assertEquals("245760 825 850", row());
		assertTrue(enabled(app, R.id.btnVddApply));

		click(app, R.id.btnVddApply);
		// Reading back shows the top frequency raised by 25, from 1275 to 1300.
		assertEquals("1516800 1300", read(CPUFREQ + "vdd_levels"));
		assertTrue(sh("grep ' /system ' /proc/mounts").contains(" ro,"));
		// After Apply, the current value equals the target.
		assertEquals("245760 850 850", row());
		assertFalse(enabled(app, R.id.btnVddApply));

		click(app, R.id.btnVddCreateInit);
		String init = read("/etc/init.d/98uv");
		assertTrue(init, init.contains("\necho 245760 850 > " + CPUFREQ + "vdd_levels;\n"));
		assertTrue(init.contains("\necho 1516800 1300 > " + CPUFREQ + "vdd_levels;\n"));
		// Creating the script also leaves the first-boot marker file.
		assertEquals("/data/.dc_vdd_first_boot", sh("ls /data/.dc_vdd_first_boot"));
	}

	@Test
	public void appliesTheUndervoltOfAFrequencyVoltageTable() {
		// Leaves only a frequency_voltage_table, whose rows give frequency, current and target
		// voltage.
		sh("rm " + CPUFREQ + "vdd_levels; mkdir " + CPUFREQ + "vdd_table; "
				+ "printf '1200000 1275 1250\\n1000000 1250 1250\\n' > " + CPUFREQ + "vdd_table/frequency_voltage_table");
		app = start();
		assertEquals("1200000 1275 1250", row());
		// Apply is enabled at once because the first row's target, 1250, differs from its current
		// value, 1275.
		assertTrue(enabled(app, R.id.btnVddApply));
		click(app, R.id.btnVddApply);
		// UV_mV_table gets current minus target for each row: 1275 - 1250 = 25 and 1250 - 1250 =
		// 0.
		assertEquals("25 0", read(CPUFREQ + "vdd_table/UV_mV_table"));
		clickRow(R.id.btnDec);
		click(app, R.id.btnVddApply);
		// One step down makes the first row's target 1225, an undervolt of 50.
		assertEquals("50 0", read(CPUFREQ + "vdd_table/UV_mV_table"));
	}

	@Test
	public void aKernelWithoutAnUndervoltFileGetsNoTable() {
		sh("rm " + CPUFREQ + "vdd_levels");
		app = start();
		// Without either file, the screen shows only the notice and the reset-voltages option is
		// disabled.
		assertTrue(text(app, R.id.TextView03b).startsWith("This feature is not available."));
		assertEquals(View.GONE, app.findViewById(R.id.groupVddHeading).getVisibility());
		assertFalse(enabled(app, R.id.btnResetVDD));
	}
}
