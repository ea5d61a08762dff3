/*
 * Multi-choice block of strings identified by "productCategory"; title resource and visibility
 * pass straight to the base constructor.
 */
package app.filter.options;

import app.filter.base.MultiChoiceBlock;

public final class ProductCategoryFilter extends MultiChoiceBlock<String> {
    public ProductCategoryFilter(int title, boolean visible) {
        super(title, visible);
    }

    @Override
    public String getId() {
        return "productCategory";
    }

}
