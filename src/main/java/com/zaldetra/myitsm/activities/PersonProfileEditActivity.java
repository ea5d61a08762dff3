/*
 * Hosts PersonProfileEditFragment and routes picker results and menu actions into it. Results for
 * request code 60301 that carry "extraOperation" go through onResult, which dispatches by
 * operation name: "group_field" restores the fragment's state, and the company, department,
 * organisation and site operations pass the bundle to applyPickerResult. Null data and unknown
 * operations are ignored. Save delegates to the fragment and cancel closes the screen.
 */
package com.zaldetra.myitsm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.PersonProfileEditFragment;

import app.callbacks.BundleCallback;
import app.util2.MenuIconHelper;

public class PersonProfileEditActivity extends AppBaseActivity implements BundleCallback {
	public PersonProfileEditFragment editFragment;

	@Override
	public void onResult(String operation, Bundle data) {
		if (data != null) {
			switch (operation) {
				case "group_field":
					editFragment.restoreState(data);
					break;
				case "changeCompany":
					editFragment.applyPickerResult(data, operation);
					break;
				case "changeDepartment":
					editFragment.applyPickerResult(data, operation);
					break;
				case "changeOrgnization":
					editFragment.applyPickerResult(data, operation);
					break;
				case "changeSite":
					editFragment.applyPickerResult(data, operation);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results for request 60301 are handled; the operation name and its data
		// travel together in the same extras bundle.
		if (resultCode == RESULT_OK && requestCode == 60301) {
			if (data.hasExtra("extraOperation")) {
				onResult(data.getExtras().getString("extraOperation"), data.getExtras());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_edit);

		// Looked up from the layout after setContentView, so onResult and the menu handlers depend
		// on onCreate having run.
		editFragment = (PersonProfileEditFragment) getFragmentManager().findFragmentById(R.id.person_edit_fragment);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_edit, menu);
		MenuIconHelper.tintMenuIcons(menu, getResources().getColor(R.color.actionBarTextColorHex), null);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_cancel:
				finish();
				break;
			case R.id.action_save:
				// Saving is done entirely by the fragment; the activity does not finish here.
				editFragment.saveProfile();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
