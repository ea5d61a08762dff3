/*
 * Opens the company picker for the asset from EditAssetProfileFragment. It starts
 * TicketUpdateBaseActivity with the changeCompany operation, the fragment's current company as the
 * customer company, and extraShowAll set to false.
 */
package app.asset.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.fragments.edit.EditAssetProfileFragment;

import app.text.UiHelpers;

public class CompanyChangeClickListener implements View.OnClickListener {
    public final EditAssetProfileFragment fragment;

    public CompanyChangeClickListener(EditAssetProfileFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        // Always starts a full activity, even on tablets, with request code 60301.
        final Bundle bundle = UiHelpers.createTwoEntryBundle("extraType", "asset", "extraEditOperationType", "changeCompany");
        // getCompany is read at click time, so any company set since the listener was created is
        // the one sent.
        bundle.putSerializable("extraCustomerCompany", EditAssetProfileFragment.getCompany(fragment));
        bundle.putBoolean("extraShowAll", false);
        final Intent intent = new Intent(fragment.getActivity(), TicketUpdateBaseActivity.class);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, 60301);
    }
}
