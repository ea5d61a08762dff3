/*
 * Fills in the escalation count and average rating on the person details screen from the service
 * summary stats reply. Each metric is matched by its name. When the reply has no metrics, the
 * rating bar, the rating text and the escalation text are cleared.
 */
package app.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.PersonDetailsActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.StatsMetrics;
import com.zaldetra.myitsm.data.model.response.StatsResponse;

public class PersonStatsDataListener extends DataListener<StatsResponse[]> {

    public final PersonServiceConnection connection;

    public PersonStatsDataListener(PersonServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onDataReceived(final StatsResponse[] response) {
        // A null or empty reply changes nothing on screen.
        if (response != null && response.length > 0) {
            // Only the first item's first object is read for metrics.
            StatsMetrics[] metrics = response[0].items[0].objects;
            StatsMetrics[] statsMetrics = metrics[0].getStatsMetrics();
            // A null metrics array is the case that clears the screen. A non-null empty array
            // leaves the current values as they are.
            if (statsMetrics != null) {
                for (StatsMetrics statsMetric : statsMetrics) {
                    // Metrics whose name matches neither label are skipped.
                    if (statsMetric.getName().equals("Number of Escalations")) {
                        // The value is both the plural selector and the format argument. With
                        // value 1 the singular plural form is picked and shown with 1.
                        PersonDetailsActivity.getEscalationsText(connection.activity).setText(
                        connection.activity.getResources().getQuantityString(
                            R.plurals.escalations_in_last_month,
                            statsMetric.getValue().intValue(),
                            statsMetric.getValue()
                        )
                    );
                    } else if (statsMetric.getName().equals("Average Rating")) {
                        // The rating text joins the formatted value with the "average rating"
                        // label through the common label/value string. The bar below gets the
                        // integer part of the same value.
                        PersonDetailsActivity.getRatingsCountText(connection.activity).setText(
                                connection.activity.getString(
                                    R.string.common_label_value,
                                    String.format("%d", statsMetric.getValue()),
                                    connection.activity.getString(R.string.average_rating)
                                )
                        );
                        //rating bar
                        PersonDetailsActivity.getRatingBar(connection.activity).setRating(statsMetric.getValue().intValue());
                    }
                }
            } else {
                // No stats metrics: clear existing rating and escalations
                PersonDetailsActivity.getRatingBar(connection.activity).setRating(0f);
                // Setting null empties the text views, matching the zero rating set just before.
                PersonDetailsActivity.getRatingsCountText(connection.activity).setText(null);
                PersonDetailsActivity.getEscalationsText(connection.activity).setText(null);
            }
        }
    }
}
