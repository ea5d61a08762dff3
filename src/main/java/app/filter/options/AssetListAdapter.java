/*
 * Binds AssetItemObject rows to the asset list item layout, with a per-row checkbox whose state
 * reflects membership in selectedAssets. Each bound row gets an AssetItemClickListener and an
 * AssetCheckListener that carry the adapter and the row's asset, so taps and toggles reach the
 * adapter's itemListener. Type and status text are resolved to labels through MetadataRepository
 * asset metadata. showCheckboxes is read on every bind, so a change affects only rows bound
 * afterwards.
 */
package app.filter.options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;

import app.util2.MetadataRepository;

import java.util.List;

public class AssetListAdapter extends BaseItemBuilder<AssetItemObject> {

    /**
     * Checked state comes from contains, so it depends on AssetItemObject equality; the list is
     * kept by reference, not copied.
     */
    public List<AssetItemObject> selectedAssets;
    public boolean showCheckboxes = true;

    public AssetListAdapter(Context context, List<AssetItemObject> items, List<AssetItemObject> selectedAssets) {
        super(context, items, 0);
        this.selectedAssets = selectedAssets;
    }

    public void setShowCheckboxes(boolean showCheckboxes) {
        this.showCheckboxes = showCheckboxes;
    }

    @Override
    public View getView(int position, View convertView) {
        // A null item list or an out-of-range position returns a null view instead of throwing.
        if (null == items) {
            return null;
        }
        if ((position < 0) || (position >= items.size())) {
            return null;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.details_assets_list_item, null);
        }

        CheckBox assetCheckbox = (CheckBox) convertView.findViewById(R.id.asset_checkbox);
        TextView serialText = (TextView) convertView.findViewById(R.id.serial_text);
        TextView nameTextView = (TextView) convertView.findViewById(R.id.name_textview);
        TextView descriptionTextView = (TextView) convertView.findViewById(R.id.description_text);
        TextView typeTextView = (TextView) convertView.findViewById(R.id.type_textview);
        TextView statusTextView = (TextView) convertView.findViewById(R.id.status_text);

        AssetItemObject asset = items.get(position);

        convertView.setOnClickListener(new AssetItemClickListener(this, asset));

        // The old listener is cleared before setChecked, so restoring state on a recycled view
        // does not fire onItemCheck for the previous or the current asset.
        assetCheckbox.setOnCheckedChangeListener(null);
        assetCheckbox.setChecked(selectedAssets.contains(asset));

        assetCheckbox.setOnCheckedChangeListener(new AssetCheckListener(this, asset));
        if (showCheckboxes) {
            assetCheckbox.setVisibility(View.VISIBLE);
        } else {
            assetCheckbox.setVisibility(View.GONE);
        }

        serialText.setText(asset.getId());
        nameTextView.setText(asset.getName());

        String description = asset.getDesc();
        if(description != null && !description.isEmpty()) {
            descriptionTextView.setText(description);
            descriptionTextView.setVisibility(View.VISIBLE);
        } else {
            descriptionTextView.setVisibility(View.GONE);
        }

        // The type label is looked up in the asset metadata's type list using the asset's raw
        // type.
        typeTextView.setText(MetadataRepository.getLabelOrName(
            MetadataRepository.getTicketMetadata(TicketType.ASSET).getAssetTypes(), asset.getType()));

        // Status is looked up only when present, using metadata fetched by the asset type's raw
        // value.
        if(asset.getStatus() != null) {
            statusTextView.setText(
                MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(
                    TicketType.ASSET.getRaw()).getStatuses(),
                    asset.getStatus().getValue()
                    )
                );
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // A null item list counts as zero rows.
        return items != null ? items.size() : 0;
    }
}
