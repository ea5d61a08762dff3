/*
 * Shows an asset's financial details as a list of label and value rows when the financial section
 * is tapped. AssetFinancialClickListener reads the asset held by AssetProfileFragment, adds one
 * row for each field that has a value, and passes the rows back to the fragment's list display.
 * Rows appear in the order they are added, and fields that are empty or null are left out.
 */
package app.details;

import android.text.TextUtils;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.local.LabelValue;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.UnitPrice;
import com.zaldetra.myitsm.fragments.details.AssetProfileFragment;

import app.util2.MetadataRepository;

import java.util.ArrayList;

public class AssetFinancialClickListener implements View.OnClickListener {
    public final AssetProfileFragment assetFragment;

    public AssetFinancialClickListener(AssetProfileFragment assetFragment) {
        this.assetFragment = assetFragment;
    }

    @Override public void onClick(View v) {
        // Nothing happens until the fragment has an asset with a financial block, so a tap made
        // before loading finishes is ignored without any message.
        if (AssetProfileFragment.getAsset(assetFragment) != null && AssetProfileFragment.getAsset(assetFragment).getFinancial() != null) {
            ArrayList<LabelValue> items = new ArrayList<LabelValue>();

            AssetItemObject.Financial financial = AssetProfileFragment.getAsset(assetFragment).getFinancial();

            // TextUtils.isEmpty is true for both null and "", so a missing code and a blank code
            // are both skipped.
            if (!TextUtils.isEmpty(financial.budgetCode))
                items.add(new LabelValue(R.string.budget_code, financial.budgetCode));

            if (!TextUtils.isEmpty(financial.projectNumber))
                items.add(new LabelValue(R.string.project_number, financial.projectNumber));

            final UnitPrice unitPrice = financial.unitPrice;
            // Unit price needs only a non-empty value, and its currency code is passed to
            // common_label_value as it is. For example, value "10" with currency "USD" becomes one
            // unit-price row built from the arguments "10" and "USD".
            if (unitPrice != null && !TextUtils.isEmpty(unitPrice.getValue()))
                items.add(new LabelValue(R.string.unit_price,
                        assetFragment.getString(R.string.common_label_value, financial.unitPrice.getValue(), financial.unitPrice.getCurrencycode())));

            final UnitPrice salesTax = financial.salesTax;
            if (salesTax != null && !TextUtils.isEmpty(salesTax.getValue()))
                items.add(new LabelValue(R.string.sales_tax,
                        assetFragment.getString(R.string.common_label_value, financial.salesTax.getValue(), financial.salesTax.getCurrencycode())));

            if (!TextUtils.isEmpty(financial.costCenter))
                items.add(new LabelValue(R.string.cost_center, financial.costCenter));

            // Depreciated is not shown raw. It goes through MetadataRepository.getLabelOrName
            // against the fragment's metadata, and the row is skipped when the result is empty.
            final String depreciated = MetadataRepository.getLabelOrName(AssetProfileFragment.getMetadata(assetFragment).getDepreciated(), financial.depreciated);
            if (!TextUtils.isEmpty(depreciated))
                items.add(new LabelValue(R.string.depreciated, depreciated));

            final UnitPrice marketValue = financial.marketValue;
            // Market value is listed only when both the value and the currency code are non-empty,
            // which is stricter than the check for unit price and sales tax.
            if (marketValue != null && !TextUtils.isEmpty(marketValue.getValue()) && !TextUtils.isEmpty(financial.marketValue.getCurrencycode()))
                items.add(new LabelValue(R.string.market_value,
                        assetFragment.getString(R.string.common_label_value, financial.marketValue.getValue(), financial.marketValue.getCurrencycode())));

            // Order ID and invoice number come from the asset itself, not from its financial
            // block.
            if (!TextUtils.isEmpty(AssetProfileFragment.getAsset(assetFragment).getOrderId()))
                items.add(new LabelValue(R.string.orderid, AssetProfileFragment.getAsset(assetFragment).getOrderId()));

            if (!TextUtils.isEmpty(AssetProfileFragment.getAsset(assetFragment).getInvoiceNumber()))
                items.add(new LabelValue(R.string.invoice_number, AssetProfileFragment.getAsset(assetFragment).getInvoiceNumber()));

            if (!TextUtils.isEmpty(financial.requisitionID))
                items.add(new LabelValue(R.string.requisition_id, financial.requisitionID));

            final UnitPrice bookValue = financial.bookValue;
            // Book value uses the same two-part check as market value: it needs both a value and a
            // currency code.
            if (bookValue != null && !TextUtils.isEmpty(bookValue.getValue()) && !TextUtils.isEmpty(financial.bookValue.getCurrencycode()))
                items.add(new LabelValue(R.string.book_value,
                        assetFragment.getString(R.string.common_label_value, financial.bookValue.getValue(), financial.bookValue.getCurrencycode())));

            final UnitPrice totalPurchaseCost = financial.totalPurchaseCost;
            if (totalPurchaseCost != null && !TextUtils.isEmpty(totalPurchaseCost.getValue()))
                items.add(new LabelValue(R.string.total_purchase_cost,
                        assetFragment.getString(R.string.common_label_value, financial.totalPurchaseCost.getValue(), financial.totalPurchaseCost.getCurrencycode())));

            // If every field was empty, no list is shown. For example, an asset with only budget
            // code "B1" yields a single row, shown under the tag "type_financial".
            if (!items.isEmpty())
                AssetProfileFragment.showLabelValueListFor(assetFragment, items, "type_financial", null);
        }
    }
}
