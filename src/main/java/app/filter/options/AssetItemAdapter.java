/*
 * Builds list rows and a section header for selectable asset items, using the context, items,
 * headerCount and itemListener inherited from BaseItemBuilder. In view mode a row shows a
 * selection circle, and clicks on it go to itemListener. In edit mode (editMode) a row shows a
 * remove icon, and clicks on it go to selectionListener. The header shows a count and, once there
 * are more than three rows, an expand label. It also shows a select-all label that turns into
 * deselect-all as soon as any item is selected.
 */
package app.filter.options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.CISelectFragment;
import com.devspark.robototextview.widget.RobotoTextView;

import app.text.UiHelpers;

import java.util.List;

public class AssetItemAdapter extends BaseItemBuilder<AssetItemObject> {

    /**
     * Receives remove clicks, and only while editMode is true; in view mode row clicks go to the
     * inherited itemListener instead.
     */
    public SelectionListener<AssetItemObject> selectionListener;
    public boolean editMode;

    public AssetItemAdapter(Context context, List<AssetItemObject> list, boolean mode) {
        super(context, list, 0);
        this.editMode = mode;
    }

    @Override
    public View buildHeader(View contentView, String label, boolean showLess, boolean expandable) {
        LinearLayout header;
        if (contentView == null) {
            header = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.search_results_header, null, false);
        } else {
            header = (LinearLayout) contentView;
        }

        // A nonzero headerCount overrides the row count, so a headerCount of 40 with 3 loaded rows
        // reads "Label (40)", while a headerCount of 0 with 3 rows reads "Label (3)".
        int resultCount = headerCount != 0 ? headerCount : getCount();

        TextView titleView = (TextView) header.findViewById(R.id.list_header_title);
        titleView.setText(String.format("%s (%d)", label, resultCount));

        String viewAllTitle;
        if (expandable) {
            viewAllTitle = MyITSMApplication.instance.getString(R.string.search_view_all);
        } else {
            viewAllTitle = MyITSMApplication.instance.getString(R.string.section_header_more);
        }

        TextView expandView = (TextView) header.findViewById(R.id.list_header_expand);

        // The expand label appears only with four or more rows; showLess picks the less text,
        // otherwise expandable chooses between view-all and more.
        if (getCount() > 3) {
            expandView.setVisibility(View.VISIBLE);
            expandView.setText(showLess ? MyITSMApplication.instance.getString(R.string.section_header_less) : viewAllTitle);
        } else {
            expandView.setVisibility(View.GONE);
        }
        TextView selectAll = (TextView) (header.findViewById(R.id.list_header_select));
        selectAll.setVisibility(View.VISIBLE);
        //check if some list is selected
        Boolean isSelected = false;
        // One selected item is enough to offer deselect-all; the tag records which of the two
        // actions the label currently shows.
        for (AssetItemObject item : items) {
            if (item.isItemSelected()) {
                isSelected = true;
                break;
            }
        }
        if (isSelected) {
            selectAll.setText(MyITSMApplication.instance.getString(R.string.deselect_all));
            selectAll.setTag("deselectall");

        } else {
            selectAll.setText(MyITSMApplication.instance.getString(R.string.select_all));
            selectAll.setTag("selectall");
        }
        return header;
    }

    @Override
    public View getView(int index, View contentView) {
        if (items == null) {
            return null;
        }
        if (index < 0 || index >= items.size()) {
            return null;
        }

        final AssetItemObject item = items.get(index);
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.ci_list_item_with_tags, null);
        }
        TextView cis_asset_name = (RobotoTextView) contentView.findViewById(R.id.ci_asset_name);
        TextView ci_tags = (TextView) contentView.findViewById(R.id.ci_tags);
        TextView ci_id = (TextView) contentView.findViewById(R.id.ci_id);
        TextView cis_asset_select = (FontIconTextView) (contentView.findViewById(R.id.cis_asset_select));
        TextView cis_edit_remove = (FontIconTextView) (contentView.findViewById(R.id.cis_edit_remove));
        TextView cis_type_icon = (FontIconTextView) (contentView.findViewById(R.id.type_icon));
        TextView relation_type = (TextView) contentView.findViewById(R.id.ci_relate_to);
        // Only view mode redraws the selection circle: a teal pin when selected, a thin gray
        // circle otherwise.
        if (!editMode) {
            cis_edit_remove.setVisibility(View.GONE);
            //select multi item circle_o or dot-circle-o
            if (item.isItemSelected()) {
                cis_asset_select.setText(R.string.ic_pin_circle);
                UiHelpers.setTextColorFromResource(context, R.color.teal_regular, cis_asset_select);
            } else {
                cis_asset_select.setText(R.string.ic_circle_thin_o);
                UiHelpers.setTextColorFromResource(context, R.color.dusty_gray, cis_asset_select);
            }
        } else {
            cis_edit_remove.setVisibility(View.VISIBLE);
        }

        cis_asset_name.setText(item.getName());
        ci_tags.setText(CISelectFragment.styleTags(context.getResources(), item.getTags()));
        ci_id.setVisibility(View.GONE);
        relation_type.setVisibility(View.GONE);
        if (itemListener != null && !editMode) {
            // item.isItemSelected() is read when the circle is clicked, so the listener gets the
            // state at click time, not at bind time.
            cis_asset_select.setOnClickListener(view -> itemListener.onItemCheck(item, item.isItemSelected()));
            cis_asset_name.setOnClickListener(view -> itemListener.onItemClick(item));
        } else if (selectionListener != null && editMode) {
            cis_edit_remove.setOnClickListener(view -> selectionListener.onItemClick(item));
        }
        // An item with a poiId gets the group icon and has its remove icon hidden even in edit
        // mode, because this runs after the edit-mode branch.
        if (item.getPoiId() != null) {
            cis_type_icon.setText(R.string.ic_cube_users_o);
            cis_edit_remove.setVisibility(View.GONE);
        }
        return contentView;
    }


}
