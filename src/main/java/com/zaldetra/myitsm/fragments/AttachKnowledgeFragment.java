/*
 * Shows a one-section list of knowledge articles taken from a record's relations and returns the
 * chosen article to the calling activity. onAttach binds a DataServiceConnection whose loader
 * holds this fragment. onCreate reads the EmailObject from the activity intent, and onCreateView
 * and onViewCreated build the list behind a progress toggle. loadKnowledgeItems refills the shared
 * knowledgeItems list from relation data, and the public static getters and setters give any code
 * holding the fragment access to its fields. The attach menu action returns the first entry of
 * selectedItems, and onDestroy unsubscribes the pending request and unbinds.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.EmailObject;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;

import app.filter.options.SelectionListener;
import app.filter.options.KnowledgeListAdapter;
import app.filter.options.Section;
import app.filter.options.SectionAdapter;
import app.ui.listeners.AttachKnowledgeDataListener;
import app.ui.listeners.KnowledgeArticleSelectListener;
import app.ui.listeners.AttachKnowledgeRelationsLoader;
import app.util2.DataServiceConnection;
import app.util2.MenuIconHelper;

import java.util.ArrayList;

public class AttachKnowledgeFragment extends BaseFragment {

  /**
   * Created and bound in onAttach and unbound in onDestroy; its provider is also where
   * pendingRequest is unsubscribed.
   */
  public DataServiceConnection loader;
  /**
   * Stored through setPendingRequest; onDestroy passes it to unsubscribe while the connection is
   * bound.
   */
  public InProgress<RelationsResponse[]> pendingRequest;
  /**
   * Drives the attach menu item, which is shown and enabled only while this list is non-empty; its
   * first element becomes the activity result.
   */
  public ArrayList<SectionItem> selectedItems = new ArrayList<SectionItem>();
  public ListView listView;
  public SectionAdapter adapter;

  /**
   * The same list instance is handed to knowledgeAdapter, and loadKnowledgeItems clears and
   * refills it in place.
   */
  public ArrayList<SectionItem> knowledgeItems = new ArrayList<SectionItem>();
  public KnowledgeListAdapter knowledgeAdapter;
  public ProgressShowToggle progressToggle;
  public EmailObject emailObject;

  /**
   * Each static accessor like this one takes the fragment as an argument and only reads a field,
   * so code holding a fragment reference can reach its state.
   */
  public static ProgressShowToggle getProgressToggle(AttachKnowledgeFragment fragment) {
    return fragment.progressToggle;
  }

  public static SectionAdapter getAdapter(AttachKnowledgeFragment fragment) {
    return fragment.adapter;
  }

  public static SectionItem getSelectedItem(AttachKnowledgeFragment fragment) {
    return fragment.selectedItem;
  }

  public static EmailObject getEmailObject(AttachKnowledgeFragment fragment) {
    return fragment.emailObject;
  }

  public static DataListener getRelationsListener(AttachKnowledgeFragment fragment) {
    return fragment.relationsListener;
  }

  public static DataServiceConnection getLoader(AttachKnowledgeFragment fragment) {
    return fragment.loader;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The connection is created with a loader that holds this fragment and is bound as soon as the
    // fragment attaches, before onCreate runs.
    loader = new DataServiceConnection(activity, new AttachKnowledgeRelationsLoader(this));
    loader.bind();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    Bundle extras = getActivity().getIntent().getExtras();
    // With no intent extras, emailObject stays null.
    if (extras != null) {
      emailObject = (EmailObject) IntentDataHelper.get(extras, "emailObject");
    }
  }


  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.attach_knowledge, menu);
    // The menu icons are tinted with the action bar text colour.
    Integer color = getResources().getColor(R.color.actionBarTextColorHex);
    MenuIconHelper.tintMenuIcons(menu, color, null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with a null parent, so no layout params from the container are applied to the root
    // view.
    View v = inflater.inflate(R.layout.fragment_global_search_results, null);
    progressToggle = new ProgressShowToggle(getActivity(), v.findViewById(R.id.progress_email_attachment),
                                            v.findViewById(R.id.content_attach_email), 
                                            ProgressShowToggle.State.CONTENT);
    // The toggle is built in CONTENT state and switched at once to PROGRESS, so the fragment opens
    // on the progress view until something else changes the state.
    progressToggle.setState(ProgressShowToggle.State.PROGRESS);
    listView = (ListView) v.findViewById(android.R.id.list);
    // Single choice mode lets the list mark at most one row as checked.
    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    listView.setEmptyView(v.findViewById(android.R.id.empty));
    return v;
  }

  public SectionItem selectedItem;

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unsubscribe and unbind run only while the connection reports itself bound; otherwise nothing
    // is released here.
    if (loader.isBound()) {
      loader.getProvider().unsubscribe(pendingRequest);
      loader.unbind();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        getActivity().finish();
        return true;
      case R.id.mi_attach_knowledge:
        Intent intent = new Intent();
        // onPrepareOptionsMenu hides this item while selectedItems is empty, so get(0) has an
        // element to return; only the first selection is sent back, under the attachKnowledge key.
        intent.putExtra("attachKnowledge", selectedItems.get(0));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    MenuItem knowledgeMenuItem = menu.findItem(R.id.mi_attach_knowledge);
    // Visibility and enabled state both follow selectedItems; for example, an empty list hides and
    // disables the attach action.
    knowledgeMenuItem.setVisible(selectedItems.size() > 0);
    knowledgeMenuItem.setEnabled(selectedItems.size()  > 0);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    adapter = new SectionAdapter();
    knowledgeAdapter = new KnowledgeListAdapter(getActivity(), knowledgeItems, itemListener, true);
    // The header count is formatted once from the list's current size, so if the list is empty
    // here the title shows 0 even after items load later.
    Section<SectionItem> knowledgeSection = new Section<SectionItem>(
        getString(R.string.email_pinned_articles, knowledgeItems.size()),
        knowledgeAdapter);
    SectionAdapter adapter = this.adapter;
    // Clearing before adding leaves the knowledge section as the adapter's only section.
    adapter.sections.clear();
    adapter.sections.add(knowledgeSection);
    
    listView.setAdapter(this.adapter);
    
  }

  /**
   * Field initializers run at construction, so both listeners exist before onViewCreated hands
   * itemListener to the knowledge adapter.
   */
  public final DataListener<RelationsResponse[]> relationsListener = new AttachKnowledgeDataListener(this);

  public final SelectionListener<SectionItem> itemListener = new KnowledgeArticleSelectListener(this);

  /**
   * Returns its argument, so the assignment can be used inside an expression.
   */
  public static InProgress setPendingRequest(AttachKnowledgeFragment fragment, InProgress pendingRequest) {
    fragment.pendingRequest = pendingRequest;
    return pendingRequest;
  }

  public static SectionItem setSelectedItem(AttachKnowledgeFragment fragment, SectionItem selectedItem) {
    fragment.selectedItem = selectedItem;
    return selectedItem;
  }

  /**
   * Returns item unchanged; the fragment argument is not read.
   */
  public static SectionItem echoItem(AttachKnowledgeFragment fragment, SectionItem item) {
    return item;
  }
  
  // Keeps only related, non-internal knowledge articles that are not decision trees, without duplicates.
  public static void loadKnowledgeItems(AttachKnowledgeFragment fragment, Relation[] data) {
    // Clearing first makes each call replace the earlier contents instead of appending to them.
    fragment.knowledgeItems.clear();
    for (Relation relation : data) {
      // A relation is added only when every condition holds; the template test calls
      // equalsIgnoreCase on the literal, so a null template name passes that check.
      if (relation.getType().equalsIgnoreCase("knowledge")
          && relation.getRelationshipType() == RelationshipType.RELATED_TO
          && relation.getRealObject() != null && !relation.getRealObject().getInternalUse()
              && !fragment.knowledgeItems.contains(relation.asSectionItem()) && !"Decision Tree".equalsIgnoreCase(relation.getTemplateName())) {
              
              
        SectionItem item = relation.asSectionItem();
        // The relationship type is cleared on the stored item, so list entries carry no relation
        // kind.
        item.setRelationshipType(null);
        fragment.knowledgeItems.add(item);
      }
    }
  }

}
