/*
 * Lets the user choose which parts of a ticket a copy-change carries over, in two panels that
 * toggle: sectionLayout for sections and subTaskLayout for subtask kinds and ticket statuses.
 * isSubTaskPanelVisible drives the menu items, the check marks drawn by the adapter, and what home
 * and copy do. Subtask choices live in two lists: selectedTasks is the committed set shown as a
 * count, and copiedTasks is the set the subtask panel's checkboxes reflect. Pressing copy in the
 * subtask panel copies copiedTasks into selectedTasks; pressing it in the main panel asks the
 * CopyChangeActivity to apply the sections and request a draft. Click listeners receive the
 * fragment and work through its accessors.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.edit.CopyChangeActivity;

import app.ui.listeners.SectionsItemClickListener;
import app.ui.listeners.SectionsFilterClickListener;
import app.ui.listeners.SectionsClickListener;
import app.ui.listeners.SectionsCopiedClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Copied sections Fragment of copy change ticket.
 */
public class SectionsCopiedFragment extends AppBaseFragment {

    public static final String TAG = SectionsCopiedFragment.class.getCanonicalName();
    /**
     * Shows the committed count, or "none" when it is empty after the panel closes; it also
     * carries the click listener that is given both lists.
     */
    public TextView selectedCountView; // display selected count of subtasks

    public LinearLayout sectionLayout; // display sections for selection
    public LinearLayout subTaskLayout; // display subtask for selection

    /**
     * Only affects the copy item while the subtask panel is visible; outside code changes it
     * through setCopyEnabled.
     */
    public boolean copyEnabled; // flag to decide copy button enable or not

    public List<String> sectionNames; // Section option
    public List<String> taskStatusOptions; // Tasks option
    public List<String> ticketStatusOptions; // ticket option

    /**
     * Starts empty; in the main panel a row is checked when its text is in this list.
     */
    public List<String> previouslySelected;
    public List<String> selectedTasks; // list of selected subtask
    public List<String> copiedTasks; // list of copied subtasks


    public SectionsCopiedFragment() {
    }

    public static List getPreviouslySelected(SectionsCopiedFragment fragment) {
        return fragment.previouslySelected;
    }

    public static List getCopiedTasksOf(SectionsCopiedFragment fragment) {
        return fragment.copiedTasks;
    }

    public static List getTicketStatusOptionsOf(SectionsCopiedFragment fragment) {
        return fragment.ticketStatusOptions;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The source ticket id and type are only logged here.
        String id = "";
        String type = "";
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            id = intent.getStringExtra("extraId");
            type = intent.getStringExtra("extraType");
        }

        copyEnabled = true;
        selectedTasks = new ArrayList<String>();

        sectionNames = new ArrayList<String>();
        taskStatusOptions = new ArrayList<String>();
        ticketStatusOptions = new ArrayList<String>();

        sectionNames.add(getString(R.string.label_request_for_customer));
        sectionNames.add(getString(R.string.label_impacted_areas));
        sectionNames.add(getString(R.string.label_documents_attachments));
        sectionNames.add(getString(R.string.label_cis));
        sectionNames.add(getString(R.string.label_related_changes));

        taskStatusOptions.add(getString(R.string.subtask_status_manual));
        taskStatusOptions.add(getString(R.string.subtask_status_automatic));

        ticketStatusOptions.add(getString(R.string.sbe_status_failed));
        ticketStatusOptions.add(getString(R.string.ticket_status_Cancelled));

        previouslySelected = new ArrayList<String>();
        copiedTasks = new ArrayList<String>();

        // Both subtask kinds start selected, so the first count shown is 2.
        copiedTasks.addAll(taskStatusOptions); // by default all subtask types are copied
        // Copies the entries, so selectedTasks and copiedTasks are separate lists with the same
        // contents.
        setSelectedTasks(copiedTasks);

