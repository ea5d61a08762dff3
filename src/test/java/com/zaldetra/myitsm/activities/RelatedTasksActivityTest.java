package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.adapters.TasksListAdapter;
import com.zaldetra.myitsm.fragments.RelatedTasksFragment;

import com.zaldetra.myitsm.data.IntentDataHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RelatedTasksActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void listsTheTasksOfTheChange() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = Robolectric.buildActivity(TicketDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), TicketDetailActivity.class)
                .putExtra("extraId", "IDGAA5").putExtra("extraType", "change")).setup().get();
        LoginTestSupport.idleUntil("the change from the server", () -> profile.ticket != null);

        // the extras the change's "tasks" link passes
        Intent intent = new Intent(profile, RelatedTasksActivity.class)
                .putExtra("ticket type", "change")
                .putExtra("parent_ticket_type", "change");
        IntentDataHelper.put(intent, profile.ticket, "ticket item");
        RelatedTasksActivity screen = Robolectric.buildActivity(RelatedTasksActivity.class, intent).setup().get();
        RelatedTasksFragment tasks = screen.relatedTasksFragment;

        LoginTestSupport.idleUntil("the tasks", () -> tasks.tasksList.getAdapter() != null && tasks.tasksList.getAdapter().getCount() > 0);
        TasksListAdapter adapter = (TasksListAdapter) tasks.tasksList.getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals("IDGAA6", adapter.getItem(0).getId());
    }
}
