package app.icon;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.components.MentionEditText;

/**
 * Rebuilds MentionEditText saved state from a parcel, passing null as the second argument.
 */
public final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new MentionEditText.SavedState(in, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new MentionEditText.SavedState[size];
    }
}
