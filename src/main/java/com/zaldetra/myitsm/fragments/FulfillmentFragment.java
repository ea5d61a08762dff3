/*
 * Shows a ticket's fulfillment relations in a list, taking them from the "relations_data" argument
 * and rendering them through FulfillmentAdapter.
 */
package com.zaldetra.myitsm.fragments;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;

import app.adapters.FulfillmentAdapter;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Relation;

public class FulfillmentFragment
  extends ListFragment
{
  static
  {
    FulfillmentFragment.class.getSimpleName();
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    Object[] relationsData = (Object[])getArguments().getSerializable("relations_data");
    // The serialized extra comes back as Object[], so each element is cast into a Relation[] for
    // the adapter; an element that is not a Relation throws ClassCastException.
    Relation[] relations = new Relation[relationsData.length];
    for (int i = 0; i < relationsData.length; i++) {
      relations[i] = ((Relation)relationsData[i]);
    }
    setListAdapter(new RelationsAdapter(relations));
    // A transparent selector hides the click highlight, and dividers are removed when the
    // has_dividers_fulfillment_list resource is false.
    getListView().setSelector(android.R.color.transparent);
    if (!getResources().getBoolean(R.bool.has_dividers_fulfillment_list)) {
      getListView().setDividerHeight(0);
    }
  }
  
  /**
   * An inner class, so its constructor can reach the fragment's activity for a layout inflater; it
   * must be created while the fragment is attached.
   */
  public class RelationsAdapter
    extends FulfillmentAdapter
  {
    public RelationsAdapter(Relation[] relations)
    {
      super(FulfillmentFragment.this.getActivity().getLayoutInflater(), relations);
    }
  }
}
