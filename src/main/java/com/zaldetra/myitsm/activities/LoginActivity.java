/*
 * Runs the sign-in screen, from choosing a server through authentication to starting a session.
 * onCreate builds the form, fills it from saved state or stored settings, and binds the data
 * service only after the per-version opt-in has been accepted. Once the service is bound,
 * onServiceBound either reuses a stored login, runs the auto-login build path, checks the stored
 * server, or asks for one. Server checks, session-status logins, device-token registration and
 * logout each keep their latest request in an InProgress field; the previous one is unsubscribed
 * before a new one starts, and all are unsubscribed in onDestroy. Successful logins end in
 * handleLoginResponse or login's stored-response path, then startSession; failures come back
 * through handleError, which switches the form and shows a single error dialog on the UI thread.
 */
package com.zaldetra.myitsm.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.exceptions.EmptyCompanyException;
import com.zaldetra.myitsm.data.exceptions.InternalServerException;
import com.zaldetra.myitsm.data.exceptions.ValidationServerException;
import com.zaldetra.myitsm.data.model.DeviseSenderIdResponse;
import com.zaldetra.myitsm.data.model.LoginResponse;
import com.zaldetra.myitsm.data.model.SessionInfo;
import com.zaldetra.myitsm.data.model.request.DeviseSenderIdRequest;
import com.zaldetra.myitsm.data.network.HttpClientManager;
import com.zaldetra.myitsm.dialogs.ConnectionErrorDialogFragment;
import com.zaldetra.myitsm.dialogs.LoginErrorDialogFragment;
import com.zaldetra.myitsm.dialogs.SSLErrorDialog;
import com.zaldetra.myitsm.fragments.BaseDialogFragment;
import com.zaldetra.myitsm.util.SimpleProfiler;
import com.google.firebase.iid.FirebaseInstanceId;

import app.SessionState;
import app.callbacks.ErrorCallback;
import app.dialog.listeners.LoginDialogActions;
import app.client.core.listeners.AssetRelationAdapter;
import app.listeners.DeviceTokenListener;
import app.listeners.LoginActivityDataListener;
import app.client.core.listeners.LoginIdWatcher;
import app.client.core.listeners.LoginInputWatcher;
import app.listeners.LoginRetryListener;
import app.listeners.LoginStatusListener;
import app.listeners.LogoutListener;
import app.client.core.listeners.PasswordWatcher;
import app.metadata.MetadataFetcher;
import app.util2.AppPreferences;
import app.util2.DataServiceConnection;
import app.util2.TicketHelper;
import app.util2.TicketTextHelper;
import app.util2.ViewStyler;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.InstanceIdResult;

import g.a.a.k;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

public class LoginActivity extends Activity implements DataServiceConnection.BindingCallback, SSLErrorDialog.SslDecisionListener, ErrorCallback {

    /**
     * Prefix added to every log line this activity writes.
     */
    public static final String logTag = LoginActivity.class.getName();

    /**
     * Assigned in onCreate from the application-wide preferences object, so the methods here read
     * the same state as the code that uses MyITSMApplication.settings directly.
     */
    public AppPreferences settings;

    /**
     * Stays null until bindNetworkProvider runs, either straight from onCreate when the opt-in was
     * already stored or from the opt-in dialog. checkServer, login, logout and startSession call
     * getProvider() on it directly, so they run only after binding.
     */
    public DataServiceConnection networkProvider;

    public Button loginButton;

    public Button connectButton;

    /**
     * Handle of the latest server check. checkServer unsubscribes it before storing a new one, so
     * only the newest check reports to serverCheckListener.
     */
    public InProgress<String> serverCheckRequest;

    /**
     * Unsubscribed in onDestroy like the other request handles; this class never assigns it.
     */
    public InProgress<LoginResponse> loginRequest;

    /**
     * Latest logout request, replaced on each logout call and unsubscribed in onDestroy.
     */
    public InProgress<Void> logoutRequest;

    /**
     * Latest device-token registration, started from the Firebase token callback in startSession.
     */
    public InProgress<DeviseSenderIdResponse> deviceTokenRequest;

    /**
     * Latest session-status request that login() uses to authenticate when no stored login is in
     * use.
     */
    public InProgress<LoginResponse> sessionStatusRequest;

    /**
     * True only when the Play services check in onCreate returned 0 (ConnectionResult.SUCCESS).
     * When false, startSession fills the session info with fixed placeholder device values.
     */
    public boolean playServicesPresent;

    /**
     * When true and the error is none of the specific types, handleError shows a recoverable
     * dialog and leaves the form as it is instead of returning to the login form.
     */
    public boolean pendingLogin;

    /**
     * Receives the device-token registration response started in startSession.
     */
    public final DataListener<DeviseSenderIdResponse> deviceSenderIdListener = new DeviceTokenListener(this);

    /**
     * View references, all bound in onCreate before any other method here can use them.
     */
    public ProgressBar progressBar;
    public TextView messageView;
    public View serverInputBlock;
    public View userInputBlock;
    public TextView changeServerView;
    public EditText serverInput;
    public EditText portInput;
    public EditText loginIdInput;
    public EditText passwordInput;
    public TextView problemsLink;
    public TextView buildInfoView;

