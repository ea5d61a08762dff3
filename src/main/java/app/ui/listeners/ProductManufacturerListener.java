/*
 * Shows product and manufacturer entries for the current categorization tier. A response that the
 * metadata repository judges invalid, or a first response with no product data, gets the
 * no-entries warning and leaves the tier stack untouched. Otherwise the front tier is taken off
 * the stack and the products are passed to the fragment as a new list. Errors show the same
 * warning.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.CategoryProductManufacturerResponse;
import com.zaldetra.myitsm.data.model.response.ProductManufacturer;
import com.zaldetra.myitsm.fragments.CategorizationUpdateFragment;

import app.util.SmartItUtils;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handle server response with the ManufacturerProduct data.
 */
public class ProductManufacturerListener extends DataListener<CategoryProductManufacturerResponse[]> {
    public final CategorizationUpdateFragment categorizationFragment;

    public ProductManufacturerListener(CategorizationUpdateFragment fragment) {
        categorizationFragment = fragment;
    }

    @Override
    public void onDataReceived(CategoryProductManufacturerResponse[] data) {
        if (MetadataRepository.isInvalidResponse(data)) {
            MessageToaster.showWarning(categorizationFragment.getActivity(), categorizationFragment.getString(R.string.no_menu_entries));
        } else {
            // Past the validity check the code indexes data[0] directly, so that check must reject
            // null or empty arrays.
            if(data[0].isExceedsChunkSize()) {
                MessageToaster.showShortToastRes(R.string.info_message_too_many_results);
            }
            ProductManufacturer[] productManufactureData = data[0].getProductManufacture();
            if (productManufactureData == null) {
                MessageToaster.showWarning(categorizationFragment.getActivity(), categorizationFragment.getString(R.string.no_menu_entries));
            } else {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("{},  productManufacture.size{} ", CategorizationUpdateFragment.TAG,
                        productManufactureData.length);
                }
                String currentTier = categorizationFragment.tierStack.remove(0);
                // The array is copied into a new ArrayList, so the fragment gets a growable list
                // rather than the fixed-size view that Arrays.asList returns.
                ArrayList<ProductManufacturer> tierValues = new ArrayList<>(Arrays.asList(productManufactureData));
                CategorizationUpdateFragment.displayProductList(categorizationFragment, currentTier, tierValues);
            }
        }
    }

    @Override
    public boolean onError(Throwable error) {
        MessageToaster.showWarning(categorizationFragment.getActivity(), categorizationFragment.getString(R.string.no_menu_entries));
        return false;
    }
}
