/*
 * Passes a row tap to ChoiceOptionAdapter.selectLayout. The clicked view must be a RelativeLayout
 * whose tag holds the row's radio button.
 */
package app.adapters;

import android.view.View;
import android.widget.RelativeLayout;

public class RowSelectListener implements View.OnClickListener {

    public final ChoiceOptionAdapter adapter;

    public RowSelectListener(ChoiceOptionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        ChoiceOptionAdapter.selectFromLayout(adapter, (RelativeLayout) view);
    }

}
