/*
 * Renders outage section rows with a type label, description, asset name and a check control. Row
 * clicks and check changes go through the listener classes to the inherited itemListener. With
 * threeState set, rows show a three-state text view bound by the inherited bindView. Otherwise
 * they show a plain checkbox, checked when the item has a relationship type.
 */
package app.filter.options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.local.SectionItem;

import app.util2.MetadataRepository;

import java.util.List;

public class OutageSectionAdapter extends SectionItemAdapter {

    public boolean threeState;
    /**
     * Only affects the plain checkbox, and is set from the constructor's makeReadOnly argument.
     */
    public boolean enabled = true;

    public OutageSectionAdapter(Context context, List<SectionItem> items,
            SelectionListener<SectionItem> itemListener, boolean makeReadOnly) {
        super(context, items, itemListener);
        this.items = items;
        enabled = makeReadOnly;
    }

    @Override
    public View getView(int index, View contentView) {
        if (items == null) {
            return null;
        }
        if (index < 0 || index >= items.size()) {
            return null;
        }

        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.resource_item_outage, null, false);
        }

        TextView typeView = (TextView) contentView.findViewById(R.id.type);
        TextView descriptionView = (TextView) contentView.findViewById(R.id.description);
        CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.use_checkbox);
        TextView dateView = (TextView) contentView.findViewById(R.id.date);
        TextView assetName = (TextView) contentView.findViewById(R.id.asset_name);
        TextView threeStateCheck = (TextView) contentView.findViewById(R.id.three_state_check);

        // Exactly one of the two check controls is visible per row, and both visibilities are set
        // on every bind, so a reused view follows the current threeState.
        checkBox.setVisibility(threeState ? View.GONE : View.VISIBLE);
        threeStateCheck.setVisibility(threeState ? View.VISIBLE : View.GONE);

        final SectionItem item = this.items.get(index);

        if (item.getOutageType() != null && item.getOutageType().length() > 0) {
            typeView.setVisibility(View.VISIBLE);
            // The stored outage type is shown through the OUTAGE ticket metadata types, as their
            // label or name.
            String priorityLevel = MetadataRepository.getLabelOrName(
                    MetadataRepository.getTicketMetadataByType(TicketType.OUTAGE.toString()).getTypes(),
                    item.getOutageType());
            typeView.setText(priorityLevel);
        } else {
            typeView.setVisibility(View.GONE);
        }

        // Each text field is hidden when null or empty, so a reused row shows none of a previous
        // item's text.
        if (item.getDesc() != null && item.getDesc().length() > 0) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(item.getDesc());
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        if (item.getTitle() != null && item.getTitle().length() > 0) {
            assetName.setVisibility(View.VISIBLE);
            assetName.setText(item.getTitle());
        } else {
            assetName.setVisibility(View.GONE);
        }

        if (threeState) {
            bindView(threeStateCheck, item);
        } else {
            checkBox.setChecked(item.getRelationshipType() != null);
            checkBox.setOnClickListener(new SectionItemCheckListener(this, item));
            checkBox.setEnabled(enabled);
        }

        // The whole row reports onItemClick, apart from the checkbox, which reports onItemCheck
        // with its new state.
        contentView.setOnClickListener(new SectionItemClickListener(this, item));
        return contentView;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }
}
