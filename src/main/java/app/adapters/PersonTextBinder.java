package app.adapters;

import android.widget.TextView;

import com.zaldetra.myitsm.data.model.Person;

/** Shows the person's e-mail in the company view and the company name in the organization view. */
public class PersonTextBinder extends AssigneeAdapter {
    @Override
    public void bindCompany(TextView companyView, Person item) {
        // A null email leaves the company view's existing text untouched.
        if(item.getEmail()!= null)
            companyView.setText(item.getEmail());
    }

    @Override
    public void bindOrganization(TextView organizationView, Person item) {
        // A null item or company leaves the organization view unchanged.
        if(item != null && item.getCompany() != null)
            organizationView.setText(item.getCompany().getName());
    }
}
