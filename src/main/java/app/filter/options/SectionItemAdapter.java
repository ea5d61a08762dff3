/*
 * Base adapter for SectionItem rows that draws each row's status circle icon and wires it to a
 * SectionItemCircleClickListener. selectedId is checked first, so the selected row shows a grey
 * circle even when it also has a relationship type. Otherwise DUPLICATE_OF, any other relationship
 * type, and no relationship type map to the check, pin and thin circle icons.
 */
package app.filter.options;

import android.content.Context;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.local.SectionItem;

import app.text.UiHelpers;

import java.util.List;

abstract public class SectionItemAdapter extends BaseItemBuilder<SectionItem> {
    /**
     * Compared to SectionItem.getId with equals; null means no row is drawn as selected.
     */
    public String selectedId;

    public SectionItemAdapter(Context context, List<SectionItem> items, SelectionListener<SectionItem> itemListener) {
        super(context, items, 0);
        this.itemListener = itemListener;
    }

    public void bindView(TextView circle, SectionItem selection) {
        if (selectedId != null && selectedId.equals(selection.getId())) {
            // Select the item in grey
            circle.setText(R.string.ic_circle);
            UiHelpers.setTextColorFromResource(context, R.color.dusty_gray, circle);
        } else if (selection.getRelationshipType() == RelationshipType.DUPLICATE_OF) {
            // Duplicate-of item
            circle.setText(R.string.ic_check_circle);
            UiHelpers.setTextColorFromResource(context, R.color.teal_regular, circle);
        } else if (selection.getRelationshipType() != null) {
            // Pinned item
            circle.setText(R.string.ic_pin_circle);
            UiHelpers.setTextColorFromResource(context, R.color.teal_regular, circle);
        } else {
            // Regular item
            circle.setText(R.string.ic_circle_thin_o);
            UiHelpers.setTextColorFromResource(context, R.color.dusty_gray, circle);
        }
        // A new listener on each bind replaces any earlier one on a recycled view.
        circle.setOnClickListener(new SectionItemCircleClickListener(this, selection));
    }
}
