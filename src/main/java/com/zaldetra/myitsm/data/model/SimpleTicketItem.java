/*
 * A ticket item that also carries its impacted service and can be passed in a Parcel. The
 * superclass writes and reads its own fields first, and this class appends the service as a
 * Serializable value after them.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.TicketItem;

public class SimpleTicketItem extends TicketItem implements Parcelable {
    protected AssetItemObject impactedService;

    /**
     * The read order must mirror writeToParcel: superclass fields first, then the impacted
     * service. If the order changes, the fields are read from the wrong positions.
     */
    protected SimpleTicketItem(Parcel in) {
        super.createFromParcel(this, in);
        // The stored object must be Serializable for writeSerializable; a null service is written
        // and read back as null.
        impactedService = (AssetItemObject) in.readSerializable();
    }

    public SimpleTicketItem(){
        super();
    }

    public AssetItemObject getImpactedService() {
        return impactedService;
    }

    public void setImpactedService(AssetItemObject impactedService) {
        this.impactedService = impactedService;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(impactedService);
    }

    /**
     * Declared as Creator of TicketItem but builds SimpleTicketItem instances, so callers receive
     * the subclass when reading.
     */
    public static final Creator<TicketItem> CREATOR = new Creator<TicketItem>() {
        @Override
        public SimpleTicketItem createFromParcel(Parcel in) {
            return new SimpleTicketItem(in);
        }

        @Override
        public SimpleTicketItem[] newArray(int size) {
            return new SimpleTicketItem[size];
        }
    };
}
