package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.fragments.AddRelatedItemsFragment;
import com.zaldetra.myitsm.fragments.AddRelatedOutagesListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AddRelatedOutagesTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /**
     * A change's related items, add: with Outage as the item type the screen suggests outages; the one picked is
     * linked to the change, and the server holds the relation.
     */
    @Test
    public void linksASuggestedOutageToAChange() {
        Store store = LoginTestSupport.server().store();
        store.find("outages", "OUT1").add("affectedAsset", JsonParser.parseString(
                "{\"reconciliationId\":\"RE2\",\"instanceId\":\"AST2\",\"name\":\"mail-srv-01\",\"classId\":\"BMC_COMPUTERSYSTEM\"}"));
        LoginTestSupport.logIn("allen", "allen123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelatedItemsActivity.class)
                .putExtra("extraId", "IDGAA5").putExtra("extraType", "change").putExtra("writeAccess", true);
        RelatedItemsActivity related = Robolectric.buildActivity(RelatedItemsActivity.class, intent).setup().get();
        ListView relatedList = related.findViewById(android.R.id.list);
        LoginTestSupport.idleUntil("the related items", () -> relatedList.getAdapter() != null && relatedList.getAdapter().getCount() > 0);

        shadowOf(related).clickMenuItem(R.id.action_add);
        AddRelatedItemsActivity add = Robolectric.buildActivity(AddRelatedItemsActivity.class,
                shadowOf(related).getNextStartedActivityForResult().intent).setup().get();
        AddRelatedItemsFragment form = add.fragment;
        LoginTestSupport.idle();
        int outage = 0;
        while (form.itemTypeSpinner.getItemAtPosition(outage) != TicketType.OUTAGE) outage++;
        form.itemTypeSpinner.setSelection(outage);
        LoginTestSupport.idleUntil("the suggested outages", () -> AddRelatedItemsFragment.getListFragment(form) instanceof AddRelatedOutagesListFragment
                && ((AddRelatedOutagesListFragment) AddRelatedItemsFragment.getListFragment(form)).outageAdapter != null
                && ((AddRelatedOutagesListFragment) AddRelatedItemsFragment.getListFragment(form)).outageAdapter.getCount() == 1);
        AddRelatedOutagesListFragment outages = (AddRelatedOutagesListFragment) AddRelatedItemsFragment.getListFragment(form);
        assertEquals(form.getString(R.string.suggested_outages), form.selectedItemsText.getText().toString());

        outages.outageAdapter.getView(0, null, outages.getListView()).findViewById(R.id.select).performClick();
        assertEquals(View.VISIBLE, form.outageRelateAlert.getVisibility());
        shadowOf(add).clickMenuItem(R.id.action_link);
        LoginTestSupport.idleUntil("the outage relation", () -> relation("IDGAA5", "OUT1") != null);
        assertEquals("outage", Store.str(relation("IDGAA5", "OUT1"), "type"));
    }

    static JsonObject relation(String parentId, String id) {
        for (JsonObject r : LoginTestSupport.server().store().all("relations"))
            if (parentId.equals(Store.str(r, "parentId")) && id.equals(Store.str(r, "id"))) return r;
        return null;
    }
}
