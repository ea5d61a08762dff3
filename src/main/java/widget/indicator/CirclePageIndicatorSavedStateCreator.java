/*
 * Parcelable creator for CirclePageIndicator.SavedState: it rebuilds a state from a Parcel through
 * the SavedState constructor and allocates typed arrays of the requested size.
 */
package widget.indicator;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.components.view.CirclePageIndicator;

public final class CirclePageIndicatorSavedStateCreator
		implements
		Parcelable.Creator<CirclePageIndicator.SavedState> {

	@Override
	public CirclePageIndicator.SavedState createFromParcel(Parcel parcel) {
		return new CirclePageIndicator.SavedState(parcel);
	}

	@Override
	public CirclePageIndicator.SavedState[] newArray(int size) {
		return new CirclePageIndicator.SavedState[size];
	}
}
