/*
 * Tests acting on a change's impact analysis. The server store is seeded with a business service
 * and dependency relations, and the analysis is then run from the change profile's menu. The
 * banner's action button opens the analysis screen, which opens ImpactedCIListActivity. There the
 * test picks the service from the listed impacted services and assets, then confirms. The outcome
 * is read back from the store as one "impacts" relation and a dismissed impact job. A second test
 * checks that the list's DataServiceConnection is unbound when the list is destroyed.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.ImpactedCIListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import app.util2.DataServiceConnection;

import java.util.List;
import java.util.stream.Collectors;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ImpactedCIListActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void relatesTheImpactedCIsPickedFromTheChangesImpactAnalysis() {
        LoginTestSupport.logIn("allen", "allen123");
        // the change's CI mail-srv-01; the mail service and the laptop depend on it
        Store store = LoginTestSupport.server().store();
        // The service's reconciliation id RE9 is what the relations below refer to.
        store.col("assets").add(JsonParser.parseString("{\"id\":\"AST9\",\"reconciliationId\":\"RE9\",\"name\":\"Mail Service\",\"classId\":\"BMC_BUSINESSSERVICE\"}"));
        // Each string ends the parentId value and starts the id field, so each entry yields one
        // relation. The first, for example, becomes parentId IDGAA5 with id RE2, and the others
        // give RE9 to RE2 and RE2 to RE1.
        for (String rel : new String[]{"IDGAA5\",\"id\":\"RE2", "RE9\",\"id\":\"RE2", "RE2\",\"id\":\"RE1"})
            store.col("relations").add(JsonParser.parseString("{\"parentId\":\"" + rel + "\",\"type\":\"asset\",\"relationshipType\":\"BMC_DEPENDENCY\"}"));
        TicketDetailActivity profile = ChangeTestSupport.openChange("IDGAA5");
        // The analysis menu item is used only once the profile holds the change's selected CIs.
        LoginTestSupport.idleUntil("the change's CIs", () -> profile.inSourceTicketSelected != null);

        // More > Impact analysis starts the job; the banner offers to take action on what it found
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.menuImpactAnalysis));
        // The banner reports completion through detailFragment.getTicketId(), which returns
        // "Analysis Completed" when the job is done.
        LoginTestSupport.idleUntil("the impact banner", () -> "Analysis Completed".equals(profile.detailFragment.getTicketId()));
        // actionButton returns null until the button is visible, so the wait covers the banner
        // page being built and shown.
        LoginTestSupport.idleUntil("the take-action button", () -> actionButton(profile) != null);
        actionButton(profile).performClick();

        TicketUpdateBaseActivity analysis = LoginTestSupport.awaitStarted(TicketUpdateBaseActivity.class);
        analysis.findViewById(R.id.impactAnalysisRelateSelected).performClick();
        shadowOf(analysis).clickMenuItem(R.id.action_save);

        ImpactedCIListActivity list = LoginTestSupport.awaitStarted(ImpactedCIListActivity.class);
        ImpactedCIListFragment cis = list.fragment;
        // A total of two means the service and the laptop, the assets that depend on the change's
        // CI.
        LoginTestSupport.idleUntil("the impacted CIs", () -> cis.totalCount == 2);
        assertEquals("Mail Service", cis.highestImpactedServices.get(0).getName());
        assertEquals("LAPTOP-0042", cis.otherImpactedAssets.get(0).getName());
        // The adapter mixes item types, so only AssetItemObject rows are checked. The select box
        // is clicked on a row built with getView for the service only.
        for (int i = 0; i < cis.adapter.getCount(); i++) {
            Object item = cis.adapter.getItem(i);
            if (item instanceof AssetItemObject && "Mail Service".equals(((AssetItemObject) item).getName()))
                cis.adapter.getView(i, null, cis.ciListView).findViewById(R.id.cis_asset_select).performClick();
        }
        assertEquals(1, cis.selectedCount);
        shadowOf(list).clickMenuItem(R.id.action_select);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        LoginTestSupport.idleUntil("the list to close", list::isFinishing);
        // Collects the ids of relations from IDGAA5 whose type is "impacts". Only RE9 is expected,
        // since only the service was selected.
        List<String> impacts = store.all("relations").stream().filter(r -> "IDGAA5".equals(Store.str(r, "parentId"))
                && "impacts".equals(Store.str(r, "relationshipType"))).map(r -> Store.str(r, "id")).collect(Collectors.toList());
        assertEquals(List.of("RE9"), impacts);
        JsonObject job = store.find("impactJobs", "IDGAA5");
        assertEquals("Dismissed", Store.str(job, "status"));
        // -1 is the value of Activity.RESULT_OK.
        assertEquals(-1, shadowOf(list).getResultCode());
    }

    @Test
    public void closingTheListReleasesTheDataService() {
        LoginTestSupport.logIn("allen", "allen123");
        // The extras give the fragment the ticket id and type it lists impacts for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImpactedCIListActivity.class)
                .putExtra("extraId", "IDGAA5").putExtra("extraType", "change");
        ActivityController<ImpactedCIListActivity> list = Robolectric.buildActivity(ImpactedCIListActivity.class, intent).setup();
        DataServiceConnection job = list.get().fragment.jobHelper;
        LoginTestSupport.idleUntil("the bound list", job::isBound);

        list.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(job));
    }

    /** The visible action button of the change banner's impact analysis page. */
    private static View actionButton(TicketDetailActivity profile) {
        // The banner's pages are child fragments of the "changeBannerSection" fragment. The page
        // whose alert type argument is "impact analysis" and that has a view holds the button.
        for (Fragment f : profile.getFragmentManager().findFragmentByTag("changeBannerSection").getChildFragmentManager().getFragments()) {
            if (f.getView() != null && "impact analysis".equals(f.getArguments().getString("TicketBannerContentFragment.Alert.Type"))) {
                View button = f.getView().findViewById(R.id.alertActionButton);
                return button.getVisibility() == View.VISIBLE ? button : null;
            }
        }
        return null;
    }
}
