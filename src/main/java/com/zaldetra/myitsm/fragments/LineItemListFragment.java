/*
 * Shows a parent's line items in an expandable list, with LineItemAdapter providing the rows.
 * onCreateView builds the list and, the first time, binds a DataServiceConnection; if a connection
 * already exists, it calls onServiceBound directly instead. onServiceBound itself does nothing
 * here. reloadLineItems takes the items and parent id from the arguments and pushes them into the
 * adapter, so it needs onCreateView to have run. onDestroy unbinds the connection if it is bound.
 */
package com.zaldetra.myitsm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.LineItemObject;

import app.adapters.LineItemAdapter;
import app.ui.listeners.LineItemGroupExpandListener;
import app.util2.DataServiceConnection;

import java.util.List;

public class LineItemListFragment extends BaseFragment implements DataServiceConnection.BindingCallback {

    public LineItemAdapter adapter;

    public List<LineItemObject> lineItems = null;

    public DataServiceConnection presenter;

    public String parentId;

    /**
     * One listener instance is shared by every group in the list.
     */
    public ExpandableListView.OnGroupExpandListener groupExpandListener = new LineItemGroupExpandListener(this);

    /**
     * Starting with an empty Bundle means getArguments is non-null, so callers can put extras in
     * before reloadLineItems reads them.
     */
    public LineItemListFragment() {
        setArguments(new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_line_item, null, false);

        ExpandableListView lineItemsView = view.findViewById(R.id.line_item_list);
        adapter = new LineItemAdapter(getActivity());
        lineItemsView.setAdapter(adapter);
        lineItemsView.setOnGroupExpandListener(groupExpandListener);
        // The connection outlives the view. It is created and bound only once, and a recreated
        // view skips straight to onServiceBound.
        if (presenter == null) {
            presenter = new DataServiceConnection(getActivity(), this);
            presenter.bind();
        } else {
            onServiceBound();
        }
        return view;
    }

    @Override
    public void onServiceBound() {
    }

    @Override
    public void onDestroy() {
        // Unbinds only when still bound, so a fragment that never finished binding is left alone.
        if (presenter != null && presenter.isBound())
            presenter.unbind();
        super.onDestroy();
    }

    public void reloadLineItems() {
        Bundle extras = getArguments();
        // Reset first, so arguments without "extraParams" clear the adapter instead of leaving old
        // items on screen.
        lineItems = null;
        if (extras != null) {
            lineItems = (List<LineItemObject>) extras.getSerializable("extraParams");
            parentId = extras.getString("extraId");
        }

        adapter.lineItems = lineItems;
        adapter.notifyDataSetChanged();
    }

    public static LineItemAdapter getAdapter(LineItemListFragment fragment) { return fragment.adapter; }
    public static List<LineItemObject> getLineItems(LineItemListFragment fragment) { return fragment.lineItems; }
    public static String getParentId(LineItemListFragment fragment) { return fragment.parentId; }
    public static DataServiceConnection getPresenter(LineItemListFragment fragment) { return fragment.presenter; }
}
