/*
 * Sets the shared contract for related-item list fragments. onCreate reads the extraType and
 * extraId strings from the fragment arguments. The selection, reload and item-selected listeners
 * are registered through setters that only store them. Subclasses must implement requestItems,
 * queryItems and getItemCount, while the reset, filter and search hooks have empty bodies for
 * subclasses to override. setRelationshipType and resetSearch only forward to requestItems and
 * reset.
 */
package com.zaldetra.myitsm.fragments;

import android.app.ListFragment;
import android.os.Bundle;

import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.filter.CIAdvanceSearchFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;

import app.adapters.TicketRelatedAdapter;

import java.util.ArrayList;

/**
* Base fragment class for related items list views.
*/
public abstract class BaseRelatedItemsListFragment
extends ListFragment {

  //  EXTRA PARAMS
  
  public String extraType;
  public String extraId;
  
  public TicketRelatedAdapter.SelectionListener resultListener;
  public void setSelectionListener(TicketRelatedAdapter.SelectionListener resultListener) {
    this.resultListener = resultListener;
  }
  
  public String getExtraId() {
    return extraId;
  }

  public String getExtraType() {
    return extraType;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments must be set before the fragment is created; without them getArguments() returns
    // null and this line throws.
    extraType = getArguments().getString("extraType");
    extraId = getArguments().getString("extraId");
  }

  public ReloadListener reloadListener;

  public interface ReloadListener {
    void onReload();
  }

  public ItemSelectedListener itemSelectedListener;

  public interface ItemSelectedListener {
    void onItemSelected(int count);
  }

  public void setItemSelectedListener(ItemSelectedListener itemSelectedListener) {
    this.itemSelectedListener = itemSelectedListener;
  }
  
  /**
  * Does nothing by default; subclasses may override.
  */
  public void reset() {
  }
  public void resetSearch() {
    reset();
  }
  
  public void setReloadListener(ReloadListener reloadListener) {
    this.reloadListener = reloadListener;
  }

  public abstract void requestItems(RelationshipType relationshipType);
  /**
   * Setting a relationship type at once triggers a request for items of that type.
   */
  public void setRelationshipType(RelationshipType relationshipType) {
    requestItems(relationshipType);
  }

  public abstract ArrayList queryItems(RelationshipType rType);

  /**
  * Does nothing by default; subclasses may override.
  */
  public void filterByTicket(TicketType type, Company company, String value) {
  }
  
  /**
   * The body is empty, so a filter applied to a subclass that does not override this method has no
   * effect.
   */
  public void applyFilter(FilterModel filterModel, String filterEditValue) {
  }

  public void applyCiFilter (CIAdvanceSearchFilterModel ciFilterModel, String filterEditValue) {  
  }
  
  /**
  * Does nothing by default; subclasses may override.
  */
  public void onSearchChanged(String query, boolean isSearch) {
  }

  public abstract int  getItemCount();
}
