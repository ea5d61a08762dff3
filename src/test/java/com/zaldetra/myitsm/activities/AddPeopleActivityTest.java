/*
 * Links a person to an asset from start to finish. From the asset's profile it opens the linked
 * people list, starts the add screen, searches for Kim, selects the row whose login is kim and
 * links it. It then checks the newest relation the stub server stored and hands the add screen's
 * result back to the people list, waiting until that list shows a linked person.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.fragments.AddPeopleFragment;
import com.zaldetra.myitsm.fragments.PeopleListFragment;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddPeopleActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void linksAPersonFoundByNameToTheAsset() {
        AssetProfileActivity profile = AssetTestSupport.openProfile("LAPTOP-0042");
        profile.findViewById(R.id.people_view_all).performClick();
        PeopleActivity people = LoginTestSupport.awaitStarted(PeopleActivity.class);
        PeopleListFragment linked = (PeopleListFragment) people.getFragmentManager().findFragmentById(android.R.id.content);
        // The add action on the linked list is what starts AddPeopleActivity, picked up just
        // below.
        linked.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));

        AddPeopleActivity add = LoginTestSupport.awaitStarted(AddPeopleActivity.class);
        AddPeopleFragment search = (AddPeopleFragment) add.getFragmentManager().findFragmentById(android.R.id.content);
        search.mSearchText.setText("Kim");
        search.mSearchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for more than one row, since the loop below starts at row 1.
        LoginTestSupport.idleUntil("the people found", () -> search.mResultsList.getAdapter().getCount() > 1);
        int kim = 1; // rows start under the search header
        while (!"kim".equals(((Person) search.mResultsList.getAdapter().getItem(kim)).getLoginId())) kim++;
        // Selects the found row by its position; no view is passed.
        search.mResultsList.performItemClick(null, kim, 0);
        search.onOptionsItemSelected(new RoboMenuItem(R.id.action_link));

        StubServer server = LoginTestSupport.server();
        // The add screen finishing is the signal that the link request is done and the relation
        // can be read.
        LoginTestSupport.idleUntil("the relation on the server", add::isFinishing);
        List<JsonObject> relations = server.store().all("relations");
        // The newest relation is taken, because the store may already hold others.
        JsonObject made = relations.get(relations.size() - 1);
        assertEquals("RE1", made.get("parentId").getAsString()); // assets are related by their reconciliation id
        assertEquals("person", made.get("type").getAsString());
        assertEquals("PPL3", made.get("id").getAsString()); // Kim Kelly

        // Robolectric does not route results between activities on its own, so the add screen's
        // result intent is fed to the people screen with RESULT_OK.
        shadowOf(people).receiveResult(add.getIntent(), Activity.RESULT_OK, shadowOf(add).getResultIntent());
        LoginTestSupport.idleUntil("the linked person listed", () -> linked.groupedRelations != null && !linked.groupedRelations.isEmpty());
    }
}
