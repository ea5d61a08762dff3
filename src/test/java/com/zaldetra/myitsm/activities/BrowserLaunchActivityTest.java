package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserLaunchActivityTest {

    /**
     * Runs after each test, so whatever LoginTestSupport started is stopped before the next test
     * logs in.
     */
    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /**
     * Builds an explicit ACTION_VIEW intent with the link as its data and LoginActivity as its
     * target, so the app is entered the way a tapped link arrives at the login screen.
     */
    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri), RuntimeEnvironment.getApplication(), LoginActivity.class);
    }

    @Test
    public void aRecordLinkOpensTheRecordsScreen() {
        // Logging in first lets the login screen finish at once instead of asking for credentials,
        // which the isFinishing check below depends on.
        LoginTestSupport.logIn("allen", "allen123");
        LoginActivity login = LoginTestSupport.launchLogin(link("smart-it://incident/IDGAA1"));
        assertTrue(login.isFinishing());
        BrowserLaunchActivity router = LoginTestSupport.awaitStarted(BrowserLaunchActivity.class);
        assertTrue(router.isFinishing());
        // The routed screen is read from the application's queue of started intents, because the
        // router finishes itself.
        Intent record = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TicketDetailActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("IDGAA1", record.getStringExtra("extraId"));
        assertEquals("incident", record.getStringExtra("extraType"));
    }

    @Test
    public void aSearchLinkOpensGlobalSearch() {
        LoginTestSupport.logIn("allen", "allen123");
        LoginTestSupport.launchLogin(link("smart-it://search/printer"));
        LoginTestSupport.awaitStarted(BrowserLaunchActivity.class);
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GlobalSearchActivity.class.getName(), search.getComponent().getClassName());
        // The path segment after the search host, "printer", is passed on as search_text.
        assertEquals("printer", search.getStringExtra("search_text"));
    }
}
