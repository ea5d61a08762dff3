/*
 * Parses product category rows from a response into ProductCategory suggestions for an
 * operator-value criteria.
 */
package app.filter.options;

import android.text.TextUtils;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.ProductCategory;
import com.zaldetra.myitsm.data.model.response.ProductCategoryResponse;

import app.filter.base.OperatorValueCriteria;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.List;

public final class ProductCategorySuggestionListener
        extends DataListener<ProductCategoryResponse[]> {
    public final OperatorValueCriteria suggestionsTarget;

    public ProductCategorySuggestionListener(final OperatorValueCriteria suggestionsTarget) {
        this.suggestionsTarget = suggestionsTarget;
    }

    @Override
    public void onDataReceived(final ProductCategoryResponse[] responses) {
        // Responses the repository rejects as invalid are ignored, leaving the target's
        // suggestions untouched.
        if (!MetadataRepository.isInvalidProductResponse(responses)) {
            final List<ProductCategory> localCategories = new ArrayList<>();

            for (final String[] rawCategory : responses[0].items[0]) {
                // Only rows with exactly five fields and a non-empty fourth field become
                // categories; a four-field row, for example, is skipped.
                if (rawCategory.length == 5 && !TextUtils.isEmpty(rawCategory[3])) {
                    final ProductCategory localProductCategory = new ProductCategory(rawCategory);
                    localCategories.add(localProductCategory);
                }

            }
            suggestionsTarget.setSuggestions(localCategories);
        }
    }
}
