/*
 * On a region click, logs when logging is enabled and builds a bundle that marks the edit as a
 * region change. The bundle carries the fragment's customer company, its site and the REGION view
 * type, and is passed to the site update fragment's editor.
 */
package app.relations;

import android.os.Bundle;
import android.view.View;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.fragments.FoundationSearchFragment;
import com.zaldetra.myitsm.fragments.customiz.SiteUpdateFragment;

import app.text.UiHelpers;

public class RegionClickListener implements View.OnClickListener {

    public final SiteUpdateFragment fragment;

    public RegionClickListener(SiteUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("PersonNameUpdateFrag region clicked");
        }

        // createSingleBundle seeds the bundle with the operation type. Company, site and view type
        // are added afterwards under their own keys.
        Bundle bundle = UiHelpers.createSingleBundle("extraEditOperationType", "changeRegion");
        bundle.putSerializable("extraCustomerCompany", fragment.customerCompany);
        bundle.putSerializable("extraSite", fragment.site);
        bundle.putSerializable("currentview", FoundationSearchFragment.ViewType.REGION);

        SiteUpdateFragment.showSiteEditor(fragment, bundle);
    }
}
