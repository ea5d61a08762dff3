/*
 * Shows the configuration items linked to a ticket in a sectioned list, grouped by relationship
 * type, and lets the user edit that list. onViewCreated picks one of two modes. When an "extraId"
 * argument is present, relations are fetched once the data service is bound, and the menu action
 * opens a CI picker. Otherwise the relation map comes from the hosting activity's intent, and the
 * action unlinks the checked items. showRelations turns a map into adapter sections, and
 * parseRelations stores its output in relationsByType. finishWithResult returns that map and
 * syncNeeded to the activity.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import app.util.SmartItUtils;
import app.util2.DataServiceConnection;
import app.util2.MenuIconHelper;
import app.filter.options.AssetItemBuilder;
import app.filter.options.Section;
import app.filter.options.SectionAdapter;
import app.ui.listeners.AssetRemovalCallback;
import app.ui.listeners.AssetSelectListener;
import app.ui.listeners.EditLinkedCIsDataListener;
import app.ui.listeners.RelationsLoadListener;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ConfigurationItemActivity;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EditLinkedCIsFragment
  extends ListFragment
{
  /**
   * Handle of the pending relations fetch, kept so that onDestroy or a recreated view can
   * unsubscribe it.
   */
  public InProgress<RelationsResponse[]> relationsInProgress;
  public DataServiceConnection serviceManager;
  /**
   * Handle of the latest removal request; each new removal unsubscribes the one stored here before
   * overwriting it.
   */
  public InProgress<StatusInfoResponse> removeInProgress;
  public String affectedService;
  public String affectedAsset;
  public String ticketId;
  public String displayId;
  public String ciId;
  public String classId;
  public String extraParams;
  /**
   * True when the "extraId" argument gave a CI id; it selects fetch-and-link mode over the
   * passed-in unlink mode and is also handed to each AssetItemBuilder.
   */
  public boolean hasTicketId;
  public boolean writeAccess;
  /**
   * Set whenever the relations may have changed, and returned to the activity under
   * "android.intent.action.SYNC" so it knows to refresh.
   */
  public boolean syncNeeded;
  public SectionAdapter sectionAdapter;
  /**
   * Maps each relationship type to the assets linked under it; it stays null until loaded from the
   * intent or produced by parseRelations, and it is edited in place when items are unlinked.
   */
  public HashMap<RelationshipType, Set<AssetItemObject>> relationsByType = null;
  
  public EditLinkedCIsFragment()
  {
    writeAccess = false;
  }
  
  public void finishEditing()
  {
    finishWithResult();
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // 1234 comes from the CI picker and 1212 from the asset profile. The
    // list is cleared and hidden while it reloads, and syncNeeded tells the caller to refresh.
    if ((resultCode == Activity.RESULT_OK) && ((requestCode == 1234) || (requestCode == 1212)))
    {
      getListView().setAdapter(null);
      setListShown(false);
      syncNeeded = true;
      fetchRelations();
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The argument is read first and then overridden for a new ticket, so a new ticket is editable
    // whatever "writeAccess" says.
    writeAccess = getArguments().getBoolean("writeAccess");
    if ((getArguments().containsKey("extraIsNewTicket")) && (getArguments().getBoolean("extraIsNewTicket"))) {
      writeAccess = true;
    }
    setHasOptionsMenu(true);
    // Retaining the instance keeps the map, the connection and the pending handles when the view
    // is recreated.
    setRetainInstance(true);
  }
  
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    inflater.inflate(R.menu.select_cis, menu);
    MenuItem other = menu.findItem(R.id.action_select);
    // In link mode the action shows a plus icon; in unlink mode its title carries the selection
    // count, e.g. two checked items in one section and one in another give a title built from 3.
    if (hasTicketId) {
      other.setIcon(SmartItUtils.createPlusIcon());
    } else {
      other.setTitle(getString(R.string.unrelate_cis, new Object[] { Integer.valueOf(countSelected()) }));
    }
    super.onCreateOptionsMenu(menu, inflater);
    MenuIconHelper.tintMenuIcons(menu, Integer.valueOf(getResources().getColor(R.color.actionBarTextColorHex)), null);
  }
  
  @Override
  public void onDestroy()
  {
    // The two pending requests are unsubscribed before the unbind, and only when a bound
    // connection exists.
    if ((serviceManager != null) && (serviceManager.isBound()))
    {
      serviceManager.getProvider().unsubscribe(relationsInProgress);
      serviceManager.getProvider().unsubscribe(removeInProgress);
      serviceManager.unbind();
    }
    super.onDestroy();
  }
  
  @Override
  public void onListItemClick(ListView l, View v, int position, long id)
  {
    // The adapter item is cast to AssetItemObject; a null item opens nothing.
    AssetItemObject asset = (AssetItemObject)getListAdapter().getItem(position);
    if (asset != null)
    {
      Intent intent = new Intent(getActivity(), AssetProfileActivity.class);
      intent.putExtra("extraId", asset.getId());
      intent.putExtra("extraType", "asset");
      intent.putExtra("classId", asset.getClassId());
      // Request code 1212 makes onActivityResult reload the list when the profile screen returns
      // RESULT_OK.
      startActivityForResult(intent, 1212);
    }
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case R.id.action_select: 
      if (hasTicketId)
      {
        Intent intent = new Intent(getActivity(), ConfigurationItemActivity.class);
        intent.putExtra("extraMessage", "link");
        intent.putExtra("extraId", ciId);
        intent.putExtra("extraType", classId);
        Bundle args = getActivity().getIntent().getExtras();
        // The write-access flag sent here comes from the hosting activity's intent extras, not
        // this fragment's arguments, and is false when there are no extras.
        intent.putExtra("writeAccess", args != null ? args.getBoolean("writeAccess") : false);
        startActivityForResult(intent, 1234);
      }
      else
      {
        // Unlink mode: first gather every checked asset across all sections.
        List<Section<?>> sections = sectionAdapter.getSections();
        ArrayList<AssetItemObject> items = new ArrayList();
        for (Iterator sectionIterator = sections.iterator(); sectionIterator.hasNext();)
        {
          Section section = (Section)sectionIterator.next();
          for (Iterator assetIterator = section.itemBuilder.items.iterator(); assetIterator.hasNext();)
          {
            AssetItemObject asset = (AssetItemObject)assetIterator.next();
            if (asset.isItemSelected()) {
              items.add(asset);
            }
          }
        }
        // Each checked asset is removed by equals() from every type's set, so an asset listed
        // under two relationship types leaves both.
        for (Iterator itemIterator = items.iterator(); itemIterator.hasNext();)
        {
          AssetItemObject selectedItem = (AssetItemObject)itemIterator.next();
          List<Relation> toDelete = new ArrayList();
          for (Iterator entryIterator = relationsByType.entrySet().iterator(); entryIterator.hasNext();)
          {
            Map.Entry<RelationshipType, Set<AssetItemObject>> entry = (Map.Entry)entryIterator.next();
            Set<AssetItemObject> assetsOfType = entry.getValue();
            if (assetsOfType != null)
            {
              Iterator<AssetItemObject> iterator = assetsOfType.iterator();
              while (iterator.hasNext())
              {
                AssetItemObject asset = iterator.next();
                if (asset.equals(selectedItem))
                {
                  // Removing through the iterator allows deletion while walking the HashSet;
                  // calling the set's own remove here could throw ConcurrentModificationException.
                  iterator.remove();
                  // Only assets whose isRelatedFromTemplate is Boolean.TRUE become server-side
                  // removals; null or false ones are only dropped from the local map.
                  if ((asset.isRelatedFromTemplate() != null) && (asset.isRelatedFromTemplate().booleanValue()))
                  {
                    // The removal carries the asset id, the asset's role as relationship type and
                    // the display id in its details.
                    Relation relation = new Relation();
                    relation.setId(asset.getId());
                    relation.setRelationshipType(asset.getRole());
                    relation.setType(TicketType.ASSET);
                    Relation.Details details = new Relation.Details(displayId);
                    relation.setDetails(details);
                    toDelete.add(relation);
                  }
                }
              }
            }
          }
          // One request is sent for each checked asset that produced removals, against ticketId as
          // a change, with a listener given this fragment.
          if (!toDelete.isEmpty())
          {
            serviceManager.getProvider().unsubscribe(removeInProgress);
            removeInProgress = serviceManager.getProvider().removeRelations(
              toDelete.toArray(new Relation[0]), 
              ticketId, 
              TicketType.CHANGE)
              .executeAsync(new EditLinkedCIsDataListener(this));
          }
          // Set for every checked asset, even when nothing went to the server, because the local
          // map changed.
          syncNeeded = true;
        }
        // The activity finishes right after the requests are started, returning the trimmed map.
        finishWithResult();
      }
      break;
    default: 
      return super.onOptionsItemSelected(item);
    }
    return true;
  }
  
  @Override
  public void onPrepareOptionsMenu(Menu menu)
  {
    super.onPrepareOptionsMenu(menu);
    MenuItem other = menu.findItem(R.id.action_select);
    if (!hasTicketId) {
      // In unlink mode the action needs both write access and at least one checked item.
      other.setEnabled((countSelected() != 0) && (writeAccess));
    } else {
      // In link mode the action is hidden and disabled together when there is no write access.
      other.setVisible(writeAccess ? true : false);other.setEnabled((writeAccess ? true : false));
    }
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    affectedService = getArguments().getString("linkedItemsFragment.affectedService");
    affectedAsset = getArguments().getString("linkedItemsFragment.affectedAsset");
    ciId = getArguments().getString("extraId");
    ticketId = getArguments().getString("extraTicket");
    displayId = getArguments().getString("extraDisplayId");
    classId = getArguments().getString("classId");
    hasTicketId = (ciId != null);
    extraParams = getArguments().getString("extraParams");
    // Because the instance is retained, a recreated view can find the previous connection still
    // bound; it is released here before a new one is made.
    if ((serviceManager != null) && (serviceManager.isBound()))
    {
      serviceManager.getProvider().unsubscribe(relationsInProgress);
      serviceManager.getProvider().unsubscribe(removeInProgress);
      serviceManager.unbind();
    }
    // Link mode fetches from the binding callback, so fetchRelations only runs once the service is
    // bound.
    if (hasTicketId)
    {
      serviceManager = new DataServiceConnection(getActivity(), new DataServiceConnection.BindingCallback()
      {
        @Override
        public void onServiceBound()
        {
          fetchRelations();
        }
      });
    }
    else
    {
      // Unlink mode reads the map from the activity's intent and shows it at once; the connection
      // is still bound because removals go through its provider later.
      serviceManager = new DataServiceConnection(getActivity());
      Bundle args = getActivity().getIntent().getExtras();
      if (args != null) {
        relationsByType = ((HashMap)args.getSerializable("extraAsset"));
      }
      showRelations(relationsByType);
    }
    serviceManager.bind();
  }
  
  /**
   * Always reports RESULT_OK, with the current map under "extraAsset" and the sync flag, then
   * finishes the hosting activity.
   */
  public final void finishWithResult()
  {
    Intent result = new Intent();
    Bundle args = new Bundle();
    args.putSerializable("extraAsset", relationsByType);
    args.putBoolean("android.intent.action.SYNC", syncNeeded);
    result.putExtras(args);
    getActivity().setResult(Activity.RESULT_OK, result);
    getActivity().finish();
  }
  
  public final void fetchRelations()
  {
    // Requests the relations of ciId as a change ticket and stores the handle for later
    // unsubscription; it is called from the binding callback and after a picker or profile result.
    relationsInProgress = serviceManager.getProvider().getRelations(
      new RelationsRequest(TicketType.CHANGE, ciId), 
      new RelationsLoadListener(this));
  }
  
  /**
   * Counts checked assets across all sections and returns 0 before any adapter exists, e.g. while
   * the first fetch is still running.
   */
  public final int countSelected()
  {
    int selectedNum = 0;
    if (sectionAdapter == null) {
      return 0;
    }
    List<Section<?>> sections = sectionAdapter.sections;
    for (Iterator sectionIterator = sections.iterator(); sectionIterator.hasNext();)
    {
      Section section = (Section)sectionIterator.next();
      for (Iterator assetIterator = section.itemBuilder.items.iterator(); assetIterator.hasNext();)
      {
        AssetItemObject asset = (AssetItemObject)assetIterator.next();
        if (asset.isItemSelected()) {
          selectedNum++;
        }
      }
    }
    return selectedNum;
  }
  
  public final void showRelations(HashMap<RelationshipType, Set<AssetItemObject>> relationsByType)
  {
    // A new adapter replaces the previous one on every call.
    sectionAdapter = new SectionAdapter();
    SectionAdapter adapter = sectionAdapter;
    List<Section<?>> sections = new ArrayList();
    Set<RelationshipType> keys = relationsByType.keySet();
    List<RelationshipType> keysList = new ArrayList(keys);
    // Types are ordered by their name() text; if either side or its name is null, the comparator
    // reports the pair as equal.
    Collections.sort(keysList, new Comparator<RelationshipType>()
    {
      @Override
      public int compare(RelationshipType s1, RelationshipType s2)
      {
        if ((s1 == null) || (s2 == null) || (s1.name() == null) || (s2.name() == null)) {
          return 0;
        }
        return s1.name().compareTo(s2.name());
      }
    });
    Iterator itr = keysList.iterator();
    while (itr.hasNext())
    {
      RelationshipType type = (RelationshipType)itr.next();
      // Null keys and types with a null or empty set get no section, so an empty map yields an
      // adapter with no sections.
      if (type != null)
      {
        Set<AssetItemObject> assets = relationsByType.get(type);
        if ((assets != null) && (!assets.isEmpty()))
        {
          ArrayList<AssetItemObject> assetsList = new ArrayList(assets);
          // The builder gets the set copied into a list, plus hasTicketId, and both listeners are
          // given this fragment.
          AssetItemBuilder itemBuilder = new AssetItemBuilder(getActivity(), assetsList, hasTicketId);
          itemBuilder.itemListener = new AssetSelectListener(this);
          itemBuilder.editListener = new AssetRemovalCallback(this);
          Section section = new Section(type.toString(), itemBuilder);
          sections.add(section);
          adapter.sections = sections;
          adapter.notifyDataSetChanged();
        }
      }
    }
    // This is assigned again after the loop so the adapter gets the list even when no section was
    // added.
    adapter.sections = sections;
    adapter.notifyDataSetChanged();
    setListAdapter(sectionAdapter);
  }
  
  public final HashMap<RelationshipType, Set<AssetItemObject>> parseRelations(ArrayList<Relation> relations)
  {
    // Only relations whose getType() equals "asset" and that carry a real object become entries;
    // the others are skipped.
    HashMap<RelationshipType, Set<AssetItemObject>> assetsMap = new HashMap();
    Iterator iterator = relations.iterator();
    while (iterator.hasNext())
    {
      Relation relation = (Relation)iterator.next();
      if ((relation.getType().equals("asset")) && (relation.getRealObject() != null))
      {
        AssetItemObject object = new AssetItemObject();
        object.setRole(relation.getRelationshipType());
        object.setName(relation.getRealObject().getName());
        object.setId(relation.getId());
        object.setClassId(relation.getRealObject().getClassId());
        object.setInstanceId(relation.getRealObject().getInstanceId());
        object.setStatus(relation.getRealObject().getStatus());
        object.setType(relation.getRealObject().getType());
        // The reconciliation id is taken from the relation's parent id, not from the real object.
        object.setReconciliationId(relation.getParentId());
        object.setPoiId(relation.getRealObject().getPoiId());
        Set<AssetItemObject> assets;
        // Relations that share a relationship type collect into one HashSet, e.g. three asset
        // relations of one type and one of another give two keys, with sets of three and one; an
        // object equal to one already present is not added again.
        if (assetsMap.containsKey(relation.getRelationshipType()))
        {
          assets = assetsMap.get(relation.getRelationshipType());
          if (assets != null) {
            assets.add(object);
          }
        }
        else
        {
          assets = new HashSet();
          assets.add(object);
          assetsMap.put(relation.getRelationshipType(), assets);
        }
      }
    }
    // The result also replaces relationsByType, so a later finishWithResult returns this map.
    relationsByType = assetsMap;
    return assetsMap;
  }
  
  // Accessors used by the listener classes.
  public static String getAffectedService(EditLinkedCIsFragment fragment)
  {
    return fragment.affectedService;
  }
  
  public static String getAffectedAsset(EditLinkedCIsFragment fragment)
  {
    return fragment.affectedAsset;
  }
  
  public static String getCiId(EditLinkedCIsFragment fragment)
  {
    return fragment.ciId;
  }
  
  public static DataServiceConnection getServiceManager(EditLinkedCIsFragment fragment)
  {
    return fragment.serviceManager;
  }
  
  public static SectionAdapter getSectionAdapter(EditLinkedCIsFragment fragment)
  {
    return fragment.sectionAdapter;
  }
  
  public static boolean hasWriteAccess(EditLinkedCIsFragment fragment)
  {
    return fragment.writeAccess;
  }
  
  public static String getExtraParams(EditLinkedCIsFragment fragment)
  {
    return fragment.extraParams;
  }
  
  public static boolean setSyncNeeded(EditLinkedCIsFragment fragment, boolean syncNeeded)
  {
    fragment.syncNeeded = syncNeeded;
    return syncNeeded;
  }
  
  public static HashMap buildRelationsMap(EditLinkedCIsFragment fragment, ArrayList relations)
  {
    return fragment.parseRelations(relations);
  }
  
  public static void displayRelations(EditLinkedCIsFragment fragment, HashMap relationsByType)
  {
    fragment.showRelations(relationsByType);
  }
  
  public static void reloadRelations(EditLinkedCIsFragment fragment)
  {
    fragment.fetchRelations();
  }
  
  public static InProgress setRemoveInProgress(EditLinkedCIsFragment fragment, InProgress removeInProgress)
  {
    fragment.removeInProgress = removeInProgress;
    return removeInProgress;
  }
}