    /**
     * Attached to both the server and port fields in onPostCreate.
     */
    public final TextWatcher serverTextWatcher = new AssetRelationAdapter(this);

    /**
     * Attached to the login id and password fields in onPostCreate. It runs alongside the
     * LoginIdWatcher and PasswordWatcher added in onCreate.
     */
    public final TextWatcher loginTextWatcher = new LoginInputWatcher(this);

    /**
     * True between onStart and onStop. Error and permission dialogs are only shown while it is
     * true, so no fragment is shown while the activity is stopped.
     */
    public volatile boolean visible = true;
    /**
     * Set only by the auto-login build branch of onServiceBound. While true, showServerInput hides
     * the server block and setBusy(false) does not bring back the change-server link.
     */
    public boolean autoLoggingIn;

    /**
     * Receives login responses for this activity.
     */
    public final DataListener<LoginResponse> loginListener = new LoginActivityDataListener(this);
    /**
     * Receives the result of checkServer's request.
     */
    public final DataListener<String> serverCheckListener = new LoginStatusListener(this);

    /**
     * Counts touch-downs for the hidden diagnostics gesture in onTouchEvent. The first tap
     * schedules resetTapCount 3 seconds later, which sets the count back to 0.
     */
    public int tapCount = 0;
    public final Handler tapHandler = new Handler();
    public final Runnable resetTapCount = () -> tapCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView. It enables the window's indeterminate progress
        // indicator that setBusy toggles.
        getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_login);

        settings = MyITSMApplication.settings;

        // Only a result of 0 counts as available. The second argument is passed to the library as
        // it stands.
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, 12451000);
        boolean hasPlayServices = status == 0;
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(logTag + " Google Play services present=" + hasPlayServices + " , status=" + status);
        }
        playServicesPresent = hasPlayServices;

        // An empty logo string hides the title text.
        if (getString(R.string.login_logo).length() < 1) {
            // If no logo we don't want to show a title
            findViewById(R.id.logo_text).setVisibility(View.GONE);
        }

        LinearLayout loginLayout = (LinearLayout) findViewById(R.id.login_layout_container);

        TextView textDisplay = (TextView) findViewById(R.id.textDisplay);

        serverInputBlock = findViewById(R.id.server_input_block);
        userInputBlock = findViewById(R.id.user_input_block);
        progressBar = (ProgressBar) findViewById(R.id.operationProgressBar);

        loginButton = (Button) findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(view -> login());
        connectButton = (Button) findViewById(R.id.btnConnect);
        connectButton.setOnClickListener(view -> connect());

        buildInfoView = (TextView) findViewById(R.id.buildInfoTextView);

        problemsLink = (TextView) findViewById(R.id.btnProblems);
        problemsLink.setOnClickListener(view -> {
            // Writing the bug report needs external storage. If the permission is missing, it is
            // requested with code 200, and onRequestPermissionsResult finishes the report once it
            // is granted.
            if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(LoginActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 200);
            } else {
                SmartItUtils.reportBug(LoginActivity.this);
            }
        });

        changeServerView = (TextView) findViewById(R.id.changeServer);
        changeServerView.setOnClickListener(view -> showServerInput());

        messageView = (TextView) findViewById(R.id.textMessage);

        serverInput = (EditText) findViewById(R.id.txtServer);
        portInput = (EditText) findViewById(R.id.txtPort);
        // Gives the keyboard's action key the "connect" label, so the last server field can submit
        // directly.
        portInput.setImeActionLabel(getResources().getString(R.string.login_connect), KeyEvent.KEYCODE_UNKNOWN);
        portInput.setOnEditorActionListener((v, actionId, event) -> {
            // IME_NULL covers a hardware Enter key and IME_ACTION_DONE covers the soft keyboard's
            // action key. Returning true consumes the event so it does not also move focus.
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                connect();
                return true;
            }

            return false;
        });

        loginIdInput = (EditText) findViewById(R.id.txtLoginId);
        loginIdInput.addTextChangedListener(new LoginIdWatcher(this));

        passwordInput = (EditText) findViewById(R.id.txtPassword);
        // Password fields get a monospace font by default. Resetting the typeface keeps this field
        // in the same font as the others.
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.addTextChangedListener(new PasswordWatcher(this));

        passwordInput.setImeActionLabel(getResources().getString(R.string.login_login), KeyEvent.KEYCODE_UNKNOWN);
        // Same submit handling as the port field, but it triggers login instead of connect.
        passwordInput.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                login();
                return true;
            }

            return false;
        });

        Button clearCookieBtn = (Button) findViewById(R.id.clearCookieBtn);
        // These debug controls are always hidden on this screen.
        clearCookieBtn.setVisibility(View.GONE);

        findViewById(R.id.choose_test_block).setVisibility(View.GONE);
        findViewById(R.id.choose_user_block).setVisibility(View.GONE);

        // After recreation, the fields come from the keys written in onSaveInstanceState; the
        // password is not saved there, so it comes back empty. On a fresh start, fillForm loads
        // server, port, login id and the stored password from settings.
        if (savedInstanceState != null) {
            serverInput.setText(savedInstanceState.getString("input server"));
            portInput.setText(savedInstanceState.getString("input port"));
            loginIdInput.setText(savedInstanceState.getString("input login id"));
        } else {
            fillForm(settings.getPassword());
        }

        // Ask for the opt-in once per app version
        LoginDialogActions dialogActions = new LoginDialogActions(this);
        PackageInfo packageInfo;
        try {
            packageInfo = dialogActions.activity.getPackageManager().getPackageInfo(dialogActions.activity.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(" ", e);
            }
            packageInfo = null;
        }
        // The opt-in is stored per version code. For example, versionCode 57 gives the key
        // "optin57", so an app update asks again. If the package info cannot be read, only the
        // "optin" prefix is used.
        String optInKey = "optin" + (packageInfo == null ? "" : Integer.toString(packageInfo.versionCode));
        AppPreferences appPreferences = MyITSMApplication.settings;
        // Binding happens here only when this version's opt-in is already stored. Otherwise it is
        // left to the dialog's buttons, so no server traffic starts before the user answers.
        if (appPreferences.preferences.getBoolean(optInKey, false)) {
            dialogActions.activity.bindNetworkProvider();
        } else {
            String title = dialogActions.activity.getString(R.string.app_name) + " " + (packageInfo != null ? packageInfo.versionName : "");
            String message = dialogActions.activity.getString(R.string.optin_message);

            // Lock the current screen orientation
            Display display = dialogActions.activity.getWindowManager().getDefaultDisplay();
            // The requested orientation is worked out from the rotation and from which side of the
            // display is longer, so both portrait-natural and landscape-natural devices stay in
            // the orientation they are in. For example, ROTATION_90 with a 1920×1080 size locks
            // landscape, while ROTATION_90 with a 1080×1920 size (a landscape-natural device held
            // upright) locks reverse portrait.
            int rotation = display.getRotation();
            Point size = new Point();
            display.getSize(size);
            int height = size.y;
            int width = size.x;
            switch (rotation) {
                case Surface.ROTATION_90:
                    if (width > height) {
                        dialogActions.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        dialogActions.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    }
                    break;
                case Surface.ROTATION_180:
                    if (height > width) {
                        dialogActions.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    } else {
                        dialogActions.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                    break;
                case Surface.ROTATION_270:
                    if (width > height) {
                        dialogActions.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else {
                        dialogActions.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                default:
                    if (height > width) {
                        dialogActions.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        dialogActions.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    break;
            }

            // The dialog cannot be cancelled, so the user must choose. Accept passes the opt-in
            // key on so it can be remembered; reject goes to finishLogin.
            AlertDialog optInDialog = new AlertDialog.Builder(dialogActions.activity)
                    .setTitle(title)
                    .setView(SmartItUtils.createSectionLabelText(dialogActions.activity, message))
                    .setCancelable(false)
                    .setPositiveButton(R.string.optin_accept,
                            (dialogInterface, which) -> dialogActions.rememberAndContinue(appPreferences, optInKey, dialogInterface, which))
                    .setNegativeButton(R.string.optin_reject, dialogActions::finishLogin)
                    .create();
            if (optInDialog != null) {
                optInDialog.show();
                SmartItUtils.setAlertDialogTitleColor(optInDialog);
            }
        }

        Intent intent = getIntent();
        ViewStyler.logIntentExtras(intent);
        // A launch that carries data is forwarded to BrowserLaunchActivity, and this activity
        // finishes. The static pendingLaunch flag stops a second forward while one is already
        // pending. onServiceBound also returns early for such intents, so no login is attempted
        // here.
        if (intent.getData() != null && !BrowserLaunchActivity.pendingLaunch) {
            // Hand the intent data over to BrowserLaunchActivity once
            BrowserLaunchActivity.pendingLaunch = true;
            Intent loginIntent = new Intent(this, BrowserLaunchActivity.class);
            loginIntent.setData(intent.getData()); // Pass the data through to the new activity
            startActivity(loginIntent);
            finish();
        } else {
            // Show a toast message if the app returns after logout or timeout
            String action = intent.getAction();
            // Both the action and the extra must be "YF_RETURN_CODE". Only the YF_LOGOUT and
            // YF_TIMEOUT codes show a toast; other codes are ignored.
            if (action != null && action.equals("YF_RETURN_CODE") && intent.getStringExtra("YF_RETURN_CODE") != null) {
                String code = intent.getStringExtra("YF_RETURN_CODE");
                if (code.equals("YF_LOGOUT")) {
                    Toast.makeText(this, R.string.logout_reports, Toast.LENGTH_SHORT).show();
                } else if (code.equals("YF_TIMEOUT")) {
                    Toast.makeText(this, R.string.timeout_reports, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The watchers are added after onCreate and the restore of saved state, so the text set by
        // fillForm or by restore does not trigger them.
        serverInput.addTextChangedListener(serverTextWatcher);
        portInput.addTextChangedListener(serverTextWatcher);
        loginIdInput.addTextChangedListener(loginTextWatcher);
        passwordInput.addTextChangedListener(loginTextWatcher);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Closes the profiler span for the activity's creation once the first resume has finished.
        SimpleProfiler.end(logTag, "onCreate() out", SimpleProfiler.LogType.UI, "LoginActivity");
    }

    /**
     * The activity is passed both as the context and as the BindingCallback, so onServiceBound
     * runs when the bind completes.
     */
    public void bindNetworkProvider() {
        networkProvider = new DataServiceConnection(this, this);
        networkProvider.bind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending metadata loads are cancelled first. The request handles are unsubscribed only
        // when a provider was bound, since binding may never have happened if the opt-in was
        // refused.
        MetadataFetcher.cancelAll(networkProvider);
        if (networkProvider != null && networkProvider.isBound()) {
            networkProvider.getProvider().unsubscribe(deviceTokenRequest);
            networkProvider.getProvider().unsubscribe(loginRequest);
            networkProvider.getProvider().unsubscribe(logoutRequest);
            networkProvider.getProvider().unsubscribe(serverCheckRequest);
            networkProvider.getProvider().unsubscribe(sessionStatusRequest);
            networkProvider.unbind();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // getPort returns an empty string for 80 and 443, so a standard port is saved as empty.
        outState.putString("input server", getServerAddress());
        outState.putString("input port", getPort());
        outState.putString("input login id", getLoginId());
    }

    @Override
    public void onStart() {
        super.onStart();
        visible = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        k.a(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        visible = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // MotionEvent.ACTION_DOWN and KeyEvent.ACTION_DOWN are both 0, so this matches finger-down
        // events. For example, taps at 0, 0.5, 1, 1.5 and 2 seconds reveal the problems link and
        // the build info. If only four taps arrive before the 3-second reset, the count starts
        // again from 0.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (tapCount == 0) {
                tapHandler.postDelayed(resetTapCount, 3000);
            }
            tapCount += 1;

            if (tapCount == 5) {
                // The pending reset is removed so it cannot clear a count that has just started
                // again.
                tapHandler.removeCallbacks(resetTapCount);
                tapCount = 0;
                problemsLink.setVisibility(View.VISIBLE);
                buildInfoView.setVisibility(View.VISIBLE);
                // A fixed build stamp is appended to the localized label.
                String buildInfo = getString(R.string.about_build) + ": May 19, 2019 20:04";
                buildInfoView.setText(buildInfo);

                // Turns logging on and writes the build details to the log, so a bug report made
                // after the gesture has content.
                SmartItUtils.initLogging(MyITSMApplication.instance.getApplicationContext());
                MyITSMApplication.logBuildInfo();
            }
        }

        // Returning false never consumes the touch.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 200 matches the request code used by the problems link. On a grant the report is made;
        // on a denial or an empty result a rationale is shown instead.
        if (200 == requestCode) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SmartItUtils.reportBug(LoginActivity.this);
            }
            else {
                SmartItUtils.showPermissionRationale(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.external_storage_enable_permission);
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    public void onServiceBound() {
        // Launches that carry data were already forwarded to BrowserLaunchActivity in onCreate, so
        // nothing more happens here.
        Intent intent = getIntent();
        if (intent.getData() != null) {
            return;
        }

        // A non-SAML user with a stored login id and the logged-in flag set goes straight to
        // login(), which then takes its stored-response branch.
        if (!settings.isSaml() && settings.hasLoginId() && settings.isLoggedIn()) {
            login();
        }else if(getResources().getBoolean(R.bool.isAutoLoginBuild)){
            // The auto-login build always overwrites the server and port from resources. The
            // stored login id is kept when present and otherwise falls back to the built-in user.
            // Settings are updated before fillForm because fillForm reads them back into the
            // fields.
            settings.setServerUrl(getString(R.string.auto_server));
            settings.setServerPort(getString(R.string.auto_port));

            String storedLoginId = settings.getLoginId();
            String loginId = TextUtils.isEmpty(storedLoginId) ? getString(R.string.auto_user) : storedLoginId;
            settings.setLoginId(loginId);
            autoLoggingIn = true;
            fillForm(getString(R.string.auto_password));

            checkServer();
        } else {
            // Check the stored server if there is one, otherwise ask for it
            if (settings.getServerUrl() != null) {
                checkServer();
            } else {
                showServerInput();
            }
        }
    }

    /**
     * A null argument falls back to the stored response. If neither exists, the shared session
     * state is cleared and nothing else changes.
     */
    public final void handleLoginResponse(LoginResponse loginResponse) {
        if (loginResponse == null) {
            loginResponse = MyITSMApplication.settings.getLoginResponse();
        }
        if (loginResponse == null) {
            SessionState.getInstance().sessionInfo = null;
            SessionState.getInstance().pendingRequest = null;
            return;
        }

        // The password saved is the one in the form. The encrypted password is removed from the
        // response before the response is persisted.
        MyITSMApplication.settings.storePassword(getPassword());
        loginResponse.setEncPassword(null);
        MyITSMApplication.settings.saveLoginResponse(loginResponse);
        MyITSMApplication.settings.saveAccessMappings(loginResponse.getAccessObjects());
        MyITSMApplication.settings.setLoggedIn(true);
        // The content-security-policy value is replaced on every login, and set to null when the
        // response has no policy. commit() writes synchronously.
        if (loginResponse.getSecurityPolicy() != null) {
            String smartItCsp = loginResponse.getSecurityPolicy().getSmartItCsp();
            MyITSMApplication.settings.preferences.edit().putString("smartit_csp", smartItCsp).commit();
        } else {
            MyITSMApplication.settings.preferences.edit().putString("smartit_csp", null).commit();
        }
        MyITSMApplication.settings.saveAttachmentSecurityConfiguration(loginResponse.getAttachmentSecurityConfiguration());

        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.setServerVersion(loginResponse.getServerVersion());
        SessionState.getInstance().sessionInfo = sessionInfo;

        // Without enough permissions, the user is logged out locally (flag and password cleared),
        // a server logout is sent without going back, and the form is shown again. pendingRequest
        // is cleared on both paths.
        if (loginResponse.hasEnoughPermissionsToLogIn()) {
            startSession();
        } else {
            if (visible) {
                LoginErrorDialogFragment dialogFragment = LoginErrorDialogFragment.newInstance(getString(R.string.user_doesnt_have_any_permission_template, getString(R.string.app_name)), true);
                dialogFragment.permissionError = true;
                SmartItUtils.showDialogReplacing(dialogFragment, getFragmentManager(), "errorDialog");
            }
            MyITSMApplication.settings.setLoggedIn(false);
            MyITSMApplication.settings.storePassword(null);
            logout(false);
            showLoginForm();
        }
        SessionState.getInstance().pendingRequest = null;
    }

    /**
     * setBusy(false) first enables every control; the lines after it then narrow that down to
     * server entry only. The server block stays hidden during auto-login.
     */
    public void showServerInput() {
        setBusy(false);

        serverInputBlock.setVisibility(autoLoggingIn ? View.GONE : View.VISIBLE);
        serverInput.requestFocus();
        connectButton.setEnabled(true);
        serverInput.setEnabled(true);
        portInput.setEnabled(true);

        userInputBlock.setVisibility(View.GONE);
        loginIdInput.setEnabled(false);
        passwordInput.setEnabled(false);
        loginButton.setEnabled(false);
        problemsLink.setText(getString(R.string.login_connect_problems));
        problemsLink.setEnabled(true);
        buildInfoView.setVisibility(View.GONE);
        if (SmartItUtils.loggingEnabled) {
            problemsLink.setVisibility(View.VISIBLE);
        } else {
            problemsLink.setVisibility(View.GONE);
        }
    }

    /**
     * The reverse of showServerInput. refreshLoginButton comes after the login button is enabled,
     * so the button stays on only when a login id and a password are present.
     */
    public final void showLoginForm() {
        setBusy(false);

        serverInputBlock.setVisibility(View.GONE);
        serverInput.setEnabled(false);
        portInput.setEnabled(false);
        buildInfoView.setVisibility(View.GONE);
        problemsLink.setText(getString(R.string.login_problems));
        problemsLink.setEnabled(true);
        if (!SmartItUtils.loggingEnabled) {
            problemsLink.setVisibility(View.GONE);
        } else {
            problemsLink.setVisibility(View.VISIBLE);
        }
        loginIdInput.setEnabled(true);
        userInputBlock.setVisibility(View.VISIBLE);
        loginIdInput.requestFocus();
        passwordInput.setEnabled(true);
        loginButton.setEnabled(true);
        refreshLoginButton();
        connectButton.setEnabled(false);
    }

    /**
     * An empty server field goes back to server entry. When there is no network, the offline
     * dialog (offline use not allowed) is shown if the activity is visible, and the form returns
     * to server entry.
     */
    public final void checkServer() {
        if (TextUtils.isEmpty(getServerAddress())) {
            showServerInput();
            return;
        }

        hideKeyboard();

        if (!SmartItUtils.isNetworkAvailable()) {
            if (visible) {
                String server = getFullServerUrl();
                String message = getResources().getString(R.string.login_internet_offline);
                DialogFragment connectionErrorDialog = new ConnectionErrorDialogFragment();
                Bundle arguments = new Bundle();
                arguments.putString("server", server);
                arguments.putString("detail_message", message);
                arguments.putBoolean("allow_offline", false);
                connectionErrorDialog.setArguments(arguments);
                SmartItUtils.showDialogReplacing(connectionErrorDialog, getFragmentManager(), "errorDialog");
            }
            showServerInput();
            return;
        }

        // The typed server and port are saved before the request is sent. For example, a typed
        // port of 443 is saved as empty.
        settings.setServerUrl(getServerAddress());
        settings.setServerPort(getPort());

        messageView.setText(R.string.login_connecting);
        setBusy(true);

        // Drops the previous check's subscription so an older response cannot reach
        // serverCheckListener after a newer check starts.
        networkProvider.getProvider().unsubscribe(serverCheckRequest);
        serverCheckRequest = networkProvider.getProvider().checkServer(serverCheckListener);
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window gives the same token. HIDE_IMPLICIT_ONLY leaves the keyboard open
        // if the user opened it explicitly.
        imm.hideSoftInputFromWindow(serverInput.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public final void login() {
        AppPreferences appSettings = MyITSMApplication.settings;
        // The cached URLs are cleared so they are not reused after the server settings below are
        // rewritten.
        appSettings.cachedLoginUrl = null;
        appSettings.cachedHttpUrl = null;
        appSettings.cachedServerUrl = null;

        // With the logged-in flag set, the stored LoginResponse is reused and no credentials are
        // sent, unless SAML is enabled. Without the flag, the credentials are checked through a
        // session-status request.
        if (appSettings.isLoggedIn()) {
            showLoginForm();

            String server = getServerAddress();
            String port = getPort();
            String loginId = getLoginId();
            String authToken = getPassword();

            // Missing credentials clear the flag and return to the form instead of trying to log
            // in.
            if (TextUtils.isEmpty(loginId) || TicketHelper.isNotPrintable(authToken)) {
                MyITSMApplication.settings.setLoggedIn(false);
                showLoginForm();
                return;
            }

            hideKeyboard();

            // The offline check comes before the settings are written, so showConnectionError
            // compares the typed values with the previously stored ones.
            if (!SmartItUtils.isNetworkAvailable()) {
                showConnectionError(server, port, loginId);
                return;
            }

            settings.setServerUrl(server);
            settings.setServerPort(port);
            settings.setLoginId(loginId);

            messageView.setText(R.string.login_authenticating);
            setBusy(true);

            // With SAML enabled, the flag is turned off and a logout with goBack set to true is
            // sent instead of reusing the stored response.
            if (MyITSMApplication.settings.isSamlEnabled()) {
                MyITSMApplication.settings.setSamlFlag(false);
                logout(true);
            } else {
                LoginResponse loginResponse = MyITSMApplication.settings.getLoginResponse();
                if (null != loginResponse) {
                    SessionInfo sessionInfo = new SessionInfo();
                    sessionInfo.setServerVersion(loginResponse.getServerVersion());
                    SessionState.getInstance().sessionInfo = sessionInfo;

                    // The features enabled for the session come from the stored response's
                    // application list.
                    MyITSMApplication.instance.setFeatures(loginResponse.getEnabledApplications());

                    if (loginResponse.hasEnoughPermissionsToLogIn()) {
                        startSession();
                    } else {
                        MyITSMApplication.settings.setLoggedIn(false);
                        MyITSMApplication.settings.storePassword(null);
                        if (visible) {
                            LoginErrorDialogFragment dialogFragment = LoginErrorDialogFragment.newInstance(getString(R.string.user_doesnt_have_any_permission_template, getString(R.string.app_name)), true);
                            dialogFragment.permissionError = true;
                            SmartItUtils.showDialogReplacing(dialogFragment, getFragmentManager(), "errorDialog");
                        }
                        logout(false);
                        showLoginForm();
                    }
                } else {
                    // The flag is set but there is no stored response, so the user has to enter
                    // credentials again.
                    MyITSMApplication.settings.setLoggedIn(false);
                    showLoginForm();
                }
            }
        } else {
            String server = getServerAddress();
            String port = getPort();
            String loginId = getLoginId();
            final String authToken = getPassword();

            if (TextUtils.isEmpty(loginId) || TextUtils.isEmpty(authToken)) {
                MyITSMApplication.settings.setLoggedIn(false);
                showLoginForm();
                return;
            }

            hideKeyboard();

            if (!SmartItUtils.isNetworkAvailable()) {
                showConnectionError(server, port, loginId);
                return;
            }

            settings.setServerUrl(server);
            settings.setServerPort(port);
            settings.setLoginId(loginId);

            messageView.setText(R.string.login_authenticating);
            setBusy(true);

            // The password is handed to LoginRetryListener, which receives the session-status
            // result. Any earlier status request is unsubscribed first.
            networkProvider.getProvider().unsubscribe(sessionStatusRequest);
            sessionStatusRequest = networkProvider.getProvider().sessionStatus(new LoginRetryListener(this, authToken));
        }
    }
    public final void showConnectionError(String server, String port, String loginId) {
        // Offline use is offered only when the typed server and login id both equal the stored
        // ones. For example, stored s1/u1 with typed s1/u1 gives true, while typed s1/u2 gives
        // false. login() calls this before saving the typed values.
        final boolean allowOffline = (settings.getServerUrl() != null &&
                settings.getServerUrl().equals(server) &&
                settings.hasLoginId() &&
                settings.getLoginId().equals(loginId));

        // For example, "host" and "8080" are shown as "host:8080".
        String serverPort = server + ":" + port;

        // Inform user
        String message = getResources().getString(R.string.login_internet_offline);
        DialogFragment connectionErrorDialog = new ConnectionErrorDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("server", serverPort);
        arguments.putString("detail_message", message);
        arguments.putBoolean("allow_offline", allowOffline);
        connectionErrorDialog.setArguments(arguments);
        if (visible) {
            SmartItUtils.showDialogReplacing(connectionErrorDialog, getFragmentManager(), "errorDialog");
        }
    }

    public final void refreshLoginButton() {
        // For example, an id of "u1" with an empty password leaves the button disabled until both
        // fields have content.
        boolean disabled = TicketHelper.isNotPrintable(getLoginId()) || TextUtils.isEmpty(getPassword());
        loginButton.setEnabled(!disabled);
    }

    public final String getLoginId() {
        // Trimmed, so surrounding spaces never reach settings. The password is not trimmed.
        return loginIdInput.getText().toString().trim();
    }

    public final String getPassword() {
        return passwordInput.getText().toString();
    }

    public final String getPort() {
        String port = portInput.getText().toString().trim();
        // Trimming comes first, so " 443 " also gives an empty string, while "8080" is returned as
        // it is.
        if (port.equals("80") || port.equals("443")) {
            return ""; // ignore standard ports
        }

        return port;
    }

    public final String getServerAddress() {
        return serverInput.getText().toString().trim();
    }

    public final String getFullServerUrl() {
        // Combines the trimmed server with the same port rules as getPort.
        return TicketTextHelper.formatLabel(getServerAddress(), getPort());
    }

    public final void setBusy(boolean busy) {
        // Every input is switched together, so no second request can be started while one is in
        // flight.
        serverInput.setEnabled(!busy);
        portInput.setEnabled(!busy);
        loginIdInput.setEnabled(!busy);
        passwordInput.setEnabled(!busy);
        loginButton.setEnabled(!busy);
        connectButton.setEnabled(!busy);
        problemsLink.setEnabled(!busy);

        setProgressBarIndeterminateVisibility(busy);

        // Busy swaps the buttons and links for the progress bar and status message.
        if (busy) {
            loginButton.setVisibility(View.GONE);
            problemsLink.setVisibility(View.GONE);
            buildInfoView.setVisibility(View.GONE);
            connectButton.setVisibility(View.GONE);

            progressBar.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);

            changeServerView.setVisibility(View.GONE);
        } else {
            // Even when not busy, the login button stays disabled while the login id fails
            // TicketHelper.isNotPrintable.
            if (TicketHelper.isNotPrintable(getLoginId())){
                loginButton.setEnabled(false);
            }
            loginButton.setVisibility(View.VISIBLE);
            connectButton.setVisibility(View.VISIBLE);
            if (SmartItUtils.loggingEnabled) {
                problemsLink.setVisibility(View.VISIBLE);
            } else {
                problemsLink.setVisibility(View.GONE);
            }

            progressBar.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);

            // The change-server link is never shown again during auto-login.
            if (!autoLoggingIn) {
                changeServerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean handleError(final Throwable cause) {
        // All work runs on the UI thread, and true is returned at once. The logged-in flag is read
        // before it is cleared, because the validation branch depends on the earlier value.
        runOnUiThread(() -> {
            final boolean loggedIn = MyITSMApplication.settings.isLoggedIn();
            MyITSMApplication.settings.setLoggedIn(false);
            MyITSMApplication.settings.storePassword(null);

            String fullMessage = LoginActivity.this.getString(R.string.login_failure_message);
            BaseDialogFragment dialogFragment = null;

            // A validation error after a stored login sends a logout with goBack set to true and
            // shows no dialog. Otherwise a message is chosen and the form is shown again.
            if (cause instanceof ValidationServerException) {
                if (loggedIn) {
                    logout(true);
                } else {
                    String causeMessage = cause.getMessage();

                    // The unsupported-client code is shown as the incompatible-client message,
                    // filled with a fixed version string. The generic data-server authentication
                    // text keeps the default failure message, and any other message is shown as it
                    // stands only if it passes TicketHelper.isNotPrintable.
                    if (causeMessage.equals("MOBILITY_ERROR_CLIENT_NOT_SUPPORTED")) {
                        fullMessage = String.format(LoginActivity.this.getString(R.string.incompatible_client_error_message), "9.1.07.000");
                    } else if (causeMessage.contains("Login Failed: An authentication error occurred in the data server.")) {
                        fullMessage = LoginActivity.this.getString(R.string.login_failure_message);
                    } else {
                        if (!TicketHelper.isNotPrintable(causeMessage)) {
                            fullMessage = causeMessage;
                        }
                    }

                    dialogFragment = LoginErrorDialogFragment.newInstance(fullMessage, false);
                    showLoginForm();
                }
            } else if ((cause instanceof InternalServerException) && ((InternalServerException) cause).getStatusCode() == 500) {
                String server = getFullServerUrl();
                String message = getResources().getString(R.string.login_failure_message);

                dialogFragment = new ConnectionErrorDialogFragment();
                Bundle arguments = new Bundle();
                arguments.putString("server", server);
                arguments.putString("detail_message", message);
                arguments.putBoolean("allow_offline", false);
                dialogFragment.setArguments(arguments);
                showLoginForm();
            } else if (cause instanceof IOException) {
                if (visible) {
                    String server = getFullServerUrl();
                    String message = getResources().getString(R.string.login_host_offline);

                    dialogFragment = new ConnectionErrorDialogFragment();
                    Bundle arguments = new Bundle();
                    arguments.putString("server", server);
                    arguments.putString("detail_message", message);
                    arguments.putBoolean("allow_offline", false);
                    dialogFragment.setArguments(arguments);
                }

                showServerInput();
            } else if (cause instanceof EmptyCompanyException) {
                fullMessage = getResources().getString(R.string.error_no_company_associated);
                String title = getResources().getString(R.string.warning);

                dialogFragment = LoginErrorDialogFragment.newInstance(fullMessage, false);
                // The title is added to the dialog's arguments, so it shows as a warning rather
                // than a plain failure.
                dialogFragment.getArguments().putString("title", title);

                showLoginForm();
            } else if (pendingLogin) {
                if (visible) {
                    LoginErrorDialogFragment recoverableDialog = LoginErrorDialogFragment.newInstance(fullMessage, true);
                    dialogFragment = recoverableDialog;
                    recoverableDialog.dialogDismissed = true;

                    if (recoverableDialog.dialogDismissed) {
                        recoverableDialog.positiveButtonLabel = R.string.login_login;
                    }
                }
            } else {
                if (visible) {
                    dialogFragment = LoginErrorDialogFragment.newInstance(fullMessage, true);
                }
                showLoginForm();
            }

            // At most one dialog is shown, and it replaces any fragment already tagged
            // "errorDialog".
            if (dialogFragment != null) {
                SmartItUtils.showDialogReplacing(dialogFragment, getFragmentManager(), "errorDialog");
            }
        });

        return true;
    }

    public void launchSso(boolean clearCache) {
        // The SSO page is the app's base URI with the "SSOLogin" path added. Request code 0 is
        // matched in onActivityResult.
        String ssoUrl = MyITSMApplication.settings.getSmartItUriBuilder().appendPath("SSOLogin").build().toString();
        Intent intent = new Intent(LoginActivity.this, SSOLoginActivity.class);
        intent.putExtra("ssoUrl", ssoUrl);
        intent.putExtra("clearCookie", clearCache);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent atuhIntent) {
        String username, authtoken;
        // Only request 0 with RESULT_OK and isAuthSuccess set is handled. The returned user and
        // token fill the form, and any cookies are stored before login() runs, so the login uses
        // them.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Bundle extras = atuhIntent.getExtras();

            if (extras != null) {
                boolean isSuccess = extras.getBoolean("isAuthSuccess");
                if (isSuccess) {
                    username = extras.getString("user");
                    authtoken = extras.getString("authentication");
                    loginIdInput.setText(username);
                    passwordInput.setText(authtoken);
                    if(atuhIntent.getSerializableExtra("cookies") != null) {
                        HashMap<String, String> redCookieValueMap = (HashMap<String, String>) atuhIntent.getSerializableExtra("cookies");
                        settings.setCookies(redCookieValueMap);
                    }
                    login();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Registers the device token and loads the metadata.
     */
    public final void startSession() {
        // The token arrives asynchronously. Because this listener is registered with the activity,
        // it is removed once the activity stops. On success, any earlier device-token request is
        // unsubscribed and a new one is sent.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(LoginActivity.this, instanceIdResult -> {
            String newToken = ((InstanceIdResult) instanceIdResult).getToken();
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{} getFirebaseToken newToken={}", logTag, newToken);
            }
            networkProvider.getProvider().unsubscribe(deviceTokenRequest);
            deviceTokenRequest = networkProvider.getProvider().devicetoken(deviceSenderIdListener, new DeviseSenderIdRequest(newToken));
        });

        // sessionInfo was set by handleLoginResponse or login just before this call, so it is not
        // null here. Without Play services, it gets placeholder device values.
        if (!playServicesPresent) {
            SessionInfo sessionInfo = SessionState.getInstance().sessionInfo;
            sessionInfo.setDeviceToken("dummyToken");
            sessionInfo.setModel("Android");
            sessionInfo.setLocale(Locale.getDefault().getLanguage());
            sessionInfo.setAppName("Galileo");
        }

        messageView.setText(R.string.loading_metadata);
        // Metadata is loaded only when the provider is bound and present; otherwise the condition
        // is only logged.
        if (networkProvider != null && networkProvider.isBound()) {
            if (networkProvider.getProvider() != null) {
                MetadataFetcher.loadFullMetadata(networkProvider, this);
            }else {
                if(SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("{} loadMetadata , Network provider is null ", logTag);
                }
            }
        }
    }

    @Override
    public void onAllowUnverifiedSsl() {
        // Turns on unverified SSL, drops the shared HTTP client, and rechecks the server.
        // connect() does the same with the flag off.
        settings.clearSession();
        settings.preferences.edit().putBoolean("allow unverified SSL", true).commit();
        HttpClientManager.clearClient();
        checkServer();
    }

    public final void fillForm(String password) {
        serverInput.setText(settings.getServerUrl());
        // The port is read directly from the "serverport" preference.
        portInput.setText(settings.preferences.getString("serverport", null));
        loginIdInput.setText(settings.getLoginId());
        passwordInput.setText(password);
    }

    @Override
    public void reset() {
        // Resetting shows the same update panel.
        showUpdatePanel();
    }

    @Override
    public void showUpdatePanel() {
        runOnUiThread(() -> {
            // The update panel is started with its parent activities underneath it, and with no
            // transition animation.
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(LoginActivity.this);
            taskStackBuilder.addParentStack(new ComponentName(LoginActivity.this, UpdatePanelActivity.class));
            Intent upgradeIntent = new Intent(LoginActivity.this, UpdatePanelActivity.class);
            taskStackBuilder.addNextIntent(upgradeIntent);
            taskStackBuilder.startActivities();
            overridePendingTransition(0, 0);
        });
    }

    /**
     * Checks the server again without allowing unverified SSL certificates.
     */
    public final void connect() {
        // The session is cleared and the shared client dropped, so the recheck does not reuse a
        // client created while unverified SSL was allowed.
        settings.clearSession();
        settings.preferences.edit().putBoolean("allow unverified SSL", false).commit();
        HttpClientManager.clearClient();
        checkServer();
    }

    public final void logout(boolean goBack) {
        // goBack is passed on to LogoutListener, which handles the logout result.
        networkProvider.getProvider().unsubscribe(logoutRequest);
        logoutRequest = networkProvider.getProvider().logout(new LogoutListener(LoginActivity.this, goBack));
    }
}
