/*
 * Turns a product-category response into suggestions for an operator/value criteria block. It
 * works only when MetadataRepository does not flag the response as invalid. In that case it walks
 * the rows of the first response's first item and keeps only rows of exactly five strings whose
 * fourth entry is non-empty. Each kept row is wrapped in a ProductCategory, and the list goes to
 * setSuggestions.
 */
package app.filter.options;

import android.text.TextUtils;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.ProductCategory;
import com.zaldetra.myitsm.data.model.response.ProductCategoryResponse;

import app.filter.base.OperatorValueCriteria;

import app.util2.MetadataRepository;

import java.util.ArrayList;

public final class ProductCategoryListener extends DataListener<ProductCategoryResponse[]> {
    public final OperatorValueCriteria listener;

    public ProductCategoryListener(OperatorValueCriteria listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDataReceived(ProductCategoryResponse[] products) {

        // On an invalid response setSuggestions is never called, so the block gets no new list at
        // all, not even an empty one.
        if (!MetadataRepository.isInvalidProductResponse(products)) {
            ArrayList<Object> records = new ArrayList<Object>();
            for (String[] product : products[0].items[0]) {
                if (product.length != 5)
                    continue;

                if (!TextUtils.isEmpty(product[3]))
                    records.add(new ProductCategory(product));
            }
            listener.setSuggestions(records);
        }
    }
}
