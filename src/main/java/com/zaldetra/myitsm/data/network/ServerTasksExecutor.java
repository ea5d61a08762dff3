/*
 * Builds and runs HTTP tasks against the server: each public factory returns an anonymous
 * ServerRequestTask whose request() builds the OkHttp request and whose receive() turns a
 * successful body into the result. executeAsync registers a DataListener with the
 * HandlerResultNotifier and queues the task on a fixed pool, and run() then calls executeSync and
 * sends either the result or the error back through the notifier. Failed responses go through one
 * path in executeSync: a session-expired 403 triggers a relogin that tasks coordinate through a
 * static lock and flag shared by every executor instance. Other failures are parsed into
 * validation or internal-server exceptions, and a SAML session is cleared and the login screen is
 * shown on session errors.
 */
package com.zaldetra.myitsm.data.network;

import android.content.Intent;
import android.net.Uri;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.LoginActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.exceptions.InternalServerException;
import com.zaldetra.myitsm.data.exceptions.OfflineException;
import com.zaldetra.myitsm.data.exceptions.ReloginFailedException;
import com.zaldetra.myitsm.data.exceptions.ValidationServerException;
import com.zaldetra.myitsm.data.model.local.LocalFileInformation;
import com.zaldetra.myitsm.data.model.request.filter.AssetConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.KnowledgeConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.MasterConsoleConfiguration;
import com.zaldetra.myitsm.data.model.response.ValidationServerResponse;
import com.zaldetra.myitsm.data.provider.HandlerResultNotifier;
import com.zaldetra.myitsm.data.provider.NetworkProvider;
import com.google.gson.JsonParseException;

import app.text.UiHelpers;
import app.util2.FileUtils;
import app.util2.SerializationUtils;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *        Executor of the tasks, related to Smart IT server.
 *         Tasks are executed in separate threads.
 */
public class ServerTasksExecutor {
    /**
     * Size of the fixed pool, so at most five tasks started with executeAsync run at once and the
     * rest queue in the executor.
     */
    public static final int                 THREADS_COUNT = 5;
    /**
     * Created once in the constructor and shared by every task this instance creates through
     * executeAsync.
     */
    public final         ExecutorService    mRequestExecutor;
    public final         NetworkProvider    mNetworkProvider;
    /**
     * Holds the registered listeners; run() reports every result and every caught error through it
     * using the handle returned when the listener was added.
     */
    public final         HandlerResultNotifier mHandlerResultNotifier;
    public static final String TAG = ServerTasksExecutor.class.getName();
    /**
     * Static, so every executor instance and task shares this one monitor; the zero-length array
     * serves only as the object for synchronized, wait and notifyAll.
     */
    public static Object[] timeoutSyncBlock = new Object[0];
    /**
     * True while one thread is running relogin; it is set and cleared inside
     * synchronized(timeoutSyncBlock), and other failing tasks then wait for it instead of starting
     * their own relogin.
     */
    public static transient Boolean timeoutRetryInProgress = false;

    /**
     * The pool is created here, so tasks can be submitted as soon as construction returns.
     */
    public ServerTasksExecutor(NetworkProvider provider, HandlerResultNotifier handlerResultNotifier) {
        mRequestExecutor = Executors.newFixedThreadPool(THREADS_COUNT);
        mNetworkProvider = provider;
        mHandlerResultNotifier = handlerResultNotifier;
    }

    //<editor-fold desc="Small helper classes">
    public abstract class ServerRequestTask<ReturnType> extends RequestTaskImpl<ReturnType> {
        /**
         * Called again on every executeSync, including recursive retries, and twice more by run()
         * when it logs a JSON error, so implementations must be able to build the same request
         * repeatedly.
         */
        public abstract Request request();
        /**
         * Called only for responses where isSuccessful() is true, and it runs on the thread that
         * executes the task.
         */
        public abstract ReturnType receive(ResponseBody body) throws IOException;
        /**
         * True only for tasks built with the boolean constructor set to true. Such tasks never
         * start a session restore, and while a relogin is running a failing one of them clears the
         * flag and wakes waiters instead of waiting.
         */
        public final boolean mIsLoginTask;
        /**
         * Per task and never reset. Once a relogin has been tried for this task, another
         * session-expired 403 throws ReloginFailedException, so a task triggers at most one
         * relogin.
         */
        public boolean mIsRetryAfterSessionRestored;

