/*
 * Hosts an AddRelatedAssetsFragment. On each view creation it puts that fragment into root_frame
 * under the tag "stage1", passing on its own arguments. Filter dialog callbacks (apply, clear,
 * save) are forwarded to that child when it exists; bundle results are only logged.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;

import app.callbacks.BundleCallback;
import app.util2.MessageToaster;

public class RootFragment extends BaseFragment implements BundleCallback, FilterDialog.FilterCallback {

    public AddRelatedAssetsFragment addRelatedAssetsFragment;

    @Override
    public void onResult(String requestKey, Bundle result) {

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("RootFragmentonUpdate");
        }
    }


    @Override
    public void onClearFilters() {
        // The child exists only after onCreateView, so each forwarding callback checks for null
        // first.
        if (addRelatedAssetsFragment!=null)
            addRelatedAssetsFragment.onClearFilters();
    }



    @Override
    public void onSaveFilters() {
        if (addRelatedAssetsFragment!=null)
          addRelatedAssetsFragment.onSaveFilters();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If a fragment tagged "stage1" is found by the child fragment manager, its tag is shown
        // as a success toast.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("stage1");
        if (fragment != null) {
            MessageToaster.showSuccess(getActivity(), fragment.getTag());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.root_fragment, container, false);

        // Every call builds a new child and replaces whatever is in root_frame, so the field
        // always points at the most recent child.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        addRelatedAssetsFragment = new AddRelatedAssetsFragment();
        addRelatedAssetsFragment.setArguments(getArguments());
        fragmentTransaction.replace(R.id.root_frame, addRelatedAssetsFragment, "stage1");
        fragmentTransaction.commit();
        return v;
    }

    @Override
    public void onFilterApplied(FilterModel filterModel) {
        if (addRelatedAssetsFragment!=null)
        addRelatedAssetsFragment.onFilterApplied(filterModel);
    }
}
