/*
 * Binds Outage records into rows showing type, description, affected asset and start date, with
 * either a plain check box or a three-state indicator depending on threeStateMode. getView looks
 * up each child view into shared fields, fills them from the outage at the index, and wires check
 * and click events to the inherited item listener. An optional OutageCheckListener supplies each
 * row's initial checked state.
 */
package app.filter.options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Outage;
import com.zaldetra.myitsm.data.model.TicketType;

import app.util2.MetadataRepository;

import java.text.SimpleDateFormat;
import java.util.List;

public class OutageListAdapter extends BaseItemBuilder<Outage> {

    /**
     * Formats start dates as a month abbreviation and day; it is created once and used for every
     * row.
     */
    public SimpleDateFormat dateFormat;
    /**
     * Decides each row's checked state; when null, the check box keeps whatever state the reused
     * row had.
     */
    public OutageCheckListener checkListener;
    /**
     * These view fields hold the views of the most recently bound row and are overwritten on every
     * getView call.
     */
    public TextView typeView;
    public TextView descriptionView;
    public CheckBox useCheckBox;
    public TextView dateView;
    public TextView assetNameView;
    public TextView threeStateView;
    /**
     * Switches rows between the check box and the three-state view; only visibility changes here,
     * and the three-state view's content is not set.
     */
    public boolean threeStateMode;

    public OutageListAdapter(Context context, List<Outage> items) {
        super(context, items, 0);
        this.dateFormat = new SimpleDateFormat("LLL dd");
        this.items = items;
    }

    @Override
    public View getView(int index, View itemView) {
        // Returns null instead of a view when there is no list or the index is out of range.
        if (items == null)
            return null;
        if (index < 0 || index >= items.size())
            return null;

        if (itemView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            itemView = inflater.inflate(R.layout.resource_item_outage, null, false);
        }

        typeView = itemView.findViewById(R.id.type);
        descriptionView = itemView.findViewById(R.id.description);
        useCheckBox = itemView.findViewById(R.id.use_checkbox);
        dateView = itemView.findViewById(R.id.date);
        assetNameView = itemView.findViewById(R.id.asset_name);
        threeStateView = itemView.findViewById(R.id.three_state_check);

        useCheckBox.setVisibility(threeStateMode ? View.GONE : View.VISIBLE);
        threeStateView.setVisibility(threeStateMode ? View.VISIBLE : View.GONE);

        final Outage outage = items.get(index);

        if (outage.getType() != null && outage.getType().length() > 0) {
            typeView.setVisibility(View.VISIBLE);
            // The raw type code is turned into a display label using the outage type metadata.
            String type = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(TicketType.OUTAGE.toString()).getTypes(), outage.getType());
            typeView.setText(type);
        } else
            typeView.setVisibility(View.GONE);

        if (outage.getDesc() != null && outage.getDesc().length() > 0) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(outage.getDesc());
        } else
            descriptionView.setVisibility(View.GONE);

        // Visibility here depends on the display id, while the text comes from the affected
        // asset's name; a null name leaves the row's previous text.
        if (outage.getDisplayId() != null && outage.getDisplayId().length() > 0) {
            assetNameView.setVisibility(View.VISIBLE);
            if (outage.getAffectedAsset().getName() != null)
                assetNameView.setText(outage.getAffectedAsset().getName());
        } else
            assetNameView.setVisibility(View.GONE);

        // A start date of zero blanks the field.
        if (outage.getActualStartDate() != 0)
            dateView.setText(dateFormat.format(outage.getActualStartDate()));
        else
            dateView.setText("");

        // A recycled row still carries the listener of the previous outage
        useCheckBox.setOnCheckedChangeListener(null);
        // The initial state is set while no listener is attached, so binding does not report a
        // check change.
        if (checkListener != null) {
            useCheckBox.setChecked(checkListener.isChecked(outage));
        }
        // Events report the outage captured for this bind rather than an index.
        useCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (itemListener != null) {
                itemListener.onItemCheck(outage, isChecked);
            }

        });
        itemView.setOnClickListener(view -> {
            if (itemListener != null) {
                itemListener.onItemClick(outage);
            }

        });

        return itemView;
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    public interface OutageCheckListener {
        boolean isChecked(Outage out);
    }
}
