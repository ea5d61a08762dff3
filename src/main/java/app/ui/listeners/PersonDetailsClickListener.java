/*
 * Opens person details for a recorder row. It passes along the person, a customer flag, and the
 * assets listed in the same fragment.
 */
package app.ui.listeners;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.zaldetra.myitsm.activities.PersonDetailsActivity;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;
import com.zaldetra.myitsm.smartrecorder.DetailsItem;

import java.util.ArrayList;

public class PersonDetailsClickListener implements View.OnClickListener {

    public final RecorderDetailsFragment.PhoneDetailsAdapter host;
    public final Person person;
    public final DetailsItem item;

    public PersonDetailsClickListener(RecorderDetailsFragment.PhoneDetailsAdapter host, Person person, DetailsItem item) {
        this.host = host;
        this.person = person;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(host.fragment.getActivity(), PersonDetailsActivity.class);
        intent.putExtra("EXTRA_PERSON", (Parcelable) person);
        // The customer extra is added only for customer rows. For other types it is absent rather
        // than false.
        if (item.getPersonType() == RecorderDetailsFragment.PersonType.CUSTOMER) {
            intent.putExtra("EXTRA_IS_CUSTOMER", true);
        }

        ArrayList<AssetItemObject> checkedAssets = new ArrayList<>();
        // The loop variable shadows the item field. Every ASSET row of the fragment's list is
        // collected, not just this row.
        for (DetailsItem item : host.fragment.items) {
            if (item.getDetailType() == RecorderDetailsFragment.DetailType.ASSET) {
                checkedAssets.add(item.getAssetItem());
            }
        }
        intent.putExtra("EXTRA_CHECKED_ASSETS", checkedAssets);

        // The activity is started for a result with request code 0, so the fragment's result
        // handler receives what the detail screen returns.
        host.fragment.startActivityForResult(intent, 0);
    }

}
