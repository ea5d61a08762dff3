/*
 * Seeds the stub server with a lifecycle date and four relations of asset RE1, one each of person,
 * asset, incident and contract, then opens the asset's profile. From there it clicks through each
 * section. Each click launches a screen, which is taken from the started activities, and each
 * screen must list the relation of its own kind. The relate and shownText helpers write relations
 * into the store and flatten a row's views to text for the checks. The test ends with the follow
 * and share menu actions. The follow is checked against the store's follows and the share by its
 * provider being set.
 */
package com.zaldetra.myitsm.activities.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AssetTestSupport;
import com.zaldetra.myitsm.activities.ContractActivity;
import com.zaldetra.myitsm.activities.LabelValueViewActivity;
import com.zaldetra.myitsm.activities.LinkedAssetItemsActivity;
import com.zaldetra.myitsm.activities.PeopleActivity;
import com.zaldetra.myitsm.activities.RelatedItemsActivity;
import com.zaldetra.myitsm.fragments.PeopleListFragment;
import com.zaldetra.myitsm.fragments.details.AssetProfileFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AssetProfileSectionsTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /**
     * Appends the parsed relation to the store's "relations" collection under the given parent id,
     * so it must run before the profile that reads those relations is opened.
     */
    static void relate(String parentId, String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        o.addProperty("parentId", parentId);
        LoginTestSupport.server().store().col("relations").add(o);
    }

    /** All the text a row shows. */
    static String shownText(View v) {
        // A TextView returns only its own text; other non-group views, and a null view, yield an
        // empty string.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            // Recurses into every child and ends each child's text with a newline, so a group of
            // TextViews "A" and "B" gives "A\nB\n" and nested groups flatten in view order.
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(shownText(((android.view.ViewGroup) v).getChildAt(i))).append('\n');
        }
        return b.toString();
    }

    @Test
    public void profileShowsTheAssetItsSectionsPeopleLinksAndContractsAndFollowsAndShares() {
        Store store = LoginTestSupport.server().store();
        // Adds the lifecycle dates to the stored asset in place, before the profile is opened, so
        // the dates section has data to show.
        store.find("assets", "RE1").add("lifecycleDates", JsonParser.parseString("{\"purchaseDate\":1700000000000}"));
        // Each relation below has a different type; the section checks later rely on each screen
        // showing only the kinds it lists.
        relate("RE1", "{\"id\":\"IDPER2\",\"type\":\"person\",\"relationshipType\":\"owned-by\",\"realObject\":{\"fullName\":\"Mary Mann\",\"loginId\":\"mary\"}}");
        relate("RE1", "{\"id\":\"RE2\",\"type\":\"asset\",\"relationshipType\":\"BMC_DEPENDENCY\",\"relationshipClassId\":\"BMC_DEPENDENCY\",\"desc\":\"mail-srv-01\",\"realObject\":{\"name\":\"mail-srv-01\",\"instanceId\":\"AST2\",\"reconciliationId\":\"RE2\",\"isParent\":false,\"classId\":\"BMC_COMPUTERSYSTEM\"}}");
        relate("RE1", "{\"id\":\"IDGAA1\",\"displayId\":\"INC000001\",\"type\":\"incident\",\"relationshipType\":\"relatedto\",\"desc\":\"Email not working on laptop\"}");
        relate("RE1", "{\"id\":\"CON1\",\"type\":\"contract\",\"relationshipType\":\"relatedto\",\"desc\":\"Laptop lease\",\"realObject\":{\"contractType\":\"Lease\",\"contractDesc\":\"Laptop lease\",\"contractTerm\":\"3 years\",\"expirationDate\":1790000000000}}");

        // The stores are seeded first, so the profile loads with these relations already present.
        AssetProfileActivity profile = AssetTestSupport.openProfile("LAPTOP-0042");
        AssetProfileFragment fragment = profile.getProfileFragment();
        View view = fragment.getView();
        assertEquals("LAPTOP-0042", ((TextView) view.findViewById(R.id.assetTitle)).getText().toString());
        assertEquals("Deployed", ((TextView) view.findViewById(R.id.assetStatus)).getText().toString());
        assertEquals("Petramco", ((TextView) view.findViewById(R.id.assets_company)).getText().toString());

        // sections: the lifecycle dates open as label / value rows
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view.findViewById(R.id.lifecycle_dates_layout).performClick();
        LabelValueViewActivity dates = AssetTestSupport.next(LabelValueViewActivity.class);
        LoginTestSupport.idle();
        String datesShown = shownText(dates.findViewById(android.R.id.content));
        // The shown dates must include the year 2023 for the stored purchase date; the shown text
        // is the assertion message.
        assertTrue(datesShown, datesShown.contains("2023"));

        // people, linked items and contracts each open their screen and show the server's relations
        view.findViewById(R.id.people_view_all).performClick();
        PeopleActivity people = AssetTestSupport.next(PeopleActivity.class);
        LoginTestSupport.idle();
        // This screen uses the framework fragment manager, not the support one used by the ticket
        // list screen.
        PeopleListFragment peopleList = (PeopleListFragment) people.getFragmentManager().findFragmentById(android.R.id.content);
        LoginTestSupport.idleUntil("the people", () -> peopleList.adapter != null && peopleList.adapter.getCount() > 0);
        StringBuilder shown = new StringBuilder();
        // Each row is built through getView with no view to reuse, so the text checked is what the
        // adapter renders for that position.
        for (int i = 0; i < peopleList.adapter.getCount(); i++) shown.append(shownText(peopleList.adapter.getView(i, null, peopleList.getListView())));
        assertTrue(shown.toString(), shown.toString().contains("Mary Mann"));

        view.findViewById(R.id.linked_assets_items_view_all).performClick();
        LinkedAssetItemsActivity linked = AssetTestSupport.next(LinkedAssetItemsActivity.class);
        android.widget.ListView linkedList = linked.findViewById(android.R.id.list);
        LoginTestSupport.idleUntil("the linked assets", () -> linkedList != null && linkedList.getAdapter() != null && linkedList.getAdapter().getCount() > 0);
        // Only the last row is checked, so any rows listed ahead of the RE2 relation do not affect
        // the result.
        assertTrue(shownText(linkedList.getAdapter().getView(linkedList.getAdapter().getCount() - 1, null, linkedList)).contains("mail-srv-01"));

        view.findViewById(R.id.contract).performClick();
        ContractActivity contracts = AssetTestSupport.next(ContractActivity.class);
        android.widget.ListView contractList = contracts.findViewById(R.id.contracts);
        // Exactly one row is expected, the single contract relation seeded above.
        LoginTestSupport.idleUntil("the contracts", () -> contractList.getAdapter() != null && contractList.getAdapter().getCount() == 1);
        View contractRow = contractList.getAdapter().getView(0, null, contractList);
        assertTrue(shownText(contractRow).contains("Laptop lease"));

        // linked items: the ticket types only, without the contract and the person
        view.findViewById(R.id.linked_items_view_all).performClick();
        RelatedItemsActivity items = AssetTestSupport.next(RelatedItemsActivity.class);
        android.widget.ListView itemList = items.findViewById(android.R.id.list);
        LoginTestSupport.idleUntil("the linked items", () -> itemList.getAdapter() != null && itemList.getAdapter().getCount() > 0);
        StringBuilder itemsShown = new StringBuilder();
        for (int i = 0; i < itemList.getAdapter().getCount(); i++) itemsShown.append(shownText(itemList.getAdapter().getView(i, null, itemList)));
        // The incident must appear by its display id while the contract's description must not,
        // showing the list keeps only ticket types.
        assertTrue(itemsShown.toString(), itemsShown.toString().contains("INC000001") && !itemsShown.toString().contains("Laptop lease"));

        // follow: the server now lists the asset among allen's follows
        shadowOf(profile).clickMenuItem(R.id.asset_follow_mi);
        // Follows are stored per login, and the asset is expected under its instance id AST1
        // rather than its reconciliation id RE1.
        LoginTestSupport.idleUntil("the follow", () -> store.obj("follows").has("allen")
                && store.obj("follows").getAsJsonArray("allen").toString().contains("AST1"));

        // share: the share provider is handed the asset's text
        shadowOf(profile).clickMenuItem(R.id.menuShare);
        // Only checks that a share provider is set after the share item is clicked, not what text
        // it holds.
        assertTrue(profile.shareProvider != null);
    }
}
