/*
 * Puts an ImpactedCIListFragment in the content area and sends both the back button and the
 * action-bar home button to the fragment's own back handling. The activity finishes itself only
 * when it holds no fragment. The fragment reference is set in onCreate on a fresh start and in
 * onAttachFragment, so it is also set again after the activity is rebuilt from saved state.
 */
package com.zaldetra.myitsm.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.ImpactedCIListFragment;

public class ImpactedCIListActivity extends AppBaseActivity {

	public ImpactedCIListFragment fragment;
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof ImpactedCIListFragment) {
			this.fragment = (ImpactedCIListFragment) fragment;
		}
	}

	@Override
	public void onBackPressed() {
		if (fragment != null) {
			fragment.onBackPressed();
		} else {			
			finish();			
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBarCompat().setDisplayShowTitleEnabled(true);
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
		
		setHomeUpIndicator();
		
		// The fragment is added only on a fresh start. After recreation the fragment manager
		// restores it, and onAttachFragment picks up the reference again.
		if (savedInstanceState == null) { 
			getActionBarCompat().setTitle(R.string.select_cis_relate);
			fragment = new ImpactedCIListFragment();
			fragment.setArguments(getIntent().getExtras());
			
			getFragmentManager().beginTransaction()
				.add(android.R.id.content, fragment)
				.commit();
		}		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (fragment != null) {
				fragment.onBackPressed();
			} else {			
				super.finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
