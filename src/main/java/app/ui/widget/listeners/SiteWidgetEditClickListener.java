/*
 * On click, sends an edit-site request to the widget's listener in a Bundle tagged
 * action_edit_site for both the action and the operation type. It carries the site's address text
 * when present, the field id, the ticket's customer, that customer's company name and whether the
 * widget is editable.
 */
package app.ui.widget.listeners;

import android.os.Bundle;
import android.view.View;

import app.text.UiHelpers;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.components.widget.SiteWidget;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Person;

public class SiteWidgetEditClickListener implements View.OnClickListener {
    public final SiteWidget siteWidget;

    public SiteWidgetEditClickListener(SiteWidget siteWidget) {
        this.siteWidget = siteWidget;
    }

    @Override
    public void onClick(View v) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("SiteWidget siteEditView ");
        }

        Bundle paramsBundle = UiHelpers.createTwoEntryBundle("extraEditOperationType", "action_edit_site",
                "ui_action_type", "action_edit_site");
        // extra_text is set only when the site, its address and the address string are all
        // non-null; otherwise the key is absent.
        if (!(SiteWidget.getSite(siteWidget) == null || SiteWidget.getSite(siteWidget).getAddress() == null || SiteWidget.getSite(siteWidget).getAddress().getAddress() == null)) {
            paramsBundle.putString("extra_text", SiteWidget.getSite(siteWidget).getAddress().getAddress());
        }
        paramsBundle.putString("extraId", siteWidget.fieldId);
        Person customer = siteWidget.ticketItem.getCustomer();
        IntentDataHelper.put(paramsBundle, customer, "extraCustomer");
        paramsBundle.putBoolean("extraData", siteWidget.isEditable());
        if (customer != null) {
            Company company = customer.getCompany();
            // A customer without a company stores null under extraCustomerCompany; with no
            // customer, the key is left out.
            paramsBundle.putSerializable("extraCustomerCompany", company == null ? null : company.getName());
        }

        siteWidget.listener.onValue(paramsBundle);
    }
}
