/*
 * On a site click, logs when logging is enabled and builds a bundle that marks the edit as a site
 * change. The bundle carries the customer company, the site and the SITE view type, and opens the
 * editor through SiteUpdateFragment.showSiteEditor.
 */
package app.relations;

import android.os.Bundle;
import android.view.View;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.fragments.FoundationSearchFragment;
import com.zaldetra.myitsm.fragments.customiz.SiteUpdateFragment;

import app.text.UiHelpers;

public class SiteClickListener implements View.OnClickListener {

    public final SiteUpdateFragment fragment;

    public SiteClickListener(SiteUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("PersonNameUpdateFrag site clicked");
        }

        // Only the operation type "changeSite" and the SITE view type differ from the region and
        // site group listeners. Company and site are passed the same way.
        Bundle args = UiHelpers.createSingleBundle("extraEditOperationType", "changeSite");
        args.putSerializable("extraCustomerCompany", fragment.customerCompany);
        args.putSerializable("extraSite", fragment.site);
        args.putSerializable("currentview", FoundationSearchFragment.ViewType.SITE);

        SiteUpdateFragment.showSiteEditor(fragment, args);
    }
}
