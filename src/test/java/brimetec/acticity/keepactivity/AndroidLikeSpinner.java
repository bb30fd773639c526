package brimetec.acticity.keepactivity;

import android.widget.AbsSpinner;
import android.widget.AdapterView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Robolectric's spinner tells its listener of every setSelection; Android tells it only when the
 * selection changes. The live view sets the selection from its listener, so it needs Android's way.
 */
@Implements(AbsSpinner.class)
public class AndroidLikeSpinner extends ShadowAbsSpinner {
	@RealObject
	private AbsSpinner real;

	@Implementation
	@Override
	protected void setSelection(int position) {
		int old = real.getSelectedItemPosition();
		reflector(SpinnerReflector.class, real).setSelection(position);
		AdapterView.OnItemSelectedListener listener = real.getOnItemSelectedListener();
		if (old != position && listener != null && real.getAdapter() != null) {
			listener.onItemSelected(real, null, position, real.getAdapter().getItemId(position));
		}
	}

	@ForType(AbsSpinner.class)
	interface SpinnerReflector {
		@Direct
		void setSelection(int position);
	}
}
