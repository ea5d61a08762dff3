/*
 * Fills the current categorization tier with plain string values from the server. Only the first
 * response is read. Its tier strings are copied into a list and handed to the fragment with the
 * tier taken off the front of the tier stack, and no company values are passed.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.CategoryTierDataResponse;
import com.zaldetra.myitsm.fragments.CategorizationUpdateFragment;

import app.util.SmartItUtils;
import app.util2.MessageToaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handle server response with data for next categorization tier.
 */
public class CategoryTierListener extends DataListener<CategoryTierDataResponse[]> {
    public final CategorizationUpdateFragment categorizationFragment;

    public CategoryTierListener(CategorizationUpdateFragment fragment) {
        categorizationFragment = fragment;
    }

    @Override
    public void onDataReceived(CategoryTierDataResponse[] responses) {
        if (responses != null && responses.length > 0) {
            CategoryTierDataResponse tierData = responses[0];
            if (tierData.isExceedsChunkSize()) {
                MessageToaster.showShortToastRes(R.string.info_message_too_many_results);
            }
            String[] tierDataArray = tierData.getTierData();
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{},  tierDataArray.size {}", CategorizationUpdateFragment.TAG, tierDataArray.length);
            }
            ArrayList<String> tierValues = new ArrayList<>();
            Collections.addAll(tierValues, tierDataArray);
            // The front entry of the tier stack is removed here, so each non-empty response moves
            // the stack on by one; a null front entry skips the display.
            String currentTier = categorizationFragment.tierStack.remove(0);
            if (currentTier != null) {
                CategorizationUpdateFragment.displayTierValues(categorizationFragment, currentTier, tierValues, null);
            }
        }
    }

    @Override
    public boolean onError(Throwable error) {
        MessageToaster.showWarning(categorizationFragment.getActivity(), categorizationFragment.getString(R.string.no_menu_entries));
        return false;
    }
}
