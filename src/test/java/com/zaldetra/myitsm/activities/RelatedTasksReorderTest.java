/*
 * Tests drag-and-drop reordering of a work order's tasks. It adds two staged tasks, with sequences
 * 1 and 2, as relations of the work order, then opens the task list. It drags the first task below
 * the second with synthetic touch events and saves. It checks that the server now stores sequences
 * 2 and 1, and that a reload shows the new order. A second drag then moves TSK2 below TSK1 and
 * brings TSK1 back to 1.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.adapters.TasksListAdapter;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.fragments.RelatedTasksDragDropListView;
import com.zaldetra.myitsm.fragments.RelatedTasksFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class RelatedTasksReorderTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void movesAStagedTaskDownAndStoresTheNewOrder() {
        // the work order has two staged tasks, in this order
        Store store = LoginTestSupport.server().store();
        // Each row holds a task id, its summary, and its starting sequence.
        String[][] tasks = {{"TSK1", "Order the laptop", "1"}, {"TSK2", "Set up the desk", "2"}};
        for (String[] t : tasks) {
            // The realObject carries sequence and mainSequence equal to the row's position. The
            // sequence helper reads the nested sequence field, so that is the one asserted.
            store.col("relations").add(JsonParser.parseString("{\"parentId\":\"IDGAA4\",\"id\":\"" + t[0] + "\",\"type\":\"task\",\"desc\":\"" + t[1] + "\","
                    + "\"status\":{\"value\":\"Staged\"},\"relationshipType\":\"relatedto\",\"tag\":\"linkeditem\",\"realObject\":{\"id\":\"" + t[0] + "\",\"summary\":\"" + t[1] + "\","
                    + "\"status\":{\"value\":\"Staged\"},\"modifiedDate\":1700300000000,\"sequence\":" + t[2] + ",\"mainSequence\":" + t[2] + "}}"));
        }
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA4", "workorder");
        Intent intent = new Intent(profile, RelatedTasksActivity.class).putExtra("ticket type", "workorder").putExtra("parent_ticket_type", "workorder");
        IntentDataHelper.put(intent, profile.ticket, "ticket item");
        RelatedTasksFragment screen = Robolectric.buildActivity(RelatedTasksActivity.class, intent).setup().get().relatedTasksFragment;
        RelatedTasksDragDropListView list = screen.tasksList;
        // Both conditions are needed: reorder must be enabled, and two child views must be laid
        // out, because the drag reads their top positions.
        LoginTestSupport.idleUntil("the laid out tasks", () -> screen.reorderEnabled && list.getChildCount() == 2);

        dragFirstBelowSecond(screen, list);
        // After the first drag, TSK1 goes from sequence 1 to 2 and TSK2 from 2 to 1.
        LoginTestSupport.idleUntil("the stored order", () -> "2".equals(sequence(store, "TSK1")));
        assertEquals("1", sequence(store, "TSK2"));

        // a reload lists the tasks in the saved order, and they can be moved again
        android.widget.ListAdapter before = list.getAdapter();
        screen.refreshRelations();
        LoginTestSupport.idleUntil("the reloaded tasks", () -> list.getAdapter() != before && list.getChildCount() == 2);
        // After the reload TSK2 is first, so the second drag moves TSK2 below TSK1, and TSK1's
        // sequence returns to 1.
        assertEquals("TSK2", ((TasksListAdapter) list.getAdapter()).getItem(0).getId());
        dragFirstBelowSecond(screen, list);
        LoginTestSupport.idleUntil("the order stored again", () -> "1".equals(sequence(store, "TSK1")));
    }

    /** Reorder: long press the first task, drag it below the second, save. */
    private static void dragFirstBelowSecond(RelatedTasksFragment screen, RelatedTasksDragDropListView list) {
        // Reorder mode is turned on from the menu before any touch.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.reorder_task));
        LoginTestSupport.idle();
        View first = list.getChildAt(0), second = list.getChildAt(1);
        // The down event marks the touch start 5 pixels inside row 0 before the long click picks
        // that row up. The move and up events then drop it 10 pixels inside row 1.
        touch(list, MotionEvent.ACTION_DOWN, first.getTop() + 5);
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, list.getAdapter().getItemId(0));
        touch(list, MotionEvent.ACTION_MOVE, second.getTop() + 10);
        touch(list, MotionEvent.ACTION_UP, second.getTop() + 10);
        // The idle lets the drop finish before save sends the new order.
        LoginTestSupport.idle();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
    }

    private static void touch(View list, int action, int y) {
        // Down time and event time are the same, x is fixed at 10 and meta state is 0. The event
        // is recycled because obtain takes it from a shared pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        list.onTouchEvent(event);
        event.recycle();
    }

    /**
     * Returns the task's nested sequence as text, for example "2". The call to get throws
     * NoSuchElementException if no relation has that id.
     */
    private static String sequence(Store store, String task) {
        return store.all("relations").stream().filter(r -> task.equals(Store.str(r, "id")))
                .map(r -> Store.str(r.getAsJsonObject("realObject"), "sequence")).findFirst().get();
    }
}
