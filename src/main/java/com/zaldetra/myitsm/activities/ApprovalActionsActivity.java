/*
 * Lets the user pick approve, reject or hold for the approval requests passed in through the
 * intent, enter a justification and, when verification is required, give either a password or an
 * SSO re-authentication, and then sends the requests. onCreate binds the data service, reads the
 * extras, preselects the action stored in the first request and sets up the list adapter and text
 * watchers, which are built with this activity as their argument. The submit item either calls
 * submitApprovals directly or goes through SSOLoginActivity and comes back through
 * onActivityResult. finish hands the edited requests back to the caller.
 */
package com.zaldetra.myitsm.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.adapters.ChoiceOptionAdapter;
import app.listeners.ApprovalActionsListener;
import app.listeners.ApprovalSummaryListener;
import app.listeners.JustificationTextWatcher;
import app.text.UiHelpers;
import app.util.SmartItUtils;
import app.util2.DataServiceConnection;
import app.util2.MenuIconHelper;
import app.util2.MetadataRepository;
import app.util2.MessageToaster;
import app.util2.TicketHelper;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.ApprovalRequest;
import com.zaldetra.myitsm.data.model.response.ApprovalSummaryResponse;

import java.util.ArrayList;

/**
 * Shows the actions (approve, reject, hold) the user can take
 * when reviewing an approval.
 */
