/*
 * Builds asset rows in one of two modes fixed at construction: a selection mode with a pin or
 * empty-circle marker and a clickable row, or an editable mode with an edit control. getView binds
 * name, type and status labels looked up in the asset ticket metadata, attaches at most one click
 * listener, and changes the row's look when getPoiId is non-null. The layout's original type icon
 * text is saved in the icon view's tag so a recycled row can restore it.
 */
package app.filter.options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.devspark.robototextview.widget.RobotoTextView;

import app.util2.MetadataRepository;

import java.util.List;

public class AssetItemBuilder extends BaseItemBuilder<AssetItemObject> {
    /**
     * Receives assets from the edit control; consulted only when editable is true.
     */
    public SelectionListener<AssetItemObject> editListener;
    public boolean editable;

    public AssetItemBuilder(Context context, final List<AssetItemObject> items, final boolean editable) {
        super(context, items, 0);
        this.editable = editable;
    }

    @Override
    public View getView(final int position, View convertView) {
        if (items == null) {
            return null;
        }

        if (position < 0 || position >= items.size()) {
            return null;
        }

        final AssetItemObject asset = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ci_asset_list_item, null);
        }

        TextView assetName = (RobotoTextView) convertView.findViewById(R.id.ci_asset_name);
        TextView assetType = (RobotoTextView) convertView.findViewById(R.id.ci_asset_type);
        TextView statusLabel = (RobotoTextView) convertView.findViewById(R.id.ci_status_label);
        TextView status = (RobotoTextView) convertView.findViewById(R.id.ci_asset_status);
        TextView assetSelect = (FontIconTextView) convertView.findViewById(R.id.cis_asset_select);
        TextView assetEdit = (FontIconTextView) convertView.findViewById(R.id.cis_edit_remove);
        TextView typeIcon = (FontIconTextView) convertView.findViewById(R.id.type_icon);
        TextView crowdsourcedLabel = (TextView) convertView.findViewById(R.id.crowdsourced_label);
        View statusLayout = convertView.findViewById(R.id.ci_asset_status_layout);

        // In selection mode the edit control is hidden and the marker glyph follows
        // isItemSelected.
        if (!editable) {
            assetEdit.setVisibility(View.GONE);
            if (asset.isItemSelected()) {
                assetSelect.setText(R.string.ic_pin_circle);
            } else {
                assetSelect.setText(R.string.ic_circle_o);
            }
        } else {
            assetEdit.setVisibility(View.VISIBLE);
        }

        assetName.setText(asset.getName());
        // The type label comes from the asset type list of the asset ticket metadata, via
        // getLabelOrName on the asset's type.
        assetType.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadata(TicketType.ASSET).getAssetTypes(), asset.getType()));

        if (asset.getStatus() != null) {
            status.setText(MetadataRepository.getLabelOrName(
                    MetadataRepository.getTicketMetadataByType(TicketType.ASSET.getRaw()).getStatuses(), asset.getStatus().getValue()));
        } else {
            // Without a status the status caption is hidden.
            statusLabel.setVisibility(View.GONE);
        }

        // At most one listener is attached: a non-editable row gets a whole-row click to
        // itemListener, an editable row an edit-control click to editListener; a missing listener
        // means no handler.
        if (itemListener != null && !editable) {
            convertView.setOnClickListener(new AssetClickListener2(this, asset));
        } else if (editListener != null && editable) {
            assetEdit.setOnClickListener(new AssetEditClickListener(this, asset));
        }
        if (asset.getPoiId() != null) {
            // Saves the layout's icon text only on first use, so a row bound twice with a poi id
            // does not store the replacement glyph as the original.
            if (typeIcon.getTag() == null) {
                typeIcon.setTag(typeIcon.getText());
            }
            typeIcon.setText(R.string.ic_cube_users_o);
            crowdsourcedLabel.setVisibility(View.VISIBLE);
            // Rows with a poi id hide the edit control and the status area even in editable mode.
            assetEdit.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);
        } else {
            // A recycled row that earlier showed the replacement glyph gets the saved text back; a
            // row never given a poi id has no tag and keeps its layout text.
            if (typeIcon.getTag() != null) {
                typeIcon.setText((CharSequence) typeIcon.getTag());
            }
            crowdsourcedLabel.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
