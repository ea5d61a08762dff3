/*
 * Opens the location picker for the asset on EditAssetProfileFragment. A click is ignored while
 * the fragment reports an open dialog. Otherwise it builds a Bundle with the asset type, the
 * new-ticket flag and the operation type, plus the asset's company name and site when an asset is
 * present. It then shows a picker dialog on tablets or starts TicketUpdateBaseActivity with
 * request code 60301 on phones.
 */
package app.asset.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.fragments.ChangeLocationFragment;
import com.zaldetra.myitsm.fragments.CommonTicketUpdateBaseFragment;
import com.zaldetra.myitsm.fragments.edit.EditAssetProfileFragment;

import app.text.UiHelpers;

public class ChangeLocationClickListener implements View.OnClickListener {
    public final EditAssetProfileFragment fragment;

    public ChangeLocationClickListener(EditAssetProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Checking the fragment's dialog flag stops a second tap from stacking another picker
        // while one is shown; the tablet branch sets that flag below.
        if (!EditAssetProfileFragment.isDialogOpen(fragment)) {
            final Bundle bundle = UiHelpers.createSingleBundle("extraType", "asset");
            bundle.putBoolean("extraIsNewTicket", EditAssetProfileFragment.isNewTicket(fragment));
            bundle.putString("extraEditOperationType", "changeLocation");
            // A Bundle keeps one value per key, so this put replaces the previous one and the
            // picker receives problemLocation as the operation type.
            bundle.putString("extraEditOperationType", "problemLocation");
            if (EditAssetProfileFragment.getAsset(fragment) != null) {
                // When the asset has no company, a null name is stored rather than the key being
                // skipped; the site is stored as returned.
                bundle.putString("extraCustomerCompany", EditAssetProfileFragment.getAsset(fragment).getCompany() != null
                        ? EditAssetProfileFragment.getAsset(fragment).getCompany().getName()
                        : null);
                bundle.putSerializable("extraSite", EditAssetProfileFragment.getAsset(fragment).getSite());
            }
            // Tablet detection here reads the is_tablet boolean resource directly, unlike the
            // SmartItUtils.isTablet check used by the other pickers.
            if (fragment.getResources().getBoolean(R.bool.is_tablet)) {
                final CommonTicketUpdateBaseFragment fr = TicketUpdateBaseActivity.createFragment(bundle);
                if (fr != null) {
                    fr.setArguments(bundle);
                    fr.setTargetFragment(fragment, 0);
                    fr.show(fragment.getFragmentManager(), ChangeLocationFragment.TAG);
                    EditAssetProfileFragment.setDialogOpen(fragment, true);
                }
            }
            else {
                final Intent intent = new Intent(fragment.getActivity(), TicketUpdateBaseActivity.class);
                intent.putExtras(bundle);
                fragment.startActivityForResult(intent, 60301);
            }
        }
    }
}
