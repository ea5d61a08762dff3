/*
 * Holds one entry of a details screen: a person, a service or an asset, with detailType fixed by
 * the constructor used. Ticket arrays and ticket counts are kept per TicketList key, and asset
 * items and stats metrics are attached later through setters. writeToParcel writes the fields in a
 * fixed order that a creator has to read back in the same order. Equality rests on the kinds and
 * on the identity of the wrapped person and asset objects.
 */
package com.zaldetra.myitsm.smartrecorder;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.DetailsItemCreator;

import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.StatsMetrics;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DetailsItem implements Parcelable {
    /**
     * Keys for ticketsByList and ticketCounts; a key with no entry means that list was never
     * stored.
     */
    public enum TicketList {
        all_open,
        all_close,
        all_sb_open,
        all_sb_close,
    }

    public RecorderDetailsFragment.DetailType detailType;
    public RecorderDetailsFragment.PersonType personType;
    public Person person;
    public RecorderDetailsFragment.AssetType assetType;
    public AssetItemObject assetItem;
    public boolean flagged;
    /**
     * Both maps start empty so put and get work without null checks.
     */
    public Map<TicketList, Ticket[]> ticketsByList = new HashMap<>();
    public AssetItemObject[] assetItems;
    public StatsMetrics[] statsMetrics;
    public Map<TicketList, Integer> ticketCounts = new HashMap<>();

    public RecorderDetailsFragment.DetailType getDetailType() {
        return detailType;
    }


    public RecorderDetailsFragment.PersonType getPersonType() {
        return personType;
    }

    public Person getPerson() {
        return person;
    }

    public RecorderDetailsFragment.AssetType getAssetType() {
        return assetType;
    }

    public AssetItemObject getAssetItem() {
        return assetItem;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Person entries default to CUSTOMER and start flagged; entries built by the other
     * constructors start unflagged.
     */
    public DetailsItem(Person person) {
        this.detailType = RecorderDetailsFragment.DetailType.PERSON;
        this.person = person;
        this.personType = RecorderDetailsFragment.PersonType.CUSTOMER;
        this.flagged = true;
    }

    public void setPersonType(RecorderDetailsFragment.PersonType personType) {
        this.personType = personType;
    }


    public void setAssetType(RecorderDetailsFragment.AssetType assetType) {
        this.assetType = assetType;
    }

    /**
     * A lone asset item means a SERVICE entry with a null assetType; the two-argument form below
     * makes an ASSET entry instead.
     */
    public DetailsItem(AssetItemObject assetItem) {
        this.detailType = RecorderDetailsFragment.DetailType.SERVICE;
        this.assetItem = assetItem;
    }

    public DetailsItem(AssetItemObject assetItem, RecorderDetailsFragment.AssetType assetType) {
        this.detailType = RecorderDetailsFragment.DetailType.ASSET;
        this.assetItem = assetItem;
        this.assetType = assetType;
    }

    /**
     * Leaves every field null, detailType included.
     */
    public DetailsItem() {

    }


    public void putTicketCount(TicketList ticketList, int count) {
        ticketCounts.put(ticketList, count);
    }

    public void putTickets(TicketList ticketList, Ticket[] tickets) {
        ticketsByList.put(ticketList, tickets);
    }

    public int getTicketCount(TicketList ticketList) {
        // A missing count reads as 0 rather than unboxing null, which would throw: with only
        // all_open set to 5, all_close returns 0.
        return ticketCounts.get(ticketList) == null ? 0 : ticketCounts.get(ticketList);
    }

    public Ticket[] getTickets(TicketList ticketList) {
        // Returns null for a list that was never stored.
        return ticketsByList.get(ticketList);
    }

    public void setStatsMetrics(StatsMetrics[] statsMetrics) {
        this.statsMetrics = statsMetrics;
    }

    public void setAssetItems(AssetItemObject[] assetItems) {
        this.assetItems = assetItems;
    }

    public AssetItemObject[] getAssetItems() {
        return assetItems;
    }


    public StatsMetrics[] getStatsMetrics() {
        return statsMetrics;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(detailType);
        dest.writeSerializable(personType);
        dest.writeSerializable(person);
        dest.writeSerializable(assetType);
        dest.writeSerializable(assetItem);
        // flagged travels as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (flagged ? 1 : 0));
        // The cast holds because the field starts as a HashMap; writing succeeds only if the
        // Ticket arrays inside are serializable.
        dest.writeSerializable((Serializable) ticketsByList);
        // Typed arrays need the element class's own CREATOR when read back.
        dest.writeTypedArray(assetItems, flags);
        dest.writeTypedArray(statsMetrics, flags);
        dest.writeSerializable((Serializable) ticketCounts);
    }

    public static final Parcelable.Creator<DetailsItem> CREATOR = new DetailsItemCreator();

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof DetailsItem) {
            DetailsItem other = (DetailsItem) o;
            if (detailType != other.detailType) {
                return false;
            }
            // person and assetItem are compared by reference, so two entries wrapping equal but
            // separate Person objects differ; assetType, flagged and all ticket data are ignored.
            return person == other.person && assetItem == other.assetItem && personType == other.personType;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = detailType != null ? detailType.hashCode() : 0;
        result = 31 * result + (personType != null ? personType.hashCode() : 0);
        // identityHashCode matches the reference comparison in equals, so equal entries always
        // hash alike.
        result = 31 * result + System.identityHashCode(person);
        result = 31 * result + System.identityHashCode(assetItem);
        return result;
    }
}
