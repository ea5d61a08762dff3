/*
 * Hosts the screen for picking or editing configuration items. Either a CISelectFragment or an
 * EditLinkedCIsFragment fills the content area, chosen by whether the intent carries
 * "extraAssetType". Filter callbacks are forwarded to the select fragment, and Back or Up asks the
 * current fragment to confirm or finish.
 */
package com.zaldetra.myitsm.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.fragments.CISelectFragment;
import com.zaldetra.myitsm.fragments.EditLinkedCIsFragment;

public class CISelectEditActivity extends AppBaseActivity implements
        CISelectFragment.CISelectCallback, FilterDialog.FilterCallback {

    public CISelectFragment cisSelectFragment;
    public EditLinkedCIsFragment editLinkedCIsFragment;

    /**
     * Filter events are ignored when the select fragment is not present. Saving filters does
     * nothing here.
     */
    @Override
    public void onFilterApplied(FilterModel model) {
        if(cisSelectFragment != null) {
            cisSelectFragment.onFilterApplied(model);
        }
    }

    @Override
    public void onSaveFilters() {
        // n/a
    }

    @Override
    public void onClearFilters() {
        if(cisSelectFragment != null) {
            cisSelectFragment.onClearFilters();
        }
    }

    /**
     * Requires the select fragment to be present, since it is called without a null check.
     */
    public void setRelationshipType(RelationshipType type) {
        cisSelectFragment.relateSelected(type);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if(fragment instanceof CISelectFragment) {
            cisSelectFragment = (CISelectFragment) fragment;
        } else if(fragment instanceof EditLinkedCIsFragment) {
            editLinkedCIsFragment = (EditLinkedCIsFragment) fragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        String assetType = null;
        // Bundle.getInt returns 0 for a missing "extra_title", which falls through to the
        // select_cis title.
        int title = 0;
        if(bundle != null) {
            assetType = bundle.getString("extraAssetType");
            title = bundle.getInt("extra_title");
        }

        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();

        if(title > 0) {
            getActionBarCompat().setTitle(title);
        } else {
            getActionBarCompat().setTitle(R.string.select_cis);
        }

        // Both fragments get the whole launch bundle as their arguments. They are added only on a
        // first start so a recreated activity does not stack a duplicate.
        if(savedInstanceState == null) {
            if(assetType != null) {
                cisSelectFragment = new CISelectFragment();
                cisSelectFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(android.R.id.content, cisSelectFragment).commit();
            } else  {
                editLinkedCIsFragment = new EditLinkedCIsFragment();
                editLinkedCIsFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(android.R.id.content, editLinkedCIsFragment).commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The select fragment takes priority, then the edit fragment. The activity finishes
        // directly only when neither is attached. Up below follows the same order.
        if(cisSelectFragment != null){
            cisSelectFragment.confirmDiscard();
        }
        else if(editLinkedCIsFragment != null){
            editLinkedCIsFragment.finishEditing();
        }
        else{
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if(cisSelectFragment != null){
                cisSelectFragment.confirmDiscard();
            }
            else if(editLinkedCIsFragment != null){
                editLinkedCIsFragment.finishEditing();
            }
            else{
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
