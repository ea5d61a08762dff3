package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.fragments.AddRelatedItemsFragment;
import com.zaldetra.myitsm.fragments.AddRelatedItemsListFragment;
import com.zaldetra.myitsm.fragments.RelatedItemsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AddRelatedItemsActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void linksAWorkOrderToTheIncidentWithARelationship() {
        LoginTestSupport.logIn("allen", "allen123");
        RelatedItemsActivity related = Robolectric.buildActivity(RelatedItemsActivity.class, new Intent(RuntimeEnvironment.getApplication(), RelatedItemsActivity.class)
                .putExtra("extraId", "IDGAA1").putExtra("extraType", "incident").putExtra("writeAccess", true)).setup().get();
        RelatedItemsFragment list = (RelatedItemsFragment) related.getFragmentManager().findFragmentById(android.R.id.content);
        LoginTestSupport.idle();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));

        AddRelatedItemsActivity add = LoginTestSupport.awaitStarted(AddRelatedItemsActivity.class);
        AddRelatedItemsFragment form = add.fragment;
        Spinner types = form.itemTypeSpinner;
        int workOrder = 0;
        while (types.getAdapter().getItem(workOrder) != TicketType.WORK_ORDER) workOrder++;
        types.setSelection(workOrder, false);
        form.itemTypeSelectedListener.onItemSelected(types, null, workOrder, workOrder);
        Spinner relationships = form.relationshipTypeSpinner;
        relationships.setSelection(relationships.getAdapter().getCount() - 1, false);
        RelationshipType chosen = (RelationshipType) relationships.getSelectedItem();
        AddRelatedItemsListFragment results = (AddRelatedItemsListFragment) form.listFragment;
        LoginTestSupport.idleUntil("the search service", () -> results.serviceHelper.isBound());
        form.searchInput.setText("desk");
        form.editorActionListener.onEditorAction(form.searchInput, EditorInfo.IME_ACTION_SEARCH, null);
        LoginTestSupport.idleUntil("the work orders found", () -> results.adapter.getCount() == 1);
        ListView rows = results.getListView();
        results.adapter.getView(0, null, rows).findViewById(R.id.select).performClick();
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_link));

        LoginTestSupport.idleUntil("the linked item", () -> add.isFinishing());
        JsonObject stored = LoginTestSupport.server().store().all("relations").stream()
                .filter(r -> "IDGAA1".equals(Store.str(r, "parentId")) && "IDGAA4".equals(Store.str(r, "id"))).findFirst().get();
        assertEquals(chosen.getRaw(), Store.str(stored, "relationshipType"));
        shadowOf(related).receiveResult(new Intent(related, AddRelatedItemsActivity.class), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        // the incident's related items now list the work order
        ListView shown = related.findViewById(android.R.id.list);
        LoginTestSupport.idleUntil("the work order in the list", () -> {
            for (int i = 0; shown.getAdapter() != null && i < shown.getAdapter().getCount(); i++) {
                Object item = shown.getAdapter().getItem(i);
                if (item instanceof Relation && "IDGAA4".equals(((Relation) item).getId())) return true;
            }
            return false;
        });
    }
}