        Log.d(TAG, "sourceTicketId = " + id + "sourceTicketType = " + type);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_copy_change, menu);
        // In the subtask panel, cancel is hidden and copy follows copyEnabled; in the main panel
        // both are shown. invalidateOptionsMenu reruns this method after each panel switch.
        if (isSubTaskPanelVisible()) {
            menu.findItem(R.id.action_cancel).setVisible(false);
            menu.findItem(R.id.action_copy).setVisible(copyEnabled);
        } else {
            menu.findItem(R.id.action_cancel).setVisible(true);
            menu.findItem(R.id.action_copy).setVisible(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_sections_copied, container, false);

        sectionLayout = (LinearLayout) view.findViewById(R.id.sectionCopiedLinearLayout);
        subTaskLayout = (LinearLayout) view.findViewById(R.id.copyChangeSubTaskLinearLayout);

        // initialise the copied task list with the selected tasks
        syncCopiedTasks();

        /**
         * 1st panel for sections copied
         */
        /**
         * Set up the ListView for Sections
         */
        final ListView listSections = (ListView) view.findViewById(R.id.sectionCopiedListView);
        // The adapters hold the fragment's own option lists, and each row's check state is read
        // from the fragment when the row is drawn.
        CheckableSectionAdapter checkableSectionAdapter = new CheckableSectionAdapter(sectionNames, getActivity());
        listSections.setAdapter(checkableSectionAdapter);
        listSections.setOnItemClickListener(new SectionsItemClickListener(this));

        /**
         * 2nd panel
         */
        final ListView alsoIncludeListView = (ListView) view.findViewById(R.id.alsoIncludeListView);
        final TextView alsoIncludeLable = (TextView) view.findViewById(R.id.alsoIncludeLable);

        final ListView listTasks = (ListView) view.findViewById(R.id.tasksListView);

        /**
         * Set up the ListView for Tasks
         */
        CheckableSectionAdapter taskAdapter = new CheckableSectionAdapter(taskStatusOptions, getActivity());
        listTasks.setAdapter(taskAdapter);
        listTasks.setOnItemClickListener(new SectionsFilterClickListener(this, alsoIncludeListView, alsoIncludeLable));

        CheckableSectionAdapter alsoIncludeAdapter = new CheckableSectionAdapter(ticketStatusOptions, getActivity());
        alsoIncludeListView.setAdapter(alsoIncludeAdapter);
        alsoIncludeListView.setOnItemClickListener(new SectionsClickListener(this));

        // Show subtask panel with selected count
        selectedCountView = (TextView) view.findViewById(R.id.tasksSelectedCount);
        // The count is set only when it is above zero; otherwise the layout's default text
        // remains.
        int selectedCount = selectedTasks.size();
        if (selectedCount > 0) {
            selectedCountView.setText(getString(R.string.count_selected_tasks, selectedCount));
        }
        selectedCountView.setOnClickListener(new SectionsCopiedClickListener(this, alsoIncludeListView, listTasks));

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the subtask panel without committing copiedTasks into selectedTasks;
                // only when the main panel is showing does it finish the activity.
                if (isSubTaskPanelVisible()) {
                    setPanelVisibility(View.GONE);
                    getActivity().invalidateOptionsMenu();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.action_cancel:
                getActivity().finish();
                break;
            case R.id.action_copy:
                if (isSubTaskPanelVisible()) {
                    // Commits the subtask choices. Example: unchecking the automatic kind leaves
                    // copiedTasks with one entry, so selectedTasks gets that entry and the count
                    // reads 1 once setPanelVisibility shows the main panel.
                    setSelectedTasks(getCopiedTaskList());
                    setPanelVisibility(View.GONE);
                    getActivity().invalidateOptionsMenu();
                } else {
                    ((CopyChangeActivity) getActivity()).applyCopiedSections();
                    ((CopyChangeActivity) getActivity()).requestDraft();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * An inner class so it can read the fragment's panel state and lists. A fresh row is inflated
     * on every call and convertView is ignored. The text and checkbox are not clickable, so taps
     * reach the list's item click listener.
     */
    public class CheckableSectionAdapter extends ArrayAdapter<String> {

        public final List<String> items;
        public final Activity activity;

        public CheckableSectionAdapter(List<String> items, Activity activity) {
            super(activity, R.layout.item_filter_checkable, items);
            this.activity = activity;
            this.items = items;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            final LayoutInflater inflater = activity.getLayoutInflater();
            View rowView = inflater.inflate(R.layout.item_filter_checkable, null, true);

            final TextView textView = (TextView) rowView.findViewById(R.id.filter_item_default_text);
            final CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.filter_item_default_checkbox);
            textView.setClickable(false);
            checkBox.setClickable(false);

            String optionText = items.get(position);
            textView.setText(optionText);
            // The same adapter serves every list. The check state depends on the visible panel:
            // rows are matched against copiedTasks in the subtask panel and against
            // previouslySelected otherwise.
            if (isSubTaskPanelVisible()) {
                if (getCopiedTasksOf(SectionsCopiedFragment.this).contains(optionText)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            } else {
                if (getPreviouslySelected(SectionsCopiedFragment.this).contains(optionText)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
            return rowView;
        }
    }

    /**
     * synch the selected task list with copied task list
     */
    public void syncCopiedTasks() {
        // Clears and refills in place, so the copiedTasks list object stays the same for anything
        // that already holds it.
        copiedTasks.clear();
        for (String val : selectedTasks) {
            copiedTasks.add(val);
        }
    }

    public List<String> getPreviouslySelectedList() {
        return previouslySelected;
    }

    public List<String> getCopiedTaskList() {
        return copiedTasks;
    }

    public List<String> getSelectedTasks() {
        return selectedTasks;
    }

    /**
     * @return true if subtask panel is visible else false
     */
    public boolean isSubTaskPanelVisible() {

        // Both conditions must hold. It needs onCreateView to have found the two layouts, or it
        // throws.
        return subTaskLayout.getVisibility() == View.VISIBLE && View.GONE == sectionLayout.getVisibility();
    }

    public static boolean setCopyEnabled(SectionsCopiedFragment fragment, boolean copyEnabled) {
        fragment.copyEnabled = copyEnabled;
        return copyEnabled;
    }

    /**
     * Only the subtask panel is set from the argument; the section panel gets the opposite. Any
     * value other than VISIBLE, for example INVISIBLE, makes the section panel VISIBLE. The count
     * is refreshed only when the section panel is showing.
     */
    public void setPanelVisibility(int visibilityOption) {
        /* Show subtasks Panel or Main panel */
        subTaskLayout.setVisibility(visibilityOption);

        if (subTaskLayout.getVisibility() == View.VISIBLE) {
            sectionLayout.setVisibility(View.GONE); //Properties panel
        } else {
            sectionLayout.setVisibility(View.VISIBLE); //SubTask panel
        }

        // update count of selected task
        if (sectionLayout.getVisibility() == View.VISIBLE) {
            int selected = selectedTasks.size();
            if (selected > 0) {
                selectedCountView.setText(getString(R.string.count_selected_tasks, selected));

            } else {
                selectedCountView.setText(R.string.none);
            }
        }
    }

    /**
     * Copies the entries, so later changes to the argument list do not reach selectedTasks.
     */
    public void setSelectedTasks(List<String> selectedTasks) {
        this.selectedTasks.clear();
        this.selectedTasks.addAll(selectedTasks);
    }
}
