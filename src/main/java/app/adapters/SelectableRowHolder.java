/*
 * Holds the row layout, title text and selection radio button of a selectable list row, looked up
 * once from the row view so adapters can reuse them. The title is cast to a Roboto text view but
 * stored as a plain TextView.
 */
package app.adapters;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.devspark.robototextview.widget.RobotoTextView;

public class SelectableRowHolder {

    public TextView titleText;
    public RelativeLayout rowLayout;
    public RadioButton selectionRadio;

    public SelectableRowHolder(View view) {
        this.rowLayout = (RelativeLayout) view.findViewById(
                R.id.rowLayout);
        this.titleText = (RobotoTextView) view.findViewById(R.id.list_title);
        this.selectionRadio = (RadioButton) view
                .findViewById(R.id.selectionRadioButton);
    }
}
