/*
 * Joins a PersonAdapter and an AssetAdapter into one list, with people first and then assets.
 * getSourceItem routes each combined position back to the child that owns it. The count is the sum
 * of both children. Item, view, selection and text insertion all go through that position mapping.
 * One inner observer is registered on each child and re-broadcasts the children's change and
 * invalidation events as this adapter's own. The setters move that registration when a child is
 * replaced.
 */
package app.adapters2;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import app.text.UiHelpers;

import com.zaldetra.myitsm.R;

import java.util.Arrays;
import java.util.Iterator;

public class CompositeMentionAdapter extends BaseAdapter implements MentionSource {

    public AssetAdapter assetAdapter;
    public Context context;
    /**
     * This flag is only read back through isShowAssets. Nothing here sets it, and it is not
     * consulted by count or mapping.
     */
    public boolean showAssets;
    /**
     * This flag is stored by setShowPeople and read by isShowPeople. It does not filter the
     * combined list.
     */
    public boolean showPeople;
    public PersonAdapter peopleAdapter;
    /**
     * A single observer instance is shared by both children, so a change in either one reaches
     * this adapter.
     */
    public final AdapterDataObserver observer = new AdapterDataObserver(null);

    public CompositeMentionAdapter(Context context) {
        this.context = context;
    }

    public void setShowPeople(boolean showPeople) {
        this.showPeople = showPeople;
    }

    public boolean isShowAssets() {
        return showAssets;
    }

    public boolean isShowPeople() {
        return showPeople;
    }

    @Override
    public int getCount() {
        // A child that is not set yet counts as zero, so the total stays usable while only one
        // child is attached.
        int assetCount;
        int peopleCount;
        if (this.assetAdapter != null) {
            assetCount = this.assetAdapter.getCount();
        } else {
            assetCount = 0;
        }
        if (this.peopleAdapter != null) {
            peopleCount = this.peopleAdapter.getCount();
        } else {
            peopleCount = 0;
        }
        return assetCount + peopleCount;
    }

    @Override
    public Object getItem(int position) {
        PositionedItem positionedItem = getSourceItem(position);
        return positionedItem.adapter.getItem(positionedItem.position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just combined positions, so they shift whenever the people list changes size.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PositionedItem positionedItem = getSourceItem(position);
        // The recycled view goes to whichever child owns the position, so a child may get a row
        // inflated by the other child. Both children inflate the same layout and keep a
        // MentionViewHolder tag on it.
        return positionedItem.adapter.getView(positionedItem.position, convertView, parent);
    }

    @Override
    public void selectItem(int position) {
        PositionedItem positionedItem = getSourceItem(position);
        // The listener comes from the owning child, so it receives an item of that child's own
        // type.
        MentionArrayAdapter.ItemSelectedListener listener = positionedItem.adapter.listener;
        if (listener != null) {
            listener.onItemSelected(positionedItem.adapter.getItem(positionedItem.position));
        }
    }

    // Maps a combined position onto the people adapter first, then the asset adapter
    public final PositionedItem getSourceItem(int position) {
        // With 2 people and 3 assets, position 3 skips the people adapter (3 >= 2, so remaining
        // becomes 1) and maps to asset position 1. A null child is skipped.
        Iterator it = Arrays.asList(new MentionArrayAdapter[] {this.peopleAdapter, this.assetAdapter}).iterator();
        int remaining = position;
        while (it.hasNext()) {
            MentionArrayAdapter mentionArrayAdapter = (MentionArrayAdapter) it.next();
            if (mentionArrayAdapter != null) {
                int count = mentionArrayAdapter.getCount();
                if (remaining < count) {
                    return new PositionedItem(mentionArrayAdapter, remaining);
                }
                remaining -= count;
            }
        }
        // This point is reached only when the position is at least the combined count, which the
        // message reports as its total.
        StringBuilder sb = UiHelpers.buildStringBuilder("Demanded position [", position, "] > getCount() [");
        int peopleCount = 0;
        int assetCount = this.assetAdapter != null ? this.assetAdapter.getCount() : 0;
        if (this.peopleAdapter != null) {
            peopleCount = this.peopleAdapter.getCount();
        }
        sb.append(assetCount + peopleCount);
        sb.append("]");
        throw new IndexOutOfBoundsException(sb.toString());
    }

    @Override
    public String getResultsMessage(String query) {
        // If people are missing, the assets message is used; if assets are missing, the people
        // message is used. Otherwise the combined message gets the people count, the asset count
        // and then the query.
        if (this.peopleAdapter == null) {
            AssetAdapter assetAdapter = this.assetAdapter;
            return String.format(assetAdapter.getContext().getResources().getString(R.string.showing_assets_message), assetAdapter.getCount(), query);
        } else if (this.assetAdapter == null) {
            PersonAdapter personAdapter = this.peopleAdapter;
            return String.format(personAdapter.getContext().getResources().getString(R.string.showing_people_message), personAdapter.getCount(), query);
        } else {
            return String.format(this.context.getResources().getString(R.string.showing_people_assets_message),
                    this.peopleAdapter.getCount(), this.assetAdapter.getCount(), query);
        }
    }

    @Override
    public void applySelection(EditText editText, int position) {
        PositionedItem sourceItem = getSourceItem(position);
        sourceItem.adapter.applySelection(editText, sourceItem.position);
    }

    public void setAssetAdapter(AssetAdapter assetAdapter) {
        // Unregistering from the old child first stops a replaced adapter from still triggering
        // this adapter's notifications.
        if (this.assetAdapter != null) {
            this.assetAdapter.unregisterDataSetObserver(this.observer);
        }
        this.assetAdapter = assetAdapter;
        this.assetAdapter.registerDataSetObserver(this.observer);
        // Notifying here makes attached views re-read the combined count after the swap.
        notifyDataSetChanged();
    }

    public void setPeopleAdapter(PersonAdapter personAdapter) {
        if (this.peopleAdapter != null) {
            this.peopleAdapter.unregisterDataSetObserver(this.observer);
        }
        this.peopleAdapter = personAdapter;
        this.peopleAdapter.registerDataSetObserver(this.observer);
        notifyDataSetChanged();
    }

    public boolean isComplete() {
        // Returns true only when both children have been set.
        return this.assetAdapter != null && this.peopleAdapter != null;
    }

    /**
     * Pairs a child adapter with an index that is local to that child.
     */
    private static class PositionedItem<T extends MentionArrayAdapter> {
        public final T adapter;
        public final int position;

        public PositionedItem(T adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }
    }

    private class AdapterDataObserver extends DataSetObserver {
        /**
         * The MentionStub argument is ignored.
         */
        public AdapterDataObserver(MentionStub mentionStub) {
        }

        @Override
        public void onChanged() {
            // Re-broadcasting a child's change lets a list bound to this adapter refresh when
            // either child updates.
            CompositeMentionAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            CompositeMentionAdapter.this.notifyDataSetInvalidated();
        }
    }
}
