package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldetra.myitsm.R;

import java.util.List;

/**
 * Spinner array adapter that loads appropriate data to
 * drop down and view.
 *
 * @param <T> Type of data contained by the adapter
 */
public abstract class SpinnerArrayAdapter<T> extends ArrayAdapter<T> {

    /**
     * Must be non-null before the drop-down is shown, because its selected position decides which
     * row is highlighted.
     */
    public Spinner spinner;

    /**
     * Creates a new instance of widget adapter.
     *
     * @param context      the application context from which the adapter is created
     * @param layoutRes    layout resource used for showing view element
     * @param spinner      the spinner that uses the initialized adapter
     */
    public SpinnerArrayAdapter(Context context, int layoutRes, List<T> objects,
                               Spinner spinner) {
        super(context, layoutRes, objects);

        this.spinner = spinner;
    }

    /**
     * Starts with an empty backing list, so items must come from add calls or from overrides of
     * getCount and getItem.
     */
    public SpinnerArrayAdapter(Context context, int layoutRes, Spinner spinner) {
        super(context, layoutRes);

        this.spinner = spinner;
    }


    @Override
    public View getDropDownView(int position, View cachedView, ViewGroup parent) {
        View view;
        SpinnerViewHolder holder;
        // Views are recycled, so the highlight state below is set on every call, not only when the
        // view is inflated.
        if (cachedView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.action_bar_navigation_drop_down, null);

            holder = new SpinnerViewHolder();
            holder.label = (TextView) view.findViewById(R.id.spinner_item_name);
            holder.checkedIcon = (ImageView) view.findViewById(R.id.checked_item);
            view.setTag(holder);
        } else {
            view = cachedView;
            holder = (SpinnerViewHolder) view.getTag();
        }

        // The selected row gets the dark background, white text and check icon. Every other row is
        // reset to a white background and black text.
        if (position == spinner.getSelectedItemPosition()) {
            view.setBackgroundColor(getContext().getResources().getColor(R.color.mine_shaft));
            holder.checkedIcon.setVisibility(View.VISIBLE);
            holder.label.setTextColor(Color.WHITE);
        } else {
            view.setBackgroundColor(Color.WHITE);
            holder.checkedIcon.setVisibility(View.GONE);
            holder.label.setTextColor(Color.BLACK);
        }

        T item = getItem(position);
        bindLabel(holder.label, item);

        return view;
    }

    @Override
    public View getView(int position, View cachedView, ViewGroup parent) {
        View view;
        SpinnerViewHolder holder;
        if (cachedView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.action_bar_navigation_drop_down, null);

            holder = new SpinnerViewHolder();
            holder.label = (TextView) view.findViewById(R.id.spinner_item_name);
            // End alignment is applied only when the view is inflated.
            holder.label.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            holder.checkedIcon = (ImageView) view.findViewById(R.id.checked_item);
            view.setTag(holder);
        } else {
            view = cachedView;
            holder = (SpinnerViewHolder) view.getTag();
        }

        // The closed spinner view never shows the check icon, whatever item is selected.
        holder.checkedIcon.setVisibility(View.GONE);
        holder.label.setTextColor(Color.BLACK);

        T item = getItem(position);
        bindLabel(holder.label, item);

        return view;
    }

    /**
     * Populate Holder label textViews with values from data
     * @param labelView holder's label to bind
     * @param item los valores del item a ser mostrado
     */
    public abstract void bindLabel(TextView labelView, Object item);

    /**
     * Holder Implementation for views
     */
    private static class SpinnerViewHolder {
        public TextView label;
        public ImageView checkedIcon;
    }


}
