/*
 * Lets the user pick an organization and a department and returns the choice to the caller.
 * Tapping either value opens a picker seeded with the current names and a view type. On tablets
 * this is a dialog fragment from TicketUpdateBaseActivity.createFragment; on phones it is
 * TicketUpdateBaseActivity started with request code 60301. Results arrive through
 * onActivityResult or the BundleCallback onResult, and both pass the extras to applyResult, which
 * routes them by operation type. The add action returns the department if one is set, else the
 * organization.
 */
package com.zaldetra.myitsm.activities;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import app.callbacks.BundleCallback;
import app.resources.Flags;
import app.text.UiHelpers;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.fragments.CompanyUpdateFragment;
import com.zaldetra.myitsm.fragments.FoundationSearchFragment;

public class AddOrganizationActivity extends AppBaseActivity
    implements BundleCallback {

    /**
     * A null value means none is set; applyResult also sets null when the picker returns an empty
     * name.
     */
    public Foundation mOrganization;
    public Foundation mDepartment;
    /**
     * Read only in onCreateOptionsMenu to decide whether the add item is visible.
     */
    public boolean mAddEnabled = true;

    public TextView mOrganizationView;
    public TextView mDepartmentView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker request code is handled, and only with RESULT_OK and an extraOperation
        // extra naming which field to update.
        if (requestCode == 60301) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra("extraOperation")) {
                    String operationType =
                            data.getExtras().getString(
                                    "extraOperation");
                    applyResult(data.getExtras(), operationType);

                }

            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_organization);
        setTitle(R.string.add_organization_slash_department);

        mOrganizationView = (TextView) findViewById(R.id.organizationValueText);
        mDepartmentView = (TextView) findViewById(R.id.departmentValueText);

        mOrganizationView.setOnClickListener(v -> {
            // This spelling is the one applyResult tests for, compared case-insensitively.
            Bundle b = UiHelpers.createSingleBundle("extraEditOperationType", "changeOrgnization");
            if (mOrganization != null) {
                b.putString("extraOrganization", mOrganization.getName());
            }
            if (mDepartment != null) {
                b.putString("extraDepartment", mDepartment.getName());

            }

            b.putSerializable("currentview", FoundationSearchFragment.ViewType.ORGANIZATION);
            // Tablets show a dialog over this activity; phones open a full activity whose result
            // returns to onActivityResult with request code 60301.
            if (getResources().getBoolean(Flags.is_tablet)) {
                DialogFragment fragment = TicketUpdateBaseActivity.createFragment(b);
                fragment.setArguments(b);
                fragment.show(getFragmentManager(), CompanyUpdateFragment.TAG);

            } else {

                UiHelpers.startActivityWithExtras(AddOrganizationActivity.this,
                        TicketUpdateBaseActivity.class, b,
                        60301);
            }

        });
        mDepartmentView.setOnClickListener(v -> {
            Bundle b = UiHelpers.createSingleBundle("extraEditOperationType", "changeDepartment");
            if (mOrganization != null) {
                b.putString("extraOrganization", mOrganization.getName());
                // The department picker also gets the selected organization's company name from
                // its attribute map; with no organization picked, neither organization key is
                // sent.
                b.putString("extraCustomerCompany", mOrganization.getAttributeMap().getCompanyName());
            }
            if (mDepartment != null) {
                b.putString("extraDepartment", mDepartment.getName());

            }
            b.putSerializable("currentview", FoundationSearchFragment.ViewType.DEPARTMENT);
            if (getResources().getBoolean(Flags.is_tablet)) {
                DialogFragment fragment = TicketUpdateBaseActivity.createFragment(b);
                fragment.setArguments(b);
                fragment.show(getFragmentManager(), CompanyUpdateFragment.TAG);

            } else {

                UiHelpers.startActivityWithExtras(AddOrganizationActivity.this,
                        TicketUpdateBaseActivity.class, b,
                        60301);
            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_add_site, menu);
        menu.findItem(R.id.action_add).setVisible(mAddEnabled);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (R.id.action_add == item.getItemId()) {

            // Nothing selected cancels. A set department is returned even when an organization is
            // also set, and otherwise the organization is returned. Both go under the
            // extraDepartment key, so the caller reads a single extra.
            if (mOrganization == null && mDepartment == null) {
                setResult(RESULT_CANCELED);

            } else if (mDepartment != null) {
                Intent data = new Intent();
                data.putExtra("extraDepartment", mDepartment);
                setResult(RESULT_OK, data);

            } else if (mOrganization != null) {
                Intent data = new Intent();
                data.putExtra("extraDepartment", mOrganization);

                setResult(RESULT_OK, data);

            }
            finish();

        } else if (R.id.action_cancel == item.getItemId()) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * extraParams holds the picked Foundation. An empty name clears the matching selection and
     * shows the none-set label. Operation types other than the two tested are ignored.
     */
    public void applyResult(final Bundle args, String operationType) {
        final Foundation site = (Foundation) args.get("extraParams");

        if ("changeDepartment".equalsIgnoreCase(operationType)) {

            if (!TextUtils.isEmpty(site.getName())) {
                mDepartment = site;
                mDepartmentView.setText(site.getName());

            } else {
                mDepartment = null;
                mDepartmentView.setText(getResources().getString(R.string.label_none_set));

            }

        } else if ("changeOrgnization".equalsIgnoreCase(operationType)) {

            if (!TextUtils.isEmpty(site.getName())) {
                mOrganization = site;
                mOrganizationView.setText(site.getName());

            } else {
                mOrganization = null;
                mOrganizationView.setText(getResources().getString(R.string.label_none_set));

            }

        }

    }

    @Override
    public void onResult(String op, Bundle extras) {

        if (extras != null) {
            applyResult(extras, op);

        }

    }
}
