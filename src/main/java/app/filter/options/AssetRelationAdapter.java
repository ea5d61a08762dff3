/*
 * Builds one list row for each AssetRelation and binds the related object's name plus a styled
 * detail line made of the type label, status label, asset id and a Parent or Child tag. Clicks on
 * the row, the view-relatives control and the close control go to three listener classes, and all
 * of them forward to this adapter's itemListener. The close control is shown only when ticketTypes
 * contains ASSET and hideClose is false. Raw type and status values are swapped for labels from
 * the ASSET ticket metadata, matched case-insensitively.
 */
package app.filter.options;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.AssetRelation;
import com.zaldetra.myitsm.data.model.RealObject;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.fragments.CISelectFragment;
import com.devspark.robototextview.widget.RobotoTextView;

import app.text.UiHelpers;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AssetRelationAdapter extends BaseItemBuilder<AssetRelation> {

    /**
     * Checked at the very end of getView, so when true it hides the close control even if
     * ticketTypes contains ASSET.
     */
    public boolean hideClose;
    /**
     * Fixed-size list view over the constructor's array; getView only calls contains on it, to
     * decide whether the close control is shown.
     */
    public List<TicketType> ticketTypes;

    public AssetRelationAdapter(Context context, List<AssetRelation> items, TicketType types[], SelectionListener<AssetRelation> listener, boolean hideClose) {
        super(context, items, 0);
        this.hideClose = hideClose;
        // Arrays.asList throws NullPointerException for a null array, so callers must pass an
        // array, possibly an empty one.
        this.ticketTypes = Arrays.asList(types);
        this.itemListener = listener;
    }

    @Override
    public View getView(int index, View convertView) {
        AssetRelation relation = items.get(index);
        View view = convertView;
        // Inflates a fresh row only when there is no convertView; otherwise the recycled view is
        // rebound, so every visibility below is set explicitly rather than assumed.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_related_asset, null);
        }

        // init components
        TextView icon = view.findViewById(R.id.icon);
        TextView name = (RobotoTextView) view.findViewById(R.id.name);
        TextView type = (TextView) view.findViewById(R.id.type);
        TextView status = view.findViewById(R.id.status);
        TextView closeCheck = view.findViewById(R.id.close);
        TextView openCheck = view.findViewById(R.id.viewrelatives);
        TextView crowdsourced_lbl = view.findViewById(R.id.crowdsourced_label);

        // Visibility is reset on each bind so a recycled row never keeps the previous state. For
        // example, with types {ASSET} and hideClose false the close control ends up VISIBLE.
        closeCheck.setVisibility(View.GONE);
        if (ticketTypes.contains(TicketType.ASSET)) {
            closeCheck.setVisibility(View.VISIBLE);
        }
        openCheck.setVisibility(View.VISIBLE);

        icon.setText(R.string.ic_cube_o);

        // set data
        openCheck.setOnClickListener(new AssetRelationClickListener(this, relation));
        // New listener objects are attached on every bind, so each one captures the relation for
        // this position and not a stale one from a recycled row.
        closeCheck.setOnClickListener(new AssetCloseClickListener(this, relation));
        view.setOnClickListener(new AssetClickListener(this, relation));

        // When relation is null the text fields are left as they were, so a recycled row keeps its
        // earlier name and detail line.
        if (relation != null) {
            if (relation.getRealObject().getName() != null) {
                name.setText(relation.getRealObject().getName());
            }

            Resources resources = context.getResources();
            RealObject realObject = relation.getRealObject();
            ArrayList<String> data = new ArrayList<>();

            // From here on, context refers to the application instance, which only resolves the
            // asset-id label string and is passed to appendResourceString.
            Context context = MyITSMApplication.instance;
            if (realObject.getType() != null) {
                String assetTypeLabel = realObject.getType();
                // Falls back to the raw type when no metadata item matches. For example, type
                // "laptop" with an item named "LAPTOP" becomes that item's label, and the first
                // match wins.
                for (TicketMetadataItem item : MetadataRepository.getTicketMetadata(TicketType.ASSET).getAssetTypes()) {
                    if (item.getName().equalsIgnoreCase(realObject.getType())) {
                        assetTypeLabel = item.getLabel();
                        break;
                    }
                }
                data.add(assetTypeLabel + " ");
            }
            // Status follows the same lookup as the type, and each detail entry ends with a space
            // before styling.
            if (realObject.getStatus() != null) {
                String statusValue = realObject.getStatus().getValue();
                for (TicketMetadataItem item : MetadataRepository.getTicketMetadata(TicketType.ASSET).getStatuses()) {
                    if (item.getName().equalsIgnoreCase(realObject.getStatus().getValue())) {
                        statusValue = item.getLabel();
                        break;
                    }
                }
                data.add(statusValue + " ");
            }
            // TextUtils.isEmpty also covers null, so an empty id adds no "id: …" entry.
            if (realObject.getAssetId() != null && !TextUtils.isEmpty(realObject.getAssetId())) {
                data.add(context.getString(R.string.dashboard_list_item_ci_id) + ": " + realObject.getAssetId() + " ");
            }

            // Exactly one of the Parent or Child string ids is chosen from getIsParent, then
            // handed with the data list, a new builder and a space separator to
            // appendResourceString.
            int labelID = 0;
            boolean isParent = realObject.getIsParent();
            if (isParent) {
                labelID = R.string.Parent;
            } else {
                labelID = R.string.Child;
            }
            UiHelpers.appendResourceString(context, labelID, new StringBuilder(), " ", data);

            // The collected detail list is turned into styled text by CISelectFragment.styleTags
            // and placed in the type view.
            type.setText(CISelectFragment.styleTags(resources, data));
        }

        // Applied last so it overrides the ASSET-based visibility chosen earlier.
        if (hideClose) {
            closeCheck.setVisibility(View.GONE);
        }

        return view;
    }
}
