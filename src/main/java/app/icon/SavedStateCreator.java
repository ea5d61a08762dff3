/*
 * Parcelable creator that builds MentionEditText.SavedState instances from parcels and allocates
 * typed arrays of them.
 */
package app.icon;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.components.MentionEditText;

/**
 * Rebuilds MentionEditText saved state from a parcel.
 */
public final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new MentionEditText.SavedState(in);
    }

    @Override
    public Object[] newArray(int size) {
        // Returns an array of the given size, with every slot null and the element type
        // SavedState, as the Parcelable.Creator contract requires.
        return new MentionEditText.SavedState[size];
    }
}
