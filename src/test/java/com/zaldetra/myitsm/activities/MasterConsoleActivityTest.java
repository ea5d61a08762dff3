/*
 * Tests the master console's three tabs, reached from drawer entry 2: tickets with paging and
 * saved filter presets, knowledge articles, and assets with multi-select bulk actions. Each tab
 * fragment is created lazily by the pager, so tests wait for getCachedFragment before using it.
 * Expected counts are computed from the server store with the same open-status rule the console's
 * default filter applies. Seeding goes through ConsoleTestSupport and the store before the console
 * opens, and tearDown stops the server afterwards.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.activities.details.KnowledgeActivity;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.response.PreferenceResponse;
import com.zaldetra.myitsm.fragments.AssetConsoleFragment;
import com.zaldetra.myitsm.fragments.DashboardMyAssignmentsFragment;
import com.zaldetra.myitsm.fragments.KnowledgeConsoleFragment;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MasterConsoleActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /** Allen's tickets that are not closed (of the priority, when given): the console's default filter is me, open. */
    static int allensOpenTickets(String priority) {
        // Counts the signed-in user's tickets whose status is not closed, cancelled, resolved,
        // completed or rejected. If a priority is given, only tickets of that priority count; a
        // null priority counts every priority. A missing status becomes the string "null", which
        // matches none of those words, so such a ticket counts as open. String.matches has to
        // match the whole string, so "closed" is excluded but "reclosed" would count.
        int n = 0;
        for (JsonObject t : LoginTestSupport.server().store().all("tickets")) {
            String status = String.valueOf(Store.str(t, "status")).toLowerCase();
            if ("allen".equals(Store.str(t, "assignee")) && !status.matches("closed|cancelled|resolved|completed|rejected")
                    && (priority == null || priority.equals(Store.str(t, "priority")))) n++;
        }
        return n;
    }

    static DashboardMyAssignmentsFragment ticketsTab(MasterConsoleActivity console) {
        // The pager builds the tab after the console opens, so the cache is polled until the
        // fragment exists.
        LoginTestSupport.idleUntil("the tickets tab", () -> console.pagerAdapter.getCachedFragment(0) != null);
        return (DashboardMyAssignmentsFragment) console.pagerAdapter.getCachedFragment(0);
    }

    @Test
    public void ticketsTabListsMyTicketsWithTheirCountPagesInMoreAndOpensARow() {
        // Thirty-five extra open incidents push the total past one page of 30, which forces a
        // second page.
        ConsoleTestSupport.addAllensOpenIncidents(35, "Low");
        int expected = allensOpenTickets(null);
        MasterConsoleActivity console = ConsoleTestSupport.openFromDrawer(2, MasterConsoleActivity.class);
        DashboardMyAssignmentsFragment tab = ticketsTab(console);

        // first page of 30, and the selected preset shows the server's count
        LoginTestSupport.idleUntil("the first page", () -> tab.adapter != null && tab.adapter.getCount() == 30);
        PreferenceResponse preset = (PreferenceResponse) tab.presetAdapter.getItem(tab.presetSpinner.getSelectedItemPosition());
        // The preset's count is filled in from the server separately from the rows, so it is
        // awaited on its own.
        LoginTestSupport.idleUntil("the count", () -> preset.count == expected);

        // scrolling near the end pages in the rest
        tab.endlessScrollListener.onScroll(tab.listView, 25, 5, 30);
        LoginTestSupport.idleUntil("the second page", () -> tab.adapter.getCount() == expected);

        // a row opens the ticket's profile
        Ticket first = tab.adapter.getItem(0);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tab.listView.performItemClick(null, 0, 0);
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(profile);
        // A row passes both the ticket's id and its type, so the right profile opens.
        assertEquals(first.getId(), profile.getStringExtra("extraId"));
        assertEquals(first.getType(), profile.getStringExtra("extraType"));
    }

    @Test
    public void aPresetSavedOnTheServerIsOfferedAndPickingItFiltersTheList() {
        ConsoleTestSupport.addAllensOpenIncidents(2, "Critical");
        // The preset keeps its criteria as a JSON string: a priorities filter set to Critical and
        // a statuses filter set to all open.
        JsonArray criteria = JsonParser.parseString("[{\"filter\":\"priorities\",\"realOption\":{\"name\":\"Critical\","
                + "\"criteria\":{\"value\":[\"Critical\"]}}},{\"filter\":\"statuses\",\"option\":\"allOpen\"}]").getAsJsonArray();
        JsonObject preset = new JsonObject();
        preset.addProperty("name", "Open critical tickets");
        preset.addProperty("value", criteria.toString());
        LoginTestSupport.server().store().add("preferences", preset, null);

        MasterConsoleActivity console = ConsoleTestSupport.openFromDrawer(2, MasterConsoleActivity.class);
        DashboardMyAssignmentsFragment tab = ticketsTab(console);
        // The wait asks for more than two entries, taken here as the sign that the server's preset
        // has arrived.
        LoginTestSupport.idleUntil("the saved preset", () -> tab.presetList.size() > 2);
        int position = -1;
        // If no entry has that name, position stays -1.
        for (int i = 0; i < tab.presetList.size(); i++) {
            if ("Open critical tickets".equals(tab.presetList.get(i).getName())) position = i;
        }
        tab.presetSpinner.setSelection(position);
        // Choosing the preset triggers a reload, which runs on the looper.
        LoginTestSupport.idle();

        int critical = 0;
        for (JsonObject t : LoginTestSupport.server().store().all("tickets")) {
            // Unlike allensOpenTickets, this count ignores the assignee and uses (?i) for case.
            // The preset filters only on priority and open status.
            if ("Critical".equals(Store.str(t, "priority")) && !String.valueOf(Store.str(t, "status")).matches("(?i)closed|cancelled|resolved|completed|rejected")) critical++;
        }
        int expected = critical;
        LoginTestSupport.idleUntil("the preset's tickets", () -> tab.adapter != null && tab.adapter.getCount() == expected);
        for (int i = 0; i < expected; i++) assertEquals("Critical", tab.adapter.getItem(i).getPriority());
    }

    @Test
    public void knowledgeTabListsMyArticlesAndOpensOne() {
        // deepCopy keeps the stored KBA2 unchanged. The id and displayId are removed so that the
        // store assigns new ones.
        JsonObject article = LoginTestSupport.server().store().find("knowledge", "KBA2").deepCopy();
        article.remove("id");
        article.remove("displayId");
        // Copying the author into assignee is what puts this copy in the knowledge tab; the tab
        // then shows exactly one row.
        article.add("assignee", article.get("author"));
        LoginTestSupport.server().store().add("knowledge", article, "KBA");

        MasterConsoleActivity console = ConsoleTestSupport.openFromDrawer(2, MasterConsoleActivity.class);
        console.viewPager.setCurrentItem(1);
        LoginTestSupport.idleUntil("the knowledge tab", () -> console.pagerAdapter.getCachedFragment(1) != null);
        KnowledgeConsoleFragment tab = (KnowledgeConsoleFragment) console.pagerAdapter.getCachedFragment(1);
        LoginTestSupport.idleUntil("the articles", () -> tab.adapter != null && tab.adapter.getCount() == 1);

        Ticket row = tab.adapter.getItem(0);
        // The store wrote the new id back into the added object, so it can be read from the object
        // here.
        assertEquals(article.get("id").getAsString(), row.getId());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tab.listView.performItemClick(null, 0, 0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KnowledgeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(row.getId(), opened.getStringExtra("extraId"));
    }

    @Test
    public void assetsTabListsAssetsOpensOneAndStartsABulkActionOnTheSelection() {
        // The action applies to every asset class, so it is offered for any selected asset.
        JsonObject retire = JsonParser.parseString("{\"id\":\"ACT1\",\"actionType\":\"launch\",\"sequenceNo\":1,"
                + "\"labels\":{\"default\":\"Retire\"},\"scope\":{\"assetClass\":{\"ALL\":true}}}").getAsJsonObject();
        LoginTestSupport.server().store().obj("actions").getAsJsonObject("asset").getAsJsonArray("actionList").add(retire);
        MasterConsoleActivity console = ConsoleTestSupport.openFromDrawer(2, MasterConsoleActivity.class);
        console.viewPager.setCurrentItem(2);
        LoginTestSupport.idleUntil("the assets tab", () -> console.pagerAdapter.getCachedFragment(2) != null);
        AssetConsoleFragment tab = (AssetConsoleFragment) console.pagerAdapter.getCachedFragment(2);
        int assets = LoginTestSupport.server().store().all("assets").size();
        // the server's presets select one, which loads the list again: wait for that load to show
        LoginTestSupport.idleUntil("the presets", () -> tab.presets != null && tab.presets.size() > 1);
        LoginTestSupport.idleUntil("the assets", () -> tab.adapter != null && tab.adapter.getCount() == assets
                && tab.progressToggle.state == ProgressShowToggle.State.CONTENT);

        // a row opens the asset's profile
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tab.listView.performItemClick(null, 0, 0);
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AssetProfileActivity.class.getName(), profile.getComponent().getClassName());
        // Asset profiles are keyed by the reconciliation id, not by a ticket id.
        assertEquals(tab.adapter.getItem(0).getReconciliationId(), profile.getStringExtra("extraId"));

        // multi-select: checking a row starts the selection mode, its check box selects it, and the
        // launch action of the selection starts the bulk action with the selected asset
        tab.listView.setItemChecked(0, true);
        LoginTestSupport.idleUntil("the selection mode", () -> tab.adapter.selectionMode);
        View row = tab.adapter.getView(0, null, tab.listView);
        row.findViewById(R.id.check_box).performClick();
        LoginTestSupport.idleUntil("the selection's actions", () -> AssetConsoleFragment.getActionsMap(tab) != null);
        // Takes whichever menu item id comes first in the map from menu ids to actions.
        int actionId = AssetConsoleFragment.getActionsMap(tab).mMenuItemIdToActionMap.keySet().iterator().next();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // performIdentifierAction runs that menu item as if it had been tapped, which starts the
        // bulk action wizard.
        AssetConsoleFragment.getMenu(tab).performIdentifierAction(actionId, 0);
        Intent bulk = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AssetActionsWizardActivity.class.getName(), bulk.getComponent().getClassName());
        // The wizard receives the selection as a serializable list of AssetItemObject.
        List<?> selected = (List<?>) bulk.getSerializableExtra("extraAssetList");
        assertEquals(tab.adapter.getItem(0).getReconciliationId(), ((AssetItemObject) selected.get(0)).getReconciliationId());
    }
}
