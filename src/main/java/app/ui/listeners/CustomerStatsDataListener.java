/*
 * Shows a customer's statistics on the profile details view from a stats response. It takes the
 * metrics array of the first object in the first item of the first response. Each metric is
 * matched by its exact name to fill the escalation count, the rating count, or the average-rating
 * text and star bar. When that array is null it blanks those texts and sets the rating bar to zero
 * instead. Errors return false.
 */
package app.ui.listeners;

import android.widget.RatingBar;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.StatsMetrics;
import com.zaldetra.myitsm.data.model.response.StatsResponse;
import com.zaldetra.myitsm.fragments.CustomerProfileDetailsFragment;

public class CustomerStatsDataListener extends DataListener<StatsResponse[]> {

    /**
     * CustomerProfileDetailsFragment to invoke methods on.
     */
    public final CustomerProfileDetailsFragment fragment;

    /**
     * Basic constructor that saves references for later use.
     *
     * @param f CustomerProfileDetailsFragment to invoke methods on.
     */
    public CustomerStatsDataListener(CustomerProfileDetailsFragment f) {
        super();
        fragment = f;
    }

    @Override
    public void onDataReceived(StatsResponse[] response) {
        if (response != null && response.length > 0) {
            // Assumes the first item holds at least one object and that its objects field is a
            // StatsMetrics array; otherwise the indexing or the cast throws.
            StatsMetrics[] metrics = ((StatsMetrics[]) response[0]
                    .items[0].objects)[0].getStatsMetrics();
            if (metrics != null) {
                for (StatsMetrics metric : metrics) {
                    // Names are compared exactly and case-sensitively; any other metric is ignored
                    // and leaves its view unchanged. Plural texts are chosen by the value's int
                    // part, so 1 picks the singular form. An average of 3.7 shows "3.7 " plus the
                    // label, but sets the bar to 3 because intValue truncates.
                    if (metric.getName().equals("Number of Escalations")) {
                        ((TextView) fragment.getView().findViewById
                                (R.id.customer_escalation)).setText(fragment.getResources()
                                .getQuantityString(R.plurals.escalations_in_last_month,
                                        metric.getValue().intValue(), metric.getValue()));
                    } else if (metric.getName().equals("Number of Ratings")) {
                        ((TextView) fragment.getView().findViewById
                                (R.id.customer_rating_number)).setText(fragment.getResources()
                                .getQuantityString(R.plurals.ratings,
                                        metric.getValue().intValue(), metric.getValue()));
                    } else if (metric.getName().equals("Average Rating")) {
                        ((TextView) fragment.getView().findViewById(R.id.customer_average_rating))
                                .setText(metric.getValue() + " " + fragment.getString(R
                                .string.average_rating));
                        ((RatingBar) fragment.getView().findViewById(R.id.rating))
                                .setRating(metric.getValue().intValue());
                    }
                }
            } else {
                ((RatingBar) fragment.getView().findViewById(R.id.rating)).setRating(0f);
                ((TextView) fragment.getView().findViewById(R.id.customer_average_rating))
                        .setText(null);
                ((TextView) fragment.getView().findViewById(R.id.customer_escalation))
                        .setText(null);
                ((TextView) fragment.getView().findViewById(R.id.customer_rating_number))
                        .setText(null);
            }
        }
    }

    @Override
    public boolean onError(final Throwable t) {
        return false;
    }
}
