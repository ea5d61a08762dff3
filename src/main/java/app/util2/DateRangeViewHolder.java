package app.util2;

import android.view.View;
import android.widget.TextView;

import app.adapters.UpdatesAdapter;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.Event;

/**
 * ViewHolder for managing the visibility and binding of start and end date fields.
 *
 * <p>This class encapsulates the views responsible for displaying start and end dates
 * for a calendar event and provides methods to bind event data to them.</p>
 *
 * <p><b>Usage:</b></p>
 * <pre>{@code
 * DateRangeViewHolder viewHolder = new DateRangeViewHolder(view);
 * viewHolder.bindDates(event);
 * }</pre>
 */
public class DateRangeViewHolder {
    public final View startDateBlock;
    public final View endDateBlock;
    public final TextView startDateView;
    public final TextView endDateView;

    /**
     * Creates a DateRangeViewHolder using the provided root view.
     * Finds references to the relevant views used for showing start and end dates.
     *
     * @param rootView the root view containing the date display elements
     */
    public DateRangeViewHolder(View rootView) {
        // findViewById returns null when rootView lacks one of these ids, and the methods below
        // then throw NullPointerException.
        startDateView = rootView.findViewById(R.id.range_start_date);
        startDateBlock = rootView.findViewById(R.id.range_start_date_block);
        endDateView = rootView.findViewById(R.id.range_end_date);
        endDateBlock = rootView.findViewById(R.id.range_end_date_block);
    }

    /**
     * Hides both the start and end date blocks from view.
     */
    public void hideDates() {
        startDateBlock.setVisibility(View.GONE);
        endDateBlock.setVisibility(View.GONE);
    }

    /**
     * Binds the start and end dates from an {@link Event} to their respective views.
     * Shows the corresponding views only if valid dates are available.
     *
     * @param event the event providing the start and end date information
     */
    public void bindDates(Event event) {
        // Start and end are handled independently, so an event with only a start date shows just
        // the start block. A null event throws NullPointerException.
        if (event.getStartDate() != null) {
            startDateBlock.setVisibility(View.VISIBLE);
            startDateView.setText(UpdatesAdapter.dateFormat.format(event.getStartDate().getTime()));
        } else {
            // Setting GONE matters when the holder is bound again. Without it, a block shown for a
            // previous event would stay visible with its old text.
            startDateBlock.setVisibility(View.GONE);
        }

        if (event.getEndDate() != null) {
            endDateBlock.setVisibility(View.VISIBLE);
            endDateView.setText(UpdatesAdapter.dateFormat.format(event.getEndDate().getTime()));
        } else {
            endDateBlock.setVisibility(View.GONE);
        }
    }
}
