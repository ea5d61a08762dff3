/*
 * Drives RelatedItemsActivity with a logged-in user and the server's data. A change's list must
 * include its related incident. Removing a relation from an incident's list asks for confirmation
 * and then deletes the relation in the store. A third test uses RelationAdapter on its own to
 * check that a row view reused for another relation type gets the status caption for its new item.
 * The screen learns what to show from the extraId, extraType and writeAccess extras.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.RealObject;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.TicketType;

import app.filter.options.RelationAdapter;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RelatedItemsActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void listsTheRelatedItemsOfAChange() {
        LoginTestSupport.logIn("allen", "allen123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelatedItemsActivity.class)
                .putExtra("extraId", "IDGAA5")
                .putExtra("extraType", "change")
                .putExtra("writeAccess", true);
        RelatedItemsActivity screen = Robolectric.buildActivity(RelatedItemsActivity.class, intent).setup().get();

        // The change has a related incident on the server (its task is on the tasks screen); the list shows it under a section header.
        LoginTestSupport.idleUntil("the related items", () -> {
            // The list and its adapter appear only after the related items load, so both are
            // looked up again on every poll and checked for null.
            ListView list = screen.findViewById(android.R.id.list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        ListView list = screen.findViewById(android.R.id.list);
        boolean found = false;
        // The adapter mixes section headers with Relation items, so each row is type-checked
        // before its id is compared.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.zaldetra.myitsm.data.model.Relation
                    && "IDGAA1".equals(((com.zaldetra.myitsm.data.model.Relation) item).getId())) found = true;
        }
        assertTrue(found);
    }

    @Test
    public void unlinksARelatedItemAfterConfirmation() {
        LoginTestSupport.logIn("allen", "allen123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelatedItemsActivity.class)
                .putExtra("extraId", "IDGAA2")
                .putExtra("extraType", "incident")
                .putExtra("writeAccess", true);
        RelatedItemsActivity screen = Robolectric.buildActivity(RelatedItemsActivity.class, intent).setup().get();
        // Here the list is taken once after setup, and only its adapter is awaited.
        ListView list = screen.findViewById(android.R.id.list);
        LoginTestSupport.idleUntil("the related items", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        // The loop below walks past header rows to the first Relation; it has no bound of its own,
        // so it depends on the loaded list holding at least one Relation.
        int row = 0;
        while (!(list.getAdapter().getItem(row) instanceof com.zaldetra.myitsm.data.model.Relation)) row++;
        // The row's close button asks for confirmation, and idling lets the dialog show before it
        // is fetched.
        list.getAdapter().getView(row, null, list).findViewById(com.zaldetra.myitsm.R.id.close).performClick();
        LoginTestSupport.idle();
        android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        // The relation with id IDGAA7 under parent IDGAA2 must leave the store, which makes it the
        // first Relation row of that incident's list.
        LoginTestSupport.idleUntil("the removed relation", () -> LoginTestSupport.server().store().all("relations").stream()
                .noneMatch(r -> "IDGAA2".equals(stubserver.Store.str(r, "parentId")) && "IDGAA7".equals(stubserver.Store.str(r, "id"))));
    }

    /** A row drawn for a dlp relation and then reused for an incident captions the incident's status as a status. */
    @Test
    public void aReusedRowCaptionsTheStatusOfTheNextRelation() {
        // The home activity serves as the context the adapter inflates its rows with.
        Activity home = LoginTestSupport.logIn("allen", "allen123");
        // The two relations carry different data: the dlp one has only a company, and the incident
        // one has only a status.
        Relation dlp = new Relation(), incident = new Relation();
        dlp.setType("dlp");
        dlp.setRealObject(new RealObject());
        dlp.getRealObject().setCompany(new Company("Petramco"));
        incident.setType("incident");
        incident.setRealObject(new RealObject());
        incident.getRealObject().setStatus(new Status("Assigned"));
        // No ticket types and a null last argument are passed, since only the rows' captions are
        // checked.
        RelationAdapter rows = new RelationAdapter(home, Arrays.asList(dlp, incident), new TicketType[0], null);

        // Row 0 is drawn fresh and then passed back as the convert view for row 1, so the adapter
        // has to reset the caption it set for the dlp row; the expected text is the status_colon
        // string.
        TextView caption = rows.getView(1, rows.getView(0, null)).findViewById(R.id.status_label);
        assertEquals(home.getString(R.string.status_colon), caption.getText().toString());
    }
}
