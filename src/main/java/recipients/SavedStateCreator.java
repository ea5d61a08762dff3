/*
 * Parcelable creator that rebuilds RecipientEditText.SavedState from a parcel, passing null as the
 * second argument, and allocates typed SavedState arrays whose slots start out null.
 */
package recipients;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.chips.RecipientEditText;

public final class SavedStateCreator implements Parcelable.Creator
{
    
    @Override
    public Object createFromParcel( final Parcel source )
    {
        return new RecipientEditText.SavedState(source, null);
    }
    
    @Override
    public Object[] newArray( final int size )
    {
        return new RecipientEditText.SavedState[size];
    }
}
