/*
 * Abstract base activity for ticket screens: it hosts a left navigation drawer and a right drawer,
 * and keeps two ticket models side by side. `ticket` is the full model the form shows,
 * `updatedTicket` gathers only the edits to save, and `customModifiedAttributes` holds edits to
 * fields that are not mapped onto the ticket objects. Widget events reach onValue as Bundles keyed
 * by "ui_action_type"; each either applies the value at once or records a PendingAction and opens
 * an editor, as a dialog fragment on tablets or TicketUpdateBaseActivity on phones. Editor results
 * come back through onActivityResult (or straight from a fragment) into onResult, which writes
 * both models, forwards an action-result Bundle to formView.handleActionResult and refreshes the
 * affected widgets. Expression evaluation runs on loaders kept in an ExpressionSession:
 * initiateExpressionEvaluation stores a loader, restartLoader starts it, onCreateLoader hands it
 * over and onLoadFinished stores and applies the results.
 */
package com.zaldetra.myitsm.activities;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.core.app.TaskStackBuilder;

import ch.qos.logback.classic.Level;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.activities.edit.EditAssetProfileActivity;
import com.zaldetra.myitsm.activities.edit.EditProblemActivity;
import com.zaldetra.myitsm.components.ExtraRightDrawerLayout;
import com.zaldetra.myitsm.components.widget.AffectedWidget;
import com.zaldetra.myitsm.components.widget.ChangeDateWidget;
import com.zaldetra.myitsm.components.widget.FlyWidget;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.BaseTicketItem;
import com.zaldetra.myitsm.data.model.CategoryMetaData;
import com.zaldetra.myitsm.data.model.Collision;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.ConfigurationParameters;
import com.zaldetra.myitsm.data.model.EmptyObjectModel;
import com.zaldetra.myitsm.data.model.IncidentRule;
import com.zaldetra.myitsm.data.model.LocationInfo;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.SupportOrganization;
import com.zaldetra.myitsm.data.model.TaskItem;
import com.zaldetra.myitsm.data.model.TaskPhaseItem;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.date.DateRange;
import com.zaldetra.myitsm.data.model.request.ChangeRequest;
import com.zaldetra.myitsm.data.model.request.CollisionRequest;
import com.zaldetra.myitsm.data.model.request.PersonRequest;
import com.zaldetra.myitsm.data.model.request.filter.AssetConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.KnowledgeConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.MasterConsoleConfiguration;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.CollisionResponse;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.data.model.response.QueryMenuItem;
import com.zaldetra.myitsm.data.model.response.QuestionDefinitionResponse;
import com.zaldetra.myitsm.data.model.response.SmartReportingResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.dialogs.FilePickerDialog;
import com.zaldetra.myitsm.expression.ExpressionEntry;
import com.zaldetra.myitsm.fragments.customiz.CustomizTicketDetailsFragment;
import com.zaldetra.myitsm.fragments.customiz.SiteUpdateFragment;
import com.zaldetra.myitsm.services.MyFirebaseMessagingService;
import com.zaldetra.myitsm.util.DateUtil;
import com.zaldetra.myitsm.util.SimpleProfiler;

import app.SessionState;
import app.adapters.NavDrawerAdapter;
import app.callbacks.ValueListener;
import app.icon.TextDrawable;
import app.date.ExpressionEvaluationLoader;
import app.date.ExpressionSession;
import app.listeners.CollisionDataListener;
import app.listeners.DrawerDialogClickListener;
import app.listeners.DrawerToggleListener;
import app.listeners.LogoutDataListener;
import app.listeners.PersonDataListener2;
import app.listeners.RiskQuestionsListener;
import app.listeners.YellowfinLaunchListener;
import app.listeners.ticket.CustEditTicketCallback2;
import app.ticket.callback.TicketActionCallback;
import app.util2.CategorizationUtils;
import app.util2.DataServiceConnection;
import app.util2.DateFormatUtils;
import app.util2.DynamicFieldViewBuilder;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;
import app.util2.ProviderActionController;
import app.util2.TicketFieldAccessor;
import app.util2.TicketFormBuilder;
import app.util2.ViewStyler;

import app.util.SmartItUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.LoggerFactory;

/**
 * Subclasses provide the layout, call initDrawerViews and set ticket, updatedTicket and formView
 * before widget events arrive, because many handlers below dereference these fields without a null
 * check. Both ValueListener.onValue and the loader callbacks run on this one instance, so they
 * share pendingAction, fragmentLaunched and expressionLoaders.
 */
public abstract class DrawerActivity extends AppBaseActivity implements ValueListener, LoaderManager.LoaderCallbacks<List<ExpressionEntry>>, TicketActionCallback {

    public static final String TAG = DrawerActivity.class.getName();
    /**
     * Assigned in initDrawerViews; getExtraRightDrawer and the right-panel helpers need it to be
     * an ExtraRightDrawerLayout, or they throw IllegalStateException.
     */
    public DrawerLayout drawerLayout;
    /**
     * Passed to editors as "extraId". It is separate from getTicketId, which reads the id from the
     * ticket model, and isNewTicket relies only on the latter.
     */
    public String ticketId;
    /**
     * Receives every handleActionResult call. It is null-checked in most handlers, but
     * action_edit_site, group_field, the "Resolved" status branch and applyCompanyExtra use it
     * directly, so it must be set before those results arrive.
     */
    public TicketFormBuilder formView;
    /*request object used for getting collision*/
    public InProgress<CollisionResponse[]> collisionRequest;

    /**
     * Set to true once a dialog-fragment editor is shown, and cleared at the start of every
     * onResult. While it is true, action_edit_person opens no second editor.
     */
    public boolean fragmentLaunched;
    public String lastOperationType;
    /**
     * Forwarded to the assignee/manager editor, the task phase editor and actionProvider.execute.
     */
    public String parentTicketType;
    public Menu optionsMenu;
    /**
     * Unused within this class.
     */
    public TicketType ticketTypeValue;
    public String ticketType;
    /**
     * The displayed ticket model. Handlers edit it in place, in step with updatedTicket, so that
     * the form and the pending save stay consistent.
     */
    public TicketItem ticket;
    /**
     * Cast to TicketItem by the taskPhase action to read the parent's company and phase.
     */
    public BaseTicketItem parentTicket;
    /**
     * Runs configured actions for the ticket. It is unbound in onDestroy, and only while apiClient
     * is still bound.
     */
    public ProviderActionController actionProvider;
    public TicketItem originalTicket;
    /**
     * Read from the launching intent in onCreate. The array length is the CI count that
     * triggerCollisionCheck uses for an existing ticket; a null array counts as zero.
     */
    public Relation[] otherImpactedAssets;
    /**
     * Set from the "relatedCIs" extra of a getCollisions action, and only for a new ticket.
     */
    public int relatedCiCount;
    /**
     * Receives date picks whose picker id is DateUtil.DateType.DYNAMIC_FIELD, instead of the
     * regular form path.
     */
    public DynamicFieldViewBuilder dynamicFieldBuilder;
    /**
     * Fallback company passed to the category editor and the person editor when the ticket itself
     * carries none.
     */
    public String companyName;
    /**
     * When true, the status and service type editors are opened in new-ticket mode even for an
     * existing ticket.
     */
    public boolean isFromEdit = false;
    public ExpandableListView drawerList;
    /**
     * Created and bound in onCreate. Its provider issues every data request in this class, and the
     * requests kept in fields are unsubscribed through it in onDestroy.
     */
    public DataServiceConnection apiClient;
    public TextView userNameView;
    public TextView userRoleView;
    public ImageView userImageView;
    public View userInfoBlock;
    /**
     * A DrawerToggleListener created in initDrawerViews. It is synced and given configuration
     * changes only when a drawer list exists.
     */
    public androidx.legacy.app.ActionBarDrawerToggle drawerToggle;
    /**
     * This static bridge and the ones that follow let helper classes call members of a given
     * activity instance.
     */
    public static boolean isDrawerListReady(DrawerActivity activity) { return activity.hasDrawerList(); }
    /**
     * Created only when the layout contains the drawer list; drawer item 21 calls
     * notifyDataSetChanged on it after logging is turned off.
     */
    public NavDrawerAdapter drawerAdapter;
    /**
     * Returns the last item id handed to selectDrawerItem, which is -1 until that method is
     * called.
     */
    public static int getSelectedPosition(DrawerActivity activity) { return activity.selectedPosition; }
    /**
     * A single dialog shared by showProgressDialog and dismissProgressDialog. It is nulled after
     * dismissal so the next show creates a new one.
     */
    public ProgressDialog progressDialog;
    /**
     * The person fetch issued when the session has no cached person. It is unsubscribed in
     * onDestroy.
     */
    public InProgress<PersonResponse[]> personRequest;
    public static Menu getOptionsMenu(DrawerActivity activity) { return activity.optionsMenu; }
    public static void setMenuAlphaOf(DrawerActivity activity, final Menu menu, final int alpha) { activity.setMenuAlpha(menu, alpha); }
    public static void resetCategoryFieldsOf(DrawerActivity activity) { activity.resetCategoryFields();}
    public static void bindPersonHeaderOf(DrawerActivity activity, Person person) { activity.bindPersonHeader(person); }
    public static void applyServiceTypeOf(DrawerActivity activity, Bundle dataInfo, String value) { activity.applyServiceType(dataInfo, value); }
    /**
     * Started by drawer item type 18 and unsubscribed in onDestroy.
     */
    public InProgress<SmartReportingResponse[]> smartReportingRequest;

    public static void logoutOf(final DrawerActivity activity) { activity.logout(); }

    /*request object used for getting applicable risk question set for change ticket type*/
    public InProgress<QuestionDefinitionResponse[]> riskQuestionRequest;
    /**
     * Receives the risk question sets requested when an operational category changes on a change
     * ticket. It is created with the field initializer, so it exists before onCreate runs.
     */
    public DataListener<QuestionDefinitionResponse[]> riskQuestionListener = new RiskQuestionsListener(this);

    /**
     * Holds the item id passed to selectDrawerItem, not a list row index, and is -1 until then.
     */
    public int selectedPosition = -1;

    /**
     * Started by the logout confirmation dialog and unsubscribed in onDestroy.
     */
    public InProgress<Void> logoutRequest;

    /**
     * pendingMessage and ticketDisplayId are not read in this class.
     */
    public String pendingMessage;
    public String ticketDisplayId;
    /**
     * Records which form widget opened the current editor, and for custom fields its metadata, so
     * that onResult can send the result to that widget. Each new editor launch replaces it, and
     * handlers substitute "" for the id when it is null.
     */
    public PendingAction pendingAction;

    /**
     * Read when a status result sets "Resolved", to decide whether the causal CI widget is
     * required, so it must be set by then.
     */
    public IncidentRule incidentRule;
    /**
     * Read from the boolean resource is_tablet. It chooses a dialog fragment over an editor
     * activity.
     */
    public boolean isTablet;
    /**
     * A value counts as blank when it is null, when its string form is empty, or when that string
     * is "-1" in any case. For example Integer -1 and "-1" are blank, while "0" and " " are not.
     */
    public static boolean isBlankValue (Object value) {
        if(value == null )
            return true;
        return TextUtils.isEmpty(String.valueOf(value)) || String.valueOf(value).equalsIgnoreCase("-1");
    }

    /**
     * Gathers only the attributes the user changed, for saving. Most handlers write it together
     * with ticket, though some fields, such as manager or assignee objects, are written only for
     * new tickets.
     */
    public UpdateIncidentObject updatedTicket;
    /**
     * Maps a custom field name to the value the user chose. A null value is kept on purpose to
     * record that the field was cleared. The map is passed to expression loaders and to the
     * group-field editor.
     */
    public Map<String, Object> customModifiedAttributes = new HashMap<String, Object>();
    /**
     * Created in onCreate. It keeps, per loader id, the stored loader, the source fields already
     * submitted, the fields changed by the view evaluation and the stored results.
     */
    public ExpressionSession expressionLoaders;

    /**
     * Resets all the category related fields on the screen including the custom
     * fields
     */
    public final void resetCategoryFields() {
        // Categorizations are cleared only when the metadata of this ticket type defines tier-1
        // categories, so types without categories keep theirs.
        List<CategoryMetaData> tier1MetaData = MetadataRepository
                .getTicketMetadataByType(ticketType)
                .getCategories();

        if (tier1MetaData != null && !tier1MetaData.isEmpty()) {
            ticket.clearCategorizations();
            updatedTicket.clearCategorizations();
        }

        List<CategoryMetaData> resolutionMetaData = MetadataRepository
                .getTicketMetadataByType(ticketType)
                .getResCategories();

        // The same rule applies to resolution categories: they are cleared only when the metadata
        // defines them.
        if (resolutionMetaData != null && !resolutionMetaData.isEmpty()) {
            ticket.clearResolutionCategorizations();
            updatedTicket.clearResolutionCategorizations();
        }

        Map<String, Object> customFields = ticket.getCustomFields();
        if (customFields != null) {
            for (String key : customFields.keySet()) {
                // Matching is a case-sensitive substring test: "productTier1" and "Tier 2" match,
                // but "tier3" does not. Calling put on a key that already exists does not change
                // the map's structure, so the loop over keySet is not disturbed.
                if (key.contains("Tier")) {
                    customFields.put(key, null);
                }
            }
        }
        // The entries stay in the map with a null value, so the clear is still recorded as a user
        // change when the ticket is saved.
        for (String key : customModifiedAttributes.keySet()) {
            if (key.contains("Tier")) {
                customModifiedAttributes.put(key, null);
            }
        }
    }