        /**
         * Ordinary task: a session-expired 403 may trigger relogin and a retry.
         */
        public ServerRequestTask() {
            mIsLoginTask = false;
        }
        public ServerRequestTask(boolean isLoginTask) {
            mIsLoginTask = isLoginTask;
        }

        /**
         * Picks the user-facing text for a failed response; the result can be null when the error
         * field is null.
         */
        private String getMessage(ValidationServerResponse validationResponse) {
            String errorMessage = MyITSMApplication.instance.getString(R.string.error_occurred_try_again_contact_administrator);

            // Example: errorCode null returns getError() as is; error equal to
            // MOBILITY_ERROR_CLIENT_NOT_SUPPORTED returns that string; errorCode 1005 returns
            // getDefaultMessage(); errorCode 1021 or 500 keeps the generic resource string.
            if ((validationResponse.getErrorCode() == null) || ((validationResponse.getError() != null) && validationResponse.getError().equals("MOBILITY_ERROR_CLIENT_NOT_SUPPORTED"))) {
                errorMessage = validationResponse.getError();
            } else if ((validationResponse.getErrorCode() != null) && (validationResponse.getErrorCode() >= 1000) && (validationResponse.getErrorCode() < 1021)) {
                errorMessage = validationResponse.getDefaultMessage();
            }
            return errorMessage;
        }

        /**
         * Both markers are matched as plain substrings of the raw error body, so only the exact
         * unspaced form "error":"..." is recognised.
         */
        public static final String ERROR_MOBILITY_ERROR_LOGIN = "\"error\":\"MOBILITY_ERROR_LOGIN\"";
        public static final String ERROR_MOBILITY_ERROR_SESSION_EXPIRED = "\"error\":\"MOBILITY_ERROR_SESSION_EXPIRED\"";

        /**
         * Runs the request on the calling thread and returns receive()'s result, or throws; after
         * a session restore or after waiting on another thread's relogin it calls itself again and
         * returns the retried result.
         */
        @Override
        public ReturnType executeSync() throws IOException {
            // Checked before any request is built, so an offline device gets OfflineException
            // without touching the network.
            if (!SmartItUtils.isNetworkAvailable()) {
                throw new OfflineException();
            }

            // Rebuilt on each pass, so a retry after relogin sends a fresh request built by the
            // subclass.
            Request req = request();
            HttpUrl url = req.url();
            Call call = HttpClientManager.getClient().newCall(req);
            // Blocks until the server answers; network failures surface as IOException, which
            // run() reports to the listener.
            Response httpResponse = call.execute();

            // When isSuccessful() is true, the body goes to receive(). Anything else is handled as an error,
            // and the error body is read as a String first.
            if (httpResponse.isSuccessful()) {
                return receive(httpResponse.body());
            } else {
                ResponseBody responseBody = httpResponse.body();
                // string() consumes the body, so this one copy in resp serves the log, the marker
                // checks and the JSON parse that follow.
                String resp = responseBody.string();
                int statusCode = httpResponse.code();

                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.debug("{}  timeoutRetryInProgress={}", TAG, timeoutRetryInProgress);
                }

                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(TAG + ": " + req.method() + " " + url + " " + statusCode + "\n" + resp);
                }

                //If the call made was fir login stop interrupting the login call.
                synchronized (timeoutSyncBlock) {
                    // Only the first non-login task to see a session-expired 403 while no relogin
                    // is running enters here. For example, a 403 whose body contains
                    // "error":"MOBILITY_ERROR_SESSION_EXPIRED" qualifies, but a 401 with the same
                    // body does not.
                    if (!timeoutRetryInProgress && !mIsLoginTask && (statusCode == 403) && resp.contains(ERROR_MOBILITY_ERROR_SESSION_EXPIRED)) {
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger.debug("{} About to enter to  synchronized (timeoutSyncBlock) timeoutRetryInProgress={}", TAG, timeoutRetryInProgress);
                        }
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger.debug("{}  inside  synchronized (timeoutSyncBlock)", TAG);
                        }

