/*
 * Robolectric tests of the app's request handling. setUp points the settings at the test server,
 * binds DataService, takes its NetworkProvider, checks the server and stores the login id and
 * password. Each test sends requests through the provider or through a ServerRequestTask built on
 * its ServerTasksExecutor, and collects the answer in a Result. The tests end sessions on the
 * server and check how the executor logs in again with the stored password and retries. They also
 * check that the static timeoutRetryInProgress flag is cleared on every path, and that error
 * bodies, network failures and offline state each become their own exceptions.
 */
package com.zaldetra.myitsm.data.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.TestKeyStore;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.DataService;
import com.zaldetra.myitsm.data.exceptions.InternalServerException;
import com.zaldetra.myitsm.data.exceptions.OfflineException;
import com.zaldetra.myitsm.data.exceptions.ReloginFailedException;
import com.zaldetra.myitsm.data.exceptions.ValidationServerException;
import com.zaldetra.myitsm.data.model.LoginResponse;
import com.zaldetra.myitsm.data.model.PlanResponse;
import com.zaldetra.myitsm.data.model.request.ChangePlanRequest;
import com.zaldetra.myitsm.data.model.request.PersonRequest;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.data.provider.NetworkProvider;

import com.google.gson.JsonObject;

import okhttp3.Request;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Requests through the NetworkProvider that DataService hands out and its ServerTasksExecutor,
 * against the stand-in server that the app's own host and port settings point at.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTasksExecutorTest {

    /**
     * Set in every setUp from the bound DataService; every request in the tests goes through it.
     */
    private NetworkProvider provider;

    /** Keeps what a request reports to its listener: the data or the error. */
    static final class Result<T> extends DataListener<T> {
        volatile Object value;
        volatile boolean done;

        @Override
        public void onDataReceived(T data) {
            value = data;
            done = true;
        }

        @Override
        public boolean onError(Throwable error) {
            value = error;
            done = true;
            return true;
        }

        /**
         * Idles the app until a callback has run, then returns whatever it stored.
         */
        Object await() {
            LoginTestSupport.idleUntil("the answer", () -> done);
            return value;
        }
    }

    @Before
    public void setUp() {
        TestKeyStore.install();
        // The host and port point the app at the local test server for the rest of the test.
        MyITSMApplication.settings.setServerUrl("localhost");
        MyITSMApplication.settings.setServerPort(String.valueOf(LoginTestSupport.server().port()));
        DataService service = Robolectric.setupService(DataService.class);
        // The binder returned by onBind hands out the service's provider; the intent is not used
        // here.
        provider = ((DataService.DataBinder) service.onBind(null)).getProvider();
        Result<String> state = new Result<>();
        // The server check must answer "1" before the test goes on to later requests.
        provider.checkServer(state);
        assertEquals("1", state.await());
        // The stored login id and password are what a renewed session logs in with;
        // aFailedReloginIsReportedAndEndsTheRetry changes the password to make that fail.
        MyITSMApplication.settings.setLoginId("allen");
        MyITSMApplication.settings.storePassword("allen123");
    }

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    private void logIn() {
        Result<LoginResponse> login = new Result<>();
        // login returns a task, which runs only once executeAsync is called with a listener.
        provider.login("allen123").executeAsync(login);
        assertEquals("19.02.01", ((LoginResponse) login.await()).getServerVersion());
    }

    private Object person() {
        Result<PersonResponse[]> person = new Result<>();
        provider.person(person, new PersonRequest("allen"));
        return person.await();
    }

    @Test
    public void logsInAndFetchesAParsedTicket() {
        logIn();
        Result<SimpleTicketItemResponse[]> detail = new Result<>();
        provider.ticketDetail(detail, new TicketRequest("INC000001", "incident"));
        // The detail answer is an array of responses; the ticket is the first item of the first
        // response.
        TicketItem ticket = ((SimpleTicketItemResponse[]) detail.await())[0].items[0];
        assertEquals("Email not working on laptop", ticket.getSummary());
        assertEquals("Assigned", ticket.getStatus().getValue());
    }

    @Test
    public void anExpiredSessionIsRenewedAndTheRequestRetried() {
        logIn();
        // Restarting the server drops its sessions, so the next request meets an expired session.
        // The executor logs in again, retries, and must clear the retry flag afterwards.
        LoginTestSupport.restartServer();
        Object answer = person();
        assertTrue(String.valueOf(answer), answer instanceof PersonResponse[]);
        assertEquals("Allen Allbrook", ((PersonResponse[]) answer)[0].items[0].getFullName());
        assertFalse(ServerTasksExecutor.timeoutRetryInProgress);
    }

    @Test
    public void aSessionThatExpiresAgainAfterTheReloginFails() {
        logIn();
        String url = MyITSMApplication.settings.getSmartItUriBuilder().appendPath("person").appendPath("allen").toString();
        // A task made on the provider's own executor, so it shares the executor's session handling
        // and retry flag.
        ServerTasksExecutor.ServerRequestTask<PersonResponse[]> task = provider.mServerTasksExecutor.new ServerRequestTask<PersonResponse[]>() {
            @Override
            public Request request() {
                // Because request() is called on every attempt, the retry after the relogin is
                // also rejected. The second expiry then ends as ReloginFailedException, and
                // mIsRetryAfterSessionRestored shows that one retry took place.
                LoginTestSupport.restartServer(); // every attempt finds its session gone
                return HttpRequestFactory.get(url);
            }

            @Override
            public PersonResponse[] receive(ResponseBody body) {
                return ParseResponse.asObjectFromJson(body, PersonResponse[].class);
            }
        };
        Result<PersonResponse[]> result = new Result<>();
        task.executeAsync(result);
        assertTrue(String.valueOf(result.await()), result.value instanceof ReloginFailedException);
        assertTrue(task.mIsRetryAfterSessionRestored);
        assertFalse(ServerTasksExecutor.timeoutRetryInProgress);
    }

    @Test
    public void aFailedReloginIsReportedAndEndsTheRetry() {
        logIn();
        // The stored password no longer matches, so the login after the restart is refused. The
        // server's error message is reported instead of the person.
        MyITSMApplication.settings.storePassword("changed elsewhere");
        LoginTestSupport.restartServer();
        Object answer = person();
        assertTrue(String.valueOf(answer), answer instanceof ValidationServerException);
        assertEquals("Login Failed: An authentication error occurred in the data server.", ((Throwable) answer).getMessage());
        assertFalse(ServerTasksExecutor.timeoutRetryInProgress);
        // the next request is not held back by a retry left in progress
        MyITSMApplication.settings.storePassword("allen123");
        answer = person();
        assertTrue(String.valueOf(answer), answer instanceof PersonResponse[]);
    }

    @Test
    public void aReloginTheNetworkCutsOffIsReportedAndEndsTheRetry() throws IOException {
        logIn();
        LoginTestSupport.restartServer();
        String reachable = MyITSMApplication.settings.getHttpServerUrlWithPort();
        int unreachable;
        // Binds a free port and closes it at once, leaving a port number with nothing listening on
        // it.
        try (ServerSocket free = new ServerSocket(0)) {
            unreachable = free.getLocalPort();
        }
        String url = MyITSMApplication.settings.getSmartItUriBuilder().appendPath("person").appendPath("allen").toString();
        ServerTasksExecutor.ServerRequestTask<PersonResponse[]> task = provider.mServerTasksExecutor.new ServerRequestTask<PersonResponse[]>() {
            @Override
            public Request request() {
                // The request is built while the server is still reachable, so the first attempt
                // meets the expired session. The relogin then goes to the dead port and fails with
                // an IOException.
                Request request = HttpRequestFactory.get(url);
                // the server cannot be reached any more once this request is on its way
                MyITSMApplication.settings.setHttpServerUrlWithPort("http://localhost:" + unreachable);
                return request;
            }

            @Override
            public PersonResponse[] receive(ResponseBody body) {
                return ParseResponse.asObjectFromJson(body, PersonResponse[].class);
            }
        };
        Result<PersonResponse[]> result = new Result<>();
        task.executeAsync(result);
        assertTrue(String.valueOf(result.await()), result.value instanceof IOException);
        assertFalse(ServerTasksExecutor.timeoutRetryInProgress);
        // once the server is back, the next request renews the session instead of waiting for the cut-off retry
        MyITSMApplication.settings.setHttpServerUrlWithPort(reachable);
        Object answer = person();
        assertTrue(String.valueOf(answer), answer instanceof PersonResponse[]);
    }

    @Test
    public void theFilesOfAPlanSentAgainAfterTheSessionIsRenewedAreStoredOnce() throws IOException {
        logIn();
        // The two files are written to the app's cache directory, so the plan can reference them
        // by file Uri.
        File backout = new File(RuntimeEnvironment.getApplication().getCacheDir(), "backout.txt");
        Files.write(backout.toPath(), "restore the backup".getBytes(StandardCharsets.UTF_8));
        File rollback = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rollback.txt");
        Files.write(rollback.toPath(), "reinstall the old version".getBytes(StandardCharsets.UTF_8));

        // a new plan with a file (POST), sent when the session has ended
        endSession();
        ChangePlanRequest plan = new ChangePlanRequest();
        plan.setText("Restore the mail store from the backup");
        plan.setAccess("true");
        plan.setType(1);
        // One file is added to the plan. It is sent once into the expired session and once after
        // the relogin.
        plan.getFileUris().add(Uri.fromFile(backout));
        Result<PlanResponse[]> added = new Result<>();
        provider.createUpdateChangePlan(new TicketRequest("IDGAA5", "change"), plan, added);
        assertTrue(String.valueOf(added.await()), added.value instanceof PlanResponse[]);
        List<JsonObject> plans = LoginTestSupport.server().store().all("plans");
        // The retried POST leaves exactly one plan holding one attachment, so the file is not
        // stored twice.
        assertEquals(1, plans.size());
        assertEquals(1, plans.get(0).getAsJsonArray("attachmentInfos").size());

        // the plan edited with one more file (PUT), sent when the session has ended again
        endSession();
        // Setting the id turns the same request into an edit of the stored plan.
        plan.setId(plans.get(0).get("id").getAsString());
        // The list is cleared so the edit sends only the new file. The plan then ends with two
        // attachments: the first file and this one, each stored once.
        plan.getFileUris().clear();
        plan.getFileUris().add(Uri.fromFile(rollback));
        Result<PlanResponse[]> edited = new Result<>();
        provider.createUpdateChangePlan(new TicketRequest("IDGAA5", "change"), plan, edited);
        assertTrue(String.valueOf(edited.await()), edited.value instanceof PlanResponse[]);
        assertEquals(2, LoginTestSupport.server().store().all("plans").get(0).getAsJsonArray("attachmentInfos").size());
    }

    /** The server closes the session; the app still holds its cookie. */
    private void endSession() {
        Result<Void> logout = new Result<>();
        provider.logout(logout);
        logout.await();
    }

    @Test
    public void errorBodiesBecomeTheAppsExceptions() {
        // the server's error JSON: its message for the user
        Result<LoginResponse> login = new Result<>();
        // A wrong password makes the server answer with its error JSON, whose message becomes the
        // ValidationServerException's message.
        provider.login("wrong").executeAsync(login);
        Object answer = login.await();
        assertTrue(String.valueOf(answer), answer instanceof ValidationServerException);
        assertEquals("Login Failed: An authentication error occurred in the data server.", ((Throwable) answer).getMessage());

        // a body that is no error JSON (the web server's own page outside the REST root)
        Result<String> page = new Result<>();
        // Fetching a path outside the REST root returns the web server's 404 page. Since that is
        // not error JSON, it becomes an InternalServerException that keeps the status code.
        provider.mServerTasksExecutor.getJson(MyITSMApplication.settings.getHttpServerUrlWithPort() + "/other", page, String.class);
        answer = page.await();
        assertTrue(String.valueOf(answer), answer instanceof InternalServerException);
        assertEquals(404, ((InternalServerException) answer).getStatusCode());
    }

    @Test
    public void anOfflineDeviceFailsAtOnce() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the request fails with OfflineException without a login first.
        shadowOf(cm).setActiveNetworkInfo(null);
        Object answer = person();
        assertTrue(String.valueOf(answer), answer instanceof OfflineException);
    }
}
