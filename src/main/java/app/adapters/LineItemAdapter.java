/*
 * Feeds an expandable list in which each group is a line item and its children are that line
 * item's assets. Children are numbered over two lists joined end to end, the new-asset list first
 * and then the existing-asset list, and getChild, getChildView and getChildrenCount all use that
 * same offset. Group rows show the description, an expected/found count, an expand arrow and a
 * status label coloured by colorForStatus. Child rows show the asset name, marked matched for new
 * assets and received for existing ones. lineItems is public and may be null, and every method
 * checks for that.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.LineItemObject;

import app.text.UiHelpers;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.List;

public class LineItemAdapter extends BaseExpandableListAdapter {

    /**
     * Groups appear in list order; a null entry gives a group with no children and an unbound row.
     */
    public List<LineItemObject> lineItems = new ArrayList<>();

    public Context context;

    public LineItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reads the new-asset list, then the existing-asset list. A null list or line item on the way yields null.
        AssetItemObject tag = null;
        if (lineItems != null) {
            LineItemObject lineItem = lineItems.get(groupPosition);
            if (lineItem != null) {
                List<AssetItemObject> mergedTags = lineItem.getAssetList();
                // With 2 new assets and 3 existing ones, positions 0 and 1 come from the new list
                // and positions 2 to 4 map to existing indexes 0 to 2.
                int newAssetCount = (mergedTags != null) ? mergedTags.size() : 0;
                if (childPosition < newAssetCount) {
                    tag = mergedTags.get(childPosition);
                } else {
                    List<AssetItemObject> existingAssets = lineItem.getExistingAssetsList();
                    // A position past both lists yields null.
                    if (existingAssets != null && childPosition - newAssetCount < existingAssets.size()) {
                        tag = existingAssets.get(childPosition - newAssetCount);
                    }
                }
            }
        }
        return tag;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only positions within a group, and hasStableIds is false, so they are not
        // kept across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        AssetViewHolder holder = null;
        // A new row stores its holder as its view tag, so a recycled view hands that holder
        // straight back.
        if (convertView == null) {
            holder = new AssetViewHolder(context);
        } else {
            holder = (AssetViewHolder) convertView.getTag();
        }
        AssetItemObject asset = null;

        // isNew selects the status text below and is true only when the child came from the
        // new-asset list.
        boolean isNew = false;
        if (lineItems != null && holder != null) {
            LineItemObject lineItem = lineItems.get(groupPosition);
            if (lineItem != null) {
                List<AssetItemObject> newAssets = lineItem.getAssetList();

                // Stays 0 when the new-asset list is null, so positions map straight into the
                // existing list.
                int newAssetCount = 0;
                if (newAssets != null) {
                    newAssetCount = newAssets.size();
                    if (childPosition < newAssets.size()) {
                        asset = newAssets.get(childPosition);
                        isNew = true;
                    }
                }
                if (asset == null) {
                    List<AssetItemObject> existingAssets = lineItem.getExistingAssetsList();
                    if (existingAssets != null) {
                        // Uses the same offset as getChild: with 2 new assets, child 3 reads
                        // existing index 1.
                        int index = childPosition - newAssetCount;
                        if (index < existingAssets.size()) {
                            asset = existingAssets.get(index);
                        }
                    }
                }
            }
        }

        // When no asset is found, a recycled row keeps whatever it showed before.
        if (asset != null) {
            holder.idView.setText(asset.getName());
            holder.statusView.setText(R.string.matched);
            if (isNew) {
                holder.statusView.setText(R.string.matched);
            } else {
                holder.statusView.setText(R.string.received);
            }
        }
        return (holder != null) ? holder.rowView : null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Adds the sizes of both asset lists to match the joined numbering; a null list adds
        // nothing.
        int count = 0;
        if (lineItems != null) {
            LineItemObject lineItem = lineItems.get(groupPosition);
            if (lineItem != null) {
                List<AssetItemObject> newAssets = lineItem.getAssetList();
                if (newAssets != null) {
                    count += newAssets.size();
                }
                List<AssetItemObject> existingAssets = lineItem.getExistingAssetsList();
                if (existingAssets != null) {
                    count += existingAssets.size();
                }
            }
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (lineItems != null) {
            return lineItems.get(groupPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        return (lineItems != null) ? lineItems.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LineItemViewHolder holder = null;
        if (convertView == null) {
            holder = new LineItemViewHolder(context);
        } else {
            holder = (LineItemViewHolder) convertView.getTag();
        }

        if (lineItems != null && holder != null) {
            LineItemObject lineItem = lineItems.get(groupPosition);
            if (lineItem != null) {
                holder.descriptionView.setText(lineItem.getDesc());

                // Both counts go into the expected_found_line_items format string in this order.
                int expected = lineItem.getRequiredQty();
                int found = lineItem.getReceivedQty();

                holder.expectedFoundView.setText(context.getString(R.string.expected_found_line_items, expected, found));

                // Expanded groups show the down-angle icon and collapsed groups the up-angle icon.
                if (isExpanded) {
                    holder.expandIndicatorView.setText(R.string.ic_angle_down);
                } else {
                    holder.expandIndicatorView.setText(R.string.ic_angle_up);
                }

                // A line item with no status leaves the status label and description colour as the
                // recycled row had them.
                if (lineItem.getStatus() != null) {
                    String statusValue = lineItem.getStatus().getValue();
                    String statusString = statusValue;
                    // Without lineItem metadata the raw status value is shown; with it,
                    // getLabelOrName maps the value through the metadata statuses.
                    TicketMetadata lineItemTicketMetadata = MetadataRepository.getTicketMetadataByType("lineItem");
                    if (lineItemTicketMetadata != null) {
                        statusString = MetadataRepository.getLabelOrName(lineItemTicketMetadata.getStatuses(), statusValue);
                    }

                    // These two statuses grey out the description. Every other status resets it to
                    // the default colour, which recycled rows need.
                    if (TextUtils.equals(statusValue, "In preparation") || TextUtils.equals(statusValue, "Received")) {
                        holder.matchStatusView.setText(statusString);
                        holder.matchStatusView.setTextColor(colorForStatus(statusValue));
                        UiHelpers.setTextColorFromResource(context, R.color.dusty_gray, holder.descriptionView);
                    } else {
                        UiHelpers.setTextColorFromResource(context, R.color.text_default, holder.descriptionView);
                        holder.matchStatusView.setText(statusString);
                        holder.matchStatusView.setTextColor(colorForStatus(statusValue));
                    }
                }
            }
        }
        return (holder != null) ? holder.rowView : null;
    }

    /**
     * Maps a raw status value to a colour: On Order and Partially Received give red, In
     * preparation and the listed cancelled value give grey, and any other value, Received
     * included, gives green. The value must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    public final int colorForStatus(String status) {
        int colorId;
        switch (status) {
            case "On Order":
            case "Partially Received":
                colorId = R.color.red_regular;
                break;
            case "Cancelled ":
            case "In preparation":
                colorId = R.color.dusty_gray;
                break;
            default:
                colorId = R.color.green_regular;
                break;
        }
        return context.getResources().getColor(colorId);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every asset row can be selected.
        return true;
    }

    /**
     * This class is not static, so it can read the adapter's context for the background colour.
     */
    class AssetViewHolder {

        public TextView idView;
        public TextView statusView;
        public View rowView;

        public AssetViewHolder(Context context) {
            // The row is inflated with no parent, and the holder tags the row with itself so
            // getChildView can recover it when the row is recycled.
            rowView = LayoutInflater.from(context).inflate(R.layout.tag_list_item, null);
            idView = (TextView) rowView.findViewById(R.id.tagId);
            statusView = (TextView) rowView.findViewById(R.id.tagStatus);
            View spacer = rowView.findViewById(R.id.spacer);
            // Child rows always show the spacer and divider and get a half-transparent background.
            spacer.setVisibility(View.VISIBLE);
            View divider = rowView.findViewById(R.id.tagDivider);
            divider.setVisibility(View.VISIBLE);
            rowView.setBackgroundColor(LineItemAdapter.this.context.getResources().getColor(R.color.alto_half_transparent));

            rowView.setTag(this);
        }
    }

    /**
     * This class is static, so it takes the context as a constructor argument instead of reading
     * the adapter's.
     */
    private static class LineItemViewHolder {

        public TextView descriptionView;
        public TextView expectedFoundView;
        public TextView matchStatusView;
        public FontIconTextView expandIndicatorView;
        public View rowView;

        public LineItemViewHolder(Context context) {
            rowView = LayoutInflater.from(context).inflate(R.layout.item_line_item, null);
            descriptionView = (TextView) rowView.findViewById(R.id.description);
            expectedFoundView = (TextView) rowView.findViewById(R.id.expectedFound);
            matchStatusView = (TextView) rowView.findViewById(R.id.matchStatus);
            expandIndicatorView = (FontIconTextView) rowView.findViewById(R.id.expandListIndicator);

            // getGroupView relies on this tag when a row is recycled.
            rowView.setTag(this);
        }
    }
}
