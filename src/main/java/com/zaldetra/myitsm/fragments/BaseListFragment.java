/*
 * Gives list fragments a shared view builder. createListView inflates the base layout, stores its
 * ListView and a progress toggle in fields, and returns the root view.
 */
package com.zaldetra.myitsm.fragments;

import android.app.ListFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.ProgressShowToggle;

public abstract class BaseListFragment extends ListFragment {

  public ListView listView;
  public ProgressShowToggle progressToggle;
  
  public View createListView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.base_list_fragment, null);
    listView = (ListView) view.findViewById(android.R.id.list);
    listView.setEmptyView(view.findViewById(android.R.id.empty));
    // Rows are split by a dusty-gray divider one pixel high, since setDividerHeight takes a value
    // in pixels, not dp.
    listView.setDivider(new ColorDrawable(
      getResources().getColor(R.color.dusty_gray)));
    listView.setDividerHeight(1);
    // This toggle is constructed in PROGRESS state, unlike one built in CONTENT state and switched
    // afterwards.
    progressToggle = new ProgressShowToggle(getActivity(), 
      view.findViewById(R.id.base_load_progress),
      view.findViewById(R.id.base_block),
      ProgressShowToggle.State.PROGRESS);
    return view;
  }
}
