/*
 * Array adapter for the broadcast audience suggestions. It fills text1 with a name and text2 with
 * a company name, taking both from the fragment's foundation and site arrays rather than from the
 * title strings. The foundation and site counts captured at construction decide which array a
 * given position reads from. Those counts must therefore still match the fragment's arrays
 * whenever rows are drawn.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldetra.myitsm.fragments.BroadcastFragment;

public class BroadcastSuggestionAdapter extends ArrayAdapter<String> {
    public final BroadcastFoundationsListener owner;
    public final int foundationCount;
    public final int siteCount;

    public BroadcastSuggestionAdapter(BroadcastFoundationsListener owner,
                                      Context context,
                                      int resource, int textViewResourceId,
                                      String[] objects, int foundationCount, int siteCount) {
        super(context, resource, textViewResourceId, objects);
        this.owner = owner;
        this.foundationCount = foundationCount;
        this.siteCount = siteCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String foundationText = null;
        String description = null;
        View view = super.getView(position, convertView, parent);
        // With no foundations, every position indexes the sites array directly.
        if (this.foundationCount == 0) {
            foundationText = BroadcastFragment.getSites(this.owner.fragment)[position].getName();
            if (BroadcastFragment.getSites(this.owner.fragment)[position].getAttributeMap() != null) {
                description = BroadcastFragment.getSites(this.owner.fragment)[position].getAttributeMap().getCompanyName();
            }
        } else if (this.siteCount != 0 && position >= this.foundationCount) {
            int index = position - this.foundationCount;
            foundationText = BroadcastFragment.getSites(this.owner.fragment)[index].getName();
            if (BroadcastFragment.getSites(this.owner.fragment)[index].getAttributeMap() != null) {
                description = BroadcastFragment.getSites(this.owner.fragment)[index].getAttributeMap().getCompanyName();
            }
        } else {
            foundationText = BroadcastFragment.getFoundations(this.owner.fragment)[position].getName();
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(foundationText);
        ((TextView) view.findViewById(android.R.id.text2)).setText(description);
        return view;
    }
}
