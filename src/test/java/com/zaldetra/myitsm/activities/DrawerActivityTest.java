/*
 * Tests the home screen's navigation drawer: which groups it lists for a user's access, and what
 * screen or intent each group starts. It also covers the header, logout, the server's links, the
 * log tools and the hand-off to an external reporting app. Groups are found by their type codes
 * through the drawer adapter and clicked at their flat position in the expandable list. Started
 * intents are read from the application's queue with next().
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ExpandableListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;

import app.SessionState;
import app.adapters.NavDrawerAdapter;
import app.util.SmartItUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {

    @After
    public void tearDown() {
        // The static logging flag is turned on by the log test, so resetting it here stops later
        // tests from showing the log groups.
        SmartItUtils.loggingEnabled = false;
        LoginTestSupport.stop();
    }

    /**
     * Lists the groups' type codes in drawer order, so indexOf on the list gives a group's
     * position.
     */
    private static List<Integer> groupTypes(DrawerActivity home) {
        List<Integer> types = new ArrayList<>();
        for (NavDrawerAdapter.MenuItem2 item : home.drawerAdapter.groupItems) {
            types.add(item.type);
        }
        return types;
    }

    /** Clicks the drawer row of the group of the given type, as the user taps it. */
    private static void clickGroup(DrawerActivity home, int type) {
        // indexOf returns -1 for a type that is absent, so callers must pass a group that the
        // user's access shows.
        int group = groupTypes(home).indexOf(type);
        int flat = home.drawerList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        home.drawerList.performItemClick(null, flat, 0);
    }

    /**
     * Each call removes one intent from the application's queue and returns null when the queue is
     * empty.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void itemsFollowTheAccessAndOpenTheirScreens() {
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        List<Integer> types = groupTypes(home);
        for (int type : new int[] {1, 2, 3, 14, 18, 9, 100}) {
            assertTrue("item " + type, types.contains(type));
        }
        assertFalse(types.contains(19)); // log items only while logging is on
        clickGroup(home, 9);
        assertEquals(GlobalSearchActivity.class.getName(), next().getComponent().getClassName());
        clickGroup(home, 2);
        assertEquals(MasterConsoleActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void readAccessAloneHidesTheRecordAndCreateItems() {
        JsonObject mary = LoginTestSupport.server().store().find("users", "mary");
        // Before login, the user's access objects are replaced by a single read permission, which
        // changes which groups the drawer builds.
        mary.add("accessObjects", JsonParser.parseString("[{\"id\":\"galileo-normal-access\",\"permission\":\"read\",\"type\":0}]"));
        List<Integer> types = groupTypes(LoginTestSupport.logIn("mary", "mary123"));
        assertTrue(types.contains(2));
        assertFalse(types.contains(3));
        assertFalse(types.contains(14));
        assertFalse(types.contains(10));
    }

    @Test
    public void theHeaderOpensTheUsersProfile() {
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        // The header gets its click listener only after the person has loaded, so the test waits
        // for it.
        LoginTestSupport.idleUntil("the person header", () -> home.userInfoBlock.hasOnClickListeners());
        home.userInfoBlock.performClick();
        Intent profile = next();
        assertEquals(PersonProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("allen", profile.getStringExtra("extraId"));
        assertEquals("person", profile.getStringExtra("extraType"));
    }

    @Test
    public void theServersMoreLinksOpenWithTheirPlaceholdersFilled() {
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        int more = groupTypes(home).indexOf(100);
        NavDrawerAdapter.MenuItem2 link = (NavDrawerAdapter.MenuItem2) home.drawerAdapter.getChild(more, 0);
        // The server's link has its user placeholder filled with the logged-in login id.
        assertEquals("http://localhost/portal?user=allen", link.url);

        // An activity is registered for the link's view intent so the intent resolves when the
        // child row is clicked.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link.url)), browser);
        // The group is expanded first so that its child has a flat position to click.
        home.drawerList.expandGroup(more);
        int flat = home.drawerList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(more, 0));
        home.drawerList.performItemClick(null, flat, 0);
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link.url, view.getDataString());
    }

    @Test
    public void theLogItemsClearSendAndDisableTheLog() {
        // Logging is turned on before login so that the drawer includes the three log groups.
        SmartItUtils.initLogging(RuntimeEnvironment.getApplication()); // as five taps on the login screen do
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        assertTrue(groupTypes(home).containsAll(List.of(19, 20, 21)));
        File log = home.getFileStreamPath("smart_it_logs.txt");
        long before = log.length();
        assertTrue(before > 0);
        clickGroup(home, 19);
        assertEquals(home.getString(R.string.logs_cleared), ShadowToast.getTextOfLatestToast());
        // The log is compared with its earlier length instead of checked for being empty, because
        // clearing starts a new log at once.
        assertTrue(log.length() < before); // a new log is started
        // send logs: with storage granted, the log is copied out and handed to a mail app
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The storage permission and the mounted state let the log be copied to external storage
        // before it is sent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Drains any intent still queued, so the next read returns the mail intent.
        next();
        clickGroup(home, 20);
        Intent mail = next();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals(home.getString(R.string.menu_report_bug), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(files.contains(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "smart_it_logs.txt"))));
        // The mail intent is then checked to resolve to an app that takes several text/plain files
        // under the default category.
        ComponentName mailApp = new ComponentName("mail", "mail.Compose"); // a mail app that takes several files as text
        IntentFilter sends = IntentFilter.create(Intent.ACTION_SEND_MULTIPLE, "text/plain");
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(mailApp, sends);
        assertEquals(mailApp, mail.resolveActivity(home.getPackageManager()));
        clickGroup(home, 21);
        assertFalse(SmartItUtils.loggingEnabled);
        // Disabling clears both the static flag and the stored preference; the default of true
        // means a missing key would fail this check.
        assertFalse(SmartItUtils.preferences.preferences.getBoolean("kb_enable_logs", true));
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() {
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        home.findViewById(R.id.nav_drawer_logout_layout).performClick();
        // Logout first asks for confirmation, and only the positive button ends the session.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginTestSupport.awaitStarted(LoginActivity.class);
        assertFalse(MyITSMApplication.settings.isLoggedIn());
        assertEquals(null, SessionState.getInstance().person);
    }

    @Test
    public void reportsHandOffToTheReportingAppWithTheServersDetails() {
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        // While nothing answers the package's launcher intent, the reports group shows the error
        // toast.
        clickGroup(home, 18); // the reporting app isn't installed
        LoginTestSupport.idleUntil("the reports error", () -> home.getString(R.string.error_reports).equals(ShadowToast.getTextOfLatestToast()));

        // Registering a launcher entry for that package makes the same click hand off to it
        // instead.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.hof.yellowfin.ui");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.hof.yellowfin.ui";
        app.activityInfo.name = "com.hof.yellowfin.ui.Main";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(launcher, app);
        clickGroup(home, 18);
        // The one-element array lets the lambda store the captured intent, since a lambda cannot
        // assign to a local variable.
        Intent[] handOff = new Intent[1];
        LoginTestSupport.idleUntil("the hand-off", () -> (handOff[0] = next()) != null);
        assertEquals("LOGON_SSO", handOff[0].getAction());
        // YF_PARAMS is a JSON string that carries the reports URL and a token.
        JsonObject params = JsonParser.parseString(handOff[0].getStringExtra("YF_PARAMS")).getAsJsonObject();
        assertEquals("http://localhost/reports", params.get("YF_URL").getAsString());
        assertNotNull(params.get("YF_TOKEN"));

        // The return from the reporting app reaches LoginActivity with YF_RETURN_CODE as both its
        // action and its extra; the YF_LOGOUT value brings up the logout toast.
        Intent back = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        back.setAction("YF_RETURN_CODE");
        back.putExtra("YF_RETURN_CODE", "YF_LOGOUT");
        LoginActivity login = LoginTestSupport.launchLogin(back);
        assertEquals(login.getString(R.string.logout_reports), ShadowToast.getTextOfLatestToast());
    }
}
