/*
 * Rebuilds a DetailsItem from a Parcel for the Android Parcelable mechanism. createFromParcel
 * reads each field in one fixed sequence, and that sequence must match the order in which the item
 * was written, or later reads pick up the wrong bytes. It fills missing maps with empty ones so
 * callers can use the ticket lists and counts without null checks.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.StatsMetrics;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;
import com.zaldetra.myitsm.smartrecorder.DetailsItem;

import java.util.HashMap;
import java.util.Map;

public final class DetailsItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        DetailsItem detailsItem = new DetailsItem();
        // Enum and model values come back through Java serialization, so their classes must stay
        // Serializable and cast-compatible with these fields.
        detailsItem.detailType = (RecorderDetailsFragment.DetailType) in.readSerializable();

        detailsItem.personType = (RecorderDetailsFragment.PersonType) in.readSerializable();
        detailsItem.person = (Person)in.readSerializable();
        detailsItem.assetType = (RecorderDetailsFragment.AssetType)in.readSerializable();
        detailsItem.assetItem = (AssetItemObject)in.readSerializable();
        // The boolean travels as a byte, and any nonzero byte reads back as true.
        detailsItem.flagged = in.readByte() != 0;

        // This guard covers a DetailsItem whose constructor leaves the map unset; the open and
        // closed ticket arrays are then read in that order.
        if (detailsItem.ticketsByList == null) {
            detailsItem.ticketsByList = new HashMap();
        }
        detailsItem.ticketsByList.put(DetailsItem.TicketList.all_open, in.createTypedArray(Ticket.CREATOR));
        detailsItem.ticketsByList.put(DetailsItem.TicketList.all_close, in.createTypedArray(Ticket.CREATOR));
        detailsItem.assetItems = in.createTypedArray(AssetItemObject.CREATOR);
        detailsItem.statsMetrics = in.createTypedArray(StatsMetrics.CREATOR);
        // The counts map is read as a raw serialized Map, and a null one is replaced with an empty
        // HashMap.
        detailsItem.ticketCounts =  (Map)in.readSerializable();
        if (detailsItem.ticketCounts== null){
            detailsItem.ticketCounts = new HashMap<>();
        }
        return detailsItem;
    }

    @Override
    public Object[] newArray(int size) {
        // Typed as DetailsItem[] so that Parcel can fill arrays of this element type.
        return new DetailsItem[size];
    }
}
