/*
 * Tests the update check made at start. The test writes a latest version to the update server's
 * file, starts the app, waits for the offer dialog and answers it. Install must open the browser
 * on the offered address, and Cancel must open nothing. With the file left as reset wrote it, no
 * dialog may appear.
 */
package cc.co.telnera.DaemonController;

import static cc.co.telnera.DaemonController.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 12: the update check at each start. */
@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {
	private static final String ADDRESS = "http://download.example/DaemonController-3.4.apk";

	@Before
	public void freshPhone() {
		reset();
	}

	/** Serves version 42, starts the app, waits for the offer and answers it with the button. */
	private static DaemonControllerActivity answerOffer(int button) throws Exception {
		// The server offers an update only when the version the app posts is below 42.
		Files.writeString(Path.of(System.getenv("PHONE_SERVERS"), "latest"), "42 3.4 " + ADDRESS + "\n");
		DaemonControllerActivity app = start();
		// The check runs in the background, so the dialog is awaited.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Daemon Controller v3.4 is available..\nDownload now?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		idle();
		return app;
	}

	@Test
	public void installOpensTheBrowserOnTheOfferedAddress() throws Exception {
		Intent browser = shadowOf(answerOffer(DialogInterface.BUTTON_POSITIVE)).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(ADDRESS, browser.getDataString());
	}

	@Test
	public void cancelOpensNothing() throws Exception {
		assertNull(shadowOf(answerOffer(DialogInterface.BUTTON_NEGATIVE)).getNextStartedActivity());
	}

	@Test
	public void noneIsOfferedWhenTheServersVersionIsNotNewer() {
		start();
		CountDownLatch checked = new CountDownLatch(1);
		// The serial executor runs tasks one at a time in submission order. Once this latch counts
		// down, every task queued on it earlier has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(checked::countDown);
		await(() -> checked.getCount() == 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
