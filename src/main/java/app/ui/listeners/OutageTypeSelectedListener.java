/*
 * Switches the outage create form between scheduled and non-scheduled modes when the outage type
 * spinner changes. The date fields are relabelled so the asterisk mark appears either on the
 * scheduled dates or on the actual start date, and then the options menu is rebuilt.
 */
package app.ui.listeners;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.OutageCreateFragment;

public class OutageTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    public final OutageCreateFragment fragment;

    public OutageTypeSelectedListener(final OutageCreateFragment mfragment) {
        this.fragment = mfragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions 2 and 3 select non-scheduled mode, and every other position, such as 0 or 4,
        // selects scheduled mode.
        boolean mode = position != 2 && position != 3;
        OutageCreateFragment.setScheduledMode(fragment, mode);

        if (OutageCreateFragment.getScheduledMode(fragment)) {
            OutageCreateFragment.getActualStartDateLabel(fragment).setText(R.string.start_date);
            // The scheduled labels come from the fragment as HTML, so Html.fromHtml renders their
            // markup.
            OutageCreateFragment.getScheduledStartDateLabel(fragment).setText(Html.fromHtml(OutageCreateFragment.getStartDateLabel(fragment)));
            OutageCreateFragment.getScheduledEndDateLabel(fragment).setText(Html.fromHtml(OutageCreateFragment.getEndDateLabel(fragment)));
        } else {
            String text = fragment.getResources().getString(R.string.start_date) + " " + fragment.asteriskMark;
            OutageCreateFragment.getActualStartDateLabel(fragment).setText(Html.fromHtml(text));
            OutageCreateFragment.getScheduledStartDateLabel(fragment).setText(R.string.start_date);
            OutageCreateFragment.getScheduledEndDateLabel(fragment).setText(R.string.end_date);
        }
        // The options menu is rebuilt after every selection, whichever mode results.
        fragment.getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
