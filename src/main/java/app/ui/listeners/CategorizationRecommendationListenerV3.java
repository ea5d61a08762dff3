/*
 * Replaces the categorization fragment's result paths with the result list of the first V3
 * recommendation response, then shows them. A response that MetadataRepository judges invalid, or
 * one with no result list, leaves the current paths unchanged.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.CategoryRecommendationResponseV3;
import com.zaldetra.myitsm.fragments.CategorizationUpdateFragment;

import app.util.SmartItUtils;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;

import java.util.Collections;

public class CategorizationRecommendationListenerV3 extends DataListener<CategoryRecommendationResponseV3[]>  {
  public final CategorizationUpdateFragment categorizationFragment;

  public CategorizationRecommendationListenerV3(CategorizationUpdateFragment categorizationFragment) {
    this.categorizationFragment = categorizationFragment;
  }

  @Override
  public void onDataReceived(CategoryRecommendationResponseV3[] response) {
    if (!MetadataRepository.isInvalidResponse(response) && response[0].getResultList() != null) {
      // Clearing before adding makes each accepted response replace the earlier paths rather than
      // append to them. The too-many-results toast only warns; the list is still shown.
      CategorizationUpdateFragment.getResultPaths(categorizationFragment).clear();
      if (response[0].isExceedsChunkSize()) {
        MessageToaster.showShortToastRes(R.string.info_message_too_many_results);
      }
      Collections.addAll(CategorizationUpdateFragment.getResultPaths(categorizationFragment),response[0].getResultList());
      if (SmartItUtils.loggingEnabled) {
        SmartItUtils.logger.info("{} recommendations.size{} ", CategorizationUpdateFragment.TAG, CategorizationUpdateFragment.getResultPaths(categorizationFragment).size());
      }
      CategorizationUpdateFragment.showResultPaths(categorizationFragment, false);
    }
  }

  /**
   * Errors change nothing in the fragment.
   */
  @Override
  public boolean onError(Throwable throwable) {
    return false;
  }
}
