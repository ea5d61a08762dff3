/*
 * Holds search results grouped by ticket category and writes them to a Parcel as a count followed
 * by a typed array. getResultsForCategory returns the results of the first non-null item whose
 * category matches. getTickets reads only the first item. Both return an empty array rather than
 * null when nothing matches.
 */
package com.zaldetra.myitsm.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketType;

public class GlobalSearchResponse extends Response<SearchItem> implements
        Parcelable {

    public static final Creator<GlobalSearchResponse> CREATOR = new Creator<GlobalSearchResponse>() {

        public GlobalSearchResponse createFromParcel(Parcel in) {
            return new GlobalSearchResponse(in);
        }

        public GlobalSearchResponse[] newArray(int size) {

            return new GlobalSearchResponse[size];
        }
    };

    public Ticket[] getResultsForCategory(TicketType category) {
        if (items == null) {
            return new Ticket[0];
        }

        for (SearchItem i : items) {
            if (i != null && i.getSearchCategory() == category) {
                return i.getResults();
            }
        }

        return new Ticket[0];
    }

    public int getTotalCount() {
        if (items == null) {
            return 0;
        }

        int totalCount = 0;

        for (SearchItem i : items) {
            // Adds each item's own total, so the result counts matches across all categories.
            totalCount += i.getTotalCount();
        }

        return totalCount;
    }
    
	public Ticket[] getTickets(){
		if(items != null && items.length > 0){
			// A first item with null or empty results gives an empty array.
			if(items[0].getResults() != null && items[0].getResults().length > 0)
				return items[0].getResults();
			else return new Ticket[0];
		}
		else{
			return new Ticket[0];
		}
	}

    /**
     * Starts with an empty items array, so the lookup and counting methods have something to
     * iterate.
     */
    public GlobalSearchResponse() {
        items = new SearchItem[0];
    }

    public GlobalSearchResponse(Parcel in) {
        // The array is sized from the leading count before readTypedArray fills it, matching the
        // order in writeToParcel.
        items = new SearchItem[in.readInt()];

        in.readTypedArray(items, SearchItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(items != null ? items.length : 0);
        dest.writeTypedArray(items, flags);
    }
}
