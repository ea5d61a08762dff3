/*
 * Adapts an array of ticket types to a spinner, showing each type's localized display name both in
 * the closed spinner and in its drop-down list. Both views are built the same way: the spinner
 * item layout is inflated as a TextView, and its text comes from the item's display-name resource,
 * resolved through the fragment's resources.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.fragments.AddRelatedItemsFragment;

public class TicketTypeSpinnerAdapter extends ArrayAdapter<TicketType> {
    /**
     * AddRelatedItemsFragment for getting resources.
     */
    public final AddRelatedItemsFragment fragment;

    /**
     * Basic constructor.
     * @param f AddRelatedItemsFragment for getting resources.
     * @param context Android context.
     * @param id spinner layout id.
     * @param items items for placement in spinner.
     */
    public TicketTypeSpinnerAdapter(AddRelatedItemsFragment f, Context context, int id,
                                    TicketType[] items) {
        super(context, id, items);
        fragment = f;
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on each call with no parent, so the layout's root must be a
        // TextView for the cast to hold.
        final TextView result = (TextView) LayoutInflater.from(getContext()).inflate(
                R.layout.roboto_spinner_item, null);

        final TicketType item = getItem(position);
        // A null item leaves the inflated layout's default text in place.
        if (item != null) {
            result.setText(fragment.getResources().getString(item.getDisplayNameResId()));
        }

        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TextView result = (TextView) LayoutInflater.from(getContext()).inflate(
                R.layout.roboto_spinner_item, null);

        final TicketType item = getItem(position);
        // This uses the same lookup as the drop-down view, so the selected value reads exactly
        // like its list entry.
        if (item != null) {
            result.setText(fragment.getResources().getString(item.getDisplayNameResId()));
        }

        return result;
    }
}
