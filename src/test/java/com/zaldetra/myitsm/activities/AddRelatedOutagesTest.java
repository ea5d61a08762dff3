/*
 * Checks that outages can be related to a change from its related items screen, both by picking a
 * suggested outage and by creating a new outage for a chosen CI. Each step is verified against the
 * stub server's relations and outages collections. The test builds each activity itself from the
 * intent the previous screen started for a result, and hands results back with receiveResult. A
 * second test checks that an outage filter with no criteria reports itself empty.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.edit.OutageCreateActivity;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.filter.OutageFilterModel;
import com.zaldetra.myitsm.fragments.AddRelatedItemsFragment;
import com.zaldetra.myitsm.fragments.AddRelatedOutagesListFragment;
import com.zaldetra.myitsm.fragments.CISelectFragment;
import com.zaldetra.myitsm.fragments.OutageCreateFragment;
import com.zaldetra.myitsm.util.DateUtil;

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
        LoginTestSupport.logIn("allen", "allen123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelatedItemsActivity.class)
                .putExtra("extraId", "IDGAA5").putExtra("extraType", "change").putExtra("writeAccess", true);
        RelatedItemsActivity related = Robolectric.buildActivity(RelatedItemsActivity.class, intent).setup().get();
        ListView relatedList = related.findViewById(android.R.id.list);
        // The related items of the change must have loaded before the add action is used.
        LoginTestSupport.idleUntil("the related items", () -> relatedList.getAdapter() != null && relatedList.getAdapter().getCount() > 0);

        shadowOf(related).clickMenuItem(R.id.action_add);
        AddRelatedItemsActivity add = Robolectric.buildActivity(AddRelatedItemsActivity.class,
                shadowOf(related).getNextStartedActivityForResult().intent).setup().get();
        AddRelatedItemsFragment form = add.fragment;
        LoginTestSupport.idle();
        // Scans the type spinner for the Outage entry; the scan relies on Outage being one of the
        // types offered.
        int outage = 0;
        while (form.itemTypeSpinner.getItemAtPosition(outage) != TicketType.OUTAGE) outage++;
        form.itemTypeSpinner.setSelection(outage);
        // Selecting Outage swaps in a different list fragment. The wait covers both the swap and
        // the suggestion load, which must return exactly one outage.
        LoginTestSupport.idleUntil("the suggested outages", () -> AddRelatedItemsFragment.getListFragment(form) instanceof AddRelatedOutagesListFragment
                && ((AddRelatedOutagesListFragment) AddRelatedItemsFragment.getListFragment(form)).outageAdapter != null
                && ((AddRelatedOutagesListFragment) AddRelatedItemsFragment.getListFragment(form)).outageAdapter.getCount() == 1);
        AddRelatedOutagesListFragment outages = (AddRelatedOutagesListFragment) AddRelatedItemsFragment.getListFragment(form);
        assertEquals(form.getString(R.string.suggested_outages), form.selectedItemsText.getText().toString());

        outages.outageAdapter.getView(0, null, outages.getListView()).findViewById(R.id.select).performClick();
        // Choosing an outage makes the relate alert visible before linking.
        assertEquals(View.VISIBLE, form.outageRelateAlert.getVisibility());
        shadowOf(add).clickMenuItem(R.id.action_link);
        // Linking must store OUT1 under the change's id with the type outage.
        LoginTestSupport.idleUntil("the outage relation", () -> relation("IDGAA5", "OUT1") != null);
        assertEquals("outage", Store.str(relation("IDGAA5", "OUT1"), "type"));

        // create: an outage of a CI picked for the change is made for that CI and related to the change
        shadowOf(related).clickMenuItem(R.id.linked_items_create_outage_mi);
        Intent createIntent = shadowOf(related).getNextStartedActivityForResult().intent;
        OutageCreateActivity create = Robolectric.buildActivity(OutageCreateActivity.class, createIntent).setup().get();
        OutageCreateFragment outageForm = (OutageCreateFragment) create.getFragmentManager().findFragmentById(R.id.outage_create_fragment);
        // The outage form's support group must load before the CI field is used.
        LoginTestSupport.idleUntil("the user's support group", () -> outageForm.supportGroup != null);
        outageForm.assetValue.performClick();
        Intent ciIntent = shadowOf(create).getNextStartedActivityForResult().intent;
        CISelectEditActivity pick = Robolectric.buildActivity(CISelectEditActivity.class, ciIntent).setup().get();
        CISelectFragment cis = pick.cisSelectFragment;
        LoginTestSupport.idleUntil("the CIs", () -> cis.adapter.getCount() > 0);
        int row = 0;
        while (!"mail-srv-01".equals(cis.searchedAssets.get(row).mAsset.getName())) row++;
        cis.adapter.getView(row, null, cis.assetsListView).findViewById(R.id.cis_asset_select).performClick();
        shadowOf(pick).clickMenuItem(R.id.action_select);
        // The picker's result code and intent are passed to the outage form by hand, as the system
        // would do.
        shadowOf(create).receiveResult(ciIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        ((EditText) create.findViewById(R.id.describe_outage)).setText("Mail store move");
        // The scheduled end is 7,200,000 ms, two hours, after the start, so the end follows the
        // start.
        OutagesActivityTest.pick(outageForm, R.id.scheduledStartDateValueTextView, DateUtil.DateType.SCHEDULED_START, 1800000000000L);
        OutagesActivityTest.pick(outageForm, R.id.scheduledEndDateValueTextView, DateUtil.DateType.SCHEDULED_END, 1800007200000L);
        shadowOf(create).clickMenuItem(R.id.action_link);
        LoginTestSupport.idleUntil("the outage made", create::isFinishing);
        // Finds the new outage by its description; get() fails the test if no such outage was
        // stored.
        JsonObject made = store.all("outages").stream().filter(o -> "Mail store move".equals(Store.str(o, "desc"))).findFirst().get();
        // The new outage's affected asset must be the picked CI, stored as RE2, and the change
        // must hold a relation of type outage to the new outage's id.
        assertEquals("RE2", Store.str(made.getAsJsonObject("affectedAsset"), "reconciliationId"));
        assertEquals("outage", Store.str(relation("IDGAA5", Store.str(made, "id")), "type"));

        // the related items list it
        shadowOf(related).receiveResult(createIntent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        // Polls until a Relation row carries the new outage's id, then builds that row's view so
        // its binding also runs.
        LoginTestSupport.idleUntil("the new outage among the related items", () -> {
            for (int i = 0; i < relatedList.getAdapter().getCount(); i++)
                if (relatedList.getAdapter().getItem(i) instanceof Relation && Store.str(made, "id").equals(((Relation) relatedList.getAdapter().getItem(i)).getId())) {
                    relatedList.getAdapter().getView(i, null, relatedList);
                    return true;
                }
            return false;
        });
    }

    /**
     * Returns the first stored relation that matches both parent and id, or null. It is read again
     * on every poll of idleUntil.
     */
    static JsonObject relation(String parentId, String id) {
        for (JsonObject r : LoginTestSupport.server().store().all("relations"))
            if (parentId.equals(Store.str(r, "parentId")) && id.equals(Store.str(r, "id"))) return r;
        return null;
    }

    /** An outage search filter whose criteria were never set is empty. */
    @Test
    public void anOutageFilterWithoutCriteriaIsEmpty() {
        assertTrue(new OutageFilterModel<Object>().isEmpty());
    }
}
