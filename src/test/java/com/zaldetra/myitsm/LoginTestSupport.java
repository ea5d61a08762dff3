/*
 * Drives the app's login flow in Robolectric tests against a StubServer kept in one static field.
 * server() starts it lazily, restartServer() replaces it on the same port, and stop() must run
 * after each test so that the next test starts afresh. openLogin points the settings at the
 * server, builds LoginActivity with DataService bindable, accepts the opt-in dialog and waits for
 * the form; typeAndLogIn and awaitStarted then reach the next activity. Every wait goes through
 * idleUntil, which keeps idling the main looper while background threads finish their work.
 */
package com.zaldetra.myitsm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.activities.LoginActivity;
import com.zaldetra.myitsm.activities.UpdatePanelActivity;
import com.zaldetra.myitsm.data.DataService;
import com.zaldetra.myitsm.data.network.ServerTasksExecutor;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * Logs in the way a user does, against the stand-in server, for any screen's test:
 * <pre>
 *   UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
 *   ... LoginTestSupport.server().store() ...
 *   LoginTestSupport.stop();   // in an @After
 * </pre>
 * The test host's device services are stood in for by ShadowFirebaseInstanceId and TestKeyStore.
 * Background work runs on real threads while Robolectric's main looper is paused: {@link #idleUntil}
 * idles the main looper until a condition holds.
 */
public final class LoginTestSupport {

    /**
     * Shared by every helper and by tests through server(); it is null before the first call and
     * again after stop().
     */
    private static StubServer server;

    private LoginTestSupport() {
    }

    /** The stand-in server of this test, started on a free port at the first call. */
    public static StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (Exception e) {
                // Checked start-up failures are rethrown unchecked, so callers need no throws
                // clause.
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** A fresh stand-in server on the same port, as after a server restart: every session is gone. */
    public static StubServer restartServer() {
        // The port is read first, which starts a server if none was running, because the new
        // server must answer at the address the app's settings already hold.
        int port = server().port();
        server.stop();
        try {
            server = StubServer.start(port);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Stops the stand-in server; call it in an @After. */
    public static void stop() {
        // Calling this with no server running does nothing, and clearing the field makes the next
        // server() start a new one.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Starts the program as the launcher does: the app's server host and port settings point at the
     * stand-in server (localhost), LoginActivity opens, its opt-in dialog is accepted and the login
     * form is awaited. The system's binding of DataService is set up here.
     */
    public static LoginActivity openLogin() {
        MyITSMApplication.settings.setServerUrl("localhost");
        MyITSMApplication.settings.setServerPort(String.valueOf(server().port()));
        LoginActivity login = launchLogin(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        acceptOptIn();
        // The form counts as ready only when the server check has stored a base URL, the user
        // input block is visible and the progress bar no longer shows.
        idleUntil("the login form", () -> MyITSMApplication.settings.getHttpServerUrlWithPort() != null
                && login.userInputBlock.getVisibility() == View.VISIBLE && !login.progressBar.isShown());
        return login;
    }

    /** Builds LoginActivity from the given intent with DataService bindable; no dialog is answered. */
    public static LoginActivity launchLogin(Intent intent) {
        TestKeyStore.install();
        // a relogin an earlier test's stopped server cut off leaves the process-wide retry flag set
        ServerTasksExecutor.timeoutRetryInProgress = false;
        Application app = RuntimeEnvironment.getApplication();
        // The service is created through Robolectric and its binder is registered for
        // DataService's component, so a bindService call from the activity gets this binder back.
        DataService service = Robolectric.setupService(DataService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DataService.class), service.onBind(null));
        // setup() runs the activity through create, start and resume, so its opt-in dialog can
        // already be showing when this returns.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Clicks "accept" in the opt-in dialog and lets the service binding run. */
    public static void acceptOptIn() {
        // This takes the most recently shown alert dialog, so it must be called before any other
        // dialog appears.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no opt-in dialog", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Types the user and password into the login form and clicks the login button. */
    public static void typeAndLogIn(LoginActivity login, String user, String password) {
        // The text is set directly, without keystrokes; only the button click goes through the
        // view's listener.
        login.loginIdInput.setText(user);
        login.passwordInput.setText(password);
        login.loginButton.performClick();
    }

    /** Waits for the activity the program starts next and opens it. */
    public static <T extends android.app.Activity> T awaitStarted(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array carries the matching intent out of the lambda.
        Intent[] next = new Intent[1];
        idleUntil(type.getSimpleName() + " to be started", () -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            // Starts of other activities, or starts with no component, are taken off the queue and
            // dropped, so each call uses up every start up to the matching one.
            while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(type.getName()))) {
                i = shadowOf(app).getNextStartedActivity();
            }
            next[0] = i;
            return i != null;
        });
        // The activity is built from the matching intent, so it receives the same extras the app
        // sent.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The whole start: login form, user and password, metadata load; returns the open updates feed. */
    public static UpdatePanelActivity logIn(String user, String password) {
        LoginActivity login = openLogin();
        typeAndLogIn(login, user, password);
        UpdatePanelActivity home = awaitStarted(UpdatePanelActivity.class);
        // A final idle runs whatever the new activity queued during setup.
        idle();
        return home;
    }

    /** The profile of the ticket with the given id and type, opened as a link does, once the ticket has loaded. */
    public static TicketDetailActivity openTicket(String id, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketDetailActivity.class)
                .putExtra("extraId", id).putExtra("extraType", type);
        TicketDetailActivity profile = Robolectric.buildActivity(TicketDetailActivity.class, intent).setup().get();
        // The activity reads extraId and extraType, and its ticket field stays null until the load
        // completes.
        idleUntil("the " + type + " from the server", () -> profile.ticket != null);
        return profile;
    }

    /** The activity the given one started for a result, which must be of the given type, opened. */
    public static <T extends Activity> T openForResult(Activity from, Class<T> type) {
        // the list of starts for a result is shared: a start made on an answer comes after earlier starts
        if (!startedLast(from, type)) idleUntil(type.getSimpleName() + " to be started", () -> startedLast(from, type));
        // By this point the matching start is at the head of the queue, so this takes exactly that
        // entry off it.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        T a = Robolectric.buildActivity(type, next.intent).setup().get();
        idle();
        return a;
    }

    private static boolean startedLast(Activity from, Class<?> type) {
        // peek leaves the entry in place, so checking it repeatedly uses up nothing.
        ShadowActivity.IntentForResult last = shadowOf(from).peekNextStartedActivityForResult();
        return last != null && last.intent.getComponent() != null && type.getName().equals(last.intent.getComponent().getClassName());
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        // Runs only the tasks due now on the paused main looper; work on other threads is not
        // waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; fails after 20 s. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        // The deadline is 20 000 ms from the call. Each pass idles, tests the condition and sleeps
        // 10 ms, which gives background threads time to post their results.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            // The condition is checked after each idle, so a result posted to the main looper
            // counts on the same pass.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop once the deadline has passed.
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with an unchecked exception instead of looping on.
                throw new IllegalStateException(e);
            }
        }
    }
}
