/*
 * Tests the login screen against the test server. It covers the opt-in dialog, typing a server and
 * port, connection and credential errors, metadata loading, reuse of stored credentials, silent
 * re-login after a server restart, and sign-on through the SSO page. launch builds LoginActivity
 * from a plain intent, and errorDialog finds any error fragment by its "errorDialog" tag. The last
 * two tests build SSOLoginActivity on its own and drive SsoLoginWebClient directly. They check the
 * script the client evaluates and that accepting a certificate holds only for its host.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.dialogs.ConnectionErrorDialogFragment;
import com.zaldetra.myitsm.dialogs.LoginErrorDialogFragment;
import com.zaldetra.myitsm.fragments.UpdatePanelFragment;

import app.SessionState;
import app.listeners.SsoLoginWebClient;
import app.util2.MetadataRepository;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    private static LoginActivity launch() {
        return LoginTestSupport.launchLogin(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    private static DialogFragment errorDialog(LoginActivity login) {
        return (DialogFragment) login.getFragmentManager().findFragmentByTag("errorDialog");
    }

    @Test
    public void rejectingTheOptInCloses() {
        LoginActivity login = launch();
        // Declining the opt-in finishes the screen before any network provider is set up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        LoginTestSupport.idle();
        assertTrue(login.isFinishing());
        assertNull(login.networkProvider);
    }

    @Test
    public void connectsToTheTypedServerOverHttp() {
        int port = LoginTestSupport.server().port();
        LoginActivity login = launch();
        LoginTestSupport.acceptOptIn();
        assertEquals(View.VISIBLE, login.serverInputBlock.getVisibility());
        login.serverInput.setText("localhost");
        login.portInput.setText(String.valueOf(port));
        login.connectButton.performClick();
        LoginTestSupport.idleUntil("the login form", () -> login.userInputBlock.getVisibility() == View.VISIBLE);
        // The typed host and port are joined into an http address with the port.
        assertEquals("http://localhost:" + port, MyITSMApplication.settings.getHttpServerUrlWithPort());
        assertEquals(View.GONE, login.serverInputBlock.getVisibility());
        // the opt-in is asked once per version
        LoginActivity again = launch();
        // On relaunch the opt-in is not asked, so the screen stays open and sets up its network
        // provider.
        assertFalse(again.isFinishing());
        assertNotNull(again.networkProvider);
    }

    @Test
    public void aServerThatDoesNotAnswerShowsTheConnectionError() {
        // The port is read and then the server is stopped, so a connection to it finds nothing
        // listening.
        int port = LoginTestSupport.server().port();
        LoginTestSupport.stop();
        LoginActivity login = launch();
        LoginTestSupport.acceptOptIn();
        login.connectButton.performClick(); // empty host: nothing is asked
        // The empty host is refused before any request is made, so no error dialog appears.
        assertNull(errorDialog(login));
        login.serverInput.setText("localhost");
        login.portInput.setText(String.valueOf(port));
        login.connectButton.performClick();
        LoginTestSupport.idleUntil("the connection error", () -> errorDialog(login) != null);
        assertTrue(errorDialog(login) instanceof ConnectionErrorDialogFragment);
        // The dialog names the server as host and port joined by a colon, as typed.
        assertEquals("localhost:" + port, errorDialog(login).getArguments().getString("server"));
        // The server block stays visible, so a different address can be tried.
        assertEquals(View.VISIBLE, login.serverInputBlock.getVisibility());
    }

    @Test
    public void logsInLoadsTheMetadataAndOpensTheUpdates() {
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        assertNotNull(home);
        // Login stores the user's state in settings and in the session, loads the ticket metadata,
        // and saves exactly one "global_menu" action.
        assertTrue(MyITSMApplication.settings.isLoggedIn());
        assertEquals("allen", SessionState.getInstance().person.getLoginId());
        assertEquals("allen123", MyITSMApplication.settings.getPassword());
        assertNotNull(MetadataRepository.getTicketMetadata(com.zaldetra.myitsm.data.model.TicketType.GLOBAL));
        assertEquals(1, MyITSMApplication.settings.getActionList("global_menu").size());
    }

    @Test
    public void aWrongPasswordShowsTheLoginFailure() {
        // openLogin returns a screen that is already showing the credentials form.
        LoginActivity login = LoginTestSupport.openLogin();
        LoginTestSupport.typeAndLogIn(login, "allen", "wrong");
        LoginTestSupport.idleUntil("the login error", () -> errorDialog(login) != null);
        assertTrue(errorDialog(login) instanceof LoginErrorDialogFragment);
        // A wrong password shows the app's login failure string as the dialog's detail message.
        assertEquals(login.getString(R.string.login_failure_message), errorDialog(login).getArguments().getString("detail_message"));
        assertFalse(MyITSMApplication.settings.isLoggedIn());
        assertEquals(View.VISIBLE, login.userInputBlock.getVisibility());
    }

    @Test
    public void aUserWithoutAccessIsRefused() {
        LoginActivity login = LoginTestSupport.openLogin();
        LoginTestSupport.typeAndLogIn(login, "kim", "kim123");
        LoginTestSupport.idleUntil("the permission error", () -> errorDialog(login) != null);
        // A user who has no access gets the same dialog class with permissionError set, not the
        // password failure.
        assertTrue(((LoginErrorDialogFragment) errorDialog(login)).permissionError);
        assertFalse(MyITSMApplication.settings.isLoggedIn());
    }

    @Test
    public void theStoredLoginIsReusedOnTheNextStart() {
        LoginTestSupport.logIn("allen", "allen123");
        // A relaunch fills in the stored password and moves on to the update panel without any
        // input.
        LoginActivity next = launch();
        assertEquals("allen123", next.getPassword());
        LoginTestSupport.awaitStarted(UpdatePanelActivity.class);
        assertTrue(MyITSMApplication.settings.isLoggedIn());
    }

    @Test
    public void aDroppedSessionIsRenewedSilently() {
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        UpdatePanelFragment feed = (UpdatePanelFragment) home.getFragmentManager().findFragmentById(R.id.dashboard_updates_fragment);
        LoginTestSupport.idleUntil("the feed", () -> feed.adapter.getCount() > 0);
        int shown = feed.adapter.getCount();
        // The restart drops the server's session. Clearing the adapter makes sure that the count
        // reached comes from the reload, which succeeds only after the app has logged in again.
        LoginTestSupport.restartServer();
        feed.adapter.clear();
        feed.reloadFeed();
        LoginTestSupport.idleUntil("the feed after the new login", () -> feed.adapter.getCount() == shown);
        assertTrue(MyITSMApplication.settings.isLoggedIn());
    }

    @Test
    public void signsOnThroughTheSsoPage() throws Exception {
        // The server state set here makes launch go to SSOLoginActivity rather than to the form,
        // as awaitStarted checks.
        LoginTestSupport.server().store().obj("server").addProperty("state", "2");
        // Presetting the server and port skips the server input step.
        MyITSMApplication.settings.setServerUrl("localhost");
        MyITSMApplication.settings.setServerPort(String.valueOf(LoginTestSupport.server().port()));
        LoginActivity login = launch();
        LoginTestSupport.acceptOptIn();
        SSOLoginActivity sso = LoginTestSupport.awaitStarted(SSOLoginActivity.class);
        String ssoUrl = sso.getIntent().getStringExtra("ssoUrl");
        assertEquals("http://localhost:" + LoginTestSupport.server().port() + "/smartit/rest/SSOLogin", ssoUrl);

        // the user fills the stand-in's SSO form; the web view keeps the page's cookie
        HttpURLConnection c = (HttpURLConnection) new URL(ssoUrl).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write("user=mary&password=mary123".getBytes(StandardCharsets.UTF_8));
        }
        // The page's cookie is handed to CookieManager for the SSO address, so the page the web
        // view would hold carries it.
        CookieManager.getInstance().setCookie(ssoUrl, c.getHeaderField("Set-Cookie"));
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(page);
        }
        // JavaScriptInterface is a non-static inner class, so it is built on the activity
        // instance.
        SSOLoginActivity.JavaScriptInterface js = sso.new JavaScriptInterface();
        // The page at the SSO address is recognized as a login response. processContent then reads
        // it, finishes the SSO screen and puts the user in its result.
        assertTrue(js.isSSOLoginResponse(page.toString("UTF-8"), ssoUrl));
        LoginTestSupport.idle();
        js.processContent(page.toString("UTF-8"));
        assertTrue(sso.isFinishing());

        Intent result = shadowOf(sso).getResultIntent();
        assertEquals("mary", result.getStringExtra("user"));
        // The SSO result is handed to the login screen by hand, which completes the login for the
        // user it names.
        login.onActivityResult(0, shadowOf(sso).getResultCode(), result);
        LoginTestSupport.awaitStarted(UpdatePanelActivity.class);
        assertEquals("mary", MyITSMApplication.settings.getLoginId());
        assertTrue(MyITSMApplication.settings.isLoggedIn());
    }

    private static SSOLoginActivity ssoPage() {
        // Only create() is run, which is enough for the web view to exist for the client tests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SSOLoginActivity.class).putExtra("ssoUrl", "https://sso.example/start");
        return Robolectric.buildActivity(SSOLoginActivity.class, intent).create().get();
    }

    @Test
    public void theSsoPageAddressReachesTheScriptUnchanged() {
        SSOLoginActivity sso = ssoPage();
        // The address holds percent escapes and an apostrophe, both of which could break a quoted
        // script string.
        String url = "https://sso.example/smartit/rest/SSOLogin?goto=%2Fsmartit%2F&name=O'Hara";
        new SsoLoginWebClient(sso).onPageFinished(sso.webView, url);
        String script = shadowOf(sso.webView).getLastEvaluatedJavascript();
        // The address arrives as the script call's last argument, JSON-escaped with slashes
        // written as \/. Its percent escapes and apostrophe are kept as they were.
        assertTrue(script, script.endsWith(",\"https:\\/\\/sso.example\\/smartit\\/rest\\/SSOLogin?goto=%2Fsmartit%2F&name=O'Hara\");"));
    }

    @Test
    public void anAcceptedCertificateCountsForItsHostOnly() {
        SSOLoginActivity sso = ssoPage();
        SsoLoginWebClient client = new SsoLoginWebClient(sso);
        // A certificate issued for the SSO host by a private CA, so the error is SSL_UNTRUSTED.
        SslCertificate cert = new SslCertificate("sso.example", "own CA", "", "");
        SslErrorHandler first = new SslErrorHandler();
        client.onReceivedSslError(sso.webView, first, new SslError(SslError.SSL_UNTRUSTED, cert, "https://sso.example/start"));
        // Accepting in the dialog lets the first load proceed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginTestSupport.idle();
        assertTrue(shadowOf(first).wasProceedCalled());
        SslErrorHandler other = new SslErrorHandler();
        // The same certificate for a different host asks again: the handler is not told to
        // proceed, and a new dialog is showing.
        client.onReceivedSslError(sso.webView, other, new SslError(SslError.SSL_UNTRUSTED, cert, "https://idp.example/login"));
        assertFalse(shadowOf(other).wasProceedCalled());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
