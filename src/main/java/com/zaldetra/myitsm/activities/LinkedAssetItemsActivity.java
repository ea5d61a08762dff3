/*
 * Shows linked asset items in a LinkedAssetItemsFragment placed in the content area, and keeps a
 * history of titles in static state. That history is mirrored by an adapter backing the action-bar
 * popup. pushTitle adds a title, and back, home and the title icon each pop both a title and a
 * back-stack entry. A popup click steps back repeatedly until the chosen level is reached. Filter
 * callbacks are forwarded to the fragment. Because titleHistory and historyAdapter are static,
 * onCreate must create the adapter before pushTitle is called.
 */
package com.zaldetra.myitsm.activities;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.fragments.LinkedAssetItemsFragment;

import app.text.UiHelpers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

public class LinkedAssetItemsActivity extends AppBaseCustomHomeActionActivity implements FilterDialog.FilterCallback {

    public TextView titleLabel;
    /**
     * Replaced on every onCreate, so it always points at the adapter of the latest instance.
     */
    public static HistoryAdapter historyAdapter;
    // Keep a stack of titles.
    public static Deque<String> titleHistory = new ArrayDeque<>();

    /**
     * The deque pushes at its head while the adapter appends at its end. popTitle rebuilds the
     * adapter in reverse deque order, oldest first.
     */
    public static void pushTitle(String newTitle) {
        titleHistory.push(newTitle);
        historyAdapter.add(newTitle);
    }

    /**
     * The label shows the title removed from the head, the most recently pushed one, and an empty
     * deque leaves the label unchanged. For example, after pushing A then B, the deque is [B, A]
     * and the adapter holds [A, B]; popping shows B and leaves [A] in both.
     */
    public final void popTitle() {
        if (!titleHistory.isEmpty())
            titleLabel.setText(titleHistory.pop());

        historyAdapter.clear();
        List<String> oldestFirst = new ArrayList<>(titleHistory);
        Collections.reverse(oldestFirst);
        historyAdapter.addAll(oldestFirst);
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveFilters() {

    }

    @Override
    public void onClearFilters() {
        // Assumes the content area holds the linked asset fragment added in onCreate.
        LinkedAssetItemsFragment linkedAssetItemsFragment = (LinkedAssetItemsFragment) getFragmentManager().findFragmentById(android.R.id.content);
        linkedAssetItemsFragment.onClearFilters();
    }

    @Override
    public void onBackPressed() {
        // The title is popped before the back-stack check, so it also happens when the activity is
        // about to close.
        popTitle();

        // Only allow back navigation to pop fragments off the stack.
        // If there are none, do the normal back behaviour (close the activity).
        if (this.getFragmentManager().getBackStackEntryCount() > 0)
            this.getFragmentManager().popBackStack();
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.titleLabel = (TextView) findViewById(R.id.action_bar_title_label);
        final ImageView titleView = (ImageView) findViewById(R.id.action_bar_title);
        titleLabel.setText(getString(R.string.linked_assets));

        // Create the fragment
        if (savedInstanceState == null) {
            Fragment fragment = new LinkedAssetItemsFragment();
            Bundle args = this.getIntent().getExtras();
            fragment.setArguments(args);
            this.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }

        // Set up navigation functionality
        titleView.setOnClickListener(v -> onBackPressed());

        // The adapter gets a copy, oldest first like pushTitle appends, so its clear and add calls
        // never change titleHistory.
        List<String> oldestFirst = new ArrayList<>(titleHistory);
        Collections.reverse(oldestFirst);
        historyAdapter = new HistoryAdapter(this, oldestFirst);
        historyAdapter.setNotifyOnChange(true);

        setPopupAdapter(historyAdapter);
        // Calls onBackPressed until a local count reaches the clicked position. For example, with
        // 3 entries and position 1 it runs twice, and each call also pops a title. The count is
        // decreased locally because popBackStack is asynchronous.
        setPopupItemClickListener((parent, view, position, id) -> {
            dismissPopup();

            // Step back until we reach this fragment.
            int count = getFragmentManager().getBackStackEntryCount();
            while (count > position) {
                onBackPressed();
                count--;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Same steps as onBackPressed, except that with an empty back stack the activity
            // finishes directly.
            popTitle();

            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                finish();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFilterApplied(FilterModel filterModel) {
        ((LinkedAssetItemsFragment) getFragmentManager().findFragmentById(android.R.id.content)).onFilterApplied(filterModel);
    }

    /**
     * Represents history of titles as it changes as the user navigates.
     */
    private static class HistoryAdapter extends ArrayAdapter<String> {

        public HistoryAdapter(Context context, List<String> histories) {
            // Passes 0 as the layout resource because getView inflates its own layout.
            super(context, 0, histories);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = UiHelpers.inflateAdapterLayout(this, R.layout.list_header_icon, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A null title leaves the text of a recycled row as it was.
            String title = getItem(position);
            if (title != null)
                holder.titleView.setText(title);

            return convertView;
        }

        private static class ViewHolder {

            public TextView titleView;

            public ViewHolder(View convertView) {
                this.titleView = (TextView) convertView.findViewById(R.id.list_header_title);
            }
        }
    }

}
