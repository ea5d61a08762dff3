/*
 * Adapts a list of asset records into selectable rows for a related-item picker, each showing a
 * cube icon, the asset name and a tag line. getView binds one row and wires two click listeners:
 * the row listener delegates to AssetClickListener, and the select control toggles membership in
 * selectedPositions. relationshipType drives two rules that getView and the select listener both
 * apply: rows whose access mapping denies DUPLICATE are disabled, and under DUPLICATE_OF only one
 * row may stay selected. The selection listener is told after each accepted toggle.
 */
package app.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.CISelectFragment;

import app.text.UiHelpers;
import app.ui.mention.spans.BoldMarkupParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class AssetRelatedAdapter extends BaseAdapter {

    private List<AssetItemObject> items = new ArrayList<>();

    private Context context;
    private int mode;
    /**
     * Row indices currently picked, kept in ascending order by the TreeSet; they index into items,
     * so setItems clears them whenever the list is replaced.
     */
    public Set<Integer> selectedPositions = new TreeSet<>();
    /**
     * Reuses the TicketRelatedAdapter callback type; may be null, in which case toggles are not
     * reported.
     */
    public TicketRelatedAdapter.SelectionListener selectionListener;

    /**
     * When set to DUPLICATE_OF, selection becomes single-choice and rows lacking duplicate
     * permission are disabled; any other value, including null, leaves every row enabled.
     */
    public RelationshipType relationshipType;


    /**
     * Only mode 2 changes rendering, by putting the company name before the tags.
     */
    public AssetRelatedAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public List<AssetItemObject> getItems() { return items; }

    public Context getContext() { return context; }

    public int getMode() { return mode; }

    public Set<Integer> getSelectedPositions() { return selectedPositions; }

    public TicketRelatedAdapter.SelectionListener getSelectionListener() { return selectionListener; }

    public void setSelectionListener(TicketRelatedAdapter.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setRelationshipType(RelationshipType relationshipType) {
        this.relationshipType = relationshipType;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public AssetItemObject getItem(int position) {
        return items.get(position);
    }

    public AssetItemObject getAssetItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Without a parent there is no context to inflate from, so no view is produced.
        if (parent == null) {
            return null;
        }

        View resultView = view;
        if (resultView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            resultView = layoutInflater.inflate(R.layout.add_related_item_list_item, null);
        }

        TextView textViewType = (TextView) resultView.findViewById(R.id.type);
        TextView textViewId = (TextView) resultView.findViewById(R.id.id);
        TextView textViewTitle = (TextView) resultView.findViewById(R.id.title);
        LinearLayout layoutStatusContainer = (LinearLayout) resultView.findViewById(R.id.status_container);
        TextView textViewAssignedTo = (TextView) resultView.findViewById(R.id.assigned_to);
        TextView textViewAssignedToLabel = (TextView) resultView.findViewById(R.id.assign_to_label);
        View viewOutageAlert = resultView.findViewById(R.id.outage_alert);

        AssetItemObject item = items.get(position);

        textViewType.setText(R.string.ic_cube_o);


        // Asset rows use only the id slot for the name, so the shared layout's status and title
        // areas are hidden.
        layoutStatusContainer.setVisibility(View.GONE);
        textViewTitle.setVisibility(View.GONE);

        String name = item.getName();

        // The name is parsed for bold markup and styled teal at 16sp; a null name hides the slot.
        if (name != null) {
            SpannableStringBuilder spannable = new BoldMarkupParser().parse(name);
            textViewId.setText(spannable);
            textViewId.setVisibility(View.VISIBLE);
            textViewId.setTextColor(context.getResources().getColor(R.color.teal_regular));
            textViewId.setTextSize(16f);
        } else {
            textViewId.setVisibility(View.GONE);
        }

        ArrayList<String> tags = item.getTags();

        // mode 2 also shows the company name in front of the tags
        if(mode == 2) {

            // The company is added only when it has a non-empty name; the trailing space separates
            // it from the first tag, so company "Sales" with tags ["a","b"] becomes ["Sales ",
            // "a", "b"].
            if (item.getCompany() != null && !TextUtils.isEmpty(item.getCompany().getName())) {

                String company = item.getCompany().getName();
                tags.add(0, company + " ");
            }
        }

        // The styled tag line is written into the assigned-to label slot, and the assigned-to
        // value itself is hidden.
        SpannableStringBuilder ssb = CISelectFragment.styleTags(context.getResources(), tags);
        textViewAssignedToLabel.setText(ssb);
        textViewAssignedTo.setVisibility(View.GONE);

        TextView selectableButton = (TextView) resultView.findViewById(R.id.select);

        // A row is drawn selected if either the adapter's set holds its index or the item itself
        // is flagged selected; the outage alert is hidden only in the unselected branch.
        if (!selectedPositions.contains(position) && !item.isItemSelected()) {
            selectableButton.setText(R.string.ic_circle_thin_o);
            selectableButton.setTextColor(context.getResources().getColor(R.color.dusty_gray));
            viewOutageAlert.setVisibility(View.GONE);

        } else {
            selectableButton.setText(R.string.ic_pin_circle);
            UiHelpers.setTextColorFromResource(context, R.color.teal_regular, selectableButton);
        }

        // The position tag lets the shared click listener recover the row index from a recycled
        // view.
        selectableButton.setTag(position);
        selectableButton.setOnClickListener(selectClickListener);
        final boolean positionEnabled = isPositionEnabled(position);
        selectableButton.setEnabled(positionEnabled);
        // A disabled row is forced to look unselected and its index is dropped from the set, so a
        // pick made before the relationship type changed does not survive the next bind.
        if (!positionEnabled) {
            selectableButton.setText(R.string.ic_circle_thin_o);
            UiHelpers.setTextColorFromResource(context, R.color.dusty_gray, selectableButton);
            selectedPositions.remove(position);
        }

        resultView.setTag(position);
        resultView.setOnClickListener(rowClickListener);

        return resultView;
    }


    /**
     * The new list is kept by reference and the selection is cleared because old indices would
     * point at different rows.
     */
    public void setItems(final ArrayList<AssetItemObject> items) {
        this.items = items;
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public void setFilterTags(HashSet<String> filterTags) {
    }

    private final View.OnClickListener rowClickListener = new AssetClickListener(this);

    /**
     * Toggles the tapped row's selection, enforces single selection for DUPLICATE_OF, and reports
     * the change.
     */
    private final View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer position = (Integer) v.getTag();

            // Views without an index tag are ignored.
            if (position == null) {
                return;
            }

            final boolean positionEnabled = isPositionEnabled(position);
            if (positionEnabled) {
                // v is the select control itself, and findViewById returns the view itself when
                // its own id matches.
                TextView textViewSelectable = (TextView) v.findViewById(R.id.select);
                boolean selected = false;
                // The current state is read from the glyph on screen: the pin glyph means
                // selected, so tapping turns it off; anything else turns it on.
                if (textViewSelectable.getText().equals(context.getString(R.string.ic_pin_circle))) {
                    textViewSelectable.setText(R.string.ic_circle_thin_o);
                    textViewSelectable.setTextColor(context.getResources().getColor(R.color.dusty_gray));
                } else {
                    textViewSelectable.setText(R.string.ic_pin_circle);
                    textViewSelectable.setTextColor(context.getResources().getColor(R.color.teal_regular));
                    selected = true;
                }

                if (selected) {
                    selectedPositions.add(position);

                    // Under DUPLICATE_OF, selecting a second row replaces the first: with {3}
                    // selected, tapping 5 gives {3,5}, size 2, so the set is reset to {5} and the
                    // list redraws row 3 as unselected.
                    boolean recreateList =
                            relationshipType == RelationshipType.DUPLICATE_OF && selectedPositions.size() > 1;
                    if (recreateList) {
                        selectedPositions.clear();
                        selectedPositions.add(position);
                        notifyDataSetChanged();
                    }
                } else {
                    selectedPositions.remove(position);
                }

                // Fired after every accepted toggle, including a single-choice reset.
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }
            } else {
                // Tapping a row that fails the duplicate permission check only shows a message and
                // changes nothing.
                Toast.makeText(v.getContext(), R.string.duplication_not_allowed, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * A row is disabled only under DUPLICATE_OF when its access mappings deny write permission for
     * DUPLICATE; every other case returns true.
     */
    boolean isPositionEnabled(int position) {
        if (relationshipType == RelationshipType.DUPLICATE_OF) {
            AssetItemObject ticketItem = (AssetItemObject) items.get(position);
            boolean canDuplicate =
                    AccessMapping.hasWritePermissionDefaultYes(ticketItem.getAccessMappings(), AccessMappingId.DUPLICATE);
            if (!canDuplicate) {
                return false;
            }
        }
        return true;
    }
}