                        // The earlier relogin did not restore access, so no second relogin is
                        // attempted for this task.
                        if (mIsRetryAfterSessionRestored) {
                            if (SmartItUtils.loggingEnabled) {
                                SmartItUtils.logger.info("Relogin failed . throwing ReloginFailedException");
                            }
                            throw new ReloginFailedException();
                        }

                        // Relogin needs a stored login id; without one the task falls through to
                        // the ordinary error handling below.
                        if (MyITSMApplication.settings.hasLoginId()) {
                            if (SmartItUtils.loggingEnabled) {
                                SmartItUtils.logger.debug(TAG + " Restoring session...");
                            }
                            // Set before relogin so that a failing response seen while it runs,
                            // including the relogin's own, takes the waiting or clearing branch.
                            // The relogin runs while this thread holds timeoutSyncBlock, so other
                            // tasks reaching this block wait at its entry until it ends.
                            timeoutRetryInProgress = true;
                            try {
                                // If the relogin's request fails too, its own executeSync
                                // re-enters this monitor, which Java allows for the thread already
                                // holding it.
                                mNetworkProvider.relogin().executeSync();
                            } catch (IOException | RuntimeException e) {
                                timeoutRetryInProgress = false;
                                timeoutSyncBlock.notifyAll();
                                throw e;
                            }

                            if (SmartItUtils.loggingEnabled) {
                                SmartItUtils.logger.debug(TAG + " Session Restored. Retrying...");
                            }

                            mIsRetryAfterSessionRestored = true;
                                /*At this stage the http call is success
                                Really don't want to analyse the content
                                */
                            timeoutRetryInProgress = false;
                            // The retry below still runs inside the synchronized block, so woken
                            // waiters resume only after the retried call returns or throws.
                            timeoutSyncBlock.notifyAll();
                            //use the recursive option to retry the original call after session restore.
                            return (ReturnType) this.executeSync();

                        } else {
                            // Marking the task as retried means a later session-expired 403 on it
                            // throws ReloginFailedException; this pass continues to the error
                            // parsing below.
                            if (SmartItUtils.loggingEnabled) {
                                SmartItUtils.logger.debug(TAG + " Login id is already null.. should we show UI ???");
                            }
                            mIsRetryAfterSessionRestored = true;

                        }
                    } else if (timeoutRetryInProgress) {
                        // The relogin request itself failed while holding the flag, so it releases
                        // the flag and waiters here; then it continues to the error parsing and
                        // throws like any other failure.
                        if (mIsLoginTask && statusCode != 200) {

                            if (SmartItUtils.loggingEnabled) {
                                SmartItUtils.logger.debug("{} Re Login also failed statusCode={}", TAG, statusCode);
                            }
                            timeoutRetryInProgress = false;

                            timeoutSyncBlock.notifyAll();
                        } else {
                            if (SmartItUtils.loggingEnabled) {
                                SmartItUtils.logger.debug("{} will wait now ... as retry in progress", TAG);
                            }
                            try {
                                // Releases the monitor until a notifyAll, then reruns the whole
                                // call from the start; an interrupt is printed and the retry still
                                // happens.
                                timeoutSyncBlock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (SmartItUtils.loggingEnabled) {
                                SmartItUtils.logger.debug("{} wait over retrying original call  ", TAG);
                            }
                            return (ReturnType) this.executeSync();
                        }
                    }
                }

                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.debug(TAG + " isSmal=" + MyITSMApplication.settings.isSaml());
                }

                try {
                    // For SAML sessions any 403, or a body holding either marker, ends the
                    // session. Example: a 500 whose body contains "error":"MOBILITY_ERROR_LOGIN"
                    // also triggers it. The method still goes on to parse the body and throw.
                    if (MyITSMApplication.settings.isSaml() && ((resp.contains(ERROR_MOBILITY_ERROR_SESSION_EXPIRED)) || resp.contains(ERROR_MOBILITY_ERROR_LOGIN) || (statusCode == 403))) {
                        MyITSMApplication.settings.setLoggedIn(false);
                        MyITSMApplication.settings.clearSession();
                        MyITSMApplication.settings.setLoginId(null);
                        // The stored console filters are cleared along with the session, so the
                        // next login starts without them.
                        MyITSMApplication.tracker.setMasterFilter((MasterConsoleConfiguration) null);
                        MyITSMApplication.tracker.setKnowledgeFilter((KnowledgeConsoleConfiguration) null);
                        MyITSMApplication.tracker.setAssetFilter((AssetConsoleConfiguration) null);

                        Intent myIntentLogin = new Intent(MyITSMApplication.instance.getApplicationContext(), LoginActivity.class);
                        // NEW_TASK is required to start an activity from the application context;
                        // CLEAR_TASK drops the existing back stack so the login screen is the only
                        // activity left.
                        myIntentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        MyITSMApplication.instance.getApplicationContext().startActivity(myIntentLogin);
                    }
                    // When parsing succeeds the try block always ends by throwing
                    // ValidationServerException, so this method never returns normally on an error
                    // status.
                    ValidationServerResponse validationServerResponse = SerializationUtils.GSON.fromJson(resp, ValidationServerResponse.class);
                    String errorMessage = getMessage(validationServerResponse);
                    throw new ValidationServerException(errorMessage);

                } catch (JsonParseException | NullPointerException e) {
                    throw new InternalServerException(statusCode, resp);
                }
            }
        }

        /**
         * Adds JsonParseException handling around the base run(), whose catch list lacks it, for
         * example when receive() fails to parse a successful body. The log line calls request()
         * again to recover the method and URL.
         */
        @Override
        public void run() {
            try {
                super.run();
            } catch (com.google.gson.JsonParseException ex) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(UiHelpers.appendTwoStrings(new StringBuilder(), TAG, " JsonSyntaxException"), UiHelpers.newStringBuilder("").append(request().method()).append(" ").append(request().url()).toString());
                }
                notifyError(ex);
            }
        }
    }

    public abstract class RequestTaskImpl<ReturnType>
            extends RequestTask<ReturnType>
            implements Runnable {

        /**
         * Set in executeAsync before the task is submitted, so the pool thread sees it when run()
         * reports the result or error.
         */
        public InProgress<ReturnType> mListenerInProgress;

        /**
         * Registers the listener, queues this task on the shared pool and returns the handle at
         * once; the actual call happens later on a pool thread.
         */
        @Override
        public InProgress<ReturnType> executeAsync(DataListener<ReturnType> listener) {
            mListenerInProgress = mHandlerResultNotifier.add(listener);
            mRequestExecutor.execute(this);
            return mListenerInProgress;
        }

        public void notifyError(Throwable error) {
            mHandlerResultNotifier.notifyError(mListenerInProgress, error);
        }

        /**
         * Routes the result or any listed failure, including OutOfMemoryError, to the listener;
         * exception types outside this list propagate on the pool thread and are not reported
         * here.
         */
        @Override
        public void run() {
            try {
                ReturnType data = executeSync();
                mHandlerResultNotifier.notifyDataReceived(mListenerInProgress, data);
            } catch (IOException |
                    IllegalStateException |
                    IllegalArgumentException |
                    ReloginFailedException |
                    OfflineException |
                    InternalServerException |
                    ValidationServerException|
                    OutOfMemoryError e) {
                notifyError(e);
            }
        }
    }
    //</editor-fold>

    public <ReturnType> RequestTask<ReturnType> chain(final NetworkProvider.ToCall<ReturnType> toCall) {
        // Wraps an arbitrary ToCall so it runs on the pool and reports through the notifier; it
        // has no HTTP handling and no session restore of its own.
        return new RequestTaskImpl<ReturnType>() {
            @Override
            public ReturnType executeSync() throws IOException {
                return toCall.call();
            }
        };
    }

    /**
     * DELETE that carries postData as a body; the success body is parsed as JSON into classOfT.
     */
    public <ReturnType> RequestTask<ReturnType> deleteJsonReceiveJson(final String uri,
                                                                      final Object postData,
                                                                      final Class<ReturnType> classOfT) {
        return new ServerRequestTask<ReturnType>() {
            @Override
            public Request request() {
                return HttpRequestFactory.deleteWithBody(uri, postData);
            }

            @Override
            public ReturnType receive(ResponseBody body) {
                return ParseResponse.asObjectFromJson(body, classOfT);
            }
        };
    }

    /**
     * DELETE without a body whose success response is parsed as JSON into classOfT.
     */
    public <ReturnType> RequestTask<ReturnType> deleteReceiveJson(final String uri, final Class<ReturnType> classOfT) {
        return new ServerRequestTask<ReturnType>() {
            @Override
            public Request request() {
                return HttpRequestFactory.delete(uri);
            }

            @Override
            public ReturnType receive(ResponseBody body) {
                return ParseResponse.asObjectFromJson(body, classOfT);
            }
        };
    }

    /**
     * Streams the success body into out and returns that same File, so the caller's File is the
     * result.
     */
    public RequestTask<File> getFile(final String uri, final File out) {
        return new ServerRequestTask<File>() {
            @Override
            public Request request() {
                return HttpRequestFactory.get(uri);
            }

            @Override
            public File receive(ResponseBody body) throws IOException {
                if(SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(TAG + ", getFile FIXME : Add file handling");
                }
                ParseResponse.asFile(body, out);
                return out;
            }
        };
    }

    /**
     * Builds a GET task with getJson(uri, classOfT) and submits it at once, returning the
     * listener's handle.
     */
    public <ReturnType> InProgress<ReturnType> getJson(String uri,
                                                       DataListener<ReturnType> listener,
                                                       Class<ReturnType> classOfT) {
        return getJson(uri,classOfT).executeAsync(listener);
    }

    /**
     * Passes true to the constructor, so a session-expired 403 is not retried through relogin. If
     * a relogin is already running, a failure of this task clears the flag and wakes waiters
     * instead of waiting.
     */
    public <ReturnType> RequestTask<ReturnType> nonRetriablePostJsonReceiveJson(final String uri,
                                                                                final Object data,
                                                                                final Class<ReturnType> classOfT) {
        return new ServerRequestTask<ReturnType>(true) {
            @Override
            public Request request() {
                return HttpRequestFactory.postJson(uri, data);
            }

            @Override
            public ReturnType receive(ResponseBody body) {
                return ParseResponse.asObjectFromJson(body, classOfT);
            }
        };
    }


    /**
     * PUT version of the non-retriable task; the same constructor flag and session handling apply.
     */
    public <ReturnType> RequestTask<ReturnType> nonRetriablePutJsonReceiveJson(final String uri,
                                                                               final Object data,
                                                                               final Class<ReturnType> classOfT) {
        return new ServerRequestTask<ReturnType>(true) {
            @Override
            public Request request() {
                return HttpRequestFactory.putJson(uri, data);
            }

            @Override
            public ReturnType receive(ResponseBody body) {
                return ParseResponse.asObjectFromJson(body, classOfT);
            }
        };
    }

    /**
     * POSTs JSON and writes the success body into destination, returning that File.
     */
    public RequestTask<File> postJsonReceiveFile(final String uri, final Object postData, final File destination) {
        return new ServerRequestTask<File>() {
            @Override
            public Request request() {
                return HttpRequestFactory.postJson(uri, postData);
            }

            @Override
            public File receive(ResponseBody httpResponse) throws IOException {
                if(SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(TAG + ", FIX ME postJsonReceiveFile");
                }
                ParseResponse.asFile(httpResponse, destination);
                return destination;
            }
        };
    }


    /**
     * Builds the POST task with the three-argument overload and submits it immediately.
     */
    public <ReturnType> InProgress<ReturnType> postJsonReceiveJson(String uri,
                                                                   Object dataToPost,
                                                                   final DataListener<ReturnType> listener,
                                                                   final Class<ReturnType> classOfT) {
        return postJsonReceiveJson(uri,dataToPost,classOfT).executeAsync(listener);
    }

    /**
     * Submitted immediately and returns only the handle, so callers cannot run this request
     * synchronously; the request body is built by HttpRequestFactory.postCustomDate.
     */
    public <ReturnType> InProgress<ReturnType> postJsonReceiveJsonCustomGson(final String uri,
                                                                   final Object dataToPost,
                                                                   DataListener<ReturnType> listener,
                                                                   final Class<ReturnType> classOfT) {

        return new ServerRequestTask<ReturnType>() {
            @Override
            public Request request() {
                return HttpRequestFactory.postCustomDate(uri, dataToPost);
            }

            @Override
            public ReturnType receive(ResponseBody body) {
                return ParseResponse.asObjectFromJson(body, classOfT);
            }
        }.executeAsync(listener);
    }

    /**
     * Same immediate-submit pattern, with the request built by
     * HttpRequestFactory.postCustomCIData.
     */
    public <ReturnType> InProgress<ReturnType> postJsonReceiveJsonCustomGsonForAssetSearch(final String uri,
                                                                                   final Object dataToPost,
                                                                                   DataListener<ReturnType> listener,
                                                                                   final Class<ReturnType> classOfT) {

        return new ServerRequestTask<ReturnType>() {
            @Override
            public Request request() {
                return HttpRequestFactory.postCustomCIData(uri, dataToPost);
            }

            @Override
            public ReturnType receive(ResponseBody body) {
                return ParseResponse.asObjectFromJson(body, classOfT);
            }
        }.executeAsync(listener);
    }


    /**
     * Same immediate-submit pattern, with the request built by
     * HttpRequestFactory.postCustomCollisionData.
     */
    public <ReturnType> InProgress<ReturnType> postJsonReceiveJsonCustomGsonForCollisionSearch(final String uri,
                                                                                   final Object dataToPost,
                                                                                   DataListener<ReturnType> listener,
                                                                                   final Class<ReturnType> classOfT) {

        return new ServerRequestTask<ReturnType>() {
            @Override
            public Request request() {
                return HttpRequestFactory.postCustomCollisionData(uri, dataToPost);
            }

            @Override
            public ReturnType receive(ResponseBody body) {
                return ParseResponse.asObjectFromJson(body, classOfT);
            }
        }.executeAsync(listener);
    }


    /**
     * The prebuilt multipartBody is passed to every request() call, so a retry after relogin sends
     * the same RequestBody instance again.
     */
    public <ReturnType> RequestTask<ReturnType> postMultipartReceiveJson(final String uri,
                                                                         final RequestBody multipartBody,
                                                                         final Class<ReturnType> classOfT) {
        return new ServerRequestTask<ReturnType>() {
            @Override
            public Request request() {
                return HttpRequestFactory.postMultipart(uri, multipartBody);
            }

            @Override
            public ReturnType receive(ResponseBody body) {
                return ParseResponse.asObjectFromJson(body, classOfT);
            }
        };
    }

    /**
     * Returns the String from string() without JSON parsing.
     */
    public RequestTask<String> postMultipartReceiveString(final String uri, final RequestBody multipartBody) {
        // Skipping JSON parsing means a non-JSON success body is returned as text instead of
        // failing in receive().
        return new ServerRequestTask<String>() {
            @Override
            public Request request() {
                return HttpRequestFactory.postMultipart(uri, multipartBody);
            }

            @Override
            public String receive(ResponseBody resp) throws IOException {
                return resp.string();
            }
        };
    }

    /**
     * The success body is ignored and null is returned, so success here only means the server
     * answered with a successful status.
     */
    public RequestTask<Void> putJson(final String uri, final Object dataToPost) {
        return new ServerRequestTask<Void>() {
            @Override
            public Request request() {
                return HttpRequestFactory.putJson(uri, dataToPost);
            }

            @Override
            public Void receive(ResponseBody resp) {
                return null;
            }
        };
    }


    /**
     * PUT with JSON built by HttpRequestFactory.putJson; the success body is parsed into classOfT.
     */
    public <ReturnType> RequestTask<ReturnType> putJsonReceiveJson(final String uri,
                                                                   final Object dataToPost,
                                                                   final Class<ReturnType> classOfT) {


        return new ServerRequestTask<ReturnType>() {
            @Override
            public Request request() {
                return HttpRequestFactory.putJson(uri, dataToPost);
            }

            @Override
            public ReturnType receive(ResponseBody body) {
                return ParseResponse.asObjectFromJson(body, classOfT);
            }
        };
    }

    /**
     * Same as putJsonReceiveJson, except the request is built by
     * HttpRequestFactory.putAssetCustomField.
     */
    public <ReturnType> RequestTask<ReturnType> putJsonReceiveJsonAssetCustomFieldGson(final String uri,
                                                                   final Object dataToPost,
                                                                   final Class<ReturnType> classOfT) {


        return new ServerRequestTask<ReturnType>() {
            @Override
            public Request request() {
                return HttpRequestFactory.putAssetCustomField(uri, dataToPost);
            }

            @Override
            public ReturnType receive(ResponseBody body) {
                return ParseResponse.asObjectFromJson(body, classOfT);
            }
        };
    }

    /**
     * Same as putJsonReceiveJson, except the request is built by
     * HttpRequestFactory.putCustomField.
     */
    public <ReturnType> RequestTask<ReturnType> putJsonReceiveJsonCustomFieldGson(final String uri,
                                                                   final Object dataToPost,
                                                                   final Class<ReturnType> classOfT) {


        return new ServerRequestTask<ReturnType>() {
            @Override
            public Request request() {
                return HttpRequestFactory.putCustomField(uri, dataToPost);
            }

            @Override
            public ReturnType receive(ResponseBody body) {
                return ParseResponse.asObjectFromJson(body, classOfT);
            }
        };
    }

    /**
     * Same as putJsonReceiveJson, except the request is built by HttpRequestFactory.putCollision.
     */
    public <ReturnType> RequestTask<ReturnType> putJsonReceiveJsonCustomGsonForCollision(final String uri,
                                                                   final Object dataToPost,
                                                                   final Class<ReturnType> classOfT) {


        return new ServerRequestTask<ReturnType>() {
            @Override
            public Request request() {
                return HttpRequestFactory.putCollision(uri, dataToPost);
            }

            @Override
            public ReturnType receive(ResponseBody body) {
                return ParseResponse.asObjectFromJson(body, classOfT);
            }
        };
    }


    /**
     * The first call to request() clears the attachments directory, makes local copies of fileUris and
     * adds each one to multipartBody as a part named "file" under its display name. It then builds
     * the body with build(), and later calls reuse that body.
     */
    public <ReturnType> RequestTask<ReturnType> putMultipartReceiveJson(final String uri,
                                                                        final MultipartBody.Builder multipartBody,
                                                                        final List<Uri> fileUris,
                                                                        final Class<ReturnType> classOfT) {
        return new ServerRequestTask<ReturnType>() {
            // Null until the first successful build; after that, every request() call reuses it.
            private MultipartBody mBuiltBody;

            @Override
            public Request request() {
                // The cache matters because executeSync calls request() again on retries and run()
                // calls it again when logging. Without it, each call would copy every file again
                // and add a second "file" part per Uri to the same builder.
                if (mBuiltBody != null) {
                    return HttpRequestFactory.putMultipart(uri, mBuiltBody);
                }
                try {
                    // Runs before any copy is made, so it cannot remove the copies this loop
                    // creates.
                    FileUtils.clearAttachmentsDir();
                    LocalFileInformation fileInformation;
                    RequestBody file;
                    for (Uri fileUri : fileUris) {
                        fileInformation = LocalFileInformation.generate(fileUri);
                        file = FileUtils.makeLocalCopy(fileInformation, fileUri, false);
                        multipartBody.addFormDataPart("file", fileInformation.getDisplayName(), file);
                    }
                } catch (Exception e) {
                    if(SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.error("Exception while adding files ", e);
                    }
                    throw new IllegalStateException("Exception while adding files", e);
                }
                // Built once; the builder is not used again by this task afterwards.
                mBuiltBody = multipartBody.build();
                return HttpRequestFactory.putMultipart(uri, mBuiltBody);
            }

            @Override
            public ReturnType receive(ResponseBody resp) {
                return ParseResponse.asObjectFromJson(resp, classOfT);
            }
        };
    }


    public RequestTask<String> putMultipartReceiveString(final String uri, final RequestBody multipartBody) {
        return new ServerRequestTask<String>() {
            @Override
            public Request request() {
                return HttpRequestFactory.putMultipart(uri, multipartBody);
            }

            @Override
            public String receive(ResponseBody resp) throws IOException {
                return resp.string();
            }
        };
    }

    public <ReturnType> RequestTask<ReturnType> getJson(final String uri, final Class<ReturnType> classOfT) {
        return new ServerRequestTask<ReturnType>() {
            @Override
            public Request request() {

                return HttpRequestFactory.get(uri);
            }

            @Override
            public ReturnType receive(ResponseBody body) {
                return ParseResponse.asObjectFromJson(body, classOfT);
            }
        };
    }

    public <ReturnType> RequestTask<ReturnType> postJsonReceiveJson(final String uri, final Object dataToPost, final Class<ReturnType> classOfT) {
        return new ServerRequestTask<ReturnType>() {
            @Override
            public Request request() {
                return HttpRequestFactory.postJson(uri, dataToPost);
            }

            @Override
            public ReturnType receive(ResponseBody body) {
                return ParseResponse.asObjectFromJson(body, classOfT);
            }
        };
    }


    public <ReturnType> RequestTask<ReturnType> postMultipartReceiveJson(final String uri,
                                                                         final MultipartBody.Builder multipartBody,
                                                                         final List<Uri> fileUris,
                                                                         final Class<ReturnType> classOfT) {
        // Same file-copying and body caching as the builder-based putMultipartReceiveJson, sending
        // with POST instead of PUT.
        return new ServerRequestTask<ReturnType>() {
            private MultipartBody mBuiltBody;

            @Override
            public Request request() {
                if (mBuiltBody != null) {
                    return HttpRequestFactory.postMultipart(uri, mBuiltBody);
                }
                try {
                    FileUtils.clearAttachmentsDir();
                    LocalFileInformation fileInformation;
                    RequestBody file;
                    for (Uri fileUri : fileUris) {
                        fileInformation = LocalFileInformation.generate(fileUri);
                        file = FileUtils.makeLocalCopy(fileInformation, fileUri, false);
                        multipartBody.addFormDataPart("file", fileInformation.getDisplayName(), file);
                    }
                } catch (Exception e) {
                    if(SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.error("Exception while adding files ", e);
                    }
                    throw new IllegalStateException("Exception while adding files", e);
                }
                mBuiltBody = multipartBody.build();
                return HttpRequestFactory.postMultipart(uri, mBuiltBody);
            }

            @Override
            public ReturnType receive(ResponseBody body) {
                return ParseResponse.asObjectFromJson(body, classOfT);
            }
        };
    }
    public <ReturnType> RequestTask<ReturnType> putMultipartReceiveJson(final String uri,
                                                                        final RequestBody multipartBody,
                                                                        final Class<ReturnType> classOfT) {
        // Takes a RequestBody that is already built, so no files are copied and every request()
        // call reuses the same body.
        return new ServerRequestTask<ReturnType>() {
            @Override
            public Request request() {
                return HttpRequestFactory.putMultipart(uri, multipartBody);
            }

            @Override
            public ReturnType receive(ResponseBody body) {
                return ParseResponse.asObjectFromJson(body, classOfT);
            }
        };
    }
}
