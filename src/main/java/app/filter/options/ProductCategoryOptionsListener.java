/*
 * Turns a product category response into ProductCategory suggestions for a MultiChoiceBlock field,
 * one for each String array in data[0].items[0].
 */
package app.filter.options;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.ProductCategory;
import com.zaldetra.myitsm.data.model.response.ProductCategoryResponse;

import app.filter.base.MultiChoiceBlock;

import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.List;

public final class ProductCategoryOptionsListener extends DataListener<ProductCategoryResponse[]> {

    public final MultiChoiceBlock field;

    public ProductCategoryOptionsListener(MultiChoiceBlock field) {
        this.field = field;
    }

    @Override
    public void onDataReceived(ProductCategoryResponse[] data) {
        // When MetadataRepository judges the response invalid, the method returns early and the
        // field's suggestions are left untouched rather than reset.
        if (MetadataRepository.isInvalidProductResponse(data)) return;

        List<ProductCategory> items = new ArrayList<>();
        for (String[] item : data[0].items[0]) {
            items.add(new ProductCategory(item));
        }
        field.setSuggestions(items);
    }
}
