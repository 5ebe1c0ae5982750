/*
 * Shows one child view at a time by scrolling its content sideways in whole multiples of its own
 * width. onMeasure gives every child the viewer's exact size and onLayout puts child i at x = i ×
 * width, so screen n sits at scrollX n × width. Touches pass first through onInterceptTouchEvent,
 * which takes a gesture once it turns sideways, then through onTouchEvent, which drags scrollX
 * with the finger and on release picks a screen. Both handlers feed one VelocityTracker through
 * track. snapToScreen records the target in currentScreen and starts the Scroller, and
 * computeScroll plays that animation out frame by frame.
 */
package cc.co.telnera.DaemonController;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its child screens side by side, each as wide as itself, and shows one at a time. A
 * horizontal fling, or a drag past half a screen, moves one screen left or right; vertical
 * scrolling stays with the screens.
 */
public class FlingAndScrollViewer extends ViewGroup {

	public interface OnViewChangedEvent {
		void onViewChange(int currentViewIndex);
	}

	private static final int SNAP_MILLIS = 300;

	private final Scroller scroller;
	private final int touchSlop;
	/**
	 * Measured in pixels per second, because onTouchEvent computes velocity over 1000 ms. A
	 * release faster than this moves one screen whatever the scroll position.
	 */
	private final int flingVelocity;
	private VelocityTracker velocityTracker;
	private OnViewChangedEvent onViewChangedEvent;
	/**
	 * Set as soon as a snap starts, so during the animation it already names the target screen.
	 * onLayout scrolls to it.
	 */
	private int currentScreen;
	/**
	 * downX and downY hold where the gesture began, for the sideways test. lastX is the last x
	 * consumed, and each drag step is measured from it.
	 */
	private float downX, downY, lastX;
	private boolean dragging;

	public FlingAndScrollViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlingAndScrollViewer);
		// Not clamped to the child count here. onLayout scrolls to currentScreen × width as given.
		currentScreen = a.getInt(R.styleable.FlingAndScrollViewer_default_screen, 0);
		a.recycle();
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		flingVelocity = config.getScaledMinimumFlingVelocity() * 4;
	}

	public void setOnViewChangedEvent(OnViewChangedEvent listener) {
		onViewChangedEvent = listener;
	}

	/** Shows the screen at once, without scrolling to it. */
	public void setInitialPosition(int screen) {
		currentScreen = screen;
		// Stopping any snap matters because onLayout only repositions when the scroller is
		// finished. A call made before the first layout, when width is 0 and the scroll goes to 0,
		// still ends on screen × width once layout runs. The listener is not called.
		scroller.forceFinished(true);
		scrollTo(screen * getWidth(), 0);
	}

	/** Scrolls to the screen, and tells the listener when the screen changes. */
	public void snapToScreen(int screen) {
		// Clamped to the children. With five, -1 becomes 0 and 5 becomes 4, so a fling past either
		// end snaps back to the end screen.
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		boolean changed = screen != currentScreen;
		currentScreen = screen;
		// The offset runs from where the drag left off. For example, width 480, scrollX 600 and
		// screen 1 give dx -120.
		int dx = screen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, dx, 0, SNAP_MILLIS);
		invalidate();
		// The listener is called when the snap starts, not when it ends, and not when the snap
		// returns to the same screen.
		if (changed && onViewChangedEvent != null)
			onViewChangedEvent.onViewChange(screen);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		// A layout during a snap leaves the animation alone. Otherwise this keeps the current
		// screen in view after a size change.
		if (scroller.isFinished())
			scrollTo(currentScreen * width, 0);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			// Asks for another frame, so computeScroll runs again until the scroller finishes.
			postInvalidate();
		}
	}

	/** Takes the gesture from the screen once it moves farther sideways than up or down. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				downY = ev.getY();
				// A touch that lands during a snap is taken at once, so the moving screens can be
				// caught.
				dragging = !scroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - downX);
				// Sideways movement must pass the touch slop and also exceed the vertical
				// movement. Resetting lastX starts the drag from here, so the view doesn't jump by
				// the slop.
				if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
					dragging = true;
					lastX = ev.getX();
				}
				break;
			default:
				dragging = false;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		int width = getWidth();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scroller.abortAnimation();
				lastX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// A finger moving 30 px left raises scrollX by 30, showing more of the next
				// screen. The clamp keeps the scroll between the first and last screens.
				int x = getScrollX() + (int) (lastX - ev.getX());
				scrollTo(Math.max(0, Math.min(x, (getChildCount() - 1) * width)), 0);
				lastX = ev.getX();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				// Positive velocity is a rightward fling and goes back one screen. Otherwise the
				// nearest screen wins: with width 480, scrollX 250 gives (250 + 240) / 480 = 1,
				// and scrollX 200 gives 0.
				if (velocity > flingVelocity)
					snapToScreen(currentScreen - 1);
				else if (velocity < -flingVelocity)
					snapToScreen(currentScreen + 1);
				else
					snapToScreen((getScrollX() + width / 2) / width);
				dragging = false;
				velocityTracker.recycle();
				velocityTracker = null;
		}
		// Always consuming the event keeps the rest of the gesture coming here.
		return true;
	}

	private void track(MotionEvent ev) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
	}
}
