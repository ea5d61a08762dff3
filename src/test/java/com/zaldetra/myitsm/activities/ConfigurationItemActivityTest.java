/*
 * Links a configuration item to change IDGAA5. The change's linked-CI list opens the CI search, an
 * asset keyword filter finds the item, the item is picked and given a relationship type, and the
 * save stores the relation. Each hop finishes an activity, and its result intent is given by hand
 * to the waiting fragment's onActivityResult. Each result must be delivered before the step on the
 * next screen.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.CISelectFragment;
import com.zaldetra.myitsm.fragments.ConfigurationItemFragment;
import com.zaldetra.myitsm.fragments.EditLinkedCIsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationItemActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void linksAConfigurationItemToAChangeUnderARelationshipType() {
        LoginTestSupport.logIn("allen", "allen123");
        ChangeTestSupport.links(ChangeTestSupport.openChange("IDGAA5")).configurationItemsClickListener.onClick(null);

        // the change's linked CIs (none yet), then "+" opens the CI search
        CISelectEditActivity linked = LoginTestSupport.awaitStarted(CISelectEditActivity.class);
        EditLinkedCIsFragment list = linked.editLinkedCIsFragment;
        LoginTestSupport.idleUntil("the linked CIs", () -> list.sectionAdapter != null);
        assertEquals(0, list.sectionAdapter.getCount());
        // clickMenuItem sends the menu selection through the shadow, as a tap on the toolbar
        // would.
        shadowOf(linked).clickMenuItem(R.id.action_select);
        ConfigurationItemActivity search = LoginTestSupport.awaitStarted(ConfigurationItemActivity.class);
        ConfigurationItemFragment ci = search.configurationItemFragment;
        // Filters are used only after the CI search has loaded the user's support group.
        LoginTestSupport.idleUntil("the user's support group", () -> ci.supportGroup != null);

        // the asset filter: a keyword search closes it with the model
        ci.getView().findViewById(R.id.configuration_item_filter_add).performClick();
        FilterTitlesActivity filter = LoginTestSupport.awaitStarted(FilterTitlesActivity.class);
        LoginTestSupport.idleUntil("the search box", () -> filter.filterDialog.searchView != null);
        // setQuery with submit set to true runs the keyword search at once, which finishes the
        // filter screen.
        filter.filterDialog.searchView.setQuery("mail-srv", true);
        assertTrue(filter.isFinishing());
        // The finished filter's result intent is given straight to the fragment, which should then
        // hold one filter row with its assets.
        ci.onActivityResult(1001, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // The test waits for both the row and its assets list, since the assets can still be null
        // after the row exists.
        LoginTestSupport.idleUntil("the search row's CIs", () -> ci.filters.size() == 1 && ci.filters.get(0).assets != null);
        assertEquals(1, ci.filters.get(0).assets.size());

        // the row opens the CIs found: pick mail-srv-01 and relate it as "Upgrades"
        ci.listView.performItemClick(null, 0, 0);
        CISelectEditActivity pick = LoginTestSupport.awaitStarted(CISelectEditActivity.class);
        CISelectFragment found = pick.cisSelectFragment;
        ListView rows = found.assetsListView;
        // The first row's select box is clicked on a view built through the adapter, not on a
        // child taken from the list.
        found.adapter.getView(0, null, rows).findViewById(R.id.cis_asset_select).performClick();
        shadowOf(pick).clickMenuItem(R.id.action_select);
        // The idle lets the type dialog fragment be added before it is looked up by its tag.
        LoginTestSupport.idle();
        CISelectFragment.CITypeSelectDialog types = (CISelectFragment.CITypeSelectDialog) pick.getFragmentManager().findFragmentByTag("ci_dialog");
        assertNotNull(types);
        // Position 1 in the type list is the choice that the store later records as "upgrades".
        types.typeListView.performItemClick(null, 1, 1);
        assertTrue(pick.isFinishing());
        ci.onActivityResult(1233, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // After this result, one CI is counted as picked for the change.
        assertEquals(1, ci.countLinkedItems());

        // save: the relation is stored and the linked list shows it
        shadowOf(search).clickMenuItem(R.id.action_select);
        LoginTestSupport.idleUntil("the CI search to close", search::isFinishing);
        // The relation is matched by the change as parent and RE2 as the CI's id, and is null when
        // missing, so the assert can report the failure.
        JsonObject rel = LoginTestSupport.server().store().all("relations").stream()
                .filter(r -> "IDGAA5".equals(Store.str(r, "parentId")) && "RE2".equals(Store.str(r, "id"))).findFirst().orElse(null);
        assertNotNull("no relation stored", rel);
        assertEquals("upgrades", Store.str(rel, "relationshipType"));
        // The CI search's result is passed to the linked-CI list, which is then polled until it
        // has more than one row before the picked CI is looked up by its text.
        list.onActivityResult(1234, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        LoginTestSupport.idleUntil("the linked CI", () -> list.getListAdapter() != null && list.getListAdapter().getCount() > 1);
        assertNotNull(FilterTitlesActivityTest.rowWithText(list.getListView(), "mail-srv-01"));
    }
}