    /**
     * Launches the category edit screen
     *
     * @param operation
     */
    public void launchCategoryEdit(Bundle operation) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, performCategoryEdit ", TAG);
        }
        // The editor receives the ticket id, type and full model, and whether the ticket is new,
        // so it can show the current categorization.
        operation.putString("extraId", ticketId);
        operation.putString("extraType", ticketType);

        IntentDataHelper.put(operation, ticket, "extraParams");
        operation.putBoolean("extraIsNewTicket", isNewTicket());

        String operationType = operation.getString("extraOperation");

        // Resolution mode is chosen by a substring test: "resolutionProduct" or "resolution" gives
        // true and "product" gives false. A missing or empty operation gives false.
        if (operationType != null && !operationType.isEmpty()){
            operation.putBoolean("resCategorization", operationType.contains("resolution"));
        } else {
            operation.putBoolean("resCategorization", false);
        }

        // Prefer the company chosen in the location widget, otherwise fall back to the stored company name
        if(formView.locationWidget != null && formView.locationWidget.isCompanyChecked()){
            operation.putSerializable("extraCompany", updatedTicket.getLocationCompany());
        }
        else if(ticket.getCustomer()!= null && ticket.getCustomer().getCompany()!=null &&  ticket.getCustomer().getCompany().getName()==null ){
            if(companyName != null )
                operation.putSerializable("extraCompany", new Company(companyName));
        }

        // On tablets the editor is a dialog fragment tagged "categoryUpdate". On phones
        // TicketUpdateBaseActivity is started with request code 60301, and onActivityResult passes
        // its result to onResult.
        if (isTablet) {
            DialogFragment fragment = TicketUpdateBaseActivity.createFragment(operation);
            // createFragment can return null for an operation it does not handle, and then nothing
            // opens and fragmentLaunched stays unchanged.
            if (fragment != null) {
                fragment.setArguments(operation);
                fragment.show(getFragmentManager(), "categoryUpdate");
                fragmentLaunched = true;
            }
        } else {
            Intent intent = new Intent(this, TicketUpdateBaseActivity.class);
            intent.putExtras(operation);
            startActivityForResult(intent, 60301);
        }

    }

    /**
     * Closes only the extra view inside the right drawer and leaves the drawer open. It throws if
     * the layout is not an ExtraRightDrawerLayout.
     */
    public void hideExtraRightPanel() {
        getExtraRightDrawer().closeExtraView();
    }

    /**
     * Closes the right drawer
     */
    public void closeRightDrawer() {
        // Gravity.END is the right-hand drawer in a left-to-right layout.
        drawerLayout.closeDrawer(Gravity.END);
    }

    /**
     * Removes the flag that indicates that an expression has been processed for a field.
     * This method is to be invoked when a field has been edited.
     */
    public void cancelPendingExpressions() {
        // Each field still marked as processed is reported with showResult(1, name, false), then
        // the marks are cleared. The cast requires the concrete activity to implement
        // CustEditTicketCallback2, or a ClassCastException follows. onLoadFinished calls this
        // method when loader 0 returns no entries.
        for (String name : expressionLoaders.changedFields) {
            ((CustEditTicketCallback2) this).showResult(1, name, false);
        }
        expressionLoaders.changedFields.clear();
    }

    public Person getCurrentPerson() {
        // Set by bindPersonHeader once the drawer header shows the logged-in user.
        return currentPerson;
    }

    public void setCurrentPerson(Person currentPerson) {
        this.currentPerson = currentPerson;
    }

    public Person currentPerson;

    /**
     * Returns the status of the edited ticket, or an empty string when there is none
     */
    public String getUpdatedStatus() {
        // Returns "" when nothing has been edited, so callers can compare strings without a null
        // check. It can still return null when updatedTicket exists but has no status.
        if (updatedTicket == null) {
            return "";
        }
        return updatedTicket.getStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{},  onActivityResult() requestCode={} ,resultCode={}", TAG, requestCode, resultCode);
        }
        // Only successful results from the editors started with 60301 (update editors and
        // collisions) or 60101 (assignee and manager) are handled. A RESULT_OK result is expected
        // to carry an intent, and the "extraOperation" extra decides the branch in onResult.
        if (resultCode == RESULT_OK && (requestCode == 60301 || requestCode == 60101)) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                String operationType = extras.getString("extraOperation");
                if (operationType != null) {
                    onResult(operationType, extras);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The profiler entry is closed before super.onCreate, so the measured span covers only the
        // time before this activity starts creating itself.
        SimpleProfiler.end(this.getClass().getSimpleName(),"onCreate() in", SimpleProfiler.LogType.UI,this.getClass().getSimpleName());
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        // The extra may be absent, which leaves the array null; triggerCollisionCheck then uses a
        // count of zero.
        otherImpactedAssets = (Relation[]) IntentDataHelper.get(i,"other_impacted_assets");
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        expressionLoaders = new ExpressionSession();
        // The callback runs once the data service is connected. The drawer header is filled only
        // if initDrawerViews has already set drawerList by then. A cached session person is shown
        // at once; otherwise the person is requested by login id through PersonDataListener2.
        apiClient = new DataServiceConnection(this,
                () -> {
                    if (hasDrawerList()) {
                        Person person = SessionState.getInstance().person;
                        if(person!=null)
                            bindPersonHeader(person);
                        else {
                            PersonRequest personRequestObj = new PersonRequest(MyITSMApplication.settings.getLoginId());
                            personRequest = apiClient.getProvider().person(new PersonDataListener2(DrawerActivity.this), personRequestObj);
                        }
                        // Tapping the header opens the profile of the logged-in user, not of the
                        // ticket's people, and closes the left drawer.
                        userInfoBlock.setOnClickListener(v -> {
                            Intent intent = new Intent(MyITSMApplication.instance, PersonProfileActivity.class);
                            intent.putExtra("extraId", MyITSMApplication.settings.getLoginId());
                            intent.putExtra("extraType", "person");
                            startActivity(intent);
                            drawerLayout.closeDrawer(Gravity.START);
                        });
                    }
                });
        apiClient.bind();

        // The home button acts as the drawer or up indicator, and the title is hidden so a custom
        // view can take its place.
        ActionBar actionBar = getActionBarCompat();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            setHomeUpIndicator();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so it does not outlive the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Requests are unsubscribed and the action provider is unbound only while the service
        // connection is still bound.
        if (apiClient.isBound()) {
            apiClient.getProvider().unsubscribe(personRequest);
            apiClient.getProvider().unsubscribe(smartReportingRequest);
            apiClient.getProvider().unsubscribe(logoutRequest);
            apiClient.getProvider().unsubscribe(riskQuestionRequest);
            apiClient.unbind();
            if (actionProvider != null) {
                actionProvider.unbind();
            }
        }
    }

    public final void logout() {
        // Clears the session settings, the cached person, the three console filters and the
        // metadata caches before navigating away, so that the next login starts fresh.
        MyITSMApplication.settings.clearSession();
        app.SessionState.getInstance().person = null;
        MyITSMApplication.tracker.setMasterFilter((MasterConsoleConfiguration) null);
        MyITSMApplication.tracker.setKnowledgeFilter((KnowledgeConsoleConfiguration) null);
        MyITSMApplication.tracker.setAssetFilter((AssetConsoleConfiguration)null);
        MetadataRepository.clearCaches();
        // Starts LoginActivity on top of its declared parent stack, so Back from the login screen
        // follows that stack.
        TaskStackBuilder taskBuilder = TaskStackBuilder.create(this);
        taskBuilder.addParentStack(new ComponentName(this, LoginActivity.class));
        Intent intent = new Intent(this, LoginActivity.class);
        taskBuilder.addNextIntent(intent);
        taskBuilder.startActivities();
    }

    /**
     * False for layouts without the drawer list; every drawer-related call below checks it first.
     */
    public final boolean hasDrawerList() {
        return drawerList != null;
    }

    public void dismissProgressDialog() {
        // A dialog that exists but is not showing is kept, so the next showProgressDialog call
        // replaces it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Confirms whether to trigger collision check or not
     * This will return true if collision check suppressed
     *
     */
    public boolean triggerCollisionCheck(){
        // Returns true, meaning the collision check is suppressed, when the global configuration
        // sets a non-negative limit and TicketDetailActivity.exceedsLimit reports the CI count as
        // over it. A negative limit turns the check off. If the configuration parameters are
        // missing, the method returns false.
        ConfigurationParameters configParam = MetadataRepository.getTicketMetadata(TicketType.GLOBAL).getConfigurationParameters();

        if(configParam != null){
            int autoTriggerCI = configParam.getAutoTriggerChangeCollisionForCIsUpto();
            // A new ticket uses the count reported by the widget (relatedCiCount); an existing
            // ticket uses the length of otherImpactedAssets, with null counting as 0.
            int ciUpto = isNewTicket() ? relatedCiCount :  otherImpactedAssets == null ? 0 : otherImpactedAssets.length;
            if(autoTriggerCI >= 0 && TicketDetailActivity.exceedsLimit(autoTriggerCI, ciUpto)){
                if(formView != null) {
                    // The scheduled dates widget is looked up on first use and cached on formView,
                    // so later calls reuse it.
                    if(formView.scheduledDatesWidget==null)
                        formView.scheduledDatesWidget = formView.getScheduledDatesWidget();
                    // The widget is told the limit so it can show why collisions are not being
                    // checked.
                    formView.scheduledDatesWidget.showCollisionDisabled(autoTriggerCI);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the right drawer is open
     *
     * @return
     */
    public boolean isRightDrawerOpen() {
        // Also used by onPrepareOptionsMenu to choose the toggle icon.
        return drawerLayout.isDrawerOpen(Gravity.END);
    }

    /**
     * Checks if the ticket is new
     *
     * @return
     */
    public boolean isNewTicket() {
        // Based on the model's id, not on the ticketId field: a null ticket or a ticket without an
        // id counts as new.
        return getTicketId() == null;
    }

    public void refreshRightPanel() {
        // Reopens the extra view inside the right drawer; it throws if the layout is not an
        // ExtraRightDrawerLayout.
        getExtraRightDrawer().openExtraView();
    }

    public void refreshCategories(){
        if(SmartItUtils.loggingEnabled){
            SmartItUtils.logger.info("{} refreshCategories ", TAG);
        }

        // Sends the current categorizations back through the form, one Bundle per level, so the
        // category widgets redraw from the model. Product and operational are sent first, then
        // resolution and resolution product, and "changeLocationCompany" is always sent last.
        List<Categorization> existingCategories = ticket.getCategorizations();

        List<CategoryMetaData> displayed = MetadataRepository.getTicketMetadataByType(ticketType).getCategories();

        // The regular levels are sent only when the ticket has categorizations and the type's
        // metadata defines categories; otherwise those widgets are left alone.
        if(existingCategories !=null && !existingCategories.isEmpty() && displayed!=null && !displayed.isEmpty()) {

            // Either lookup may return null, in which case the Bundle carries null and the form
            // receives that level without data.
            CategoryMetaData productlevelmeta = CustomizTicketDetailsFragment.findCategoryMetaData("product", displayed);
            Categorization productLevelData = CustomizTicketDetailsFragment.findCategorization("product", existingCategories);

            if (formView != null) {
                Bundle dataInfo = new Bundle();
                dataInfo.putString("extraEditOperationType", "product");
                dataInfo.putSerializable("ticketMetadata", productlevelmeta);
                dataInfo.putSerializable("action_edit_category", productLevelData);
                formView.handleActionResult(dataInfo);
            }

            CategoryMetaData operationlevelMeta = CustomizTicketDetailsFragment.findCategoryMetaData("operational", displayed);
            Categorization operationlevelData = CustomizTicketDetailsFragment.findCategorization("operational", existingCategories);

            if (formView != null) {
                Bundle dataInfo = new Bundle();
                dataInfo.putString("extraEditOperationType", "operational");
                dataInfo.putSerializable("ticketMetadata", operationlevelMeta);
                dataInfo.putSerializable("action_edit_category", operationlevelData);
                formView.handleActionResult(dataInfo);
            }
        }

        // Resolution levels follow the same rule, using the resolution categorizations and the
        // resolution metadata.
        List<Categorization> existingResCategories = ticket.getResCategorizations();
        List<CategoryMetaData> displayedRes = MetadataRepository.getTicketMetadataByType(ticketType).getResCategories();

        if (existingResCategories != null && !existingResCategories.isEmpty() && displayedRes != null && !displayedRes.isEmpty()) {

            CategoryMetaData productlevelmeta = CustomizTicketDetailsFragment.findCategoryMetaData("resolution", displayedRes);
            Categorization productLevelData = CustomizTicketDetailsFragment.findCategorization("resolution", existingResCategories);

            if (formView != null) {
                Bundle dataInfo = new Bundle();
                dataInfo.putString("extraEditOperationType", "resolution");
                dataInfo.putSerializable("ticketMetadata", productlevelmeta);
                dataInfo.putSerializable("action_edit_category", productLevelData);
                formView.handleActionResult(dataInfo);
            }

            CategoryMetaData operationlevelMeta = CustomizTicketDetailsFragment.findCategoryMetaData("resolutionProduct", displayedRes);
            Categorization operationlevelData = CustomizTicketDetailsFragment.findCategorization("resolutionProduct", existingResCategories);

            if (formView != null) {
                Bundle dataInfo = new Bundle();
                dataInfo.putString("extraEditOperationType", "resolutionProduct");
                dataInfo.putSerializable("ticketMetadata", operationlevelMeta);
                dataInfo.putSerializable("action_edit_category", operationlevelData);
                formView.handleActionResult(dataInfo);
            }
        }
        // Sent even when there are no categories, so the location company widget is refreshed
        // after every call.
        if (formView != null) {
            Bundle dataInfo = new Bundle();
            dataInfo.putString("extraEditOperationType", "changeLocationCompany");
            formView.handleActionResult(dataInfo);
        }
    }

    public boolean selectDrawerItem(int itemId) {
        if (!hasDrawerList()) {
            return false;
        }

        // The id is stored even when no row matches.
        selectedPosition = itemId;
        ListAdapter dataAdapter = drawerList.getAdapter();

        // Rows are matched by adapter item id, not by position, and only the first match is
        // checked. For example, with ids 2, 5 and 9, passing 5 checks row 1 and returns true,
        // while passing 7 returns false.
        for (int i = 0; i < dataAdapter.getCount(); i++) {
            if (dataAdapter.getItemId(i) == itemId) {
                drawerList.setItemChecked(i, true);
                return true;
            }
        }
        return false;
    }

    /**
     * Extracts the impact, urgency and priority from Result data. Returns the
     * updated attribute id
     *
     * @param dataInfo
     */
    public String applyPriorityExtras(Bundle dataInfo) {
        // Priority is compared case-insensitively, while impact and urgency use an exact,
        // null-aware comparison. For example, "High" against a stored "high" counts as no change,
        // and the method returns null.
        String impactField = dataInfo.getString("extraImpact");
        String urgencyField = dataInfo.getString("extraUrgency");
        String priorityField = dataInfo.getString("extraPriority");

        String attributeName = null;
        if (priorityField != null
                && !priorityField.equalsIgnoreCase(ticket.getPriority())) {
            ticket.setPriority(priorityField);
            attributeName = "priority";
            // For incidents the new priority is set only on the displayed ticket and not on
            // updatedTicket, while impact and urgency go to both for every type.
            if (!"incident".equals(ticketType)) {
                updatedTicket.setPriority(priorityField);
            }
            // Only a priority change is forwarded to the form and reported through the returned
            // name "priority", which onResult adds to its refresh set.
            Bundle actionResult = new Bundle();
            actionResult.putString("extraId", pendingAction != null ? pendingAction.extraId : "");
            actionResult.putString("extraEditOperationType", "priority");
            actionResult.putSerializable("extraPriority", priorityField);
            if (formView != null) {
                formView.handleActionResult(actionResult);
            }
        }
        if (impactField != null
                && !TextUtils.equals(ticket.getImpact(), impactField)) {
            ticket.setImpact(impactField);
            updatedTicket.setImpact(impactField);
        }
        if (urgencyField != null
                && !TextUtils.equals(ticket.getUrgency(), urgencyField)) {
            ticket.setUrgency(urgencyField);
            updatedTicket.setUrgency(urgencyField);
        }
        return attributeName;
    }

    /**
     * Confirms the change of Service Type
     *
     * @param dataInfo
     */
    public void confirmServiceTypeChange(Bundle dataInfo) {

        // Only incidents react to this result; for other types, or when no "serviceType" is
        // present, nothing happens.
        String value = dataInfo.getString("serviceType", null);
        if (value != null) {

            if ("incident".equalsIgnoreCase(ticketType)) {

                List<Categorization> categorizations = ticket.getCategorizations();
                List<Categorization> resCategorizations = ticket.getResCategorizations();

                // If category tiers are present then ask the user before resetting them,
                // otherwise apply the new service type directly
                if(!CategorizationUtils.allTiersEmpty(categorizations) || !CategorizationUtils.allTiersEmpty(resCategorizations)) {
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.update_type)
                            .setView(SmartItUtils.createSectionLabelText(this, getString(R.string.edit_type_incwo_confirmation)))
                            .setPositiveButton(R.string.yes, new DrawerDialogClickListener(this, dataInfo, value))
                            .setNegativeButton(R.string.no, null).create();
                    dialog.show();
                    SmartItUtils.setAlertDialogTitleColor(dialog);
                }
                else
                    applyServiceType(dataInfo, value);
            }
        }
    }

    /**
     * Applies the given Service Type
     *
     * @param dataInfo
     * @param value
     */
    public final void applyServiceType(Bundle dataInfo, String value) {

        // The raw value goes to both models, while the form receives the display label that the
        // metadata types resolve for that value.
        ticket.setServiceType(value);
        updatedTicket.setServiceType(value);

        String label = MetadataRepository.getLabelOrName(MetadataRepository
                .getTicketMetadataByType(ticketType)
                .getTypes(), value);

        // The incoming bundle is reused as the action result, so the form receives its original
        // extras plus the id, the operation and the label.
        dataInfo.putString("extraId",
                pendingAction != null ? pendingAction.extraId : "");
        dataInfo.putString("extraEditOperationType",
                "action_servicetype_selection");
        dataInfo.putString("extra_selected_value", label);

        if (formView != null) {
            formView.handleActionResult(dataInfo);
        }
    }

    /**
     * Updates the task phase
     *
     * @param dataInfo
     */
    public void applyTaskPhase(Bundle dataInfo) {

        // The phase is written to the ticket as a task phase id, and the ticket is then cast to
        // TaskItem, so this result is valid only on task screens.
        TaskPhaseItem phase = (TaskPhaseItem) dataInfo.getSerializable("extraPhase");

        if (phase != null) {
            ticket.setTaskPhaseId(phase.getGuid());

            ((TaskItem) ticket).setPhaseGuid(phase.getGuid());
            ((TaskItem) ticket).setPhaseName(phase.getName());

            if (formView != null) {
                Bundle actionResult = new Bundle();
                actionResult.putString("extraEditOperationType", "taskPhase");
                actionResult.putString("extraId", pendingAction != null ? pendingAction.extraId : "");
                actionResult.putSerializable("extraPhase", phase);

                formView.handleActionResult(actionResult);
            }
        }
    }

    /**
     * Performs the attachment pick up
     *
     * @param operation
     */
    public void pickAttachment(Bundle operation) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} , performAttachmentPickup: ", TAG);
        }
        // The picker accepts any MIME type, and its size or count limit comes from
        // ViewStyler.getTierLimit for this ticket type. showDialogReplacing uses
        // FilePickerDialog.CLASS_NAME as the tag, so an earlier picker is replaced.
        SmartItUtils.showDialogReplacing(FilePickerDialog.newInstance("*/*", ViewStyler.getTierLimit(ticketType)), getFragmentManager(), FilePickerDialog.CLASS_NAME);
    }

    public TicketFormBuilder getFormView() {
        return formView;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (hasDrawerList()) {
            // The toggle is synced after the drawer's state has been restored, so the indicator
            // matches an open or closed drawer.
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (hasDrawerList()) {
            // The toggle reloads its resources for the new configuration.
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 200 comes from drawer item 20. If permission is granted the bug report
        // runs. If the user denied it and chose not to be asked again (no rationale on Android M
        // and later), a toast tells them to enable storage access; a plain denial shows nothing.
        if (requestCode == 200) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SmartItUtils.reportBug(this);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                Toast.makeText(this,
                        getResources().getString(R.string.external_storage_enable_permission), Toast.LENGTH_LONG).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns true and shows a message when the status change is not allowed
     * because the coordinator or manager is missing
     */
    public boolean isStatusChangeBlocked(String newStatus) {
        // Two rules block a status change, and each shows its own warning. A Draft ticket cannot
        // move to any other status without an assignee login id, which the message calls the
        // change coordinator. A ticket in Planning In Progress cannot move to Scheduled For Review
        // without a manager login id.
        if (ticket != null && ticket.getStatus() != null) {
            // Statuses are compared case-insensitively against the raw enum values. For example,
            // moving from "Draft" to "Request For Authorization" with a null assignee returns
            // true.
            if (TicketStatus.DRAFT.getRaw().equalsIgnoreCase(ticket.getStatus().getValue())
                    && !TicketStatus.DRAFT.getRaw().equalsIgnoreCase(newStatus)
                    && (ticket.getAssignee() == null || ticket.getAssignee().getLoginId() == null)) {
                MessageToaster.showWarning(this, getString(R.string.please_specify_change_coordinator));
                return true;
            }
            if (TicketStatus.PLANNING_IN_PROGRESS.getRaw().equalsIgnoreCase(ticket.getStatus().getValue())
                    && TicketStatus.SCHEDULED_FOR_REVIEW.getRaw().equalsIgnoreCase(newStatus)
                    && (ticket.getManager() == null || ticket.getManager().getLoginId() == null)) {
                MessageToaster.showWarning(this, getString(R.string.please_specify_change_manager));
                return true;
            }
        }
        return false;
    }

    public void onResult(String operationType, Bundle dataInfo) {

        // Accumulates the widget names to redraw; refreshWidgetSet handles them once at the end of
        // the method.
        Set<String> memberWidgetSet = new HashSet<String>();
        if(SmartItUtils.loggingEnabled){
            SmartItUtils.logger.info("{} onUpdate operationType={}", TAG, operationType);
        }
        // Cleared before the null check, so even an empty or cancelled result allows the next
        // editor to open.
        fragmentLaunched = false;

        if (dataInfo == null) {
            return;
        }
        // Only the status branch assigns widgetName.
        String widgetName = null;
        switch (operationType) {
            // Changing the requested-for person asks for confirmation. The update and its widget
            // refresh happen inside onUpdateCustomer_Extended, so this branch leaves
            // memberWidgetSet empty.
            case "requestedFor": {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.changeRequestedFor)
                        .setView(SmartItUtils.createSectionLabelText(this, getString(R.string.requested_for_update_message)))
                        .setPositiveButton(R.string.yes, (dialogInterface, which) -> onUpdateCustomer_Extended(dataInfo))
                        .setNegativeButton(R.string.no, null).create();
                dialog.show();
                SmartItUtils.setAlertDialogTitleColor(dialog);
                break;
            }
            case "editPersonName": {
                // updateCustomer and updateContact return the member widgets of the pending
                // widget, or an empty set when the person is unchanged.
                memberWidgetSet = updateCustomer(dataInfo);
                break;
            }
            case "editContactName": {
                memberWidgetSet = updateContact(dataInfo);
                break;
            }
            case "editCategory":
            case "category": {
                if(SmartItUtils.loggingEnabled){
                    SmartItUtils.logger.info("{}, onUpdateCategory", TAG);
                }
                // A null category leaves the ticket untouched, and the change ticket risk request
                // is skipped as well.
                Categorization category = (Categorization) dataInfo.getParcelable("extraParams");
                String categoryType = dataInfo.getString("extraCategoryType");
                if(category != null){
                    category.setCognitiveFlag(dataInfo.getBoolean("isFromCognitive"));
                    ticket.setCategorization(category);
                    updatedTicket.setCategorization(category);
                    ticket.setResolutionCategorization(category);
                    updatedTicket.setResolutionCategorization(category);
                    refreshCategories();
                    // When the editor names a custom field, its value is recorded as a user change
                    // and pushed straight into that widget.
                    String attributeName = dataInfo.getString("extraFldName");

                    if(attributeName != null) {
                        String prodValue = dataInfo.getString("extraData");
                        customModifiedAttributes.put(attributeName, prodValue);

                        if(formView != null){
                            FlyWidget widget = formView.findWidgetByName(attributeName);
                            if (widget != null) {
                                widget.setValue(prodValue);
                            }
                        }
                    }

                    // On a change ticket whose risk was not set by the user, an operational
                    // category change requests the applicable risk questions for the ticket's
                    // company and categorizations.
                    if (TicketType.CHANGE.getRaw().equalsIgnoreCase(ticketType) && !ticket.isRiskUserSpecified()
                            && "operational".equalsIgnoreCase(categoryType)) {
                        ChangeRequest riskAssessment = new ChangeRequest();

                        if(ticket != null && ticket.getCompany()!=null && ticket.getCategorizations() !=null ){

                            riskAssessment.setCompanies(new Company[]{ticket.getCompany()});
                            riskAssessment.setCategorizations(ticket.getCategorizations().toArray(new Categorization[1]));

                            // An earlier risk request is unsubscribed first, so
                            // riskQuestionListener only sees the newest answer.
                            if (riskQuestionRequest != null) {
                               apiClient.getProvider().unsubscribe(riskQuestionRequest);
                            }
                            riskQuestionRequest = apiClient.getProvider().getRiskQuestionDefinitions(riskQuestionListener, riskAssessment);
                        }
                    }
                }
                break;
            }
            case "manager": {
                memberWidgetSet = new HashSet<String>();
                String id = pendingAction != null ? pendingAction.extraId : "";
                SupportGroup supportGroup = (SupportGroup) IntentDataHelper.get(dataInfo, "extraSupportGroup");
                Person manager = (Person) IntentDataHelper.get(dataInfo, "extraParams");

                // Choosing auto-assign only sets the flag; group and manager are left as they
                // were.
                if (dataInfo.getBoolean("extraIsAutoAssign")) {
                    updatedTicket.setAutoAssignManager(true);
                } else {
                    updatedTicket.setAutoAssignManager(false);
                    if (supportGroup != null) {
                        updatedTicket.setManagerGroup(supportGroup.getName());
                        updatedTicket.setManagerGroupId(supportGroup.getId());
                        // The support group's company is read without a null check, so the editor
                        // must supply a group with a company.
                        updatedTicket.setManagerCompany(supportGroup.getCompany().getName());
                        updatedTicket.setManagerOrganization(supportGroup.getOrganization());
                        ticket.setManagerGroup(supportGroup);
                    }

                    if (manager != null) {
                        // The manager object itself is stored on updatedTicket only for a new
                        // ticket; an existing ticket sends only the login id, name, company and
                        // organization fields.
                        ticket.setManager(manager);

                        if (isNewTicket()) {
                            updatedTicket.setManager(manager);
                        }
                        updatedTicket.setManagerLoginId(manager.getLoginId());
                        updatedTicket.setManagerFullName(manager.getFullName());
                        if (manager.getCompany() != null) {
                            updatedTicket.setManagerCompany(manager.getCompany().getName());
                        }
                        updatedTicket.setManagerOrganization(manager.getOrganization());

                        if (formView != null) {
                            Bundle actionResult = new Bundle();
                            actionResult.putString("extraEditOperationType", "manager");
                            actionResult.putString("extraId", id);
                            formView.handleActionResult(actionResult);
                        }
                    } else {
                        memberWidgetSet = new HashSet<String>();
                        // With no manager chosen, the manager is cleared on both models, and the
                        // form is told which group is now selected.
                        ticket.setManager(null);

                        if (isNewTicket()) {
                            updatedTicket.setManager(null);
                        }
                        updatedTicket.setManagerLoginId(null);
                        updatedTicket.setManagerFullName(null);

                        if (formView != null) {
                            Bundle actionResult = new Bundle();
                            actionResult.putString("extraEditOperationType", "manager");
                            if (supportGroup != null) {
                                actionResult.putString("extraSupportGroup", supportGroup.getName());
                            }
                            actionResult.putString("extraId", id);
                            memberWidgetSet = formView.handleActionResult(actionResult);
                        }
                    }
                }
                // The pending widget's members are added in every path, auto-assign included.
                memberWidgetSet.addAll(getMemberSet(id));
                break;
            }
            case "assignee": {
                SupportGroup supportGroup = (SupportGroup) IntentDataHelper.get(dataInfo, "extraSupportGroup");
                Person assignee = (Person) IntentDataHelper.get(dataInfo, "extraParams");
                boolean isAutoAssign = dataInfo.getBoolean("extraIsAutoAssign");
                memberWidgetSet = new HashSet<String>();
                String id = pendingAction != null ? pendingAction.extraId : "";

                // Auto-assign removes the displayed assignee and refreshes the support group
                // widget; the group fields on updatedTicket stay unchanged.
                if (isAutoAssign) {
                    updatedTicket.setAutoAssign(true);
                    setAutoAssign(true);
                    ticket.setAssignee(null);

                    if (formView != null) {
                        Bundle actionResult = new Bundle();
                        actionResult.putString("extraEditOperationType", "action_support_group");
                        actionResult.putString("extraId", id);
                        formView.handleActionResult(actionResult);
                    }

                } else {
                    updatedTicket.setAutoAssign(false);
                    setAutoAssign(true);
                    if (supportGroup != null) {
                        // The whole group object goes on updatedTicket only for a new ticket,
                        // while name, id, company and organization are always written.
                        if(isNewTicket())
                            updatedTicket.setSupportGroup(supportGroup);
                        updatedTicket.setGroup(supportGroup.getName());
                        updatedTicket.setGroupId(supportGroup.getId());
                        updatedTicket.setCompany(supportGroup.getCompany().getName());
                        updatedTicket.setOrganization(supportGroup.getOrganization());
                        ticket.setSupportGroup(supportGroup);
                        setAutoAssign(false);
                    }

                    if (assignee != null) {
                        memberWidgetSet = new HashSet<String>();
                        ticket.setAssignee(assignee);
                        if (isNewTicket()) {
                            updatedTicket.setAssignee(assignee);
                        }
                        // Login id and full name are the only assignee fields written for an
                        // existing ticket.
                        updatedTicket.setLoginId(assignee.getLoginId());
                        updatedTicket.setFullName(assignee.getFullName());

                        if (formView != null) {
                            Bundle actionResult = new Bundle();
                            actionResult.putString("extraEditOperationType", "action_support_group");
                            if (supportGroup != null) {
                                actionResult.putString("extraSupportGroup", supportGroup.getName());
                            }
                            actionResult.putString("extraId", id);
                            memberWidgetSet = formView.handleActionResult(actionResult);
                        }
                    } else {
                        memberWidgetSet = new HashSet<String>();
                        // With no assignee chosen, both models are cleared; the form is told only
                        // when a group came with the result.
                        ticket.setAssignee(null);
                        if (isNewTicket()) {
                            updatedTicket.setAssignee(null);
                        }
                        updatedTicket.setLoginId(null);
                        updatedTicket.setFullName(null);

                        if (supportGroup != null && formView != null) {
                            Bundle actionResult = new Bundle();
                            actionResult.putString("extraEditOperationType", "action_support_group");
                            actionResult.putString("extraSupportGroup", supportGroup.getName());

                            actionResult.putString("extraId", id);
                            memberWidgetSet = formView.handleActionResult(actionResult);
                        }
                    }
                }
                memberWidgetSet.addAll(getMemberSet(id));
                break;
            }
            case "action_edit_site": {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("{}, onUpdateSite  ", TAG);
                }
                // The customer is assumed non-null. The new site is written into that customer
                // object, which is then set on both models.
                Person customer = ticket.getCustomer();
                customer.setSite((Site) dataInfo.getSerializable("extraParams"));
                ticket.setCustomer(customer);
                updatedTicket.setCustomer(customer);
                // The form receives the edited model before it handles the "changeSite" result.
                formView.setUpdateObject(updatedTicket);
                String id = pendingAction != null ? pendingAction.extraId : "";
                dataInfo.putString("extraId", id);
                dataInfo.putString("extraEditOperationType", "changeSite");
                formView.handleActionResult(dataInfo);

                memberWidgetSet = getMemberSet(id);
                break;
            }
            case "getTime": {
                boolean cleared = dataInfo.getBoolean("extra_date_time_cleared");
                Calendar calendar = (Calendar) dataInfo.getSerializable("extraParams");

                DateUtil.DateType dateType = (DateUtil.DateType) dataInfo.getSerializable("extra_date_picker_id");
                // Date picks for dynamic fields go to the dynamic field builder and skip the form
                // and the custom field update.
                if(dateType != null && dateType.equals(DateUtil.DateType.DYNAMIC_FIELD)){
                    if(dynamicFieldBuilder != null) {
                        dynamicFieldBuilder.onDateSet(calendar, cleared);
                    }
                } else{
                    // The form expects the calendar, the cleared flag and the picker id under
                    // these keys, so they are copied from the picker's keys.
                    dataInfo.putSerializable("extra_calendar", calendar);
                    dataInfo.putBoolean("extra_date_cleared", cleared);
                    dataInfo.putSerializable("extra_date_picker_id", dateType);

                    String id = "";
                    CustomFieldMetadata metadata = null;
                    if (pendingAction != null) {
                        id = pendingAction.extraId;
                        metadata = pendingAction.metadata;
                    }

                    dataInfo.putString("extraId", id);
                    dataInfo.putString("extraEditOperationType", operationType);
                    if (formView != null) {
                        formView.handleActionResult(dataInfo);
                    }
                    // A cleared pick, or a pick with no calendar, stores Long.MAX_VALUE; otherwise
                    // the epoch milliseconds are stored. applyFieldValue does nothing when no
                    // metadata was recorded in pendingAction.
                    applyFieldValue(metadata, cleared || calendar == null ?
                            Long.MAX_VALUE : calendar.getTimeInMillis());
                }
                break;
            }
            case "group_field": {
                String id = pendingAction != null ? pendingAction.extraId : "";
                // The form applies the menu choice to its widgets and to the custom attribute map
                // first; the lines below then record the value as a field edit.
                formView.applyMenuSelection(this, dataInfo, customModifiedAttributes, id);
                CustomFieldMetadata customFieldMetadata = (CustomFieldMetadata) dataInfo.getSerializable("custom_field");
                QueryMenuItem item = (QueryMenuItem) dataInfo.getSerializable("extraParams");
                String attributeValue = null;

                // The label is stored when the field's metadata names a value field, the item's
                // value when it does not, and the editor's current value when no item came back.
                // For example, an item with label "Network" and value "NET" stores "Network" for a
                // field with a value field, and "NET" otherwise.
                boolean hasValue = !TextUtils.isEmpty(customFieldMetadata != null ? customFieldMetadata.getValueField() : widgetName);
                if (item != null && hasValue) {
                    attributeValue = item.getLabel();
                } else if (item != null) {
                    attributeValue = item.getValue();
                } else {
                    attributeValue = dataInfo.getString("extraCurrentVal");
                }
                applyFieldValue(customFieldMetadata, attributeValue);
                break;
            }
            case "priority": {
                // A priority change returns "priority", which joins the refresh set; impact and
                // urgency changes are not added to it.
                String attributeName = applyPriorityExtras(dataInfo);
                if (!TextUtils.isEmpty(attributeName))
                    memberWidgetSet.add(attributeName);
                break;
            }
            case "status": {
                memberWidgetSet = new HashSet<String>();
                // The status value and reason are written to updatedTicket only; the displayed
                // ticket's status object is left unchanged here.
                Status status = (Status) dataInfo.getParcelable("extraParams");
                boolean isUpdated = false;
                String statusValue = null;
                if (status != null) {
                    statusValue = status.getValue();
                    updatedTicket.setStatus(statusValue);
                    updatedTicket.setStatusReason(status.getReason());
                    isUpdated = true;
                }
                // The worknote and the resolution are copied whenever their keys are present, even
                // with null values.
                if (dataInfo.containsKey("extraWorknote")) {
                    ticket.setWorknote(dataInfo.getString("extraWorknote"));
                    updatedTicket.setWorknote(dataInfo.getString("extraWorknote"));
                    isUpdated = true;
                }
                if (dataInfo.containsKey("resolution")) {
                    String resolution = dataInfo.getString("resolution");
                    ticket.setResolution(resolution);
                    updatedTicket.setResolutionNote(resolution);
                    isUpdated = true;
                }
                boolean isCategoryUpdated = false;

                Categorization resolutionCategory = (Categorization) dataInfo.getParcelable("extraResCategory");
                // When no resolution category came back, the resolution categorization is cleared
                // on both models; a resolution product category then overrides either outcome.
                if (resolutionCategory != null) {
                    ticket.setResolutionCategorization(resolutionCategory);
                    updatedTicket.setResolutionCategorization(resolutionCategory);
                    isCategoryUpdated = true;
                } else {
                    ticket.setResolutionCategorization(null);
                    updatedTicket.setResolutionCategorization(null);
                }

                resolutionCategory = (Categorization) dataInfo.getParcelable("extraProdResCategory");
                if (resolutionCategory != null) {
                    ticket.setResolutionCategorization(resolutionCategory);
                    updatedTicket.setResolutionCategorization(resolutionCategory);
                    isCategoryUpdated = true;
                }

                // Operational and product categories are applied in that order, and only when
                // present.
                Categorization category = (Categorization) dataInfo.getParcelable("extraOperationCategory");
                if (category != null) {
                    ticket.setCategorization(category);
                    updatedTicket.setCategorization(category);
                    isCategoryUpdated = true;
                }

                category = (Categorization) dataInfo.getParcelable("extraProdCategory");
                if (category != null) {
                    ticket.setCategorization(category);
                    updatedTicket.setCategorization(category);
                    isCategoryUpdated = true;
                }

                // A resolved ticket may require the causal CI
                if (TextUtils.equals("Resolved", statusValue)) {
                    // Requires formView and incidentRule to be set. The causal CI widget's
                    // requirement follows the incident rule, and the widget is reset so the new
                    // requirement shows at once.
                    FlyWidget widget = formView.findWidgetByName("causalCI");
                    if (widget instanceof AffectedWidget) {
                        ((AffectedWidget) widget).setPermanentRequired(incidentRule.getCIRequiredOnResolved());
                        widget.onReset();
                        widgetName = widget.getName();
                    }
                    if (!TextUtils.isEmpty(widgetName))
                        memberWidgetSet.add(widgetName);
                }
                Bundle actionResult = new Bundle();
                actionResult.putString("extraId",
                        pendingAction != null ? pendingAction.extraId : "");
                actionResult.putString("extraEditOperationType", "status");
                actionResult.putSerializable("extra_status", status);
                actionResult.putBoolean("is_category_updated", isCategoryUpdated);
                if (formView != null) {
                    formView.handleActionResult(actionResult);
                }
                // "status" is refreshed only when a status, note, resolution or category actually
                // arrived.
                if (isUpdated || isCategoryUpdated)
                    memberWidgetSet.add("status");
                break;
            }
            case "supportGroup": {

                Object proposedSupportGroup = IntentDataHelper.get(dataInfo, "extraSupportGroup");
                // Only a real SupportGroup is applied; anything else under this key is ignored.
                if (proposedSupportGroup instanceof SupportGroup) {

                    SupportGroup supportGroup = (SupportGroup) proposedSupportGroup;

                    if (formView != null) {
                        Bundle actionResult = new Bundle();
                        actionResult.putString("extraEditOperationType", "action_support_group");
                        actionResult.putString("extraSupportGroup", supportGroup.getName());
                        formView.handleActionResult(actionResult);
                    }
                    updatedTicket.setGroup(supportGroup.getName());
                    updatedTicket.setGroupId(supportGroup.getId());
                    updatedTicket.setCompany(supportGroup.getCompany().getName());
                    updatedTicket.setOrganization(supportGroup.getOrganization());
                    ticket.setSupportGroup(supportGroup);
                }
                break;
            }
            case "changeServiceType":

                // Incidents may ask for confirmation before the service type is applied.
                confirmServiceTypeChange(dataInfo);

                break;
            case "changeDate": {
                String dateType = dataInfo.getString("ui_action_type");
                DateRange range = (DateRange) dataInfo.getSerializable("extraParams");
                if ("scheduledDates".equalsIgnoreCase(dateType)) {
                    String statusValue;
                    // The status used is the edited one if present, else the ticket's current one,
                    // else "".
                    if (updatedTicket.getStatus() == null && ticket.getStatus() != null) {
                        statusValue = ticket.getStatus().getValue();
                    } else if (updatedTicket.getStatus() != null) {
                        statusValue = updatedTicket.getStatus();
                    } else {
                        statusValue = "";
                    }
                    // Scheduled dates may not start before the ticket was created while scheduled for review
                    if (!TextUtils.isEmpty(statusValue)
                            && TicketStatus.SCHEDULED_FOR_REVIEW.getRaw().equalsIgnoreCase(statusValue)
                            && range.getStartDate().getTimeInMillis() < ticket.getCreateDate()) {
                        Calendar calendar = Calendar.getInstance();
                        range = new DateRange(calendar, calendar);
                        MessageToaster.showWarning(this, getString(R.string.date_error));
                    } else {
                        applyDateRange(dateType, range);
                    }
                } else {
                    applyDateRange(dateType, range);
                }
                // The edit operation type is read from the incoming result and passed on, so the
                // form can tell which date widget to update.
                String editOperation = dataInfo.getString("extraEditOperationType");
                Bundle actionResult = new Bundle();
                actionResult.putString("extraId", pendingAction != null ? pendingAction.extraId : "");
                actionResult.putString("ui_action_type", dateType);
                actionResult.putSerializable("extraParams", range);
                actionResult.putString("extraEditOperationType", editOperation);
                if (formView != null) {
                    formView.handleActionResult(actionResult);
                }
                break;
            }
            case "changeLocation": {
                memberWidgetSet = new HashSet<String>();
                Site site = (Site) dataInfo.getSerializable("extraSite");
                // Without a site the new LocationInfo stays empty, so the ticket location is
                // cleared.
                LocationInfo location = new LocationInfo();
                if (site != null) {
                    location.setName(site.getName());
                    location.setSiteId(site.getSiteId());
                    location.setSiteGroup(site.getSiteGroup());
                    location.setRegion(site.getRegion());
                    location.setCompanyName(site.getCompanyName());
                }

                ticket.setLocation(location);

                updatedTicket.setLocation(location);

                if (formView != null) {
                    Bundle actionResult = new Bundle();
                    actionResult.putString("extraEditOperationType", "changeLocation");
                    String id = pendingAction != null ? pendingAction.extraId : "";
                    // The member set is gathered only when a form exists.
                    memberWidgetSet = getMemberSet(id);
                    actionResult.putString("extraId", id);
                    formView.handleActionResult(actionResult);
                }
                break;
            }
            case "updateCollision": {
                ArrayList<Collision> collisionList = (ArrayList<Collision>) dataInfo.getSerializable("extraCollisionList");

                if (formView != null && collisionList != null) {
                    // The widget is looked up on first use; if none exists, the collisions are
                    // dropped.
                    Collision[] collisions = collisionList.toArray(new Collision[0]);
                    if(formView.scheduledDatesWidget==null)
                        formView.scheduledDatesWidget = formView.getScheduledDatesWidget();
                    if(formView.scheduledDatesWidget != null)
                        formView.scheduledDatesWidget.setCollisions(collisions);
                }
                break;
            }
            case "impactedLocation":
                if (formView != null) {
                    String id;
                    if (pendingAction != null) {
                        id = pendingAction.extraId;
                        // Without a pending action the result goes to id "" and no member widgets
                        // are refreshed.
                        memberWidgetSet = getMemberSet(id);
                    } else {
                        id = "";
                    }
                    dataInfo.putString("extraId", id);
                    dataInfo.putString("extraEditOperationType", "impactedLocation");
                    formView.handleActionResult(dataInfo);
                }
                break;
            case "categoryCompany":
                applyCompanyExtra(dataInfo);
                break;
            case "changeSite":
            case "changeSiteGroup":
            case "changeRegion": {
                // The site fields are handed to the SiteUpdateFragment that launchUpdateFragment
                // shows under the tag "PersonNameUpdateFrag", and only while it is still attached.
                SiteUpdateFragment fragment = (SiteUpdateFragment) getFragmentManager().findFragmentByTag("PersonNameUpdateFrag");
                if (fragment != null && fragment.isAdded()) {
                    fragment.applyFoundation(dataInfo, operationType);
                }
                break;
            }
            case "taskPhase":
                applyTaskPhase(dataInfo);
                break;
            default:
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("{} onUpdate unexpected operation type {}", TAG, operationType);
                }
                break;
        }

        // The change wizard recalculates its section icons after each result, since any field may
        // have changed a section's completeness.
        if (this instanceof ChangeWizardActivity && TicketType.CHANGE.getRaw().equalsIgnoreCase(ticketType)) {
            ((ChangeWizardActivity) this).updateSectionIcons();
        }
        // Runs for every branch, and does nothing when the set is empty.
        refreshWidgetSet(memberWidgetSet);

    }

    /**
     * Updates the customer and copies the customer's site into the ticket location
     * @param dataInfo
     */
    private void onUpdateCustomer_Extended(final Bundle dataInfo) {
        HashSet<String> memberWidgetSet = new HashSet<String>();
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} onUpdateCustomer ", TAG);
        }
        // The update runs when the person differs from the current customer, or when either of
        // them is null. A null person does nothing beyond an empty refresh.
        Person person = (Person) IntentDataHelper.get(dataInfo, "extraPerson");
        if (person == null || ticket.getCustomer() == null || !person.equals(ticket.getCustomer())) {
            if (person != null) {
                // The new customer's site becomes the ticket location on both models; a customer
                // without a site leaves the location unchanged.
                Site site = person.getSite();
                if(site!=null) {
                    LocationInfo location = new LocationInfo();
                    location.setName(site.getName());
                    location.setSiteId(site.getSiteId());
                    location.setSiteGroup(site.getSiteGroup());
                    location.setRegion(site.getRegion());
                    location.setCompanyName(site.getCompanyName());
                    ticket.setLocation(location);
                    updatedTicket.setLocation(location);
                }
                ticket.setCustomer(person);
                // A person without a full name is sent as an EmptyObjectModel placeholder instead
                // of the partial person.
                if (person.getFullName() != null) {
                    updatedTicket.setCustomer(person);
                } else {

                    updatedTicket.setCustomer(new EmptyObjectModel());
                }
                memberWidgetSet = updatePerson(person, "customer");
            }
            refreshWidgetSet(memberWidgetSet);
        }

    }

    /**
     * Applies the company value received from the Extras
     *
     * @param data
     */
    public void applyCompanyExtra(Bundle data) {
        // Only a Company value is handled; anything else under "extraCompany" is ignored.
        Object selectedCompany = data
                .get("extraCompany");

        if (selectedCompany instanceof Company) {
            final Company company = (Company) selectedCompany;

            // Incidents and work orders ask for confirmation because their categories are reset;
            // other types apply the company at once. ticketType and formView.locationWidget must
            // both be non-null here.
            if (ticketType.equals("incident") || ticketType.equals("workorder")) {

                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.update_company)
                        .setView(SmartItUtils.createSectionLabelText(this, getString(R.string.edit_company_incwo_confirmation)))
                        .setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                            formView.locationWidget.setCompanyValue(company);
                            ticket.setLocationCompany(company);
                            updatedTicket.setLocationCompany(company);

                            // The current categorizations are copied to updatedTicket just before
                            // resetCategoryFields clears the category fields.
                            if (ticket.getCategorizations() != null) {
                                updatedTicket.setCategorizations(ticket
                                        .getCategorizations());
                            }

                            if (ticket.getResCategorizations() != null) {
                                updatedTicket.setResCategorizations(ticket
                                        .getResCategorizations());
                            }
                            resetCategoryFields();
                            refreshCategories();
                        }).setNegativeButton(R.string.no, null).create();
                dialog.show();
                SmartItUtils.setAlertDialogTitleColor(dialog);
            } else {
                formView.locationWidget.setCompanyValue(company);

                ticket.setLocationCompany(company);

                updatedTicket.setLocationCompany(company);
                resetCategoryFields();
                refreshCategories();
            }
        }
    }

    public final void applyFieldValue(CustomFieldMetadata customFieldMetadata, Object attributeValue) {
        // A null metadata means there is no target field, so nothing is written or refreshed.
        if(customFieldMetadata==null)
            return;
        applyFieldEdit(customFieldMetadata.getName(), customFieldMetadata.isOotb(), attributeValue);
        if(formView!=null)
            formView.refreshField(0, customFieldMetadata.getName());
    }

    /**
     * Updates the object containing user edited ticket information
     *  @param id
     * @param isOotb
     * @param attributeValue
     */
    public final void applyFieldEdit(String id, boolean isOotb, Object attributeValue) {

        // Out-of-the-box fields are written onto both models through TicketFieldAccessor. Other
        // fields go to customModifiedAttributes only when the value differs from the ticket's
        // stored custom value.
        if (isOotb) {
            if (id != null) {
                // Contact and customer phone/email are kept on the person objects as well

                if (id.equalsIgnoreCase("contactPhone")) {
                    Person contact = ticket.getContact();
                    if (contact != null) {
                        String attributevalueTostring = attributeValue != null ? attributeValue.toString() : "";
                        String phone = contact.getPhone();
                        if (!TextUtils.equals(attributevalueTostring, phone != null ? phone : "")) {
                            contact.setPhone(attributevalueTostring);
                            updatedTicket.setContact(contact);
                            ticket.setContact(contact);
                        }

                    }
                } else if (id.equalsIgnoreCase("contactInternetEmail")) {
                    Person contact = ticket.getContact();
                    if (contact != null) {
                        String attributevalueTostring = attributeValue != null ? attributeValue.toString() : "";
                        String email = contact.getEmail();
                        if (!TextUtils.equals(attributevalueTostring, email != null ? email : "")) {
                            contact.setEmail(attributevalueTostring);
                            updatedTicket.setContact(contact);
                            ticket.setContact(contact);
                        }

                    }
                } else if (id.equalsIgnoreCase("customerPhone")) {
                    Person customer = ticket.getCustomer();
                    if (customer != null) {
                        String attributevalueTostring = attributeValue != null ? attributeValue.toString() : "";
                        String phone = customer.getPhone();
                        if (!TextUtils.equals(attributevalueTostring, phone != null ? phone : "")) {
                            customer.setPhone(attributevalueTostring);
                            updatedTicket.setCustomer(customer);
                            ticket.setCustomer(customer);
                        }
                    }

                } else if (id.equalsIgnoreCase("customerEmail")) {
                    Person customer = ticket.getCustomer();
                    if (customer != null) {
                        String attributevalueTostring = attributeValue != null ? attributeValue.toString() : "";
                        String email = customer.getEmail();
                        if (!TextUtils.equals(attributevalueTostring, email != null ? email : "")) {
                            customer.setEmail(attributevalueTostring);
                            updatedTicket.setCustomer(customer);
                            ticket.setCustomer(customer);
                        }

                    }
                }
            }

            // A field id that has no mapping for this ticket type throws NoSuchFieldException,
            // which is logged and ignored, so the other model is still tried.
            try {
                TicketFieldAccessor.setMappedFieldValue(ticketType, ticket, id, attributeValue);
            } catch (NoSuchFieldException e) {
                if(SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(TAG, e);
                }
            }

            try {
                TicketFieldAccessor.setMappedFieldValue(ticketType, updatedTicket, id, attributeValue);
            } catch (NoSuchFieldException e) {
                if(SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(TAG, e);
                }
            }
        } else {
            // The comparison baseline is the ticket's stored custom value, or null when the ticket
            // has no custom fields.
            Object aOTicketValue = null;
            if(ticket!=null && ticket.getCustomFields()!=null) {
                aOTicketValue = ticket.getCustomFields().get(id);
            }
            // For example, with the ticket holding "A": "B" is a change, and null or "-1" is a
            // clearing update. With both blank, the value is stored only if an earlier non-null
            // edit exists.
            boolean bothNull = isBlankValue(attributeValue) && isBlankValue(aOTicketValue);
            boolean isNullUpdate = isBlankValue(attributeValue) && !isBlankValue(aOTicketValue);
            // A value equal to the original is still stored when the field was edited before, so
            // changing "A" to "B" and back to "A" records "A" again.
            boolean isChange  = !isNullUpdate && !bothNull &&  !isBlankValue(attributeValue) && !attributeValue.equals(aOTicketValue);
                if(SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error("{},------checking value for {}  changedvalue {}  org value {}", TAG,
                            id, attributeValue, aOTicketValue);
                }
            // Attribute name is the key of the map and the attribute value is the value.
            // A null value is kept too, e.g. when <none> was selected on a menu.
            if(isChange || isNullUpdate || customModifiedAttributes.get(id)!=null) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("{}, -------isAttributeChanged for {}  value= {} ", TAG, id, attributeValue);
                }
                customModifiedAttributes.put(id, attributeValue);
            }
        }
    }

    public HashSet<String> updatePerson(Person person, String operation) {
        // Tells the form that the person under the given operation name changed and returns the
        // pending widget's members; a null person gives an empty set.
        HashSet<String> memberWidgetSet;
        memberWidgetSet = new HashSet<String>();
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, updatePerson", TAG);
        }
        if (person != null) {
            Bundle dataInfo = new Bundle();
            String id = pendingAction != null ? pendingAction.extraId : "";
            dataInfo.putString("extraId", id);
            dataInfo.putString("extraEditOperationType", operation);

            if (formView != null) {
                formView.handleActionResult(dataInfo);
            }
            memberWidgetSet = getMemberSet(id);
        }
        return memberWidgetSet;
    }

    public void updateAffectedAsset(AssetItemObject prevItemObject, AssetItemObject assetItemObject, String assetType, boolean updateCurrent, boolean isAssetRemoved) {

        // updateCurrent chooses whether the current asset is set or cleared. The previous asset is
        // recorded in every call.
        if (updateCurrent) {

            if (isAssetRemoved == false) {
                // A new impacted service is also added to the form's asset list, while a causal CI
                // updates only the models. assetItemObject must be non-null here.
                if (assetType.equals("impactedService")) {
                    ticket.setImpactedService(assetItemObject);
                    updatedTicket.setImpactedService(assetItemObject.getName());
                    updatedTicket.setImpactedServiceReconId(assetItemObject.getReconciliationId());

                    if (formView != null) {
                        formView.addAsset(assetItemObject);
                    }

                } else if (assetType.equals("causalCI")) {

                    ticket.setCausalCI(assetItemObject);
                    updatedTicket.setCausalCI(assetItemObject.getName());
                    updatedTicket.setCausalCIreconId(assetItemObject.getReconciliationId());
                }


            } else {

                if (assetType.equals("impactedService")) {
                    ticket.setImpactedService(null);
                    // When an asset is removed, the displayed ticket gets null but updatedTicket
                    // gets "" for the name and reconciliation id.
                    updatedTicket.setImpactedService("");
                    updatedTicket.setImpactedServiceReconId("");
                    if (formView != null) {
                        formView.removeAsset(assetItemObject);
                    }

                } else if (assetType.equals("causalCI")) {
                    ticket.setCausalCI(null);
                    updatedTicket.setCausalCI("");
                    updatedTicket.setCausalCIreconId("");

                }
            }

        }

        // Any assetType other than "impactedService" is treated as the causal CI when recording
        // the previous value. A null previous asset clears the recorded previous values.
        if (prevItemObject != null) {
            if (assetType.equals("impactedService")) {

                updatedTicket.setPreviousImpactedService(prevItemObject.getName());
                updatedTicket.setPreviousImpactedServiceReconId(prevItemObject.getReconciliationId());
            } else {

                updatedTicket.setPreviousCausalCI(prevItemObject.getName());
                updatedTicket.setPreviousCausalCIreconId(prevItemObject.getReconciliationId());
            }

        } else {

            if (assetType.equals("impactedService")) {
                updatedTicket.setPreviousImpactedService(null);
                updatedTicket.setPreviousImpactedServiceReconId(null);
            } else {

                updatedTicket.setPreviousCausalCI(null);
                updatedTicket.setPreviousCausalCIreconId(null);

            }
        }
    }

    public final HashSet<String> updateContact(Bundle dataInfo) {
        HashSet<String> memberWidgetSet = new HashSet<String>();
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} onUpdateContact ", TAG);
        }
        // Skips the update when the same person is picked again. A contact without a first name is
        // sent as an EmptyObjectModel placeholder.
        Person person = (Person) IntentDataHelper.get(dataInfo, "extraPerson");
        if (person == null || ticket.getContact() == null || !person.equals(ticket.getContact())) {
            if (person != null) {
                ticket.setContact(person);
                if (person.getFirstName() != null) {
                    updatedTicket.setContact(person);
                } else {
                    updatedTicket.setContact(new EmptyObjectModel());
                }
                memberWidgetSet = updatePerson(person, "contact");
            }
        }
        return memberWidgetSet;
    }

    public final HashSet<String> updateCustomer(Bundle dataInfo) {
        HashSet<String> memberWidgetSet = new HashSet<String>();
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} , onUpdateCustomer ", TAG);
        }
        // Same rules as updateContact, applied to the customer. Note that it tests the first name,
        // while onUpdateCustomer_Extended tests the full name.
        Person person = (Person) IntentDataHelper.get(dataInfo, "extraPerson");
        if (person == null || ticket.getCustomer() == null || !person.equals(ticket.getCustomer())) {
            if (person != null) {
                ticket.setCustomer(person);
                if (person.getFirstName() != null) {
                    updatedTicket.setCustomer(person);
                } else {
                    updatedTicket.setCustomer(new EmptyObjectModel());
                }
                memberWidgetSet = updatePerson(person, "customer");
            }
        }
        return memberWidgetSet;
    }

    public void setCategoryFromAsset(AssetItemObject asset) {
        if (asset == null) {
            return;
        }
        // Only the asset's "product" categorization is copied; an asset without one leaves the
        // ticket's categories unchanged.
        ArrayList<Categorization> categorizations = (ArrayList) asset.getCategorizations();
        if (categorizations != null && !categorizations.isEmpty()) {
            Categorization categorization = CategorizationUtils.findCategorization(asset.getCategorizations(), "product");
            if (categorization != null) {
                ticket.setCategorization(categorization);
                updatedTicket.setCategorization(categorization);
                refreshCategories();
            }
        }
    }

    public void setResolutionFromAsset(AssetItemObject asset) {
        if (asset == null) {
            return;
        }
        ArrayList<Categorization> categorizations = (ArrayList) asset.getCategorizations();
        if (categorizations != null && !categorizations.isEmpty()) {
            // The asset's "operational" categorization becomes the resolution categorization, and
            // the category widgets are redrawn.
            Categorization categorization = CategorizationUtils.findCategorization(categorizations, "operational");
            if (categorization != null) {
                ticket.setResolutionCategorization(categorization);
                updatedTicket.setResolutionCategorization(categorization);
                refreshCategories();
            }
        }
    }

    /**
     * Opens the update screen, as a dialog on tablets and as an activity otherwise
     */
    public final void launchUpdateFragment(Bundle operation) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} ,  Launch the fragment ", TAG);
        }
        // Tablets show a dialog fragment. SiteUpdateFragment gets the tag "PersonNameUpdateFrag"
        // so that onResult can find it again, and the others get an empty tag. Phones start
        // TicketUpdateBaseActivity with code 60301.
        if (isTablet) {
            DialogFragment fragment = TicketUpdateBaseActivity.createFragment(operation);
            if (fragment != null) {
                fragment.setArguments(operation);
                if (fragment instanceof SiteUpdateFragment) {
                    fragment.show(getFragmentManager(), "PersonNameUpdateFrag");
                } else {
                    fragment.show(getFragmentManager(), "");
                }
                fragmentLaunched = true;
            }
        } else {
            Intent intent = new Intent(this, TicketUpdateBaseActivity.class);
            intent.putExtras(operation);
            startActivityForResult(intent, 60301);
        }
    }

    public void setSaveEnabled(boolean enabled) {
        // invalidateOptionsMenu rebuilds the menu, so menu code that reads saveEnabled sees the
        // new value.
        saveEnabled = enabled;
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, toggleSaveButton enable={} ", TAG, enabled);
        }
        invalidateOptionsMenu();
    }

    /**
     * Starts as true.
     */
    public boolean saveEnabled = true;

    /**
     * Applies the evaluated expressions to the widgets and returns the names of the changed widgets
     */
    public static HashSet<String> refreshWidgets(Object ticket, Object updatedTicket, Map<String, Object> customModified, String ticketType, TicketFormBuilder formView, List<ExpressionEntry> eList) {
        // Applies evaluated expression results to the form's widgets. It returns the names of
        // widgets whose state or value changed, plus their member widgets, for the caller to
        // refresh.
        HashSet<String> changedFields = new HashSet<String>();
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, refresh: ", TAG);
        }
        if (eList == null || eList.isEmpty()) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{}, refresh executed expression list is empty ", TAG);
            }
            return changedFields;
        }
        // With no form or no widgets there is nothing to apply, so an empty set is returned.
        Map<String, FlyWidget> widgetMap = formView != null ? formView.widgetsById : null;
        if (widgetMap == null || widgetMap.size() == 0) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{}, refresh : no widgets added to the screen: ", TAG);
            }
            return changedFields;
        }
        for (ExpressionEntry entry : eList) {

            // Entries that are not yet evaluated, or whose field id has no widget, are skipped
            // without touching any widget.
            if (!entry.isEvaluated()) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("{}, refresh: expression not evaluated yet so not applying its resluts for widget id= {}", TAG, entry.getFieldId());
                }
                continue;
            }

            FlyWidget widget = widgetMap.get(entry.getFieldId());

            if (widget == null) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("{}, widget not found for field id  {} ", TAG, entry.getFieldId());
                }
                continue;
            } else {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("{}, Applying expression result to field/widget :  {}", TAG, widget.getName());
                    SmartItUtils.logger.info("{}, Expression  type: {} ", TAG, entry.getExpType());
                    SmartItUtils.logger.info("{}, Original Expression :  {}", TAG, entry.getExpression());
                }

                // The switch uses the enum's ordinal, so reordering the expression type constants
                // changes which branch runs.
                switch (entry.getExpType().ordinal()) {
                    case 0: // EXP_IS_REQUIRED
                        // A change is counted only when the result is true and differs from the
                        // current state. For example, a widget that is not required and gets true
                        // is added to the set, while a required widget that gets false becomes
                        // optional without being added.
                        if (entry.isEvaluationResult() && widget.isRequired() != entry.isEvaluationResult()) {
                            changedFields.add(widget.getName());
                            if (!widget.getWidgetMembers().isEmpty()) {
                                changedFields.addAll(widget.getWidgetMembers());
                            }
                        }
                        widget.setRequired(entry.isEvaluationResult());
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger.info("{}, Expression result EXP_IS_REQUIRED :  {} ", TAG,
                                    entry.isEvaluationResult());
                        }
                        break;
                    case 1: // EXP_IS_HIDDEN
                        if (entry.isEvaluationResult() && widget.isHidden() != entry.isEvaluationResult()) {
                            changedFields.add(widget.getName());
                            if (!widget.getWidgetMembers().isEmpty()) {
                                changedFields.addAll(widget.getWidgetMembers());
                            }
                        }
                        widget.setHidden(entry.isEvaluationResult());
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger.info("{}, Expression result EXP_IS_HIDDEN:  {} ", TAG,
                                    entry.isEvaluationResult());
                        }
                        break;
                    case 2: // EXP_IS_READONLY
                        // Read-only is the inverse of editable: an editable widget that gets true
                        // is counted and made non-editable.
                        if (entry.isEvaluationResult() && widget.isEditable() == entry.isEvaluationResult()) {
                            changedFields.add(widget.getName());
                            if (!widget.getWidgetMembers().isEmpty()) {
                                changedFields.addAll(widget.getWidgetMembers());
                            }
                        }
                        widget.setEditable(!entry.isEvaluationResult());
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger.info("{}, Expression result EXP_IS_READONLY : {} ", TAG,
                                    entry.isEvaluationResult());
                        }
                        break;

                    case 3: // EXP_SET_VALUE
                        String evaluationString = entry.getEvaluationString();
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger.info("{}, Expression result EXP_SET_VALUE: {} ", TAG, evaluationString);
                        }
                        // A value is applied only if the widget accepts it and it differs from the
                        // current value. The widget's resulting value, not the raw string, is then
                        // written to both models.
                        if (widget.validate(evaluationString)) {
                            if (widget.isValueChanged(evaluationString)) {
                                if (SmartItUtils.loggingEnabled) {
                                    SmartItUtils.logger.info("{}, triggering expression evaluation for setValue execution result widgetname={} ", TAG, widget.getName());
                                }
                                widget.setValue(evaluationString);
                                // The displayed ticket may be null; the edited object is always
                                // written.
                                if (ticket != null) {
                                    updateTicketField(ticket, customModified, ticketType, widget.getCustomFieldMetadata(), widget.getValue());
                                }
                                updateTicketField(updatedTicket, customModified, ticketType, widget.getCustomFieldMetadata(), widget.getValue());

                                if (SmartItUtils.loggingEnabled) {
                                    SmartItUtils.logger.info("{}, Invoking setValue  on {} ", TAG, widget.getName());
                                }
                                changedFields.add(widget.getName());
                                if (!widget.getWidgetMembers().isEmpty()) {
                                    changedFields.addAll(widget.getWidgetMembers());
                                }
                            }
                        }
                        break;
                }
                // Each matched widget is redrawn, whether or not anything changed.
                widget.refresh();
            }
        }
        return changedFields;
    }


    /**
     * Returns the names of the member widgets of the given field
     *
     * @param fieldId The name of the field
     */
    public final HashSet<String> getMemberSet(String fieldId) {
        // An unknown id, including the "" used when no action is pending, returns an empty set.
        HashSet<String> changedFields = new HashSet<String>();
        if (formView == null) {
            return changedFields;
        }

        FlyWidget exceptionWidget = formView.widgetsById.get(fieldId);
        if (exceptionWidget != null && exceptionWidget.getWidgetMembers() != null && !exceptionWidget.getWidgetMembers().isEmpty()) {
            for (String widgetName : (List<String>) exceptionWidget.getWidgetMembers()) {
                changedFields.add(widgetName);
            }
        }
        return changedFields;
    }

    /**
     * Refreshes the supplied set of widgets
     *
     * @param changedFields
     */
    public final void refreshWidgetSet(Set<String> changedFields) {
        // Each name is refreshed with 0 as the first argument; a null or empty set does nothing.
        if (formView != null && changedFields != null && !changedFields.isEmpty()) {
            for (String fieldId : changedFields) {
                formView.refreshField(0, fieldId);
            }
        }
    }

    public static void updateTicketField(Object dataObject, Map<String, Object> customMap,
                                          String ticketType, CustomFieldMetadata customFieldMetadata, Object valueToBeApplied) {
        // customFieldMetadata is read here without a check, so it must be non-null.
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, updateTicketFields value={}  ,  field-name={}", TAG, valueToBeApplied, customFieldMetadata.getName());
        }
        // Values of fields not mapped on the ticket object are kept in the custom map
        if (customFieldMetadata.isOotb()) {
            try {
                TicketFieldAccessor.setMappedFieldValue(ticketType,
                        dataObject, customFieldMetadata.getName(), valueToBeApplied);

            } catch (NoSuchFieldException e) {
                if(SmartItUtils.loggingEnabled){
                    SmartItUtils.logger.error(TAG, e);
                }
            }
        } else {
            // Custom values are stored only when their string form is non-empty, so an expression
            // never records a cleared custom field, unlike applyFieldEdit.
            if (valueToBeApplied != null && !TextUtils.isEmpty(valueToBeApplied.toString()) && customMap != null) {
                customMap.put(customFieldMetadata.getName(), valueToBeApplied);
            }
        }
    }

    public final void handleDrawerItemClick(NavDrawerAdapter.MenuItem2 item) {

        // Item types are the codes defined by NavDrawerAdapter entries; -1 does nothing, and
        // unknown types with a url open that url.
        switch (item.type) {
            case -1: {
                break;
            }
            case 1: {
                Intent intent = new Intent(this, UpdatePanelActivity.class);
                // CLEAR_TOP together with SINGLE_TOP brings an existing console instance forward
                // instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            }

            case 2: {
                Intent intent = new Intent(this, MasterConsoleActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            }

            case 3: {
                Intent intent = new Intent(this, SmartRecordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            }
            case 4: {
                Intent intent = new Intent(this, ChooseKnowledgeTemplateActivity.class);
                startActivity(intent);
                break;
            }
            case 5: {
                Intent intent = new Intent(this, BroadcastActivity.class);
                startActivity(intent);
                break;
            }
            case 6: {
                Intent intent = new Intent(this, ChangeRequestActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The change screen is told which ticket type created it through this extra key.
                intent.putExtra("extra created by Ticket Type", TicketType.CHANGE);
                startActivity(intent);
                break;
            }
            case 7: {
                Intent intent = new Intent(this, EditProblemActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("extraType", "problem");
                startActivity(intent);
                break;
            }
            case 8: {
                Intent intent = new Intent(this, EditProblemActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("extraType", "knownerror");
                startActivity(intent);
                break;
            }
            case 9: {
                Intent intent = new Intent(this, GlobalSearchActivity.class);
                startActivity(intent);
                // The search screen opens with a fade instead of the default transition.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }
            case 10: {
                Intent intent = new Intent(this, QRCodeActivity.class);
                // The scan result comes back under code 30001, which this class's onActivityResult
                // does not handle.
                startActivityForResult(intent, 30001);
                break;
            }
            case 11: {
                // Login state is cleared first, then logout clears the rest of the session.
                MyITSMApplication.settings.setLoggedIn(false);
                logout();
                break;
            }
            case 13: {
                Intent intent = new Intent(this, KnowledgeConsoleActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            }
            case 15: {
                Intent intent = new Intent(this, AssetConsoleActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            break;
            case 16: {
                Intent intent = new Intent(this, EditAssetProfileActivity.class);
                Bundle extras = EditAssetProfileActivity.createNewAssetBundle();
                intent.putExtras(extras);
                startActivity(intent);
                break;
            }
            case 18:
                // The reporting details are fetched first; YellowfinLaunchListener handles the
                // response.
                smartReportingRequest = apiClient.getProvider()
                        .getSmartReportingDetails(new YellowfinLaunchListener(this));
                break;

            case 19: {
                String logsClearedMsg = getString(R.string.logs_cleared);

                // The debug log file lives in the app's private files directory.
                String filePath = getFileStreamPath("smart_it_logs.txt").getAbsolutePath();
                File logFile = new File(filePath);
                boolean deleted = false;
                if (logFile.exists()) {
                    deleted = logFile.delete();
                }

                // The failure message is also shown when no log file existed, since deleted stays
                // false then.
                if (!deleted) {
                    logsClearedMsg = "Unable  to clear debug logs";
                }
                Toast.makeText(this, logsClearedMsg, Toast.LENGTH_SHORT).show();
                // When logging is still on, it is set up again so that later entries go to a fresh
                // file.
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.initLogging(MyITSMApplication.instance.getApplicationContext());
                    MyITSMApplication.logBuildInfo();
                }

                break;
            }
            case 20: {
                // Writing the bug report needs access to external storage
                if(androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")!=0) {
                    androidx.core.app.ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 200);
                }
                else {
                    SmartItUtils.reportBug(this);
                }
                break;
            }
            case 21: {
                if (SmartItUtils.logger != null) {
                    SmartItUtils.logger.info("--- Disabling logs now ------ \n");
                    SmartItUtils.logger.info("--- Logs End time : {}", new Date());
                }
                // Logging is turned off in memory, in the preferences and at the root logger, and
                // the drawer redraws so its logging items update.
                SmartItUtils.loggingEnabled = false;
                SmartItUtils.preferences.setKbLogsEnabled(false);
                if (SmartItUtils.logger != null) {
                    ch.qos.logback.classic.Logger rootLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger("ROOT");
                    rootLogger.setLevel(Level.OFF);
                }
                drawerAdapter.notifyDataSetChanged();

                break;
            }
            default:
                if (item.url != null) {
                    Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                    boolean hasNoHandler = getPackageManager().queryIntentActivities(updateIntent, 0).isEmpty();
                    if (hasNoHandler) {
                        updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + item.url));
                        hasNoHandler = getPackageManager().queryIntentActivities(updateIntent, 0).isEmpty();
                    }
                    if (hasNoHandler) {
                        MessageToaster.showShortToast(String.format(getString(R.string.no_app_to_view_template), item.url));
                    } else {
                        startActivity(updateIntent);
                    }
                }
        }
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        drawerToggle.setDrawerIndicatorEnabled(enabled);
    }

    public final void setMenuAlpha(Menu menu, int newAlpha) {
        // An alpha of 0 hides every item, and any other alpha shows them all. onPrepareOptionsMenu
        // passes 0 while the left drawer is visible and 255 otherwise.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);

            Drawable icon = menuItem.getIcon();
            if (icon != null) {
                icon.setAlpha(newAlpha);
            }

            boolean isVisible = newAlpha != 0;
            menuItem.setVisible(isVisible);
        }
    }

    public final void bindPersonHeader(Person person) {
        // person must be non-null. The name view ends up showing the full name, and a grey user
        // icon replaces a missing thumbnail.
        userNameView.setText(MyITSMApplication.settings.getLoginId());
        setCurrentPerson(person);
        userNameView.setText(person.getFullName());
        userRoleView.setText(person.getJobTitle());
        Bitmap thumbnail = person.getThumbnail();
        if (thumbnail != null) {
            userImageView.setImageBitmap(thumbnail);
        } else {
            TextDrawable icon = SmartItUtils.createUserIcon();
            icon.setColor(getResources().getColor(R.color.concrete));
            userImageView.setImageDrawable(icon);
        }

    }

    public final void setAutoAssign(boolean autoAssign) {
        TicketItem item = ticket;
        if (item instanceof TicketItem) {
            item.setAutoAssign(autoAssign);
        } else {
            ((TaskItem) item).setAutoAssign(autoAssign);
        }
    }

    public void initDrawerViews(int drawerLayoutId) {
        // Must be called after the content view is set, since it looks up views by id. The drawer
        // list is optional, and without it only the right drawer is set up.
        drawerLayout = (DrawerLayout) findViewById(drawerLayoutId);

        // The toggle is also registered as the drawer listener, so it follows open and close
        // events.
        drawerToggle = new DrawerToggleListener(this, this, drawerLayout, R.drawable.ic_drawer_dark, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);

        drawerList = (ExpandableListView) findViewById(R.id.drawer_items_list);

        if (hasDrawerList()) {
            drawerLayout.setDrawerShadow(R.drawable.left_drawer_shadow, Gravity.START);
            drawerAdapter = new NavDrawerAdapter(this);
            drawerList.setAdapter(drawerAdapter);

            // Groups of type 100, 14 and 17 only expand or collapse
            drawerList.setOnGroupClickListener((parent, v, groupPosition, id) -> {
                int itemType = drawerAdapter.groupItems.get(groupPosition).type;
                if (itemType != 100 && itemType != 14 && itemType != 17) {
                    handleDrawerItemClick(drawerAdapter.groupItems.get(groupPosition));
                    drawerLayout.closeDrawer(Gravity.START);
                    return true;
                }
                return false;
            });

            // Child rows always run their action and close the left drawer.
            drawerList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
                NavDrawerAdapter.MenuItem2 item = (NavDrawerAdapter.MenuItem2) drawerAdapter.getChild(groupPosition, childPosition);
                handleDrawerItemClick(item);
                drawerLayout.closeDrawer(Gravity.START);
                return true;
            });

            findViewById(R.id.nav_drawer_logout_layout).setOnClickListener((view) -> {
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setView(SmartItUtils.createSectionLabelText(this, getString(R.string.logout_question)))
                        .setNegativeButton(R.string.no, null)
                        .setPositiveButton(R.string.yes, (dialog, which) -> {
                            MyFirebaseMessagingService.cancelAllNotifications(this);
                            MessageToaster.showShortToastRes(R.string.logging_out);
                            logoutRequest = apiClient.getProvider().logout(new LogoutDataListener(DrawerActivity.this));
                        }).create();
                alertDialog.show();
                SmartItUtils.setAlertDialogTitleColor(alertDialog);
            });
            userNameView = (TextView) findViewById(R.id.nav_drawer_user_name);
            userRoleView = (TextView) findViewById(R.id.nav_drawer_user_role);
            userImageView = (ImageView) findViewById(R.id.user_image);
            userInfoBlock = findViewById(R.id.user_info_block);
        }
        drawerLayout.setDrawerShadow(R.drawable.right_drawer_shadow, Gravity.END);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toggle handles the home button only when a drawer list exists. When it does, an open
        // right drawer is closed so both drawers are never open together.
        boolean isHandled = hasDrawerList() && drawerToggle.onOptionsItemSelected(menuItem);

        if (isHandled) {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            }
            return true;
        }
        int id = menuItem.getItemId();

        // When the right drawer is open, the first tap closes its extra view if that is shown and
        // the next tap closes the drawer. When it is closed, the left drawer is closed before the
        // right one opens.
        if (id == R.id.toggle_right_drawer) {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                if (getExtraRightDrawer().isExtraViewShown()) {
                    hideExtraRightPanel();
                } else {
                    closeRightDrawer();
                }
            } else {
                // Close the left drawer before opening the right one
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }

                drawerLayout.openDrawer(Gravity.END);
            }

            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Kept so helpers can reach the menu through getOptionsMenu.
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        MenuItem item = menu.findItem(R.id.toggle_right_drawer);
        if (item != null) {
            // The icon shows the direction the right drawer will move when tapped.
            item.setIcon(drawerLayout.isDrawerOpen(Gravity.END) ? R.drawable.move_right : R.drawable.move_left);
        }
        setMenuAlpha(menu, drawerLayout.isDrawerVisible(Gravity.START) ? 0 : 255);
        return super.onPrepareOptionsMenu(menu);
    }


    public ExtraRightDrawerLayout getExtraRightDrawer() {
        // Right-panel helpers need the extended layout, so a plain DrawerLayout fails here with a
        // clear message.
        if (!(drawerLayout instanceof ExtraRightDrawerLayout))
            throw new IllegalStateException("Make sure you use ExtraRightDrawerLayout instead of DrawerLayout.");
        return (ExtraRightDrawerLayout) drawerLayout;
    }

    public String getTicketId() {
        // Null when no ticket is loaded or the ticket has no id yet; isNewTicket relies on this.
        return ticket == null ? null : ticket.getId();
    }

    @Override
    public void onValue(Object value) {
        // Widget events other than Bundles are ignored, as are Bundles without an action type.
        if (!(value instanceof Bundle)) {
            return;
        }
        Bundle operation = (Bundle) value;
        String actionType = operation.getString("ui_action_type");
        if (actionType == null) {
            SmartItUtils.logger.info("{}, n performAction: actionType is null ", TAG);
            return;
        }
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, performAction: {} ", TAG, actionType);
        }
        // Names added here are refreshed after the switch, but only when a form exists.
        Set<String> memberWidgetSet = new HashSet<String>();
        switch (actionType) {
            case "action_support_group":
            case "assignee":
            case "manager": {
                // The widget id is saved before "extraId" is overwritten with the ticket id for
                // the editor.
                pendingAction = new PendingAction();
                pendingAction.extraId = operation.getString("extraId");
                pendingAction.metadata = null;
                String operationType = operation.getString("ui_action_type");
                operation.putString("extraId", ticketId);
                operation.putString("extraEditOperationType", operationType);
                operation.putString("extraType", ticketType);
                IntentDataHelper.put(operation, ticket, "extraParams");
                operation.putBoolean("extraIsNewTicket", isNewTicket());
                boolean isAutoAssign;
                // The assign-to-me flag compares the coordinator for a manager edit, and the
                // assignee otherwise. The auto-assign flag comes from the edited model's manager
                // or assignee setting.
                if ("manager".equals(operationType)) {
                    operation.putBoolean("extraIsAssignToMe", ViewStyler.isCurrentUser(ticket.getCoordinator()));
                    isAutoAssign = updatedTicket.isAutoAssignManager();
                } else {
                    operation.putBoolean("extraIsAssignToMe", ViewStyler.isCurrentUser(ticket.getAssignee()));
                    isAutoAssign = updatedTicket.isAutoAssign();
                }
                operation.putBoolean("extraIsAutoAssign", isAutoAssign);
                IntentDataHelper.put(operation, parentTicket, "parent_ticket_item");
                operation.putString("parent_ticket_type", parentTicketType);
                Intent intent = new Intent(this, AssigneeUpdateActivity.class);
                intent.putExtras(operation);
                // Code 60101 sends the result through onActivityResult to the "manager" or
                // "assignee" branch of onResult.
                startActivityForResult(intent, 60101);
                break;
            }
            case "action_edit_person": {
                operation.putBoolean("extraIsNewTicket", isNewTicket());
                if (companyName != null) {
                    operation.putString("extraCompany", companyName);
                }
                pendingAction = new PendingAction();
                pendingAction.extraId = operation.getString("extraId");
                pendingAction.metadata = null;
                // While a fragment editor is already showing, a second person editor is not
                // opened. The break in the tablet branch keeps the phone path from running as
                // well.
                if (!fragmentLaunched) {
                    if (isTablet) {
                        DialogFragment fragment = TicketUpdateBaseActivity.createFragment(operation);
                        if (fragment != null) {
                            fragment.setArguments(operation);
                            fragment.show(getFragmentManager(), "PersonNameUpdateFrag");
                            fragmentLaunched = true;
                        }
                        break;
                    }
                    Intent intent = new Intent(this, TicketUpdateBaseActivity.class);
                    intent.putExtras(operation);
                    startActivityForResult(intent, 60301);
                }
                break;
            }
            case "action_edit_category":
                launchCategoryEdit(operation);
                break;
            case "action_pickup_attachment":
                pickAttachment(operation);
                break;
            case "action_date_time": {
                Calendar calendar = Calendar.getInstance();
                // "extraParams" must hold epoch milliseconds as a string, or parseLong throws. The
                // picker opens only when a field type is given, and the "getTime" branch of
                // onResult reads the metadata saved here.
                String timeInMillis = operation.getString("extraParams");
                pendingAction = new PendingAction();
                pendingAction.extraId = operation.getString("extraId");
                pendingAction.metadata = (CustomFieldMetadata) operation.getSerializable("custom_field");
                calendar.setTimeInMillis(Long.parseLong(timeInMillis));
                String fieldType = operation.getString("extraFieldType");
                if (fieldType != null) {
                    DateUtil.showDatePicker(this, calendar, DateUtil.DateType.CUSTOM_FIELD, fieldType);
                }
                break;
            }
            case "action_menu_selection":
            case "action_radio_selection":
            case "action_checkbox_selection":
            case "action_dropbox_selection":
            case "action_edit_field":
                // Direct edits are written at once and the save button is enabled; no editor is
                // opened.
                applyFieldValue((CustomFieldMetadata) operation.getSerializable("extra_field"), operation.get("extra_selected_value"));
                setSaveEnabled(true);
                break;
            case "action_title_field": {
                Object selectedValue = operation.get("extra_selected_value");
                // Title edits use the field name as an out-of-the-box id.
                applyFieldEdit(operation.getString("extra_field"), true, selectedValue);
                setSaveEnabled(true);
                break;
            }
            case "action_edit_phone_email_field": {
                CustomFieldMetadata metadata = (CustomFieldMetadata) operation.getSerializable("extra_field");
                String fieldValue = (String) operation.get("extra_selected_value");
                if (metadata == null) {
                    break;
                }
                Bundle dataInfo = new Bundle();
                // Phone and email edits change the existing contact or customer in place. When
                // there is none, a new Person holding only that value is passed to updateContact
                // or updateCustomer, which makes it the ticket's person.
                if ("contactEmail".equalsIgnoreCase(metadata.getName())) {
                    if (ticket.getContact() != null) {
                        ticket.getContact().setEmail(fieldValue);
                        IntentDataHelper.put(dataInfo, ticket.getContact(), "extraPerson");
                    } else {
                        Person person = new Person();
                        person.setEmail(fieldValue);
                        IntentDataHelper.put(dataInfo, person, "extraPerson");
                    }
                    updateContact(dataInfo);
                    break;
                }
                if ("contactPhone".equalsIgnoreCase(metadata.getName())) {
                    if (ticket.getContact() != null) {
                        ticket.getContact().setPhone(fieldValue);
                        IntentDataHelper.put(dataInfo, ticket.getContact(), "extraPerson");
                    } else {
                        Person person = new Person();
                        person.setPhone(fieldValue);
                        IntentDataHelper.put(dataInfo, person, "extraPerson");
                    }
                    updateContact(dataInfo);
                    break;
                }
                if ("customerEmail".equalsIgnoreCase(metadata.getName())) {
                    if (ticket.getCustomer() != null) {
                        ticket.getCustomer().setEmail(fieldValue);
                        IntentDataHelper.put(dataInfo, ticket.getCustomer(), "extraPerson");
                    } else {
                        Person person = new Person();
                        person.setEmail(fieldValue);
                        IntentDataHelper.put(dataInfo, person, "extraPerson");
                    }
                    updateCustomer(dataInfo);
                    break;
                }
                if ("customerPhone".equalsIgnoreCase(metadata.getName())) {
                    if (ticket.getCustomer() != null) {
                        ticket.getCustomer().setPhone(fieldValue);
                        IntentDataHelper.put(dataInfo, ticket.getCustomer(), "extraPerson");
                    } else {
                        Person person = new Person();
                        person.setPhone(fieldValue);
                        IntentDataHelper.put(dataInfo, person, "extraPerson");
                    }
                    updateCustomer(dataInfo);
                }
                break;
            }
            case "action_dynamic_menu_selection": {
                pendingAction = new PendingAction();
                pendingAction.extraId = operation.getString("extraId");
                pendingAction.metadata = (CustomFieldMetadata) operation.getSerializable("extra_field");
                CustomFieldMetadata metadata = pendingAction.metadata;
                Bundle dataInfo = new Bundle();
                if (metadata != null) {
                    Object currentValue;
                    // For fields mapped onto the ticket, a recorded edit wins, even a null one,
                    // because the check uses containsKey; otherwise the value is read from the
                    // ticket's categorization. Custom fields use only the recorded edit.
                    if (ViewStyler.isTicketField(metadata)) {
                        if (customModifiedAttributes.containsKey(metadata.getName())) {
                            currentValue = customModifiedAttributes.get(metadata.getName());
                        } else {
                            currentValue = CategorizationUtils.getCategoryValue(metadata, ticket);
                        }
                    } else {
                        currentValue = customModifiedAttributes.get(metadata.getName());
                    }
                    String selectedValue = operation.getString("extra_selected_value");
                    // With no current value, the widget's shown value is used unless it is the
                    // "none selected" label. For example, "Hardware" is sent, while the none label
                    // leaves "extraCurrentVal" unset.
                    if (currentValue == null && selectedValue != null
                            && !getString(R.string.none_selected).equalsIgnoreCase(selectedValue)) {
                        currentValue = selectedValue;
                    }
                    if (currentValue != null) {
                        dataInfo.putString("extraCurrentVal", currentValue.toString());
                    }
                }
                dataInfo.putString("extraGrpLayoutId", operation.getString("extraGrpLayoutId"));
                dataInfo.putString("extraType", ticketType);
                dataInfo.putSerializable("custom_field", metadata);
                IntentDataHelper.put(dataInfo, ticket, "extraTicket");
                // The editor receives the whole modified-attribute map, which the "group_field"
                // branch of onResult later updates through the form.
                dataInfo.putSerializable("custom_modified_attributes", (Serializable) customModifiedAttributes);
                dataInfo.putString("extraEditOperationType", "group_field");
                launchUpdateFragment(dataInfo);
                break;
            }
            case "action_edit_site":
                pendingAction = new PendingAction();
                pendingAction.extraId = operation.getString("extraId");
                pendingAction.metadata = null;
                launchUpdateFragment(operation);
                break;
            case "priority": {
                pendingAction = new PendingAction();
                pendingAction.extraId = operation.getString("extraId");
                pendingAction.metadata = (CustomFieldMetadata) operation.getSerializable("extra_field");
                Bundle dataInfo = new Bundle();
                dataInfo.putString("extraId", ticketId);
                dataInfo.putString("extraType", ticketType);
                dataInfo.putBoolean("extraIsNewTicket", isNewTicket());
                dataInfo.putString("extraEditOperationType", "priority");
                // The editor starts from the ticket's current impact, urgency, priority and
                // customer company.
                if (ticket != null) {
                    dataInfo.putString("extraImpact", ticket.getImpact());
                    dataInfo.putString("extraUrgency", ticket.getUrgency());
                    dataInfo.putString("extraCustomerCompany",
                            ticket.getCustomer() != null && ticket.getCustomer().getCompany() != null
                            ? ticket.getCustomer().getCompany().getName() : null);
                    dataInfo.putString("extraPriority", ticket.getPriority());
                }
                launchUpdateFragment(dataInfo);
                break;
            }
            case "status": {
                pendingAction = new PendingAction();
                pendingAction.extraId = operation.getString("extraId");
                pendingAction.metadata = null;
                Bundle dataInfo = new Bundle();
                dataInfo.putString("extraId", ticketId);
                dataInfo.putString("extraType", ticketType);
                if (ticket != null) {
                    IntentDataHelper.put(dataInfo, ticket, "extraParams");
                }
                if (updatedTicket != null) {
                    IntentDataHelper.put(dataInfo, updatedTicket, "extraModifiedTicket");
                }
                // Both the displayed and the edited model are passed, so the editor can offer
                // transitions from the pending status.
                dataInfo.putBoolean("extraIsNewTicket", isNewTicket() || isFromEdit);
                dataInfo.putString("extraEditOperationType", "status");
                launchUpdateFragment(dataInfo);
                break;
            }
            case "action_edit_affected_widget": {
                pendingAction = new PendingAction();
                pendingAction.extraId = operation.getString("extraId");
                pendingAction.metadata = null;
                AssetItemObject assetItemObject = (AssetItemObject) operation.getSerializable("extraAsset");
                boolean isAffectedService = operation.getBoolean("affectedService");
                boolean isAssetRemoved = operation.getBoolean("assetRemoved");
                AssetItemObject prevItemObject = (AssetItemObject) operation.getSerializable("prevService");
                // A new impacted service also sets the ticket's categorization from the asset's
                // product category. A new causal CI sets the resolution categorization from its
                // operational category. Removals change no categories.
                if (isAffectedService) {
                    updateAffectedAsset(prevItemObject, assetItemObject, "impactedService", true, isAssetRemoved);

                    if (isAssetRemoved == false) {
                        setCategoryFromAsset(assetItemObject);
                    }

                } else {
                    updateAffectedAsset(prevItemObject, assetItemObject, "causalCI", true, isAssetRemoved);
                    if (isAssetRemoved == false) {
                        setResolutionFromAsset(assetItemObject);
                    }
                }
                memberWidgetSet = getMemberSet(operation.getString("extraId"));
                break;
            }
            case "action_servicetype_selection": {
                pendingAction = new PendingAction();
                pendingAction.extraId = operation.getString("extraId");
                pendingAction.metadata = (CustomFieldMetadata) operation.getSerializable("extra_field");
                Bundle dataInfo = new Bundle();
                dataInfo.putString("extraId", ticketId);
                dataInfo.putString("extraType", ticketType);
                if (ticket != null) {
                    IntentDataHelper.put(dataInfo, ticket, "extraParams");
                }
                dataInfo.putBoolean("extraIsNewTicket", isNewTicket() || isFromEdit);
                dataInfo.putString("extraEditOperationType", "changeServiceType");
                // Only incidents pass their current service type, which matches
                // confirmServiceTypeChange handling incidents only.
                if (ticket != null && "incident".equals(ticketType)) {
                    dataInfo.putString("serviceType", ticket.getServiceType());
                }
                launchUpdateFragment(dataInfo);
                break;
            }
            case "action_edit_change_reason": {
                String reason = (String) operation.get("extra_selected_value");
                // The reason is compared case-insensitively; the same text in another case is not
                // written again.
                if (reason != null && !reason.equalsIgnoreCase(ticket.getChangeReason())) {
                    ticket.setChangeReason(reason);
                    updatedTicket.setChangeReason(reason);
                }
                if (this instanceof ChangeWizardActivity && TicketType.CHANGE.getRaw().equalsIgnoreCase(ticketType)) {
                    ((ChangeWizardActivity) this).updateSectionIcons();
                }
                break;
            }
            case "action_edit_change_class": {
                String timing = (String) operation.get("extra_selected_value");
                if (timing != null && !timing.equalsIgnoreCase(ticket.getTiming())) {
                    ticket.setTiming(timing);
                    updatedTicket.setTiming(timing);
                }
                if (formView != null) {
                    // Latent changes make the dependent widget required and lock the scheduled dates
                    FlyWidget widget = formView.latentRequiredWidget;
                    if (widget != null) {
                        // A "Latent" class, in any case, makes the dependent widget required and
                        // locks the scheduled dates, and any other class undoes both. The change
                        // class handler is told only when the form says change class applies.
                        widget.setRequired("Latent".equalsIgnoreCase(timing));
                    }
                    ChangeDateWidget datesWidget = formView.scheduledDatesWidget;
                    if (datesWidget != null) {
                        datesWidget.setEditable(!"Latent".equalsIgnoreCase(timing));
                    }
                    if (formView.changeClassHandler != null && formView.isChangeClassApplicable()) {
                        formView.changeClassHandler.onChangeClassSelected(timing);
                    }
                }
                if (this instanceof ChangeWizardActivity && TicketType.CHANGE.getRaw().equalsIgnoreCase(ticketType)) {
                    ((ChangeWizardActivity) this).updateSectionIcons();
                }
                break;
            }
            case "action_edit_change_timing": {
                String timingReason = (String) operation.get("extra_selected_value");
                // A missing current timing reason always counts as a change.
                if (timingReason != null && (ticket.getTimingReason() == null || !timingReason.equalsIgnoreCase(ticket.getTimingReason()))) {
                    ticket.setTimingReason(timingReason);
                    updatedTicket.setTimingReason(timingReason);
                }
                if (this instanceof ChangeWizardActivity && TicketType.CHANGE.getRaw().equalsIgnoreCase(ticketType)) {
                    ((ChangeWizardActivity) this).updateSectionIcons();
                }
                break;
            }
            case "scheduledDates":
            case "actualDates":
            case "targetDate": {
                // All three date kinds open the same editor, whose result comes back to the
                // "changeDate" branch of onResult.
                pendingAction = new PendingAction();
                pendingAction.extraId = operation.getString("extraId");
                pendingAction.metadata = (CustomFieldMetadata) operation.getSerializable("extra_field");
                DateRange range = (DateRange) operation.getSerializable("extraParams");
                String dateType = operation.getString("ui_action_type");
                Bundle dataInfo = new Bundle();
                IntentDataHelper.put(dataInfo, ticket, "extraTicket");
                IntentDataHelper.put(dataInfo, updatedTicket, "extraModifiedTicket");
                dataInfo.putString("ui_action_type", dateType);
                dataInfo.putSerializable("extraParams", range);
                dataInfo.putString("extraId", ticketId);
                dataInfo.putString("extraType", ticketType);
                dataInfo.putString("extraEditOperationType", "changeDate");
                launchUpdateFragment(dataInfo);
                break;
            }
            case "action_field_edit": {
                Object data = operation.get("extraData");
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("{}, performAction: text field edited with {}", TAG, data);
                }
                String fieldName = operation.getString("extraFldName");
                boolean isOotb = operation.getBoolean("is_ootb_field");
                if (!TextUtils.isEmpty(fieldName)) {
                    // An empty field name skips the write, but the save button is still enabled.
                    applyFieldEdit(fieldName, isOotb, data);
                }
                setSaveEnabled(true);
                if (this instanceof ChangeWizardActivity && TicketType.CHANGE.getRaw().equalsIgnoreCase(ticketType)) {
                    ((ChangeWizardActivity) this).updateSectionIcons();
                }
                memberWidgetSet.add(fieldName);
                break;
            }
            case "changeLocation": {
                pendingAction = new PendingAction();
                pendingAction.extraId = operation.getString("extraId");
                Bundle dataInfo = new Bundle();
                if (!fragmentLaunched) {
                    dataInfo.putString("extraId", ticketId);
                    dataInfo.putString("extraType", ticketType);
                    dataInfo.putBoolean("extraIsNewTicket", isNewTicket());
                    dataInfo.putString("extraEditOperationType", "changeLocation");
                    if (ticket != null) {
                        dataInfo.putString("extraCustomerCompany",
                                ticket.getCompany() != null ? ticket.getCompany().getName() : null);
                        dataInfo.putSerializable("extraSite", ticket.getLocation());
                    }
                }
                // Runs even when a fragment is already showing; in that case the editor receives
                // an empty Bundle.
                launchUpdateFragment(dataInfo);
                break;
            }
            case "getCollisions": {
                CollisionRequest collisionRequest = (CollisionRequest) operation.getSerializable("extraParams");
                // A new ticket takes its CI count from the widget before the limit check, and an
                // existing ticket uses otherImpactedAssets.
                if (isNewTicket()) {
                    relatedCiCount = operation.getInt("relatedCIs");
                }

                if(!triggerCollisionCheck())
                    requestCollisions(collisionRequest);
                break;
            }
            case "clickCollision": {
                CollisionRequest collisionRequest = (CollisionRequest) operation.getSerializable("extraParams");
                // The collision flag is read from the "extra_date_cleared" key. Editing is offered
                // only for an existing ticket with write permission on collisions; otherwise the
                // screen opens in new-ticket mode.
                boolean isCollision = operation.getBoolean("extra_date_cleared");
                Intent intent = new Intent(this, CollisionSelectEditActivity.class);
                if (ticket != null) {
                    intent.putExtra("extraId", ticket.getId());
                }
                intent.putExtra("extraType", ticketType);
                IntentDataHelper.put(intent, ticket, "extraTicket");
                intent.putExtra("extraIsCollision", isCollision);
                intent.putExtra("extraCollisionRequest", collisionRequest);
                boolean isAllowed = ticket != null && AccessMapping.hasWritePermission(ticket.getAccessMappings(), AccessMappingId.COLLISION);

                if (this.isNewTicket() || !isAllowed) {
                    intent.putExtra("extraIsNewTicket", true);
                } else {
                    intent.putExtra("extraIsFromEdit", true);
                }
                startActivityForResult(intent, 60301);
                break;
            }
            case "org_selection": {
                String id = operation.getString("extraId");
                SupportOrganization organization = (SupportOrganization) operation.get("extra_selected_value");
                memberWidgetSet = new HashSet<String>();
                // The organization must be non-null. It is written onto the existing customer,
                // which is then set on updatedTicket; a ticket without a customer is left alone.
                if (ticket != null && ticket.getCustomer() != null) {
                    Person person = ticket.getCustomer();
                    if (person == null) {
                        person = new Person();
                        ticket.setCustomer(person);
                    }
                    person.setOrganization(organization.getName());
                    updatedTicket.setCustomer(person);
                    memberWidgetSet = getMemberSet(id);
                }
                break;
            }
            case "providerAction": {
                Action action = (Action) operation.getSerializable("extraAction");
                // actionProvider must be set for this action.
                actionProvider.execute(action, ticketId, ticketType, ticket, parentTicketType, originalTicket);
                break;
            }
            case "addImpactedLocation": {
                pendingAction = new PendingAction();
                // The pending id comes from the "extra_field" key here, not from "extraId"; the
                // result returns to the "impactedLocation" branch of onResult.
                pendingAction.extraId = operation.getString("extra_field");
                Intent intent = new Intent(this, TicketUpdateBaseActivity.class);
                intent.putExtras(operation);
                startActivityForResult(intent, 60301);
                break;
            }
            case "action_location_company":
                launchUpdateFragment(operation);
                break;
            case "action_task_template_selected":
                // Template choices apply only on the ticket edit screen for tasks; elsewhere they
                // are ignored.
                if (this instanceof CustEditTicketActivity && TicketType.TASK.getRaw().equalsIgnoreCase(ticketType)) {
                    OtherTemplate template = (OtherTemplate) operation.getParcelable("taskTemplate");
                    ((CustEditTicketActivity) this).onTemplateSelected(template);
                }
                break;
            case "taskPhase":
                pendingAction = new PendingAction();
                pendingAction.extraId = operation.getString("extraId");
                operation.putString("extraId", ticketId);
                operation.putString("extraType", "task");
                // parentTicket must be a TicketItem with a company. The editor receives the
                // parent's phase and the task's current phase, and it always runs in new-ticket
                // mode.
                operation.putString("extraCompany", ((TicketItem) parentTicket).getCompany().getName());
                operation.putString("extraPhase", ((TicketItem) parentTicket).getTaskPhaseId());
                operation.putString("extraParams", ticket.getTaskPhaseId());
                operation.putString("parent_ticket_type", parentTicketType);
                operation.putBoolean("extraIsNewTicket", true);
                launchUpdateFragment(operation);
                break;
            case "action_update_wo_location":
            default:
                break;
        }
        if (formView != null && !memberWidgetSet.isEmpty()) {
            for (String fieldId : memberWidgetSet) {
                formView.refreshField(0, fieldId);
            }
        }
    }

    /**
     * Stores the given date range on the ticket and on the edited ticket
     */
    public final void applyDateRange(String dateType, DateRange range) {
        // A null range is ignored, and an unrecognised date type stores nothing.
        if (range == null) {
            return;
        }
        Long startDate = range.getStartDate().getTimeInMillis();
        Long endDate = range.getEndDate().getTimeInMillis();
        // For a new ticket, an end date equal to the maximum calendar means the range is open, so
        // null is stored as the end.
        if (isNewTicket() && DateFormatUtils.isMaxCalendar(range.getEndDate())) {
            endDate = null;
        }
        if (dateType.equalsIgnoreCase("scheduledDates")) {
            updatedTicket.setScheduledStartDate(startDate);
            updatedTicket.setScheduledEndDate(endDate);
            ticket.setScheduledStartDate(startDate);
            ticket.setScheduledEndDate(endDate);
        } else if (dateType.equalsIgnoreCase("actualDates")) {
            updatedTicket.setActualStartDate(startDate);
            updatedTicket.setActualEndDate(endDate);
            ticket.setActualStartDate(startDate);
            ticket.setActualEndDate(endDate);
        } else if (dateType.equalsIgnoreCase("targetDate")) {
            // A target date is a single point, so only the start of the range is stored.
            updatedTicket.setTargetDate(startDate);
            ticket.setTargetDate(startDate);
        }
    }

    public void requestCollisions(CollisionRequest request) {
        // The result goes to CollisionDataListener; the returned request replaces any earlier one
        // in collisionRequest.
        collisionRequest = apiClient.getProvider().getCollision(request, new CollisionDataListener(this));
    }

    public void restartLoader(final int loaderId) {
        // Only ids with a loader stored by initiateExpressionEvaluation start; onCreateLoader then
        // takes that loader out of the session.
        if (expressionLoaders.getLoader(loaderId) == null) {
            return;
        }
        this.getLoaderManager().restartLoader(loaderId, new Bundle(), this);
    }

    public void initiateExpressionEvaluation(int loaderId, List<ExpressionEntry> eList, boolean editFlag, String sourceFieldId, boolean isStatusOrManagerRelatedOnly) {
        // A source field already waiting on this loader is not submitted again, until
        // onLoadFinished removes the changed fields.
        if (expressionLoaders.containsField(loaderId, sourceFieldId)) {
            return;
        }
        expressionLoaders.addField(loaderId, sourceFieldId);
        // The mode is "create" for a new ticket, and otherwise "edit" or "view" according to
        // editFlag.
        String mode = isNewTicket() ? "create" : editFlag ? "edit" : "view";
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, initiateExpressionEvalution: How many created ExpressionEvalutionLoader :{} ", TAG, loaderId);

        }
        // The loader receives both models, the custom map and a copy of the pending field set, so
        // later additions to the session do not change it.
        ExpressionEvaluationLoader expLoader = new ExpressionEvaluationLoader(this, eList, ticketType, updatedTicket, ticket, customModifiedAttributes, mode,
                new HashSet<String>(expressionLoaders.getFields(loaderId)), isStatusOrManagerRelatedOnly);

        expressionLoaders.setLoader(loaderId, expLoader);
    }

    @Override
    public Loader<List<ExpressionEntry>> onCreateLoader(final int id, final Bundle args) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, onCreateLoader: ", TAG);
        }
        // The progress dialog shown here is dismissed in onLoadFinished.
        showProgressDialog("", getString(R.string.please_wait));
        ExpressionEvaluationLoader loader = expressionLoaders.getLoader(id);
        // The loader is taken out of the session here. restartLoader then does nothing for this
        // id until initiateExpressionEvaluation stores a new loader.
        expressionLoaders.setLoader(id, (ExpressionEvaluationLoader) null);
        return loader;
    }

    @Override
    public void onLoadFinished(final Loader<List<ExpressionEntry>> loader, final List<ExpressionEntry> expList) {
        boolean editFlag = false;
        dismissProgressDialog();
        if (loader instanceof ExpressionEvaluationLoader) {
            ExpressionEvaluationLoader expLoader = (ExpressionEvaluationLoader) loader;
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{}, onLoadFinished -> For Loader {}  : Change Fields {}", TAG, loader.getId() == 1 ? "PA" : "View", expLoader.changedFields);
            }
            // The changed fields are removed from the loader's pending set, so they can be
            // submitted again.
            HashSet<String> changedFields = expLoader.changedFields;
            expressionLoaders.removeFields(expLoader.getId(), expLoader.changedFields);
            editFlag = expLoader.editFlag;
            // Only a view-mode evaluation on loader 0 marks its fields as processed;
            // cancelPendingExpressions clears those marks when an evaluation yields nothing.
            if (loader.getId() == 0 && !editFlag) {
                expressionLoaders.addChangedFields(changedFields);

            }
        }
        if (expList != null && !expList.isEmpty()) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{}, printing list of expression  ------------------", TAG);
                for (ExpressionEntry entry : expList) {
                    SmartItUtils.logger.info("{}, expressionEntry: original expression={}", TAG, entry.getExpression());
                    SmartItUtils.logger.info("{},  type={}", TAG, entry.getExpType());
                    SmartItUtils.logger.info("{},  evaluation result={}", TAG, entry.isEvaluationResult());
                    SmartItUtils.logger.info("{},  evaluation result string ={}", TAG, entry.getEvaluationString());
                    SmartItUtils.logger.info("{},  isEvaluated={}", TAG, entry.isEvaluated());
                }
                SmartItUtils.logger.info("------------------------------------------------------");
            }
            // Results are stored per loader id; performProviderAction takes the entries stored for
            // loader 1.
            expressionLoaders.storeExecutable(loader.getId(), expList);

            // Loader 1 results only trigger a refresh. Other loaders hand their entries to the
            // screen and enable save. Both paths require the activity to implement
            // CustEditTicketCallback2.
            if (loader.getId() == 1) {
                if (this instanceof CustEditTicketCallback2) {
                    ((CustEditTicketCallback2) this).refresh();
                }
            } else {
                if (this instanceof CustEditTicketCallback2) {
                    ((CustEditTicketCallback2) this).setExpressionEntries(expList, editFlag);
                }
                setSaveEnabled(true);
            }
        } else {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{}, no expression evaluated : ", TAG);
            }
            if (loader.getId() == 0) {
                cancelPendingExpressions();
            }
        }
    }


    @Override
    public void onLoaderReset(final Loader<List<ExpressionEntry>> loader) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, onLoaderReset: ", TAG);
        }
        // Save is enabled again, since no evaluation is pending any more.
        setSaveEnabled(true);
    }

    /**
     * Pick the first event from the setup expression loader and execute the same
     * This has to be the first expression evaluation complete event that got earlier
     * and triggers this
     *
     * @param configuredActions Collection typically all the actions added to the screen
     */
    public void performProviderAction(Collection<Action> configuredActions) {

        ExpressionEntry entry = null;
        // Entries are taken first-in, first-out, and the list slot is set to null once it is
        // empty.
        if (expressionLoaders.executableEntries.containsKey(1)) {
            List<ExpressionEntry> lst = expressionLoaders.executableEntries.get(1);
            if (lst != null && !lst.isEmpty()) {
                entry = lst.remove(0);
                if (lst.isEmpty()) {
                    expressionLoaders.executableEntries.put(1, null);
                }
            }
        }
        if (entry == null) {
            return;
        }
        // Without a matching configured action nothing runs, and the entry is still consumed.
        Action action = expressionLoaders.findAction(configuredActions, entry.getActionId());
        if (action == null) {
            return;
        }
        actionProvider.execute(action, ticketId, ticketType, ticket, parentTicketType, originalTicket);
    }

    public void showProgressDialog(final String title, final String message) {
        // A dialog that is already showing is reused instead of being stacked.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this, title, message);
        }
    }

    /**
     * Records the widget id, and for custom fields the metadata, of the widget whose editor is
     * open.
     */
    public static class PendingAction {
        public CustomFieldMetadata metadata;
        public String extraId;
    }

    @Override
    public void handleAction(final TicketItem parentTicket, final String parentTicketType, final String ticketType, final TicketItem ticket, final Map<String, String> pickedAttachments, final Action item, boolean isDetailsRequired) {

    }

    @Override
    public void startActivity(Intent intent) {
        // Links tapped inside this app carry its package name under the browser application id
        // extra. When such a link is a mailto: link and a ticket is loaded, it opens the ticket
        // e-mail screen instead of an external app.
        String referredApp = intent.getStringExtra("com.android.browser.application_id");
        String dataString = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && TextUtils.equals(getApplicationContext().getPackageName(), referredApp) && ticket != null && dataString != null && dataString.startsWith("mailto:")) {
            // mailto links inside the app open the ticket e-mail screen
            String[] mailTo = new String[1];
            // The recipient is everything after the seven-character "mailto:" prefix; for example
            // "mailto:helpdesk" gives "helpdesk".
            mailTo[0] = dataString.substring(7);
            intent.getDataString();
            // Any failure while composing is logged and swallowed, so the tap does nothing.
            try {
                SmartItUtils.sendTicketEmail(this, mailTo, ticket);
            } catch (Exception ex) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(TAG + " email span onclick", ex);
                }
            }
        } else {
            // Every other intent starts as usual.
            super.startActivity(intent);
        }
    }
}
