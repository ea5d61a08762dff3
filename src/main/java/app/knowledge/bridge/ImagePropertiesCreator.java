/*
 * Parcelable creator that rebuilds KnowledgeContentView.ImageProperties from a Parcel and
 * allocates typed arrays of them, as Android's parceling expects from a CREATOR.
 */
package app.knowledge.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;

public final class ImagePropertiesCreator implements Parcelable.Creator {
    public ImagePropertiesCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new KnowledgeContentView.ImageProperties(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new KnowledgeContentView.ImageProperties[size];
    }
}
