/*
 * Checks creating a task for a change from a task template. A single task template is added to the
 * stub store. The change's related-tasks screen is built with the extras its tasks link passes,
 * and its add-from-template menu opens the picker. The test selects the one template and saves,
 * then checks the stored task's parent and support group. Last, it hands the picker's result to
 * the tasks screen and waits for the new task to show in its list.
 */
package com.zaldetra.myitsm.activities.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.RelatedTasksActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.fragments.edit.CreateTaskFromTemplateFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CreateTaskFromTemplateActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void createsATaskOfTheChangeFromATemplate() {
        Store store = LoginTestSupport.server().store();
        // The template is added before login and before any screen opens, so the picker sees
        // exactly one task template.
        store.col("templates").add(JsonParser.parseString("{\"id\":\"TPL3\",\"type\":\"task\",\"name\":\"Mail flow check\",\"summary\":\"Check mail flow\","
                + "\"companyName\":\"Petramco\",\"fields\":{\"taskType\":\"General\",\"supportGroup\":{\"id\":\"SGP1\",\"name\":\"Service Desk\"}}}"));
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA5", "change");
        // the extras the change's "tasks" link passes
        Intent intent = new Intent(profile, RelatedTasksActivity.class).putExtra("ticket type", "change").putExtra("parent_ticket_type", "change");
        // The change itself travels in the intent under "ticket item", alongside the two type
        // extras.
        IntentDataHelper.put(intent, profile.ticket, "ticket item");
        RelatedTasksActivity tasks = Robolectric.buildActivity(RelatedTasksActivity.class, intent).setup().get();
        // The menu is used only once the task list has an adapter, which the final count check
        // reads from too.
        LoginTestSupport.idleUntil("the tasks", () -> tasks.relatedTasksFragment.tasksList.getAdapter() != null);
        tasks.relatedTasksFragment.onOptionsItemSelected(new RoboMenuItem(R.id.add_task_template));

        CreateTaskFromTemplateActivity screen = LoginTestSupport.awaitStarted(CreateTaskFromTemplateActivity.class);
        CreateTaskFromTemplateFragment pick = (CreateTaskFromTemplateFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        // The wait needs exactly one template and the progress dialog closed, so the row clicked
        // next comes from the loaded list.
        LoginTestSupport.idleUntil("the task templates", () -> pick.adapter != null && pick.adapter.getCount() == 1 && !pick.progressDialog.isShowing());
        // A row is built with a null convertView just to click its select control, which marks the
        // template for the save.
        pick.adapter.getView(0, null, pick.templateListView).findViewById(R.id.cis_asset_select).performClick();
        pick.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        LoginTestSupport.idleUntil("the created task", () -> screen.isFinishing());
        // The task is found by the summary copied from the template; get() throws if none exists,
        // failing the test.
        JsonObject task = store.all("tickets").stream().filter(t -> "Check mail flow".equals(Store.str(t, "summary"))).findFirst().get();
        assertEquals("IDGAA5", Store.str(task, "parentId"));
        // the template's support group, named without an assignee, goes to the task
        assertEquals("Service Desk", Store.str(task.getAsJsonObject("supportGroup"), "name"));
        // The result is passed back by hand. The list then holds two tasks: the new one and the
        // one it held before.
        shadowOf(tasks).receiveResult(new Intent(tasks, CreateTaskFromTemplateActivity.class), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        LoginTestSupport.idleUntil("the new task in the list", () -> tasks.relatedTasksFragment.tasksList.getAdapter().getCount() == 2);
    }
}
