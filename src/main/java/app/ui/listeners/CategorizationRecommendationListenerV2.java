/*
 * Fills the categorization fragment with recommended tier paths and their companies from the first
 * response element, then shows the results. Previous selections are cleared first. A toast warns
 * when the response is marked as exceeding the chunk size. A null or empty response leaves the
 * fragment untouched.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.CategoryRecommendation;
import com.zaldetra.myitsm.data.model.response.CategoryRecommendationResponseV2;
import com.zaldetra.myitsm.fragments.CategorizationUpdateFragment;

import app.util.SmartItUtils;
import app.util2.MessageToaster;

public class CategorizationRecommendationListenerV2 extends DataListener<CategoryRecommendationResponseV2[]> {
  public final CategorizationUpdateFragment categorizationFragment;

  public CategorizationRecommendationListenerV2(CategorizationUpdateFragment categorizationFragment) {
    this.categorizationFragment = categorizationFragment;
  }

  @Override
  public void onDataReceived(CategoryRecommendationResponseV2[] response) {
    if (response != null && response.length > 0) {
      if (response[0].isExceedsChunkSize()) {
        MessageToaster.showShortToastRes(R.string.info_message_too_many_results);
      }
      CategorizationUpdateFragment.clearSelections(categorizationFragment);

      // Tiers and company are added as a pair only when both are non-null, so each kept
      // recommendation adds exactly one entry to each of the two lists.
      for (CategoryRecommendation recommendation : response[0].items) {
        if ((recommendation.getTiers() != null) && (recommendation.getCompany() != null)) {
          CategorizationUpdateFragment.getResultPaths(categorizationFragment).add(recommendation.getTiers());
          CategorizationUpdateFragment.getCompanies(categorizationFragment).add(recommendation.getCompany());
        }
      }
      if (SmartItUtils.loggingEnabled) {
        SmartItUtils.logger.info("{}, recommendations.size {}", CategorizationUpdateFragment.TAG, CategorizationUpdateFragment.getResultPaths(categorizationFragment).size());
      }
      CategorizationUpdateFragment.showResultPaths(categorizationFragment, false);
    }
  }

  /**
   * Errors leave the fragment's current results in place.
   */
  @Override
  public boolean onError(Throwable throwable) {
    return false;
  }
}
