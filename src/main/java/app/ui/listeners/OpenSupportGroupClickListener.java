/*
 * On click, opens the support group screen with the profile person's support groups, placed in a
 * Bundle as a parcelable list under extraSupportGroup.
 */
package app.ui.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.SupportGroupActivity;
import com.zaldetra.myitsm.fragments.ITAgentProfileDetailsFragment;

public class OpenSupportGroupClickListener implements android.view.View.OnClickListener {
    public final ITAgentProfileDetailsFragment fragment;

    public OpenSupportGroupClickListener(ITAgentProfileDetailsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), SupportGroupActivity.class);
        Bundle bundle = new Bundle();
        // putParcelableArrayList takes an ArrayList of Parcelable values, so getSupportGroups must
        // return one. The person is read when the click happens.
        bundle.putParcelableArrayList("extraSupportGroup", ITAgentProfileDetailsFragment.getPerson(this.fragment).getSupportGroups());
        intent.putExtras(bundle);
        this.fragment.startActivity(intent);
    }
}
