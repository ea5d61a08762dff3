/*
 * Walks through the app as a finger would on a phone-sized screen: it accepts the opt-in, connects
 * to the StubServer, signs in, opens the console from the drawer and then a ticket from the
 * console's first row. Every touch goes through tap(), which asserts that the control is shown,
 * has a size and lies on the screen, then sends a down and an up at its centre and draws frames
 * around them so that animations finish. nextStarted and LoginTestSupport.awaitStarted pick out
 * the activity each step starts, and tearDown stops the server after the test.
 */
package com.zaldetra.myitsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.zaldetra.myitsm.activities.LoginActivity;
import com.zaldetra.myitsm.activities.MasterConsoleActivity;
import com.zaldetra.myitsm.activities.UpdatePanelActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.fragments.DashboardMyAssignmentsFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The way in from the start on a 360 x 740 dp phone, by touches at the middle of each control. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class PhoneWalkTest {

    @After
    public void tearDown() {
        // Stopping the server here means the next test's server() call starts a new one.
        LoginTestSupport.stop();
    }

    /** Touches the middle of the view, which must be shown, of some size and on the screen; the touch goes to its window. */
    private static void tap(View view) {
        View root = view.getRootView();
        // Frames are drawn first so that any slide still running has ended and the view's position
        // is final before it is read.
        frames(root);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A readable name for failure messages: the id's resource name when the view has an id,
        // otherwise its toString.
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        // Window coordinates of the centre: a view 100 x 40 placed at 20,300 is touched at 70,320.
        int x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
        // The point must lie inside the root view, otherwise the event could not reach the
        // control.
        assertTrue(name + " is off the screen at " + x + "," + y, x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap rather than a long press or a
        // drag, and they are sent to the root as the window would send them.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Frames after the touch let the click's effects, such as an opening drawer, run to their
        // end.
        frames(root);
    }

    private static Intent nextStarted(Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        LoginTestSupport.idleUntil(type.getSimpleName() + " to be started by the touch", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Starts of other activities are taken off the queue and dropped until the wanted one
            // appears.
            while (i != null && !type.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return (next[0] = i) != null;
        });
        return next[0];
    }

    @Test
    public void signInOpenTheConsoleFromTheDrawerAndATicketFromItsList() {
        // Unlike openLogin, the server host and port are typed into the form and connect is
        // tapped, as a user does.
        LoginActivity login = LoginTestSupport.launchLogin(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        AlertDialog optIn = ShadowAlertDialog.getLatestAlertDialog();
        tap(optIn.getButton(DialogInterface.BUTTON_POSITIVE));
        login.serverInput.setText("localhost");
        login.portInput.setText(String.valueOf(LoginTestSupport.server().port()));
        tap(login.connectButton);
        LoginTestSupport.idleUntil("the login form", () -> login.userInputBlock.getVisibility() == View.VISIBLE && !login.progressBar.isShown());
        login.loginIdInput.setText("allen");
        login.passwordInput.setText("allen123");
        tap(login.loginButton);

        UpdatePanelActivity home = LoginTestSupport.awaitStarted(UpdatePanelActivity.class);
        LoginTestSupport.idle();
        tap(navigationButton(home)); // the drawer opens
        // The drawer group is found by its type rather than its position, then converted to its
        // flat position among the expanded groups and children.
        int console = home.drawerList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupOf(home, 2)));
        // getChildAt counts only laid-out rows, so the first visible position is subtracted: flat
        // position 5, with row 2 shown first, is child 3.
        tap(home.drawerList.getChildAt(console - home.drawerList.getFirstVisiblePosition()));

        // The console is built from the intent the drawer click started, so it carries the extras
        // the app set.
        MasterConsoleActivity consoleScreen = Robolectric.buildActivity(MasterConsoleActivity.class, nextStarted(MasterConsoleActivity.class)).setup().get();
        // The pager creates the tab's fragment later, so the wait is on the cached fragment at
        // position 0.
        LoginTestSupport.idleUntil("the tickets tab", () -> consoleScreen.pagerAdapter.getCachedFragment(0) != null);
        DashboardMyAssignmentsFragment tickets = (DashboardMyAssignmentsFragment) consoleScreen.pagerAdapter.getCachedFragment(0);
        // The first row is tapped only once the adapter holds at least one ticket.
        LoginTestSupport.idleUntil("the tickets", () -> tickets.adapter != null && tickets.adapter.getCount() > 0);
        View firstRow = tickets.listView.getChildAt(0);
        assertNotNull("no row of the tickets list is laid out", firstRow);
        tap(firstRow);

        Intent open = nextStarted(TicketDetailActivity.class);
        // The ticket screen must be opened for the first row's ticket, whose id is passed as
        // extraId.
        assertEquals(tickets.adapter.getItem(0).getId(), open.getStringExtra("extraId"));
    }

    /** Draws the screen for half a second of frames, as a display does, so that slides run to their end. */
    private static void frames(View root) {
        // An offscreen ARGB bitmap the size of the root acts as the display; 30 frames of 17 ms
        // each make about half a second.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            root.draw(canvas);
        }
    }

    /** The button at the start of the action bar (the drawer's or the way up). */
    private static View navigationButton(Activity screen) {
        Toolbar bar = screen.getWindow().getDecorView().findViewById(androidx.appcompat.R.id.action_bar);
        // The drawer toggle or the up arrow is the first ImageButton child of the action bar's
        // Toolbar.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) return bar.getChildAt(i);
        }
        throw new AssertionError("no navigation button in the action bar");
    }

    private static int groupOf(UpdatePanelActivity home, int type) {
        // Returns the index of the first group of the requested type and fails the test when there
        // is none.
        for (int i = 0; i < home.drawerAdapter.groupItems.size(); i++) {
            if (home.drawerAdapter.groupItems.get(i).type == type) return i;
        }
        throw new AssertionError("no drawer item " + type);
    }
}
