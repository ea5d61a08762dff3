/*
 * Shows a person's statistics in the profile view. A response that
 * MetadataRepository.isInvalidResponse rejects is ignored, and so is a fragment without a view.
 * Otherwise the metrics of the first stats object are matched by name to fill four widgets: the
 * escalation count, the rating count, the average rating text and the star bar. A null metrics
 * array clears all four widgets.
 */
package app.details;

import android.widget.RatingBar;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.StatsMetrics;
import com.zaldetra.myitsm.data.model.response.StatsResponse;
import com.zaldetra.myitsm.fragments.details.PersonProfileFragment;

import app.util2.MetadataRepository;

public class PersonStatsListener extends DataListener<StatsResponse[]> {
		public final PersonProfileFragment fragment;

		public PersonStatsListener(PersonProfileFragment personProfileFragment) {
			this.fragment = personProfileFragment;
		}

		@Override
		public boolean onError(Throwable errorData) {
			return false;
		}

		@Override
		public void onDataReceived(StatsResponse[] data) {
			if (MetadataRepository.isInvalidResponse(data)) {
				return;
			}
			// The fragment's view can be null before it is created or after it is destroyed.
			// Without this check, every findViewById below would throw.
			if (fragment.getView() == null) {
				return;
			}

			// Only the first stats object of the first item is read.
			final StatsMetrics[] statsObjects = data[0].items[0].objects;
			final StatsMetrics[] applicationStatistics = statsObjects[0].getStatsMetrics();
			if (applicationStatistics != null) {
				// Metrics are matched by the name the server reports
				for (StatsMetrics appStatistic : applicationStatistics) {
					// Metrics whose names are not one of these three are skipped.
					if (appStatistic.getName().equals("Number of Escalations")) {
						TextView customerEscalationTextView = (TextView) fragment.getView().findViewById(R.id.customer_escalation);
						// getQuantityString picks the plural form from the integer value, while
						// the format argument keeps the raw value. For example, 1 selects the
						// "one" form and 3 the "other".
						customerEscalationTextView.setText(fragment.getResources().getQuantityString(R.plurals.escalations_in_last_month, appStatistic.getValue().intValue(), appStatistic.getValue()));
					} else if (appStatistic.getName().equals("Number of Ratings")) {
						TextView customerRatingNumberTextView = (TextView) fragment.getView().findViewById(R.id.customer_rating_number);
						customerRatingNumberTextView.setText(fragment.getResources().getQuantityString(R.plurals.ratings, appStatistic.getValue().intValue(), appStatistic.getValue()));
					} else if (appStatistic.getName().equals("Average Rating")) {
						TextView customerRatingTextView = (TextView) fragment.getView().findViewById(R.id.customer_average_rating);
						customerRatingTextView.setText(fragment.getString(R.string.rating_text, appStatistic.getValue(), fragment.getString(R.string.average_rating)));

						RatingBar ratingBar = (RatingBar)fragment.getView().findViewById(R.id.rating);
						// intValue drops any fraction, so an average of 3.7 sets the bar to 3,
						// while the text above still shows the raw value.
						ratingBar.setRating(appStatistic.getValue().intValue());
					}
				}
			} else {
				// With no metrics the four widgets are reset, so values from an earlier response
				// do not linger on screen.
				final RatingBar ratingBar = (RatingBar)fragment.getView().findViewById(R.id.rating);
				ratingBar.setRating(0);

				final TextView customerRatingTextView = (TextView) fragment.getView().findViewById(R.id.customer_average_rating);
				customerRatingTextView.setText(null);

				final TextView customerEscalationTextView = (TextView) fragment.getView().findViewById(R.id.customer_escalation);
				customerEscalationTextView.setText(null);

				final TextView customerRatingNumberTextView = (TextView) fragment.getView().findViewById(R.id.customer_rating_number);
				customerRatingNumberTextView.setText(null);
			}
		}
	}
