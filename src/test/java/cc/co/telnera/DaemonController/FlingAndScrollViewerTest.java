/*
 * Drives the viewer inside the running activity with synthetic touch events and menu clicks. After
 * each gesture it lets the snap finish, then checks both the scroll position and which menu radio
 * button is checked.
 */
package cc.co.telnera.DaemonController;

import static cc.co.telnera.DaemonController.Phone.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RadioButton;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the five screens, the menu buttons and flings. */
@RunWith(RobolectricTestRunner.class)
public class FlingAndScrollViewerTest {
	/**
	 * The menu buttons are in screen order, so button i must be checked exactly when screen i
	 * shows.
	 */
	private static final int[] MENU = {R.id.btnMenuOCD, R.id.btnMenuNOCD, R.id.btnMenuVdd, R.id.btnMenuSetting, R.id.btnMenuAbt};

	private DaemonControllerActivity app;
	private FlingAndScrollViewer viewer;

	@Before
	public void freshPhone() {
		reset();
	}

	private void startApp() {
		app = start();
		viewer = app.findViewById(R.id.flingScrollViewer);
	}

	/** The screen shown once the scroll has run its course, checked against the menu. */
	private int screen() {
		// Five idles advance the looper by 500 ms, past the 300 ms snap. computeScroll then
		// applies the final offset.
		for (int i = 0; i < 5; i++)
			idle();
		viewer.computeScroll();
		int screen = viewer.getScrollX() / viewer.getWidth();
		// Fails if the scroll stopped between two screens.
		assertEquals(screen * viewer.getWidth(), viewer.getScrollX());
		for (int i = 0; i < MENU.length; i++)
			assertEquals("menu button " + i, i == screen, ((RadioButton) app.findViewById(MENU[i])).isChecked());
		return screen;
	}

	/** A horizontal swipe across the viewer, in ten steps over the given time. */
	private void swipe(float fromX, float toX, long millis) {
		// Event times are spread over millis so the velocity tracker sees the intended speed. The
		// tenth step is the ACTION_UP at toX.
		long t = SystemClock.uptimeMillis();
		viewer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 10; i++)
			viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + millis * i / 10,
					i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, fromX + (toX - fromX) * i / 10, 100, 0));
	}

	@Test
	public void opensOnTheDaemonScreenAndEachMenuButtonBringsItsScreen() {
		startApp();
		assertEquals(0, screen());
		for (int i = MENU.length - 1; i >= 0; i--) {
			click(app, MENU[i]);
			assertEquals(i, screen());
		}
	}

	@Test
	public void aFlingMovesOneScreenAndTheMenuFollows() {
		startApp();
		// 200 px in 50 ms is 4000 px/s leftward, a fling to the next screen.
		swipe(250, 50, 50);
		assertEquals(1, screen());
		swipe(250, 50, 50);
		assertEquals(2, screen());
		swipe(50, 250, 50);
		assertEquals(1, screen());
	}

	@Test
	public void aSlowDragPastHalfAScreenMovesOneScreenAndAShortOneSnapsBack() {
		startApp();
		// Both drags are slow, so only distance counts. The 100 px drag stays under half a screen,
		// while the 200 px drag below passes it.
		swipe(300, 200, 2000);
		assertEquals(0, screen());
		swipe(300, 100, 4000);
		assertEquals(1, screen());
	}

	@Test
	public void aVerticalDragStaysWithTheScreen() {
		startApp();
		long t = SystemClock.uptimeMillis();
		viewer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 300, 0));
		// Each step moves 20 px sideways and 100 px down, so the viewer never takes the gesture.
		viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 130, 200, 0));
		viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 110, 100, 0));
		viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 50, 0));
		assertEquals(0, screen());
	}

	@Test
	public void opensOnTheCpufreqScreenWhenNoDaemonRuns() {
		// With no daemon running, the app opens on the second screen.
		sh("kill $(pidof virtuous_oc)");
		startApp();
		assertEquals(1, screen());
		assertEquals("Active Daemon: none", text(app, R.id.daemonName));
	}
}
