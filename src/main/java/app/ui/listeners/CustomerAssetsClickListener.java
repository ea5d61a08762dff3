package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.AssetsActivity;
import com.zaldetra.myitsm.fragments.CustomerProfileDetailsFragment;

/**
 * Opens the assets screen for the customer.
 */
public class CustomerAssetsClickListener implements View.OnClickListener {

    /**
     * CustomerProfileDetailsFragment to invoke upon.
     */
    public final CustomerProfileDetailsFragment fragment;

    /**
     * Basic constructor that saves references for later use.
     *
     * @param f CustomerProfileDetailsFragment to invoke upon.
     */
    public CustomerAssetsClickListener(CustomerProfileDetailsFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        Intent assetIntent = new Intent(fragment.getActivity(), AssetsActivity.class);
        // The customer is identified by login id.
        assetIntent.putExtra("extraCustomer",
                CustomerProfileDetailsFragment.getPerson(fragment).getLoginId());
        fragment.startActivity(assetIntent);
    }
}
