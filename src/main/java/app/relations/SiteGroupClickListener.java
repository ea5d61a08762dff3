/*
 * On a site group click, logs when logging is enabled and builds a bundle that marks the edit as a
 * site group change. The bundle carries the customer company, the site and the SITEGROUP view
 * type, and is passed to the site update fragment's editor.
 */
package app.relations;

import android.os.Bundle;
import android.view.View;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.fragments.FoundationSearchFragment;
import com.zaldetra.myitsm.fragments.customiz.SiteUpdateFragment;

import app.text.UiHelpers;

public class SiteGroupClickListener implements View.OnClickListener {

    public final SiteUpdateFragment fragment;

    public SiteGroupClickListener(SiteUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("PersonNameUpdateFrag site group clicked");
        }

        // The bundle starts with only the operation type. Company, site and the SITEGROUP view
        // type are added before it is handed over.
        Bundle args = UiHelpers.createSingleBundle("extraEditOperationType", "changeSiteGroup");

        args.putSerializable("extraCustomerCompany", fragment.customerCompany);
        args.putSerializable("extraSite", fragment.site);
        args.putSerializable("currentview", FoundationSearchFragment.ViewType.SITEGROUP);

        SiteUpdateFragment.showSiteEditor(fragment, args);
    }
}