public class ApprovalActionsActivity extends AppBaseActivity
        implements DataServiceConnection.BindingCallback {

    /**
     * Prefix for the log message written when building the actions list fails in onCreate.
     */
    public static final String TAG = ApprovalActionsActivity.class.getName();

    /**
     * Connection to the data service, bound in onCreate and unbound in onDestroy; submitting is
     * only attempted while it reports itself bound, and its provider sends the approval summary
     * request.
     */
    public DataServiceConnection approvalService;
    /**
     * Holds the three fixed actions approve, reject and hold with ids 0 to 2; onCreate clears and
     * refills it, and both the adapter and the name lookup work on it.
     */
    public final ArrayList<TicketMetadataItem> actionItems =
            new ArrayList<TicketMetadataItem>();
    /**
     * Action currently chosen; onCreate sets it from the first request's type and falls back to
     * the first item, approve, so it is not null after onCreate.
     */
    public TicketMetadataItem selectedAction;
    public String ticketType;
    /**
     * Requests passed in under the extraParams key; null without extras, which keeps submit
     * disabled. When it is present, element 0 is read, so the list is expected to hold at least
     * one request.
     */
    public ArrayList<ApprovalRequest> approvalRequests;
    /**
     * Selects the knowledge article title and hint strings, and the ticket type named in the SSO
     * failure message.
     */
    public boolean isArticle;
    public boolean isSsoUser;
    /**
     * When true, a password is needed before submitting for non-SSO users and an SSO
     * re-authentication for SSO users; when false, both the password field and the SSO note are
     * hidden.
     */
    public boolean isVerificationRequired;
    /**
     * Copied onto every request in submitApprovals; finish does not set it.
     */
    public String approvalProcessName;

    public final ChoiceOptionAdapter.ChoiceSelectionListener adapterSelectionListener =
            new ApprovalActionsListener(this);
    public ChoiceOptionAdapter actionsAdapter;
    public ListView actionsListView;
    public EditText justificationEditText;
    public TextWatcher justificationWatcher = new JustificationTextWatcher(this);
    public EditText passwordEditText;
    /**
     * Handle of the last submitted request, passed to the provider's unsubscribe in onDestroy
     * before unbinding.
     */
    public InProgress<ApprovalSummaryResponse[]> approvalSummaryRequest;
    /**
     * Null until onCreateOptionsMenu runs, so updateSubmitButton does nothing before the menu
     * exists.
     */
    public MenuItem submitMenuItem;
    /**
     * Shown by submitApprovals while the request is being sent.
     */
    public ProgressDialog progressDialog;

    public Handler handler = new Handler();

    /**
     * Receives the server's reply to submitApprovals; it is built with this activity as its
     * argument.
     */
    public final DataListener<ApprovalSummaryResponse[]> approvalSummaryCallback =
            new ApprovalSummaryListener(this);

    /**
     * Maps the selected action's name onto the label used in the password info text and onto the
     * justification hint, with separate hint strings for knowledge articles and other tickets.
     * Names are matched exactly, so a name other than approve, reject or hold leaves the label
     * empty and the hint unchanged. Does nothing when no action is chosen, and ends by
     * re-evaluating the submit item because its rules depend on the action.
     */
    public final void updateActionHints() {
        if (selectedAction == null) {
            return;
        }

        String action = selectedAction.getName();

        // Show the action name in the password info text
        String actionName = "";
        TextView passwordHint = (TextView) findViewById(R.id.txt_password_info);
        if (isArticle) {
            if (action.equals("approve")) {
                actionName = getString(R.string.action_approval_name);
                justificationEditText.setHint(R.string.article_approval_justification_approve);
            } else if (action.equals("reject")) {
                actionName = getString(R.string.action_reject_name);
                justificationEditText.setHint(R.string.article_approval_justification_reject);
            } else if (action.equals("hold")) {
                actionName = getString(R.string.action_hold_name);
                justificationEditText.setHint(R.string.article_approval_justification_hold);
            }
        } else {
            if (action.equals("approve")) {
                actionName = getString(R.string.action_approval_name);
                justificationEditText.setHint(R.string.approval_justification_approve);
            } else if (action.equals("reject")) {
                actionName = getString(R.string.action_reject_name);
                justificationEditText.setHint(R.string.approval_justification_reject);
            } else if (action.equals("hold")) {
                actionName = getString(R.string.action_hold_name);
                justificationEditText.setHint(R.string.approval_justification_hold);
            }
        }
        // The label is inserted into a format string; for example, reject fills in the
        // action_reject_name text.
        passwordHint.setText(getResources()
                .getString(R.string.approval_require_password_msg, actionName));

        updateSubmitButton();
    }

    /**
     * Enables submit only when requests were supplied, a reject carries a non-blank justification,
     * and non-SSO verification has a non-blank password. Example: approve with verification
     * required, a non-SSO user and an empty password gives a disabled item; typing any non-blank
     * password enables it.
     */
    public final void updateSubmitButton() {
        if (submitMenuItem == null) {
            return;
        }

        boolean enableSubmit = approvalRequests != null;

        // Only reject needs a justification; here the name is compared ignoring case.
        if (enableSubmit && selectedAction != null && selectedAction.getName() != null &&
                selectedAction.getName().equalsIgnoreCase("reject") &&
                TicketHelper.isNullOrBlank(justificationEditText.getText())) {
            enableSubmit = false;
        }

        // SSO users verify through the SSO screen instead, so the password field is not checked
        // for them.
        if (enableSubmit && isVerificationRequired && !isSsoUser) {
            enableSubmit = !TicketHelper.isNullOrBlank(passwordEditText.getText());
        }

        submitMenuItem.setEnabled(enableSubmit);
    }

    /**
     * Always sets RESULT_OK, also when leaving through the home button. The requests go back under
     * the android.intent.action.SYNC key only when an action is chosen and the justification is
     * non-blank; each request gets the action and justification, plus the password for non-SSO
     * verification. The process name is not set here.
     */
    @Override
    public void finish() {
        Intent result = new Intent();

        // Pass the approvals back to the calling activity.
        if (selectedAction != null &&
                !TicketHelper.isNullOrBlank(justificationEditText.getText())) {
            for (ApprovalRequest approvalRequest : approvalRequests) {
                approvalRequest.setType(selectedAction.getName());
                approvalRequest.setJustification(justificationEditText
                        .getText().toString());
                if (isVerificationRequired && !isSsoUser) {
                    approvalRequest.setPassword(passwordEditText.getText().toString());
                }
            }
            result.putExtra("android.intent.action.SYNC", approvalRequests);
        }

        setResult(RESULT_OK, result);

        super.finish();
    }

    /**
     * Request code 120 is the SSO re-authentication started from the submit item.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 120 &&
                resultCode == RESULT_OK) {
            // Re-authentication succeeded, so the requests are sent without a password.
            submitApprovals(false);
        } else if (requestCode == 120 &&
                resultCode == RESULT_CANCELED && data != null) {
            // A cancel that carries data is reported as an SSO failure naming the ticket type, or
            // the knowledge article type for articles; a cancel without data is ignored.
            String ticketTypeFailed = ticketType;
            if (isArticle) {
                ticketTypeFailed = TicketType.KNOWLEDGE_ARTICLE.getRaw();
            }
            MessageToaster.showError(ApprovalActionsActivity.this,
                    getResources().getString(R.string.sso_auth_fail_msg, ticketTypeFailed));
        }
    }

    /**
     * Binding starts first; the views are looked up before their visibility is set; the actions
     * and the preselection exist before the adapter is built; and updateActionHints runs before
     * the watchers are attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approvals_action_layout);
        approvalService = new DataServiceConnection(this, this);
        approvalService.bind();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Unchecked cast of the extra; a missing extra leaves the field null.
            approvalRequests =
                    (ArrayList<ApprovalRequest>) extras.get("extraParams");
            isArticle = extras.getBoolean("EXTRA_IS_ARTICLE");
            isVerificationRequired = extras.getBoolean("EXTRA_IS_VERIFICATION_REQUIRED");
            approvalProcessName = extras.getString("EXTRA_APPROVAL_PROCESS_NAME");
            ticketType = extras.getString("extraType");
        }

        // The default title names a change request; articles, and release tickets compared
        // ignoring case, get their own noun.
        String title = getString(R.string.title_reivew, getString(R.string.change_request));
        if (isArticle) {
            title = getString(R.string.title_reivew, getString(R.string.knowledge_article));
        } else if ("release".equalsIgnoreCase(ticketType)) {
            title = getString(R.string.title_reivew, getString(R.string.release));
        }

        getActionBarCompat().setTitle(title);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();

        // The SAML setting from the application settings decides whether verification goes through
        // SSO or through a password.
        isSsoUser = MyITSMApplication.settings.isSaml();

        actionsListView = (ListView) findViewById(R.id.approvalActionsListView);
        justificationEditText = (EditText) findViewById(R.id.justificationEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        ViewGroup passwordLayout = (ViewGroup) findViewById(R.id.passwordLayout);

        // Verification with SSO shows the SSO note and hides the password; verification without
        // SSO keeps the password and hides the note; no verification hides both.
        if (isVerificationRequired) {
            if (isSsoUser) {
                findViewById(R.id.information_sso).setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
            } else {
                findViewById(R.id.information_sso).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.information_sso).setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
        }

        // Cleared first so the list holds exactly the three actions.
        actionItems.clear();
        actionItems.add(new TicketMetadataItem(0, "approve", getString(R.string.label_approve)));
        actionItems.add(new TicketMetadataItem(1, "reject", getString(R.string.label_reject)));
        actionItems.add(new TicketMetadataItem(2, "hold", getString(R.string.label_hold)));

        if (approvalRequests != null) {
            // Restores the action and justification stored in the first request; for example, a
            // request typed hold preselects hold.
            selectedAction = MetadataRepository.findItemByName(actionItems,
                    approvalRequests.get(0).getType());
            justificationEditText.setText(approvalRequests.get(0).getJustification());
        }
        // Falls back to approve when the stored type finds no item.
        if (selectedAction == null) {
            selectedAction = actionItems.get(0);
        }

        // Failures while building the adapter are logged only when logging is enabled and are
        // otherwise swallowed, which can leave the list without an adapter.
        try {
            actionsAdapter = new ChoiceOptionAdapter(this, actionItems);
            actionsAdapter.listener = adapterSelectionListener;
            if (selectedAction != null) {
                // Preselect the current action in the list.
                int selectedPosition = actionsAdapter.indexOfName(selectedAction.getName());
                actionsAdapter.selectedPosition = selectedPosition;
            }
            actionsListView.setAdapter(actionsAdapter);
        }
        catch (Exception ex) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(UiHelpers.appendWithErrorMessage(new StringBuilder(),
                        TAG, ", populateActionsList()- Exception: ", ex), ex);
            }
        }

        // Sets the hint and password label for the preselected action.
        updateActionHints();

        // Text watchers are added after the initial justification text is set
        justificationEditText.addTextChangedListener(justificationWatcher);

        // The same watcher tracks the password field, but only when that field is shown.
        if (isVerificationRequired && !isSsoUser) {
            passwordEditText.addTextChangedListener(justificationWatcher);
        }
    }

    /**
     * Reuses the edit menu: cancel is hidden, save becomes submit, and its enabled state is
     * computed now that the item exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_edit, menu);
        MenuItem cancelMenuItem = menu.findItem(R.id.action_cancel);
        cancelMenuItem.setVisible(false);

        submitMenuItem = menu.findItem(R.id.action_save);
        submitMenuItem.setTitle(R.string.submit);
        updateSubmitButton();

        MenuIconHelper.tintMenuIcons(menu, getResources().getColor(R.color.actionBarTextColorHex), null);
        return true;
    }

    /**
     * The pending request is unsubscribed while the connection is still bound, and then the
     * connection is released.
     */
    @Override
    public void onDestroy() {
        if (approvalService != null && approvalService.isBound()) {
            approvalService.getProvider().unsubscribe(approvalSummaryRequest);
            approvalService.unbind();
        }
        super.onDestroy();
    }

    /**
     * Home goes through finish, so the caller gets the current choice. Submit does nothing while
     * the service is unbound. Otherwise, SSO verification opens the re-authentication screen and
     * waits for onActivityResult, and every other case submits directly, sending the password only
     * for non-SSO verification.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_save:
                if (approvalService != null && approvalService.isBound()) {
                    if (isVerificationRequired && isSsoUser) {
                        // Builds the base URI with the path sso/validate-reauth and the query
                        // reauth=true.
                        Uri ssoUri =
                                MyITSMApplication.settings.getSmartItUriBuilder()
                                        .appendPath("sso").appendPath("validate-reauth")
                                        .appendQueryParameter("reauth", "true")
                                        .build();
                        Intent ssoAuthenticateIntent = new Intent(this, SSOLoginActivity.class);
                        ssoAuthenticateIntent.putExtra("ssoUrl", ssoUri.toString());
                        ssoAuthenticateIntent.putExtra("clearCookie", false);
                        startActivityForResult(ssoAuthenticateIntent, 120);
                    } else {
                        submitApprovals(isVerificationRequired && !isSsoUser);
                    }
                }
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Nothing is fetched on bind; the service is used only when submitting.
     */
    @Override
    public void onServiceBound() {
        // Do nothing
    }

    /**
     * Shows a wait dialog, then stamps every request with the chosen action, the justification,
     * the process name and, when isRequiredPassword is true, the password. All requests go in one
     * call whose reply goes to approvalSummaryCallback. Example: two requests, reject, and the
     * justification Too risky give both requests the type reject and that text.
     */
    public void submitApprovals(boolean isRequiredPassword) {
        progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));

        // Based on the selected approval action (approval/hold/reject) and
        // possible justification text, update the outgoing approval
        // requests and send them to the server.
        for (int i = 0; i < approvalRequests.size(); i++) {
            approvalRequests.get(i).setType(selectedAction.getName());
            approvalRequests.get(i).setJustification(justificationEditText.getText().toString());
            if (isRequiredPassword){
                approvalRequests.get(i).setPassword(passwordEditText.getText().toString());
            }
            approvalRequests.get(i).setProcessName(approvalProcessName);
        }

        // The returned handle replaces the previous one, so onDestroy unsubscribes only the
        // latest.
        approvalSummaryRequest = approvalService
                .getProvider().getApprovalSummary(approvalSummaryCallback,
                        approvalRequests);
    }

}
