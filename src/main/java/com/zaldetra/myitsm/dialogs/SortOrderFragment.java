/*
 * Lets the user pick one sort field from a radio list and returns it to the calling activity.
 * onCreate retains the instance, enables the options menu and fills sortOptions through
 * loadSortOptions, which subclasses override. onCreateView wraps that same list in a
 * SortOrderAdapter and marks the entry whose key matches the "sort_order_name" intent extra. Taps
 * go to SortOrderItemClickListener. Save puts the selected item's key and order in the result
 * intent under "sort_order_name" and "sort_order" and finishes the activity, while Cancel finishes
 * without setting a result.
 */
package com.zaldetra.myitsm.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Feature;
import com.zaldetra.myitsm.fragments.AppBaseFragment;
import com.devspark.robototextview.widget.RobotoRadioButton;
import com.devspark.robototextview.widget.RobotoTextView;

import app.dialog.listeners.SortOrderItemClickListener;
import app.text.UiHelpers;
import app.util2.MenuIconHelper;

import java.util.ArrayList;

public class SortOrderFragment extends AppBaseFragment {

    public ListView listView;
    public ArrayList<SortOrderItem> sortOptions;
    public SortOrderAdapter adapter;
    /**
     * onCreateView runs again for a retained fragment after a configuration change; this flag
     * keeps the intent's initial choice from being reapplied over the user's later selection.
     */
    private boolean initialSelectionApplied;

    /**
     * Notifications are off while the flags are reset; changing item fields does not refresh the
     * list by itself, so radio buttons redraw only after a later notifyDataSetChanged or rebind.
     */
    public static void clearSelections(SortOrderFragment fragment) {
        fragment.adapter.setNotifyOnChange(false);
        for (int i = 0; i < fragment.adapter.getCount(); i++) {
            fragment.adapter.getItem(i).selected = false;
        }
        fragment.adapter.setNotifyOnChange(true);
    }

    public static SortOrderAdapter getAdapter(SortOrderFragment fragment) {
        return fragment.adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // Runs before any view exists, so the adapter built in onCreateView sees the full list;
        // because the instance is retained, items keep their selected flags across re-creation.
        loadSortOptions();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_sort_order, menu);

        // tint actionbar menu icons
        MenuIconHelper.tintMenuIcons(menu, getResources().getColor(R.color.actionBarTextColorHex), null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragemnt_sort_order, container, false);

        listView = (ListView) view.findViewById(R.id.sort_order_list_view);

        listView.setOnItemClickListener(new SortOrderItemClickListener(this));

        adapter = new SortOrderAdapter(getActivity(), sortOptions);

        listView.setAdapter(adapter);

        // The activity must be started with extras, since a null bundle fails on the next line.
        final Bundle extras = getActivity().getIntent().getExtras();

        final String section_layout = extras.getString("sort_order_name");

        if (section_layout != null && !initialSelectionApplied) {
            initialSelectionApplied = true;
            // mark the currently applied sort option
            for (int i = 0; i < adapter.getCount(); i++) {
                // Matching ignores case, so an extra of "PRIORITY" selects the "priority" item;
                // every item with that key is marked.
                if (adapter.getItem(i).key.equalsIgnoreCase(section_layout)) {
                    adapter.getItem(i).selected = true;
                }
            }
        }

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_cancel:
                getActivity().finish();
                break;

            case R.id.action_save:
                // With nothing selected, Save sets no result and the screen stays open.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).selected) {
                        Intent intent = new Intent();
                        intent.putExtra("sort_order_name", adapter.getItem(i).key);
                        intent.putExtra("sort_order", adapter.getItem(i).order);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void loadSortOptions() {
        // The SLA option comes first and sorts descending, and it is added only when the SLM
        // feature is on, so the list holds five or six items.
        sortOptions = new ArrayList<>(6);

        if (MyITSMApplication.instance.hasFeature(Feature.SLM))
            sortOptions.add(new SortOrderFragment.SortOrderItem(getString(R.string.sla_sorting), "slaStatus", "DESC"));

        sortOptions.add(new SortOrderFragment.SortOrderItem(getString(R.string.priority_sorting), "priority", "ASC"));
        sortOptions.add(new SortOrderFragment.SortOrderItem(getString(R.string.ticket_sorting), "displayId", "DESC"));
        sortOptions.add(new SortOrderFragment.SortOrderItem(getString(R.string.summary_sorting), "summary", "ASC"));
        sortOptions.add(new SortOrderFragment.SortOrderItem(getString(R.string.assigned_sorting), "assigneeFullName", "ASC"));
        sortOptions.add(new SortOrderFragment.SortOrderItem(getString(R.string.status_sorting), "status", "ASC"));
    }


    public static class SortOrderAdapter extends ArrayAdapter<SortOrderItem> {

        /**
         * Resource id 0 is passed because getView inflates its own row layout.
         */
        public SortOrderAdapter(Context context, ArrayList<SortOrderItem> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ItemViewHolder viewHolder;

            // New rows get a holder stored as their tag, and recycled rows reuse it, so view
            // lookups happen once per row view.
            if (view == null) {
                final int layoutResId = R.layout.sort_order_list_view_item;
                view = UiHelpers.inflateAdapterLayout(this, layoutResId, parent, false);

                viewHolder = new ItemViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) view.getTag();
            }

            final SortOrderItem item = getItem(position);
            viewHolder.nameView.setText(item.label);
            viewHolder.radioButton.setChecked(item.selected);

            return view;
        }
    }

    /**
     * key and order are the values Save returns; selected starts false and drives the row's radio
     * button.
     */
    public static class SortOrderItem {

        public String label;
        public String key;
        public String order;
        public boolean selected;

        public SortOrderItem(String label, String key, String order) {
            this.label = label;
            this.key = key;
            this.order = order;
        }
    }

    private static class ItemViewHolder {

        public RobotoTextView nameView;
        public RobotoRadioButton radioButton;

        public ItemViewHolder(View view) {
            nameView = (RobotoTextView) view.findViewById(R.id.sort_order_name);
            radioButton = (RobotoRadioButton) view.findViewById(R.id.sort_order_chack);
        }
    }
}
