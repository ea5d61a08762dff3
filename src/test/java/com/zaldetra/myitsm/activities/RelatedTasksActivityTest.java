/*
 * Tests the task list of a change. One test checks that the list holds exactly one task. The other
 * creates a blank task from the list's menu, types its title and saves it. It then checks that the
 * server stored it as a task of the change, and that the refreshed list shows it second. openTasks
 * opens the change's profile first, so the loaded ticket can be put in the intent the same way the
 * change's tasks link does.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.activities.customize.CustEditTicketFormTest;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.adapters.TasksListAdapter;
import com.zaldetra.myitsm.fragments.RelatedTasksFragment;

import com.zaldetra.myitsm.data.IntentDataHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class RelatedTasksActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void listsTheTasksOfTheChange() {
        LoginTestSupport.logIn("allen", "allen123");
        // setup has already run the activity's lifecycle, so relatedTasksFragment can be read
        // straight off it.
        RelatedTasksFragment tasks = openTasks().relatedTasksFragment;

        // The adapter stays null until the tasks load, and the count check keeps the wait going
        // past an empty adapter.
        LoginTestSupport.idleUntil("the tasks", () -> tasks.tasksList.getAdapter() != null && tasks.tasksList.getAdapter().getCount() > 0);
        TasksListAdapter adapter = (TasksListAdapter) tasks.tasksList.getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals("IDGAA6", adapter.getItem(0).getId());
    }

    private static RelatedTasksActivity openTasks() {
        // openTicket needs a logged-in session, so each test logs in before calling this.
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA5", "change");

        // the extras the change's "tasks" link passes
        Intent intent = new Intent(profile, RelatedTasksActivity.class)
                .putExtra("ticket type", "change")
                .putExtra("parent_ticket_type", "change");
        // The loaded ticket goes in under the key "ticket item", beside the two type extras.
        IntentDataHelper.put(intent, profile.ticket, "ticket item");
        return Robolectric.buildActivity(RelatedTasksActivity.class, intent).setup().get();
    }

    @Test
    public void createsABlankTaskOfTheChange() {
        LoginTestSupport.logIn("allen", "allen123");
        RelatedTasksActivity screen = openTasks();
        // The menu item is sent to the fragment directly, since the fragment is what handles the
        // add_blank_task id.
        screen.relatedTasksFragment.onOptionsItemSelected(new RoboMenuItem(R.id.add_blank_task));

        CustEditTicketActivity form = LoginTestSupport.awaitStarted(CustEditTicketActivity.class);
        // The form's ticket gets a status only once the draft is prepared, so the title is typed
        // only after that.
        LoginTestSupport.idleUntil("the task draft", () -> form.ticket.getStatus() != null);
        CustEditTicketFormTest.typeTitle(form, "Check mail flow after the upgrade");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        // The server assigns the new task's id, so the task is found by its summary instead.
        LoginTestSupport.idleUntil("the created task", () -> LoginTestSupport.server().store().all("tickets").stream().anyMatch(t -> "Check mail flow after the upgrade".equals(Store.str(t, "summary"))));
        JsonObject task = LoginTestSupport.server().store().all("tickets").stream().filter(t -> "Check mail flow after the upgrade".equals(Store.str(t, "summary"))).findFirst().get();
        assertEquals("task", Store.str(task, "type"));
        assertEquals("IDGAA5", Store.str(task, "parentId"));
        // the change's task list now holds it
        screen.relatedTasksFragment.refreshRelations();
        LoginTestSupport.idleUntil("the new task in the list", () -> screen.relatedTasksFragment.tasksList.getAdapter().getCount() == 2);
        // last in the order, with its status
        TasksListAdapter.TasksRelation made = ((TasksListAdapter) screen.relatedTasksFragment.tasksList.getAdapter()).getItem(1);
        assertEquals(Store.str(task, "id"), made.getId());
        // The status string stored on the server must equal the status value of the list item's
        // real object.
        assertEquals(Store.str(task, "status"), made.getRealObject().getStatus().getValue());
    }
}
