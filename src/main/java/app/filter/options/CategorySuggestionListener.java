/*
 * Turns category recommendations into comma-joined strings and hands them to a multi-choice block
 * as its suggestions. Only the first response and its first item group are read, so both must
 * exist.
 */
package app.filter.options;

import android.text.TextUtils;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.CategoryRecommendationResponse;

import app.filter.base.MultiChoiceBlock;

import java.util.ArrayList;
import java.util.List;

public final class CategorySuggestionListener
        extends DataListener<CategoryRecommendationResponse[]> {
    public final MultiChoiceBlock suggestionsTarget;

    public CategorySuggestionListener(final MultiChoiceBlock suggestionsTarget) {
        this.suggestionsTarget = suggestionsTarget;
    }

    @Override
    public void onDataReceived(final CategoryRecommendationResponse[] responses) {
        final List<String> suggestions = new ArrayList<>();
        final String[][] suggestionsArray = responses[0].items[0];
        final StringBuilder builder = new StringBuilder();
        for (final String[] suggestedCategories : suggestionsArray) {
            // Clears the one shared buffer before each suggested row.
            builder.setLength(0);
            // joins up to the first three category tiers
            for (int i = 0; i < 3 && i < suggestedCategories.length; i++) {
                // The separator goes only between tiers. Example: row {Hardware, Laptop, Battery,
                // Spare} joins to "Hardware, Laptop, Battery".
                if (builder.length() > 0) {
                    builder.append(", ");
                }

                builder.append(suggestedCategories[i]);
            }

            final String suggestionsString = builder.toString();
            // A row that joins to an empty string, such as a zero-length row, adds no suggestion.
            if (!TextUtils.isEmpty(suggestionsString)) {
                suggestions.add(suggestionsString);
            }
        }

        suggestionsTarget.setSuggestions(suggestions);
    }
}
