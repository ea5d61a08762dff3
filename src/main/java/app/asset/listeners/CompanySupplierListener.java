/*
 * Keeps the asset's supplier in step with a company autocomplete on EditAssetProfileFragment. The
 * last chosen company is kept in the company field, so picking it again changes nothing. Clearing
 * the search resets that field and the asset's supplier.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.components.CompanyAutoCompleteTextView;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.fragments.edit.EditAssetProfileFragment;

public class CompanySupplierListener implements CompanyAutoCompleteTextView.CompanyAutoCompleteListener {
    public final EditAssetProfileFragment fragment;

    public Company company;

    public CompanySupplierListener(EditAssetProfileFragment fragment) {
        this.fragment = fragment;
        company = null;
    }

        @Override
        public void onCompanySelected(Company company) {
            // A selection is applied when none was kept before, when the new company has no name,
            // or when its name differs from the kept one. Reselecting a same-named company is
            // skipped.
            if (company != null && (this.company == null || company.getName() == null || !company.getName().equals(this.company.getName()))) {
                this.company = company;
                // The watcher is detached around setText so the programmatic write is not seen as
                // user typing, then reattached.
                EditAssetProfileFragment.getSupplierField(fragment).detachTextWatcher();
                EditAssetProfileFragment.getSupplierField(fragment).setText(this.company.getName());
                EditAssetProfileFragment.getSupplierField(fragment).attachTextWatcher();

                EditAssetProfileFragment.getAsset(fragment).setSupplier(this.company.getName());
            }
        }
        @Override
        public void onCompanySearchCleared() {
            company = null;
            // Clearing stores an empty supplier string on the asset rather than null.
            EditAssetProfileFragment.getAsset(fragment).setSupplier("");
        }
}
