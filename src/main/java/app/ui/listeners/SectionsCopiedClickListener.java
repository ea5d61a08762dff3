/*
 * Click handler that copies section tasks. It sets the fragment's panel visibility to 0, turns
 * copying off and rebuilds the menu, syncs the copied tasks, and redraws both lists.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ListView;

import com.zaldetra.myitsm.fragments.SectionsCopiedFragment;

public class SectionsCopiedClickListener implements View.OnClickListener {
    public final SectionsCopiedFragment fragment;
    public final ListView listView;
    public final ListView sectionTaskList;

    public SectionsCopiedClickListener(SectionsCopiedFragment sectionsCopiedFragment, ListView listView, ListView sectionTaskList) {
        this.fragment = sectionsCopiedFragment;
        this.listView = listView;
        this.sectionTaskList = sectionTaskList;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.fragment.setPanelVisibility(0);
        SectionsCopiedFragment.setCopyEnabled(this.fragment, false);
        this.fragment.getActivity().invalidateOptionsMenu();
        this.fragment.syncCopiedTasks();
        // invalidateViews rebinds every visible row of both lists so they show the synced state;
        // no adapter data is reloaded in this method.
        this.listView.invalidateViews();
        this.sectionTaskList.invalidateViews();
    }
}
