/*
 * Handles removing one checked criterion from a CheckedCriteriaDialog's list. The criterion is
 * toggled and removed from the adapter. When it is the computer-system asset type, every remaining
 * criterion whose first value is an AdvancedFilter, MinMaxObject or AssetRack is toggled and
 * removed too.
 */
package app.filter.dialog.listeners;

import android.view.View;

import com.zaldetra.myitsm.data.model.request.AssetType;
import com.zaldetra.myitsm.data.model.response.AdvancedFilter;
import com.zaldetra.myitsm.data.model.response.AssetRack;
import com.zaldetra.myitsm.data.model.response.MinMaxObject;
import com.zaldetra.myitsm.dialogs.filter.CheckedCriteriaDialog;

import app.filter.base.ChoiceBlock.Criterion;

import java.util.ArrayList;
import java.util.List;

public class ClearComputerFiltersListener implements View.OnClickListener {

    public final CheckedCriteriaDialog.CriteriaAdapter adapter;
    public final Criterion item;

    public ClearComputerFiltersListener(CheckedCriteriaDialog.CriteriaAdapter adapter, Criterion item) {
        super();
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // toggle the item and remove it from the adapter
        item.toggle();
        adapter.remove(item);
        // for a Computer System item, also toggle and remove the advanced filter,
        // min/max and rack items
        if (item.label.equalsIgnoreCase(AssetType.COMPUTER_SYSTEM.toString())) {
            // Matches are collected first and removed in a second loop, because removing by index
            // inside the scan would skip items. For example, with matches at 0 and 1, removing 0
            // moves the second match to 0 while i advances to 1.
            List<Criterion> comps = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                Criterion temp = adapter.getItem(i);
                Object choice = null;
                // A null criterion, null values or an empty values list leave choice null. That
                // fails every instanceof test, so such entries stay.
                if (temp != null && temp.values != null && temp.values.size() > 0) {
                    choice = temp.values.get(0);
                }
                if (choice instanceof AdvancedFilter || choice instanceof MinMaxObject || choice instanceof AssetRack) {
                    comps.add(temp);
                }
            }
            for (int i = 0; i < comps.size(); i++) {
                comps.get(i).toggle();
                adapter.remove(comps.get(i));
            }
        }
    }
}
