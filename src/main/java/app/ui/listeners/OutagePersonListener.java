/*
 * Stores the first person item from the first response as the outage fragment's support group
 * through setSupportGroup.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.fragments.OutageCreateFragment;

public class OutagePersonListener extends DataListener<PersonResponse[]> {
    public final OutageCreateFragment fragment;

    public OutagePersonListener(OutageCreateFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(PersonResponse[] data) {
        OutageCreateFragment.setSupportGroup(this.fragment, data[0].items[0]);
    }
}
