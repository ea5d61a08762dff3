/*
 * On click, wraps the company text currently shown in the widget in a Company. It sends that
 * company, the field type and the operation type categoryCompany in a Bundle tagged
 * action_location_company.
 */
package app.ui.widget.listeners;

import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.components.widget.LocationWidget;
import com.zaldetra.myitsm.data.model.Company;

public class LocationWidgetCompanyClickListener implements View.OnClickListener {
    public final LocationWidget locationWidget;

    public LocationWidgetCompanyClickListener(LocationWidget locationWidget) {
        this.locationWidget = locationWidget;
    }

    @Override
    public void onClick(View v) {
        Company company = new Company(locationWidget.companyValueView.getText().toString());
        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("extraType", locationWidget.fieldType);
        paramsBundle.putString("extraEditOperationType", "categoryCompany");
        paramsBundle.putSerializable("extraCustomerCompany", company);
        paramsBundle.putString("ui_action_type", "action_location_company");

        // The bundle is built even when there is no listener, but it is only delivered when
        // getListener returns non-null.
        if (LocationWidget.getListener(locationWidget) != null) {
            LocationWidget.getListener(locationWidget).onValue(paramsBundle);
        }
    }
}
