/*
 * Toggles the agent profile's extra content between shown and hidden, keeping the current state in
 * the clicked view's tag. The view's tag must already hold a Boolean before the first click, since
 * it is cast and unboxed without a check.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.ITAgentProfileDetailsFragment;

public class ItAgentProfileToggleListener implements View.OnClickListener {
    public final ITAgentProfileDetailsFragment fragment;
    public final View rootView;

    public ItAgentProfileToggleListener(ITAgentProfileDetailsFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onClick(View v) {
        // A tag of true means the content is currently shown: the click hides it and the label
        // becomes "show more". A tag of false means the reverse.
        if (((Boolean) v.getTag()).booleanValue()) {
            ITAgentProfileDetailsFragment.getShowMoreView(this.fragment).setText(
                    this.fragment.getString(R.string.show_more));
            this.rootView.findViewById(R.id.it_agent_content).setVisibility(View.GONE);
        } else {
            ITAgentProfileDetailsFragment.getShowMoreView(this.fragment).setText(
                    this.fragment.getString(R.string.show_less));
            this.rootView.findViewById(R.id.it_agent_content).setVisibility(View.VISIBLE);
        }
        // The tag is flipped last. For example, true becomes false, so the next click takes the
        // show branch.
        v.setTag(Boolean.valueOf(!((Boolean) v.getTag()).booleanValue()));
    }
}
