/*
 * A multi-choice filter field over ProductCategory values with the id productCategoryFactory; the
 * display name resource, refresh flag, object limit and hint resource pass to MultiChoiceBlock.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.ProductCategory;

import app.filter.base.MultiChoiceBlock;

public final class ProductCategoryField extends MultiChoiceBlock<ProductCategory> {

    public ProductCategoryField(int fieldDisplayNameResId, boolean refreshOnItemSelected, int maxObjects, int hintResId) {
        super(fieldDisplayNameResId, refreshOnItemSelected, maxObjects, hintResId);
    }

    @Override
    public String getId() {
        return "productCategoryFactory";
    }
}
