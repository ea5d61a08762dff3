/*
 * Fills the support group picker from a support group search. With results it shows them in a new
 * SingleChoiceAdapter, marks the current support group and enables saving when that group, or the
 * first row, is found; with none it installs an empty adapter, shows a grey empty-list message and
 * disables saving. The progress dialog is dismissed in onFinished.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.SupportGroupsResponse;
import com.zaldetra.myitsm.fragments.SupportGroupUpdateFragment;

import app.adapters.SingleChoiceAdapter;
import app.util.SmartItUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SupportGroupsDataListener extends DataListener<SupportGroupsResponse[]> {

    public final SupportGroupUpdateFragment fragment;

    public SupportGroupsDataListener(SupportGroupUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(SupportGroupsResponse[] response) {
        // A null response is ignored; otherwise response[0].items[0].objects must exist, since it
        // is read without further checks.
        if (response != null) {
            if (Arrays.asList(response[0].items[0].objects).size() != 0) {
                List responsesList = Arrays.asList(response[0].items[0].objects);
                // totalMatches above the returned count means only part of the matches came back:
                // 120 matches with 50 rows shows the red notice, 50 with 50 hides it.
                if (response[0].items[0].totalMatches > responsesList.size()) {
                    SupportGroupUpdateFragment.getResultInfo(fragment).setVisibility(View.VISIBLE);
                    SupportGroupUpdateFragment.getResultInfo(fragment).setText(R.string.info_message_too_many_results);
                    SupportGroupUpdateFragment.getResultInfo(fragment).setTextColor(fragment.getResources().getColor(R.color.red_regular));
                    SupportGroupUpdateFragment.getResultInfo(fragment).setBackgroundResource(R.drawable.bottom_border);
                    SupportGroupUpdateFragment.getResultInfo(fragment).setPadding(0, 0, 0, (int) SmartItUtils.dpToPx(16));
                } else {
                    SupportGroupUpdateFragment.getResultInfo(fragment).setVisibility(View.GONE);
                }

                SupportGroupUpdateFragment.setAdapter(fragment, new SingleChoiceAdapter(responsesList));
                // Starting at 0 preselects the first row when no support group is set; otherwise
                // the name is looked up, and -1 leaves nothing selected and saveEnabled unchanged.
                int selectedPosition = 0;
                if (SupportGroupUpdateFragment.getSupportGroup(fragment) != null) {
                    selectedPosition = SupportGroupUpdateFragment.getAdapter(fragment).indexOfItem(SupportGroupUpdateFragment.getSupportGroup(fragment).getName());
                }
                if (selectedPosition >= 0) {
                    SupportGroupUpdateFragment.getAdapter(fragment).selectedPosition = selectedPosition;
                    fragment.saveEnabled = true;
                    // The options menu is rebuilt after saveEnabled changes.
                    fragment.getActivity().invalidateOptionsMenu();
                }
                SupportGroupUpdateFragment.getSupportGroupList(fragment).setAdapter(SupportGroupUpdateFragment.getAdapter(fragment));
            } else {
                // An empty adapter replaces any earlier one so stale rows disappear, and the info
                // view's background and padding are reset from the too-many-results style.
                SupportGroupUpdateFragment.setAdapter(fragment, new SingleChoiceAdapter(new ArrayList<>()));
                SupportGroupUpdateFragment.getSupportGroupList(fragment).setAdapter(SupportGroupUpdateFragment.getAdapter(fragment));
                SupportGroupUpdateFragment.getResultInfo(fragment).setVisibility(View.VISIBLE);
                SupportGroupUpdateFragment.getResultInfo(fragment).setText(R.string.company_list_empty);
                SupportGroupUpdateFragment.getResultInfo(fragment).setTextColor(fragment.getResources().getColor(R.color.dusty_gray));
                SupportGroupUpdateFragment.getResultInfo(fragment).setBackgroundResource(0);
                SupportGroupUpdateFragment.getResultInfo(fragment).setPadding(0, 0, 0, 0);
                fragment.saveEnabled = false;
                fragment.getActivity().invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onFinished() {
        // Dismisses without a null check, so a progress dialog must be set before the request.
        SupportGroupUpdateFragment.getProgressDialog(fragment).dismiss();
    }
}
