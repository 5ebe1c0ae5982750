package cc.co.telnera.DaemonController;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * On a phone, setSelection tells the spinner's listener on the next layout; Robolectric's own
 * shadow tells it at once. This one leaves it to the layout, as the phone does.
 */
@Implements(AbsSpinner.class)
public class PhoneSpinner extends ShadowAbsSpinner {
	@RealObject AbsSpinner spinner;

	@Implementation
	protected void setSelection(int position) {
		reflector(Real.class, spinner).setSelection(position);
	}

	@ForType(AbsSpinner.class)
	interface Real {
		@Direct
		void setSelection(int position);
	}
}
