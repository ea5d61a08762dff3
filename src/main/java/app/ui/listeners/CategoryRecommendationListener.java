/*
 * Turns a category recommendation response into the values shown for the current categorization
 * tier. Only the first response in the array is used. Its items are flattened so that each tier
 * name becomes one entry, paired index by index with its company name, and each tier is also
 * mapped to its company in the fragment's name-to-company map. The tier being filled is taken off
 * the front of the fragment's tier stack, so each non-empty response uses up one pending tier.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.CategoryRecommendation;
import com.zaldetra.myitsm.data.model.response.CategoryRecommendationResponseV2;
import com.zaldetra.myitsm.fragments.CategorizationUpdateFragment;

import app.util.SmartItUtils;
import app.util2.MessageToaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle server response with a set of Enhanced Category recommendations.
 */
public class CategoryRecommendationListener extends DataListener<CategoryRecommendationResponseV2[]> {
    public final CategorizationUpdateFragment categorizationFragment;

    public CategoryRecommendationListener(CategorizationUpdateFragment fragment) {
        categorizationFragment = fragment;
    }

    @Override
    public void onDataReceived(CategoryRecommendationResponseV2[] data) {
        if (data != null && data.length > 0) {
            CategoryRecommendationResponseV2 response = data[0];
            if (response.isExceedsChunkSize()) {
                MessageToaster.showShortToastRes(R.string.info_message_too_many_results);
            }
            CategoryRecommendation[] categoryRecommendations = response.items;
            // The pending tier is removed before the selections are cleared, and even when no
            // items came back, so an empty recommendation list still uses up the tier.
            String currentTier = categorizationFragment.tierStack.remove(0);
            CategorizationUpdateFragment.clearSelections(categorizationFragment);
            if (currentTier != null && categoryRecommendations != null && categoryRecommendations.length > 0) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("{},tierDataArray.size {}", CategorizationUpdateFragment.TAG, categoryRecommendations.length);
                }
                ArrayList<String> tierValues = new ArrayList<>();
                ArrayList<String> companyValues = new ArrayList<>();
                for (CategoryRecommendation recommendation : categoryRecommendations) {
                    if (recommendation.getTiers() == null) {
                        continue;
                    }
                    // Both lists grow together, so position i in companyValues names the company
                    // for the tier at position i; a recommendation with two tiers adds two entries
                    // that carry the same company.
                    for (String tier : recommendation.getTiers()) {
                        tierValues.add(tier);
                        companyValues.add(recommendation.getCompany().getName());
                        CategorizationUpdateFragment.getCompanyByName(categorizationFragment)
                            .put(tier, recommendation.getCompany());
                    }
                }
                CategorizationUpdateFragment.displayTierValues(categorizationFragment, currentTier, tierValues, companyValues);
            }
        }
    }

    @Override
    public boolean onError(Throwable error) {
        MessageToaster.showWarning(categorizationFragment.getActivity(), categorizationFragment.getString(R.string.no_menu_entries));
        return false;
    }
}
