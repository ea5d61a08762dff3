/*
 * Carries search results for one ticket category across Android parcels, as an array of tickets,
 * the category and a total count. The parceling constructor reads fields in the order that
 * writeToParcel writes them: array length, the typed ticket array, the serialized category and the
 * count. If either side changes that order, the other must change too.
 */
package com.zaldetra.myitsm.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketType;

public class SearchItem implements Parcelable {
    public Ticket[] results;
    public TicketType searchCategory;
    public int totalCount;

    public SearchItem(Parcel in) {
        // Allocates the array first, because readTypedArray fills an array that already exists and
        // needs the matching length.
        results = new Ticket[in.readInt()];
        in.readTypedArray(results, Ticket.CREATOR);
        searchCategory = (TicketType) in.readSerializable();
        totalCount = in.readInt();
    }

    public static final Creator<SearchItem> CREATOR = new Creator<SearchItem>() {
        @Override
        public SearchItem createFromParcel(Parcel in) {
            return new SearchItem(in);
        }

        @Override
        public SearchItem[] newArray(int size) {
            return new SearchItem[size];
        }
    };

    public Ticket[] getResults() {
        return results;
    }

    public TicketType getSearchCategory() {
        return searchCategory;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null results array is written as length 0 with an empty array, so after the round trip
        // it comes back as an empty array, not null.
        dest.writeInt(results != null ? results.length : 0);
        dest.writeTypedArray(results != null ? results : new Ticket[0], flags);
        dest.writeSerializable(searchCategory);
        dest.writeInt(totalCount);
    }
}
