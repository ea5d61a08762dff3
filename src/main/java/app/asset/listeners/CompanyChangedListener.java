/*
 * Callback for a data service binding. Once the service is bound, it looks up the company name of
 * the asset item held by EditAssetStatusFragment.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.fragments.edit.EditAssetStatusFragment;

import app.util2.DataServiceConnection;

public class CompanyChangedListener implements DataServiceConnection.BindingCallback {
    public final EditAssetStatusFragment fragment;

    public CompanyChangedListener(EditAssetStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceBound() {
        // If either the asset item or its company is null, the callback does nothing.
        if (EditAssetStatusFragment.getAssetItem(fragment) != null
                && EditAssetStatusFragment.getAssetItem(fragment).getCompany() != null) {
            EditAssetStatusFragment.getAssetItem(fragment).getCompany().getName();
        }
    }
}
