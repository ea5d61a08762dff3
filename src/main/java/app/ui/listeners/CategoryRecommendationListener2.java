/*
 * Applies category recommendations to CategorizationUpdateFragment, branching on the
 * categorization method the response reports. A missing or empty response shows the no-results
 * view. A COGNITIVE answer fills the tier values from the first recommended row and refreshes the
 * result text and query. An MFS answer replaces the fragment's result paths with all rows and
 * shows them. onFinished hides both the activity's indeterminate progress and the fragment's
 * progress bar.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.CategoryRecommendationResponse;
import com.zaldetra.myitsm.fragments.CategorizationUpdateFragment;

import app.util.SmartItUtils;
import app.util2.MessageToaster;

import java.util.Collections;

public class CategoryRecommendationListener2 extends DataListener<CategoryRecommendationResponse[]> {
    public final CategorizationUpdateFragment fragment;

    public CategoryRecommendationListener2(CategorizationUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(CategoryRecommendationResponse[] response) {
        if (response == null || response.length == 0 || response[0].items == null || response[0].items.length == 0) {
            CategorizationUpdateFragment.showNoResults(fragment);
            return;
        }
        // Too many results only shows a toast; processing continues with the rows that did come
        // back.
        if (response[0].isExceedsChunkSize()) {
            MessageToaster.showShortToastRes(R.string.info_message_too_many_results);
        }
        // res is a table of rows, each a String array. A null res matches neither branch below and
        // changes nothing.
        String[][] res = response[0].items[0];
        if (res != null && res.length == 0) {
            CategorizationUpdateFragment.showNoResults(fragment);
        } else if (res != null) {
            // Only COGNITIVE and MFS are handled, compared without regard to case; any other
            // method leaves the fragment unchanged.
            if ("COGNITIVE".equalsIgnoreCase(response[0].getCategorizationMethod())) {
                // Only the first row is used; with three rows, the second and third are ignored.
                CategorizationUpdateFragment.setTierValues(fragment, res[0]);
                CategorizationUpdateFragment.refreshResultText(fragment);
                CategorizationUpdateFragment.refreshQuery(fragment);
                CategorizationUpdateFragment.setFromCognitive(fragment, true);
            } else if ("MFS".equalsIgnoreCase(response[0].getCategorizationMethod())) {
                // A single space is set with submit false, so the search view gets text but no
                // submit is triggered.
                CategorizationUpdateFragment.getCategorySearchView(fragment).setQuery(" ", false);
                // The list is cleared before adding, so paths from an earlier recommendation do
                // not mix with these.
                CategorizationUpdateFragment.getResultPaths(fragment).clear();
                Collections.addAll(CategorizationUpdateFragment.getResultPaths(fragment), res);
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("{} recommendations.size for CategorizationMethod:MFS {}", CategorizationUpdateFragment.TAG, CategorizationUpdateFragment.getResultPaths(fragment).size());
                }
                CategorizationUpdateFragment.setState(fragment, 2);
                CategorizationUpdateFragment.showResultPaths(fragment, true);
            }
        }
    }

    @Override
    public void onFinished() {
        fragment.getActivity().setProgressBarIndeterminateVisibility(false);
        CategorizationUpdateFragment.getProgressBar(fragment).setVisibility(View.GONE);
    }
}
