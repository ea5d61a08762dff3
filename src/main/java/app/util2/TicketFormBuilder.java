/*
 * Turns a screen layout tree and its custom panel and field metadata into nested LinearLayouts of
 * field widgets for viewing or editing a ticket, then reads values back out of them. A caller
 * constructs the builder with a context, sets the ticket through setTicket or setTicketFromSource,
 * and then calls addScreenLayout or addLayoutWithExpressions. setTicket and setTicketFromSource
 * load the layout metadata and the field actions. The add methods recurse through fixed, row and
 * column layouts down to addFieldsToGroup and createFieldWidget. Each built widget is stored in
 * widgetsById under its field id, and dependentWidgetIds maps a key such as "status", "customer"
 * or "company" to the field ids that are reset when that key changes. Results from editor screens
 * come back through handleActionResult and applyMenuSelection, which update the matching widget
 * and reset its dependents; isFormValid, getEmptyWidgetIds and sendFieldEdits read the filled
 * form.
 */
package app.util2;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.content.res.Resources;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AppBaseActivity;
import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.components.ChangeClassWidget;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.components.SLABar;
import com.zaldetra.myitsm.components.widget.AffectedWidget;
import com.zaldetra.myitsm.components.widget.AssigneeWidget;
import com.zaldetra.myitsm.components.widget.CategorizationWidget;
import com.zaldetra.myitsm.components.widget.ChangeDateWidget;
import com.zaldetra.myitsm.components.widget.CheckBoxFlyField;
import com.zaldetra.myitsm.components.widget.DateTimeFlyField;
import com.zaldetra.myitsm.components.widget.DescriptionWidget;
import com.zaldetra.myitsm.components.widget.DropDownFlyField;
import com.zaldetra.myitsm.components.widget.DynamicMenuFlyField;
import com.zaldetra.myitsm.components.widget.EmailWidget;
import com.zaldetra.myitsm.components.widget.FlyField;
import com.zaldetra.myitsm.components.widget.FlyWidget;
import com.zaldetra.myitsm.components.widget.GroupWidget;
import com.zaldetra.myitsm.components.widget.ImpactedAreaWidget;
import com.zaldetra.myitsm.components.widget.KeyValueFlyField;
import com.zaldetra.myitsm.components.widget.LocationWidget;
import com.zaldetra.myitsm.components.widget.MenuFlyField;
import com.zaldetra.myitsm.components.widget.OrganizationWidget;
import com.zaldetra.myitsm.components.widget.PersonWidget;
import com.zaldetra.myitsm.components.widget.PhoneNumberWidget;
import com.zaldetra.myitsm.components.widget.PriorityWidget;
import com.zaldetra.myitsm.components.widget.RadioFlyField;
import com.zaldetra.myitsm.components.widget.RiskViewWidget;
import com.zaldetra.myitsm.components.widget.ServiceTypeFlyField;
import com.zaldetra.myitsm.components.widget.SiteWidget;
import com.zaldetra.myitsm.components.widget.SupportGroupWidget;
import com.zaldetra.myitsm.components.widget.TaskPhaseWidget;
import com.zaldetra.myitsm.components.widget.TaskTemplateWidget;
import com.zaldetra.myitsm.components.widget.TicketLocationFlyField;
import com.zaldetra.myitsm.components.widget.WOLocationWidget;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.CategoryMetaData;
import com.zaldetra.myitsm.data.model.Collision;
import com.zaldetra.myitsm.data.model.ImpactedLocationHolder;
import com.zaldetra.myitsm.data.model.IncidentRule;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.TaskPhaseItem;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.date.DateRange;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.ActionMappedField;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.CustomPanelMetadata;
import com.zaldetra.myitsm.data.model.response.CustomViewMetaData;
import com.zaldetra.myitsm.data.model.response.Dependency;
import com.zaldetra.myitsm.data.model.response.QueryMenuItem;
import com.zaldetra.myitsm.data.model.response.ScreenLayout;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.data.network.GeoCodeLoader;
import com.zaldetra.myitsm.expression.ExpressionEntry;
import com.zaldetra.myitsm.fragments.customiz.ChangeBannerFragment;
import com.zaldetra.myitsm.util.ConfigurableActionsMap;
import com.zaldetra.myitsm.util.DateUtil;

import app.callbacks.AssetItemCallback;
import app.callbacks.CollisionListener;
import app.callbacks.DataMarker;
import app.callbacks.ValueListener;
import app.date.ExpressionEvaluationLoader;
import app.listeners.ticket.CustEditTicketCallback2;
import app.text.UiHelpers;
import app.ui.mention.spans.TicketTypeSpan;
import app.util.SmartItUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the ticket view and edit screens from the screen layout and the custom field metadata,
 * and keeps track of the created field widgets and the widgets that depend on them.
 */

public class TicketFormBuilder implements LoaderManager.LoaderCallbacks,
        CollisionListener, AssetItemCallback, DataMarker {

    /**
     * Bundle key under which every bundle sent to the ValueListener names its action, for example
     * "status", "action_edit_field", "action_title_field" or "providerAction".
     */
    public static final String ACTION_TYPE = "ui_action_type";
    /**
     * Bundle key that applyMenuSelection copies unchanged from the incoming selection bundle into
     * the operation bundle it builds.
     */
    private static final String GRP_LAYOUT_ID = "extraGrpLayoutId";
    /**
     * Static, so every builder shares it, and it is bound to the looper of the thread that
     * initializes the class. addLayoutWithExpressions removes all pending callbacks on it before
     * posting, so a later layout build cancels an earlier build's delayed expression start.
     */
    public static final Handler mainHandler = new Handler();
    /**
     * Listener passed to the widgets; set when the context implements it.
     */
    public ValueListener actionCallback;
    /**
     * Filled only by addDependentWidget, which appends without checking. The same field id can
     * therefore appear twice under one key, and getDependentWidgetNames then resets that widget
     * twice.
     */
    public HashMap<String, ArrayList<String>> dependentWidgetIds;
    /**
     * Passed on unchanged to each SiteWidget that createWidgetByType builds.
     */
    public final Bundle arguments;
    /**
     * Fixed in the constructor. It selects edit or read-only variants of widgets, headers, title
     * and status layouts, and decides whether action icons are always shown.
     */
    public boolean isEditMode;
    /**
     * Cleared at the start of every addScreenLayout call. It then receives "action_title_field",
     * "status" and, for change tickets, the field id of each widget that was built.
     */
    public ArrayList<String> requiredWidgetIds;
    /**
     * Values for every widget are read from this object through setData or getFieldValueText. It
     * must be set before any layout is added, because several branches dereference it without a
     * null check.
     */
    public TicketItem ticket;
    public String ticketType;
    public final Context context;
    public DescriptionWidget descriptionWidget;
    /**
     * Holds every widget that addFieldsToGroup builds, keyed by the metadata field id. A field
     * whose id is already present is skipped, so each field is built once until addScreenLayout
     * runs with clearWidgets set.
     */
    public HashMap<String, FlyWidget> widgetsById;
    /**
     * Assigned when a "category" widget named "product" is built. The location company widget
     * receives it, so the product field has to be laid out before the location company field for
     * the widget to be passed on.
     */
    public CategorizationWidget productWidget;
    public LocationWidget locationWidget;
    /**
     * Read by the task template and task phase widgets. The task phase branch calls getTaskPhaseId
     * on it, so it must be set when a task with a change parent is edited.
     */
    public TicketItem sourceTicket;
    public TaskPhaseItem taskPhase;
    public String parentType;
    /** Id of the ticket a new task is created under. */
    public String parentId;
    /**
     * Rebuilt by loadActions. Keys are the field ids of the actions' mapped fields, plus request
     * codes from ViewStyler for actions that have no mapped fields. addFieldWithAction looks up
     * widgets here by their ITSM field id.
     */
    public HashMap<Integer, Action> actionsByFieldId;
    public LayoutInflater inflater;
    public String templateName;
    public Fragment fragment;
    /**
     * Key under which addScreenLayout stores the snapshot of required ids for change tickets. It
     * is read but never assigned here, so the caller sets it before each build.
     */
    public String currentPanelId;
    /**
     * Maps a panel id to a copy of requiredWidgetIds as it stood after that panel's
     * addScreenLayout call, for change tickets only.
     */
    public HashMap<String, ArrayList<String>> widgetIdsByPanel;
    public CategorizationWidget operationalWidget;
    public CategorizationWidget resolutionWidget;
    public CategorizationWidget resolutionProductWidget;
    /**
     * The panel list that findPanelById searches. It stays null until setTicket or
     * setTicketFromSource runs, and while it is null no panel fields can be added.
     */
    public CustomViewMetaData customViewMetadata;
    /**
     * When true, the impacted areas section is skipped, no action icons are wrapped around fields,
     * and AffectedWidget is told it was built from a copied change.
     */
    public boolean isCopyMode;
    /**
     * Set only when the panel id is "customerSiteDetails" and the customer has a site. Its
     * geocoding loader uses id 1, which onLoadFinished checks.
     */
    public SiteWidget customerSiteWidget;
    /**
     * Set for any other person site panel when the contact has a site. Its geocoding loader uses
     * id 2.
     */
    public SiteWidget contactSiteWidget;
    /**
     * Non-null only after the edit-mode status section was built with at least one field. The
     * status checks in isFormValid and getEmptyWidgetIds apply only in that case.
     */
    public TextView statusValueView;
    public TextView statusLabelView;
    /**
     * The "scheduledDates" date widget. setTicket, the asset callbacks and setCollisions feed
     * configuration items and collisions to it, and updateScheduleDates locks or unlocks it.
     */
    public ChangeDateWidget scheduledDatesWidget;
    /** The widget that a "Latent" change timing makes required, when the form has one. */
    public FlyWidget latentRequiredWidget;
    /** Told of the change class (timing) the user picks, when set. */
    public ChangeClassHandler changeClassHandler;

    /**
     * Receives the timing string of the change class the user picks. The changeClassHandler field
     * holds it when one is set.
     */
    public interface ChangeClassHandler {
        void onChangeClassSelected(String timing);
    }

    /** True when the form shows the change class. */
    public boolean isChangeClassApplicable() {
        // Scans only widgets already registered in widgetsById, so it returns false until a layout
        // containing a ChangeClassWidget has been built.
        for (FlyWidget widget : widgetsById.values()) {
            if (widget instanceof ChangeClassWidget) {
                return true;
            }
        }
        return false;
    }
    /**
     * Set together with scheduledDatesWidget so that getScheduledDatesWidget can find the same
     * widget again in widgetsById.
     */
    public String scheduledDatesFieldId;
    public ChangeDateWidget actualDatesWidget;
    /**
     * When set, updateScheduleDates clears its scheduled, actual and target dates alongside the
     * ticket's own dates.
     */
    public UpdateIncidentObject updateObject;
    /**
     * Decides in createWidgetByType whether an incident's impactedService or causalCI affected
     * widget is permanently required. When it is null, neither widget is made required.
     */
    public IncidentRule incidentRule;
    /**
     * The "targetDate" date widget. Its need-by checkbox state drives updateScheduleDates after a
     * status or date change.
     */
    public ChangeDateWidget targetDateWidget;
    public TaskPhaseWidget taskPhaseWidget;
    /**
     * getImpactedLocations reads from it; it is null when the form has no "impactedAreas" widget.
     */
    public ImpactedAreaWidget impactedAreaWidget;
    /**
     * Passed into every ChangeDateWidget and ImpactedAreaWidget at creation, so setScheduleMode
     * must be called before the layout is built to affect them. updateScheduleDates also branches
     * on it.
     */
    public boolean scheduleMode;
    /**
     * Wraps a FieldEditHandler that holds this builder. It is created on the constructing thread's
     * looper and is exposed through getMessageHandler.
     */
    public Handler messageHandler;
    /**
     * Added to the summary field only in edit mode and only when the summary is editable, through
     * attachTitleWatcher.
     */
    public TextWatcher titleWatcher;
    /**
     * Set only by the edit-mode title bar. A null value disables the title checks in isFormValid,
     * getEmptyWidgetIds and sendFieldEdits.
     */
    public EditText titleField;
    /**
     * Sorts fields in ascending display order, null fields last. CustomViewBuilder sorts its panels with it too.
     */
    public static Comparator<? super CustomFieldMetadata> fieldOrderComparator =
            (lhs, rhs) -> lhs == null || rhs == null
                    ? (lhs == null ? (rhs == null ? 0 : 1) : -1)
                    : lhs.getDisplayOrder() - rhs.getDisplayOrder();
    /**
     * One instance per builder that holds a back reference to it. Every SLA bar built in view mode
     * uses this same listener.
     */
    public final View.OnClickListener slaBarClickListener = new SlaDetailsClickListener(this);

    /**
     * The collections are allocated first, so the widget maps are never null afterwards.
     * actionCallback is taken from the context only when the context implements ValueListener;
     * otherwise it stays null and every widget is given a null listener.
     */
    public TicketFormBuilder(Context context, Bundle arguments, Fragment fragment,
                             boolean editMode) {
        widgetsById = new HashMap<>();
        dependentWidgetIds = new HashMap<>();
        widgetIdsByPanel = new HashMap<>();
        requiredWidgetIds = new ArrayList<>();
        // The Handler is created with a callback and no explicit looper, so messages sent through
        // it run on the thread that constructed the builder.
        messageHandler = new Handler(new FieldEditHandler(this));
        titleWatcher = new SummaryTextWatcher(this);
        this.context = context;

        if (context instanceof ValueListener) {
            actionCallback = (ValueListener) context;
        }
        this.fragment = fragment;
        isEditMode = editMode;
        this.arguments = arguments;
        // Later layout inflation in addFixedLayout goes through this inflater, which is tied to
        // the given context.
        inflater = LayoutInflater.from(context);
    }

    /**
     * Builds one ExpressionEntry for each non-empty condition on each widget's metadata, in the
     * order required, read-only, hidden, set-value. A widget with all four conditions yields four
     * entries under the same field id; a widget with none yields nothing.
     */
    public List<ExpressionEntry> getExpressionEntries() {
        Map<String, FlyWidget> entries = widgetsById;

        List<ExpressionEntry> exp = new ArrayList<>();
        for (Map.Entry<String, FlyWidget> fwe : entries.entrySet()) {
            FlyWidget widget = fwe.getValue();
            String key = fwe.getKey();

            // Null widgets and widgets without metadata are skipped, so their conditions are never
            // evaluated.
            if (widget == null) {
                continue;
            }

            CustomFieldMetadata metadata = widget.getCustomFieldMetadata();
            if (metadata == null) {
                if (SmartItUtils.loggingEnabled)
                    SmartItUtils.logger.info("{}, oops field metadata is null: ", "ScreenLayoutUtil");
                continue;
            }

            // The entry records both the widget's map key and the metadata name, so the evaluator
            // can find the field either way.
            if (!TextUtils.isEmpty(metadata.getRequiredCondition())) {
                ExpressionEntry expRequired = new ExpressionEntry(metadata.getRequiredCondition(),
                        key, ExpressionEntry.EXPRESSION_TYPE.EXP_IS_REQUIRED);
                expRequired.setFieldName(metadata.getName());
                exp.add(expRequired);
                if (SmartItUtils.loggingEnabled)
                    SmartItUtils.logger.info("{}, adding expression for required condition: ", "ScreenLayoutUtil");
            }

            if (!TextUtils.isEmpty(metadata.getReadOnlyCondition())) {
                ExpressionEntry expEditable = new ExpressionEntry(metadata.getReadOnlyCondition(),
                        key, ExpressionEntry.EXPRESSION_TYPE.EXP_IS_READONLY);
                expEditable.setFieldName(metadata.getName());
                exp.add(expEditable);
                if (SmartItUtils.loggingEnabled)
                    SmartItUtils.logger.info("{}, adding expression for editable condition: ", "ScreenLayoutUtil");
            }

            if (!TextUtils.isEmpty(metadata.getHideCondition())) {
                ExpressionEntry expHide = new ExpressionEntry(metadata.getHideCondition(),
                        key, ExpressionEntry.EXPRESSION_TYPE.EXP_IS_HIDDEN);
                expHide.setFieldName(metadata.getName());
                exp.add(expHide);
                if (SmartItUtils.loggingEnabled)
                    SmartItUtils.logger.info("{}, adding expression for hidden condition: ", "ScreenLayoutUtil");
            }

            if (!TextUtils.isEmpty(metadata.getSetValueCondition())) {
                ExpressionEntry expSetValue = new ExpressionEntry(metadata.getSetValueCondition(),
                        key, ExpressionEntry.EXPRESSION_TYPE.EXP_SET_VALUE);
                expSetValue.setFieldName(metadata.getName());
                exp.add(expSetValue);
                if (SmartItUtils.loggingEnabled)
                    SmartItUtils.logger.info("{}, adding expression for setValue condition: ", "ScreenLayoutUtil");
            }

        }
        // The order across widgets follows HashMap iteration, not display order. Only the order
        // within a single widget's four conditions is fixed.
        return exp;
    }

    /**
     * Check if the form in current state is valid.
     * <p/>
     * Stops at first failed validation check.
     *
     * @return true if the form is valid
     */
    public boolean isFormValid() {
        // Checks run in a fixed order: title, then status, then widgets. The method returns false
        // at the first failure, so later problems go unreported; getEmptyWidgetIds collects all of
        // them instead.
        if (titleField != null && TextUtils.isEmpty(titleField.getText().toString())) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error("isFormValid failed for title {} ", titleField.getText().toString());
            }
            return false;
        }

        // The status counts as missing when the text is empty or equals the "none set" label
        // ignoring case, which is exactly the text showStatus writes for a null status.
        if (statusValueView != null && (TextUtils.isEmpty(statusValueView.getText().toString())
                || context.getResources().getString(
                R.string.label_none_set).equalsIgnoreCase(statusValueView.getText().toString()))) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.error("isFormValid failed for status {}", statusValueView.getText().toString());
            return false;
        }

        if (widgetsById != null && !widgetsById.isEmpty()) {
            for (Map.Entry<String, FlyWidget> fwe : widgetsById.entrySet()) {
                FlyWidget widget = fwe.getValue();

                if (widget != null) {
                    if (SmartItUtils.loggingEnabled) SmartItUtils.logger.error("isFormValid checking for {} , {}",
                            widget.getCustomFieldMetadata().getName(), widget.getValue());

                    // isWidgetEmpty returns false for every widget that is not required, so only
                    // required widgets can fail here.
                    if (isWidgetEmpty(widget)) {
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger.error("isFormValid failed for  name ={}, value={}",
                                    widget.getCustomFieldMetadata().getName(), widget.getValue());
                        }
                        return false;
                    } else if (widget instanceof ChangeClassWidget) {
                        if (!((ChangeClassWidget) widget).isValid()) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    public boolean isScheduleMode() {
        return scheduleMode;
    }

    /**
     * Sends the edited field values to the listener.
     */
    public void sendFieldEdits() {
        // The title is sent first, as action "action_title_field" with field "summary", and only
        // when the edit-mode title field exists.
        Bundle bundle = new Bundle();
        if (titleField != null) {
            bundle.putString(ACTION_TYPE, "action_title_field");
            bundle.putString("extra_field", "summary");
            bundle.putString("extra_selected_value", titleField.getText().toString());
            // When the context is not a ValueListener, nothing is delivered, but the bundles are
            // still built.
            if (context instanceof ValueListener) {
                ((ValueListener) context).onValue(bundle);
            }
        }
        // Each widget gets a new bundle from createSingleBundle, so the title bundle's keys do not
        // carry over. Widgets that are neither phone, email, key-value nor description are not
        // sent.
        if (widgetsById != null && !widgetsById.isEmpty()) {
            for (Map.Entry<String, FlyWidget> fwe : widgetsById.entrySet()) {
                FlyWidget widget = fwe.getValue();
                //phone and email widgets are sent only when they have a value.
                if (widget instanceof PhoneNumberWidget || widget instanceof EmailWidget) {
                    // Phone and email values are sent only when toString gives a non-empty string,
                    // so clearing one of these fields produces no edit.
                    if (widget.getValue() != null && !TextUtils.isEmpty(widget.getValue().toString())) {
                        bundle = UiHelpers.createSingleBundle(ACTION_TYPE, "action_edit_phone_email_field");
                        bundle.putString("extraId", widget.fieldId);
                        bundle.putSerializable("extra_field", widget.getCustomFieldMetadata());
                        bundle.putSerializable("extra_selected_value", (Serializable) widget.getValue());
                        if (context instanceof ValueListener) {
                            ((ValueListener) context).onValue(bundle);
                        }
                    }
                } else if (widget instanceof KeyValueFlyField || widget instanceof DescriptionWidget) {
                    bundle = UiHelpers.createSingleBundle(ACTION_TYPE, "action_edit_field");
                    bundle.putString("extraId", widget.fieldId);
                    bundle.putSerializable("extra_field", widget.getCustomFieldMetadata());
                    bundle.putSerializable("extra_selected_value", (Serializable) widget.getValue());
                    if (context instanceof ValueListener) {
                        ((ValueListener) context).onValue(bundle);
                    }
                }
            }
        }
    }

    /**
     * Geocodes the address text that createWidgetByType put under "extra_text". With null args the
     * text stays empty; a bundle without that key yields null instead.
     */
    @Override
    public Loader<Address> onCreateLoader(int id, Bundle args) {
        String text = "";
        if (args != null) {
            text = args.getString("extra_text");
        }
        return new GeoCodeLoader(context, text);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Data is cast to Address, so this callback expects only the GeoCodeLoader results it
        // created itself.
        Address address = (Address) data;
        if (address == null) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info("{} onLoadFinished data is null ", "ScreenLayoutUtil");
        } else {
            // The loader id chooses the widget: 1 is the customer site and 2 is the contact site.
            // A result for a hidden widget is dropped, and a result for id 2 is dropped when the
            // customer branch already matched id 1.
            if (customerSiteWidget != null && !customerSiteWidget.isHidden() && loader.getId() == 1) {
                customerSiteWidget.setLocation(address);
            } else if (contactSiteWidget != null && !contactSiteWidget.isHidden() && loader.getId() == 2) {
                contactSiteWidget.setLocation(address);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info("{} onLoaderReset  ", "ScreenLayoutUtil");
    }


    /**
     * Reached from the static checkMaxLength bridge, so a watcher holding the builder can trigger
     * the error check on the title.
     */
    protected void checkMaxLength(TextView editText, int maxLength) {
        updateMaxLengthError(editText, maxLength);
    }

    /**
     * A null ticket type returns before the map is replaced, so any earlier actionsByFieldId stays
     * as it was. For types other than incident, change, workorder and task, the map becomes empty.
     */
    public final void loadActions() {
        if (ticketType == null) {
            return;
        }
        actionsByFieldId = new HashMap<>();
        if ("incident".equals(ticketType) ||
                "change".equals(ticketType) ||
                "workorder".equals(ticketType) ||
                "task".equals(ticketType)) {
            // The action list comes from the application settings for the current ticket type and
            // may be null or empty.
            ArrayList<Action> actions = MyITSMApplication.settings.getActionList(ticketType);
            if (actions != null && !actions.isEmpty()) {
                // Sorting happens before the map is filled. When two actions map the same field
                // id, the one later in sorted order wins, because put overwrites the earlier
                // entry.
                ConfigurableActionsMap.sortActions(actions);

                for (Action item : actions) {
                    if (item.getMappedFields() != null) {
                        // An action with several mapped fields is stored once per field id, so
                        // each of those fields gets the same action icon.
                        for (ActionMappedField mappedField : item.getMappedFields()) {
                            actionsByFieldId.put(mappedField.getFieldId(), item);
                        }
                    } else {
                        // An action without mapped fields is stored under a key obtained from
                        // ViewStyler.nextRequestCode, so it is still kept in the map.
                        int fieldId = ViewStyler.nextRequestCode();
                        if (item.getMappedFields() != null && !item.getMappedFields().isEmpty()) continue;
                        actionsByFieldId.put(fieldId, item);
                    }
                }
            }
        }
    }

    /**
     * The name is upper-cased before matching, so it is case-insensitive. "assignmentSection" and
     * "assignment" give the same string. "Additional Info" with a space maps to the "more" string,
     * while "additionalInfo" maps to the additional info string. Unknown names come back
     * upper-cased, and null or empty gives "".
     */
    public final String getSectionTitle(String title) {
        if (TextUtils.isEmpty(title))
            return "";
        String upperTitle = title.toUpperCase();
        switch (upperTitle) {
            case "CUSTOMERCONTACTSECTION":
                return context.getString(R.string.customer_contact_details);
            case "DETAILSSECTION":
                return context.getString(R.string.details);
            case "ASSIGNMENTSECTION":
            case "ASSIGNMENT":
                return context.getString(R.string.assignment);
            case "ADDITIONALINFO":
                return context.getString(R.string.additional_info_section);
            case "AFFECTEDSECTION":
                return context.getString(R.string.affected_section);
            case "SCHEDULEDDATESSECTION":
                return context.getString(R.string.scheduled_dates_section);
            case "TARGETDATESECTION":
                return context.getString(R.string.target_date_section);
            case "TEMPLATESECTION":
                return context.getString(R.string.template_section);
            case "ACTUALDATESSECTION":
                return context.getString(R.string.actual_dates_section);
            case "IMPACTEDAREASSECTION":
                return context.getString(R.string.label_impacted_areas);
            case "STATUSSECTION":
                return context.getString(R.string.status);
            case "CATEGORIZATION":
                return context.getString(R.string.categorization_caps);
            case "REQUESTEDFORSECTION":
                return context.getString(R.string.requested_for);
            case "TITLEBARSECTION":
                return context.getString(R.string.overview);
            case "DATESSECTION":
                return context.getString(R.string.dates_step);
            case "ADDITIONAL INFO":
                return context.getString(R.string.more);
            default:
                return upperTitle;
        }
    }

    /**
     * Edit mode inflates a header TextView that shows the title. View mode builds a blank divider
     * that is half_margin tall, has half_margin margins above and below, and is coloured alto; the
     * given title is not shown there.
     */
    public final View createSectionHeader(String strHeader) {
        final TextView header;
        final int padding = (int) context.getResources().getDimension(
                R.dimen.half_margin);
        if (isEditMode) {
            LayoutInflater inflater = LayoutInflater.from(context);
            header = (TextView) inflater.inflate(R.layout.header_textview, null, false);
            header.setText(strHeader);
        } else {
            header = new TextView(context);
            LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, padding);
            headerLayoutParams.setMargins(0, padding, 0, padding);
            header.setLayoutParams(headerLayoutParams);
            header.setBackgroundColor(context.getResources().getColor(R.color.alto));
        }
        return header;
    }

    /**
     * Reads the named field of the item through TicketFieldAccessor. A missing field is logged and
     * treated as null, so the method returns null. A non-empty value is localized through
     * MetadataRepository, while an empty string is returned unchanged.
     */
    public static String getFieldValueText(String ticketType, Object item,
                                           String key) {
        TicketType ttype = TicketType.fromRaw(ticketType);
        Object orig = null;
        try {
            orig = TicketFieldAccessor.resolveFieldValue(item, ticketType, key);
        } catch (NoSuchFieldException e) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.error("ScreenLayoutUtil" + e.getMessage(), e);
        }

        if (orig != null) {
            String value = orig.toString();
            if (!TextUtils.isEmpty(value)) {
                value = MetadataRepository.getLocalizedValue(ttype, key, value);
            }
            return value;
        }
        return null;
    }

    /**
     * The ticket and type are stored first, then the layout metadata is loaded for that type, then
     * scheduled dates receive the ticket's impacted service, and finally actions are loaded, which
     * needs ticketType. A null ticket fails the instanceof check and skips the asset step.
     */
    public void setTicket(TicketItem ticket, String ticketType) {
        this.ticket = ticket;
        this.ticketType = ticketType;
        this.customViewMetadata = MetadataRepository.getLayoutMetadata(ticketType);
        if (scheduledDatesWidget != null && ticket instanceof TicketItem) {
            scheduledDatesWidget.addConfigurationItem((AssetItemObject) ticket.getImpactedService());
        }
        loadActions();
    }

    /**
     * Unlike isFormValid, every failure is collected. The title adds "action_title_field", the
     * status adds "status", and each empty required widget adds its field id. An invalid
     * ChangeClassWidget adds "timingReason" even when its own id was already added.
     */
    public ArrayList<String> getEmptyWidgetIds() {
        ArrayList<String> emptyFieldNames = new ArrayList<>();

        if (titleField != null && TextUtils.isEmpty(titleField.getText().toString())) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error("getChangeEmptyWidgets failed for title {}", titleField.getText().toString());
            }
            emptyFieldNames.add("action_title_field");
        }

        if (statusValueView != null && (TextUtils.isEmpty(statusValueView.getText().toString())
                || context.getResources().getString(
                R.string.label_none_set).equalsIgnoreCase(statusValueView.getText().toString()))) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.error("getChangeEmptyWidgets failed for status {}", statusValueView.getText().toString());
            emptyFieldNames.add("status");
        }


        if (widgetsById != null && !widgetsById.isEmpty()) {
            for (Map.Entry<String, FlyWidget> fwe : widgetsById.entrySet()) {
                FlyWidget widget = fwe.getValue();
                if (widget != null) {
                    if (SmartItUtils.loggingEnabled)
                        SmartItUtils.logger.info("getChangeEmptyWidgets  checking for {} , {} ",
                                widget.getCustomFieldMetadata().getName(), widget.getValue());
                    if (isWidgetEmpty(widget)) {
                        emptyFieldNames.add(widget.getFieldID());
                    }
                    if (widget instanceof ChangeClassWidget) {
                        if (!((ChangeClassWidget) widget).isValid()) {
                            emptyFieldNames.add("timingReason");
                        }
                    }
                }
            }
        }
        return emptyFieldNames;
    }

    /**
     * Values are read using the source ticket type, while panels come from the destination type's
     * layout. This lets a ticket's data fill another type's form. Actions are loaded for the
     * source type.
     */
    public void setTicketFromSource(TicketItem item, String sourceType, String destinationType) {
        this.ticket = item;
        this.ticketType = sourceType;
        this.customViewMetadata = MetadataRepository.getLayoutMetadata(destinationType);
        if (scheduledDatesWidget != null && item != null) {
            scheduledDatesWidget.addConfigurationItem((AssetItemObject) item.getImpactedService());
        }
        loadActions();
    }


    /**
     * Follows the same type order as createFieldWidget but has no menu branch and registers no
     * dependencies. An unrecognised type gets an editable KeyValueFlyField here rather than a
     * read-only generic field.
     */
    public FlyWidget createWidget(String fieldId, String panelId, CustomFieldMetadata metadata, ConstraintLayout.LayoutParams params) {
        FlyWidget genericFlyWidget = null;
        if (metadata != null && metadata.getDataType() != null) {
            String type = metadata.getDataType();
            if ("widget".equalsIgnoreCase(type)) {
                genericFlyWidget = createWidgetByType(fieldId, panelId, metadata);
            } else if ("group".equalsIgnoreCase(type)) {
                genericFlyWidget = createGroupWidget(fieldId, metadata);
            } else if ("textField".equalsIgnoreCase(type)) {
                genericFlyWidget = createGenericField(fieldId, metadata);
            } else if (KeyValueFlyField.isSimpleType(type)) {
                genericFlyWidget = new KeyValueFlyField(context, isEditMode, fieldId);
                genericFlyWidget.setLayoutParams(params);
            } else if (DateTimeFlyField.isDateType(type)) {
                genericFlyWidget = new DateTimeFlyField(context, isEditMode, fieldId);
                genericFlyWidget.setLayoutParams(params);
            } else if (RadioFlyField.isRadioType(type)) { //Radio group
                genericFlyWidget = new RadioFlyField(context, isEditMode, fieldId);
                genericFlyWidget.setLayoutParams(params);
            } else if (CheckBoxFlyField.isCheckboxType(type)) { //Checkbox Fields
                genericFlyWidget = new CheckBoxFlyField(context, isEditMode, fieldId);
                genericFlyWidget.setLayoutParams(params);
            } else if (metadata.getName().equalsIgnoreCase("changeReason")) {
                genericFlyWidget = new ChangeClassWidget(context, isEditMode, fieldId);
                genericFlyWidget.setLayoutParams(params);
            } else if (DropDownFlyField.isDropDownType(type)) { //Drop down Menu
                genericFlyWidget = new DropDownFlyField(context, isEditMode, fieldId);
                genericFlyWidget.setLayoutParams(params);
            } else {
                if (SmartItUtils.loggingEnabled)
                    SmartItUtils.logger.info("{} No specific field found , so using generic way  for the {}  , datatype={}",
                            "ScreenLayoutUtil", metadata.getName(), type);
                genericFlyWidget = new KeyValueFlyField(context, isEditMode, fieldId);
                genericFlyWidget.setLayoutParams(params);
            }

        }
        // Every created widget is bound to the metadata and ticket, given the listener and
        // refreshed before it is returned, whichever branch built it.
        if (genericFlyWidget != null) {
            genericFlyWidget.setData(metadata, ticket, ticketType);
            genericFlyWidget.setListener(actionCallback);
            genericFlyWidget.refresh();
        }


        return genericFlyWidget;
    }

    /**
     * Looks the widget up again by the stored field id. It returns null when no scheduled dates
     * field was built, or when that id now maps to a widget that is not a ChangeDateWidget.
     */
    public final ChangeDateWidget getScheduledDatesWidget() {
        if (TextUtils.isEmpty(scheduledDatesFieldId)) {
            return null;
        }

        if (widgetsById == null) {
            return null;
        }

        FlyWidget widget = widgetsById.get(scheduledDatesFieldId);
        if (!(widget instanceof ChangeDateWidget)) {
            return null;
        }
        return (ChangeDateWidget) widget;
    }

    /**
     * The item is ignored until the scheduled dates widget exists, so assets added before the
     * layout is built are not passed on.
     */
    public void addAsset(AssetItemObject item) {
        if (item != null && scheduledDatesWidget != null) {
            scheduledDatesWidget.addConfigurationItem(item);
        }
    }

    public void removeAsset(AssetItemObject item) {
        if (item != null && scheduledDatesWidget != null) {
            scheduledDatesWidget.removeConfigurationItem(item);
        }
    }

    /**
     * Each screen layout becomes a LinearLayout tagged with its id. Its content is built by layout
     * kind, and nested "row" layouts recurse with addTitle false, so only the top level gets
     * section headers.
     */
    public final void addRowPanels(LinearLayout parentLayout, ScreenLayout[] screenLayouts, boolean addTitle) {
        if (screenLayouts != null && screenLayouts.length > 0) {
            parentLayout.setOrientation(LinearLayout.VERTICAL);
            for (ScreenLayout screenLayout : screenLayouts) {

                // The template section is not shown for a task whose parent is a known error or a
                // problem.
                if ("templateSection".equalsIgnoreCase(screenLayout.getName())
                        && "task".equalsIgnoreCase(ticketType)
                        && ("knownerror".equalsIgnoreCase(parentType)
                        || "problem".equalsIgnoreCase(parentType))) {
                    //the template section is not shown for tasks whose parent is a known error or problem
                    continue;
                }

                // Copy mode leaves out the whole impacted areas section, including its header.
                if (isCopyMode && "IMPACTEDAREASSECTION".equalsIgnoreCase(screenLayout.getName())) {
                    continue;
                }
                if (SmartItUtils.loggingEnabled)
                    SmartItUtils.logger.info("ScreenLayoutUtil Adding row :" + screenLayout.getName());
                LinearLayout sectionLayout = createTaggedLayout(context, screenLayout.getId());

                // A non-null layout string other than fixed, row or column matches no branch, and
                // the section is added empty.
                if (screenLayout.getLayout() != null && screenLayout.getLayout().equalsIgnoreCase("fixed")) {
                    addFixedLayout(sectionLayout, screenLayout);
                } else if (screenLayout.getLayout() != null && screenLayout.getLayout().equalsIgnoreCase("row")) {
                    addRowPanels(sectionLayout, screenLayout.getPanels(), false);
                } else if (screenLayout.getLayout() != null && screenLayout.getLayout().equalsIgnoreCase("column")) {
                    addColumnPanels(sectionLayout, screenLayout.getPanels());
                } else if (screenLayout.getLayout() == null) {
                    addPanelFields(sectionLayout, screenLayout.getId(), screenLayout.getName(), LinearLayout.VERTICAL);
                }
                // The header is decided after the section's fields are built, because
                // hasVisibleChild inspects them. In edit mode the titled header goes above the
                // section; in view mode the divider goes after it. A section with nothing visible
                // gets no header in either mode.
                if (addTitle) {
                    if (isEditMode) {
                        if (hasVisibleChild(sectionLayout))
                            parentLayout.addView(createSectionHeader(getSectionTitle(screenLayout.getName())));
                        parentLayout.addView(sectionLayout);
                    } else {
                        parentLayout.addView(sectionLayout);
                        if (hasVisibleChild(sectionLayout))
                            parentLayout.addView(createSectionHeader(getSectionTitle(screenLayout.getName())));
                    }
                } else {
                    parentLayout.addView(sectionLayout);
                }
            }
        }
    }

    /**
     * Returns true at the first visible leaf found depth-first. A LinearLayout child is recursed
     * into before the FlyWidget check applies. A FlyWidget counts as invisible only when isHidden
     * is true, and any other view counts as visible whatever its visibility. A null or childless
     * layout gives false.
     */
    public final boolean hasVisibleChild(LinearLayout layout) {
        if (layout == null || layout.getChildCount() == 0) {
            return false;
        }

        boolean status = false;

        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            if (view instanceof LinearLayout) {
                status = hasVisibleChild((LinearLayout) view);
            } else {
                if (view instanceof FlyWidget && ((FlyWidget) view).isHidden()) {
                    status = false;
                } else {
                    status = true;
                }
            }

            if (status) {
                return status;
            }
        }
        return status;
    }

    /**
     * Ids are compared ignoring case, and the first match in the metadata's panel order wins. A
     * null customViewMetadata returns null, and addPanelFields then adds nothing.
     */
    public final CustomPanelMetadata findPanelById(String id) {
        if (customViewMetadata == null) {
            return null;
        }

        for (CustomPanelMetadata metadata : customViewMetadata.getPanels()) {
            if (metadata == null) {
                continue;
            }

            if (metadata.getId().equalsIgnoreCase(id)) {
                return metadata;
            }
        }

        return null;
    }

    /**
     * Always builds a ReadOnlyFlyField, even in edit mode. The value text comes from the ticket by
     * the metadata name. An exception while reading or setting it is only logged, and the field is
     * returned without its label and value.
     */
    public final FlyField createGenericField(String fieldId, CustomFieldMetadata metaData) {
        FlyField field = new ReadOnlyFlyField(this, context, isEditMode, fieldId);

        if (metaData == null) {
            return field;
        }

        try {
            String value = getFieldValueText(ticketType, ticket, metaData.getName());
            field.setLabelAndValue(metaData.getLabel(), value);
            field.setValueHidingLabel(value, metaData.isHideLabel());
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.error("ScreenLayoutUtil" + e.getMessage(), e);
        }
        return field;
    }

    public final void addFixedLayout(LinearLayout parent, final ScreenLayout screenLayout) {
        String name = screenLayout.getName();
        if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("{}, addFixedLayout: {}",
                "ScreenLayoutUtil", name);
        // The view-mode title layout is the default. Section names other than those listed below
        // keep it, and it is inflated for them as well.
        int layoutId = com.zaldetra.myitsm.R.layout.ticket_title_layout;
        //do not create for summarySection
        if ("summarySection".equalsIgnoreCase(name)) {
            return;
        } else if ("titleBarSection".equalsIgnoreCase(name)) {
            if (isEditMode) {
                layoutId = R.layout.ticket_title_edit_layout;
            }
        } else if ("statusSection".equalsIgnoreCase(name)) {
            layoutId = isEditMode ? R.layout.ticket_status_edit_layout : R.layout.ticket_status_bar;
        } else if ("changeBannerSection".equalsIgnoreCase(name)) {
            layoutId = R.layout.change_banner_layout;
        }

        // With a non-null root, inflate attaches the layout to parent and returns parent itself.
        // The findViewById calls below therefore search the whole parent, not only the inflated
        // layout.
        ViewGroup childView = (ViewGroup) inflater.inflate(layoutId, parent);

        if ("titleBarSection".equalsIgnoreCase(name)) {

            if (isEditMode) {
                // The summary is limited to 255 characters for tasks and 100 for every other type.
                // For example, typing the 100th character of an incident summary fills the field,
                // and the filter rejects any further input.
                int maxSummaryLength = "task".equalsIgnoreCase(ticketType) ? 255 : 100;
                InputFilter.LengthFilter filter = new InputFilter.LengthFilter(maxSummaryLength);

                titleField = (EditText) childView.findViewById(R.id.title_value);
                String hintType = String.format(context.getResources().getString(R.string.ticket_hint_type_title),
                        TicketHelper.getTypeLabel(context, ticketType));
                titleField.setHint(hintType);
                titleField.setHintTextColor(context.getResources().getColor(R.color.red_regular));
                titleField.setFilters(new InputFilter[]{filter});
                // MaxLengthTextWatcher shows the "max length reached" error once the text length
                // reaches the filter's limit, through the builder's checkMaxLength.
                titleField.addTextChangedListener(new MaxLengthTextWatcher(this));
                if (ticket != null) {
                    titleField.setText(ticket.getSummary());
                    // The summary is editable only when the ticket's access mappings allow writing
                    // the summary. When it is not editable, no title watcher is attached.
                    boolean canEdit = FlyWidget.canEditFieldByName(AccessMappingId.SUMMARY.name().toLowerCase(), ticket, true);
                    titleField.setEnabled(canEdit);
                    if (canEdit) {
                        attachTitleWatcher(titleField);
                    } else {
                        attachTitleWatcher(null);
                    }
                }
                // The title is marked required in edit mode even when no ticket was set and the
                // field stays empty.
                requiredWidgetIds.add("action_title_field");
            } else {
                // View mode shows the type icon, the summary and the last updated time. It reads
                // the ticket without a null check, so a ticket must be set.
                final FontIconTextView statusBarThumbnail = (FontIconTextView) childView
                        .findViewById(R.id.ticketTypeThumbnail);
                final TextView summary = (TextView) childView.findViewById(R.id.ticketSummary);
                final TextView updateDateText = (TextView) childView.findViewById(R.id.ticketUpdateDateTextView);
                if (ticketType != null) {
                    int iconResId = TicketType.iconResId(ticketType, ticket);
                    statusBarThumbnail.setIcon(iconResId);
                }
                // The "last updated" label is always shown. The date is appended only when the
                // ticket has a modified date and formatting gives a non-null string.
                StringBuilder text = new StringBuilder(context.getResources().getString(R.string.last_updated_colon));
                if (ticket.getModifiedDate() != null) {
                    String modifiedDate = DateUtil.formatDateTime(ticket.getModifiedDate());
                    if (modifiedDate != null) {
                        text.append(modifiedDate);
                    }
                }
                updateDateText.setText(text.toString());
                summary.setText(ticket.getSummary());
            }
        } else if ("statusSection".equalsIgnoreCase(name)) {
            if (isEditMode) {
                // find the panel metadata of the first status panel
                ScreenLayout[] screenLayouts = screenLayout.getPanels();

                if (screenLayouts == null || screenLayouts.length == 0) {
                    return;
                }

                CustomPanelMetadata customPanelMetadata = findPanelById(screenLayouts[0].getId());

                // Without a ticket, or without fields in that panel, statusValueView stays null
                // and the status is not part of validation.
                if (ticket != null
                        && customPanelMetadata != null
                        && customPanelMetadata.getFields() != null && customPanelMetadata.getFields().length != 0) {
                    statusValueView = (TextView) childView.findViewById(R.id.status_value);
                    statusLabelView = (TextView) childView.findViewById(R.id.status_label);
                    showStatus(ticket.getStatus());
                    // Clicking sends a "status" action whose extraId is the section name plus
                    // ".status", together with the ticket's current status. The selected status
                    // later returns through handleActionResult.
                    View.OnClickListener statusClick = v -> {
                        if (context instanceof ValueListener) {
                            Bundle bundle = UiHelpers.createSingleBundle(ACTION_TYPE, "status");
                            bundle.putString("extraId", screenLayout.getName() + ".status");
                            bundle.putSerializable("extra_selected_value", ticket.getStatus());
                            ((ValueListener) context).onValue(bundle);
                        }
                    };
                    // Without write permission, the value view is disabled, neither view gets the
                    // click listener, and both are dimmed to 0.3 alpha.
                    boolean editableStatus = AccessMapping.hasWritePermission(ticket.getAccessMappings(), AccessMappingId.STATUS, 2);
                    statusValueView.setEnabled(editableStatus);
                    if (editableStatus) {
                        statusValueView.setOnClickListener(statusClick);
                        statusLabelView.setOnClickListener(statusClick);
                        statusLabelView.setAlpha(1.0f);
                        statusValueView.setAlpha(1.0f);
                    } else {
                        statusLabelView.setAlpha(0.3f);
                        statusValueView.setAlpha(0.3f);
                    }
                    // Registers the "status" key with an empty field id and marks "status"
                    // required. Category widgets also register under "status", so a status change
                    // resets them.
                    addDependentWidget("status", "");
                    requiredWidgetIds.add("status");
                }
            } else {
                if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("" +
                        "ScreenLayoutUtil, initStatusBarLayout: ");
                // The SLA bar is bound to the ticket and opens details through the shared
                // listener. It can change status only when the context is a ValueListener and the
                // access mappings allow writing the status.
                final SLABar slaBar = (SLABar) childView.findViewById(R.id.sla_bar);
                slaBar.bindTicket(ticket, ticketType);
                slaBar.setOnClickListener(slaBarClickListener);
                boolean canChangeStatus = AccessMapping.hasWritePermission(
                        ticket.getAccessMappings(), AccessMappingId.STATUS);
                if (context instanceof ValueListener && canChangeStatus) {
                    slaBar.setStatusChangeAction((ValueListener) context);
                }
                // For tasks the parent ticket line is shown. The whole block is inside a try, so
                // any failure there is only logged and the rest of the status bar stays as built.
                if ("task".equalsIgnoreCase(ticketType)) {
                    try {
                        // Show the parent ticket of the task, linked when its id and name are known
                        View headerLayout = childView.findViewById(R.id.taskParentTicketNumberLayout);
                        headerLayout.setVisibility(View.VISIBLE);
                        TextView label = (TextView) childView.findViewById(R.id.parentTicketNumberTitle);

                        String labelText =
                                String.format(
                                        context.getResources().getString(R.string.task_of),
                                        ticket.getParentDisplayId());
                        // The parent summary is appended after a colon only when TicketHelper does
                        // not consider it unprintable.
                        if (!TicketHelper.isNotPrintable(ticket.getParentSummary())) {
                            labelText += ": " + ticket.getParentSummary();
                        }
                        label.setText(labelText);

                        // The link is added only when both the parent id and the parent name are
                        // known. The local ticketType shadows the field inside this block.
                        String ticketId = ticket.getParentId();
                        String ticketType = ticket.getParentName();
                        if (ticketId != null && ticketType != null) {
                            TicketTypeSpan span =
                                    new TicketTypeSpan(
                                            (Activity) context,
                                            ticketId,
                                            ticketType);
                            // The clickable range is the first place the parent display id occurs
                            // in the label. For example, a display id found at index 8 with length
                            // 15 makes the span cover characters 8 to 23.
                            int start = labelText.indexOf(ticket.getParentDisplayId());
                            int end = start + ticket.getParentDisplayId().length();
                            TicketTextHelper.applyClickableSpan(
                                    label,
                                    start,
                                    end,
                                    span);
                        }
                    } catch (Exception e) {
                        if (SmartItUtils.loggingEnabled)
                            SmartItUtils.logger.error("ScreenLayoutUtil: populateParentHeader", e);
                    }
                } else {
                    childView.findViewById(R.id.taskParentTicketNumberLayout).setVisibility(View.GONE);
                }
            }
        } else if ("changeBannerSection".equalsIgnoreCase(name)) {
            if (isEditMode) {
                return;
            }
            // The change banner is a fragment that is never created in edit mode. It receives the
            // ticket id, the type and the ticket itself in its arguments.
            Fragment fragment = new ChangeBannerFragment();
            Bundle data = new Bundle();
            data.putString("extraId", ticket.getId());
            data.putString("extraType", ticketType);
            IntentDataHelper.put(data, ticket, "extraParams");
            fragment.setArguments(data);
            // The fragment is placed only when the context is an Activity. It replaces whatever
            // occupies bannerContainer, under the tag "changeBannerSection".
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.getFragmentManager().beginTransaction()
                        .replace(R.id.bannerContainer, fragment,
                                "changeBannerSection").commit();
            }
        }

        // After the edit or view title views exist, the title bar's own custom panels are laid out
        // into customview_holder as columns.
        if ("titleBarSection".equalsIgnoreCase(name)) {
            LinearLayout customViewsHolder = (LinearLayout)
                    childView.findViewById(R.id.customview_holder);
            //get all panels
            ScreenLayout[] panels = screenLayout.getPanels();
            //add fields to the main view
            String groupLayoutName = screenLayout.getName();
            // Phones use one column and tablets use three.
            int columnCount;
            if (!SmartItUtils.isTablet(context)) {
                columnCount = 1;
            } else {
                columnCount = 3;
            }
            for (ScreenLayout panel : panels) {
                CustomPanelMetadata customPanelMetadata = findPanelById(panel.getId());
                if (customPanelMetadata != null && customPanelMetadata.getFields() != null) {
                    // Arrays.asList is backed by the metadata array, so this sort also reorders
                    // the panel's stored fields in place.
                    List<CustomFieldMetadata> getFields = Arrays.asList(customPanelMetadata.getFields());
                    Collections.sort(getFields, fieldOrderComparator);
                    CustomFieldMetadata[] editFields = getFields.toArray(new CustomFieldMetadata[]{});
                    List<List<CustomFieldMetadata>> lists = new ArrayList<>();
                    for (int i = 0; i < columnCount; i++) {
                        lists.add(new ArrayList<CustomFieldMetadata>());
                    }
                    // Fields are dealt round-robin in display order. For example, seven fields on
                    // a tablet give column one fields 1, 4 and 7, column two fields 2 and 5, and
                    // column three fields 3 and 6.
                    int counter = 0;
                    for (CustomFieldMetadata editField : editFields) {
                        // An "id" field also sets the action bar logo from the ticket's display
                        // id. This cast requires the context to be an AppBaseActivity.
                        if ("id".equalsIgnoreCase(editField.getName())) {
                            if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("{}, initTitleLayout: id field is present ",
                                    "ScreenLayoutUtil");

                            ((AppBaseActivity) context).getActionBarCompat().setLogo(
                                    SmartItUtils.createActionBarTitle(context,
                                            ticket.getDisplayId()));
                        }
                        lists.get(counter).add(editField);
                        counter += 1;
                        if (counter >= columnCount) {
                            counter = 0;
                        }
                    }
                    // Each column gets a layout with weight 1, so on tablets the three columns
                    // share the width equally.
                    for (int i = 0; i < columnCount; i++) {
                        List<CustomFieldMetadata> list = lists.get(i);
                        LinearLayout layout = createTaggedLayout(context, panel.getId());
                        addFieldsToGroup(list.toArray(new CustomFieldMetadata[]{}), layout, groupLayoutName,
                                LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.weight = 1.0f;
                        layout.setLayoutParams(params);
                        customViewsHolder.addView(layout);
                    }
                } else {
                    // A panel without metadata or fields stops the loop, so the panels after it in
                    // the title bar are not laid out.
                    if (SmartItUtils.loggingEnabled)
                        SmartItUtils.logger.info(" {} Adding fields customPanelMetadata = null   to panel {}",
                                "ScreenLayoutUtil", groupLayoutName);
                    return;
                }
            }

        }
    }

    /**
     * Builds the layout with widgets cleared, shows a progress dialog, and after two seconds
     * attaches text watchers to every widget and asks the CustEditTicketCallback2 context to
     * evaluate expressions. Text watchers are therefore attached only after the build has set the
     * initial values.
     */
    public void addLayoutWithExpressions(LinearLayout groupLayout, ScreenLayout screenLayout) {
        addScreenLayout(groupLayout, screenLayout, true);

        // Removing all pending callbacks drops any earlier delayed start, so only the latest build
        // triggers the expression run.
        mainHandler.removeCallbacksAndMessages(null);

        if (context instanceof DrawerActivity) {
            ((DrawerActivity) context).showProgressDialog("", ((DrawerActivity) context).getString(R.string.please_wait));
        }

        // The delayed step runs on the shared handler's looper two seconds after the build.
        mainHandler.postDelayed(() -> {
            if (context == null) {
                return;
            }
            if (context instanceof CustEditTicketCallback2) {
                if (SmartItUtils.loggingEnabled)
                    SmartItUtils.logger.info("{}, starting expression execution  ", "ScreenLayoutUtil");

                // Every value is dereferenced, which relies on addFieldsToGroup storing only
                // non-null widgets.
                for (Map.Entry<String, FlyWidget> fwe : widgetsById.entrySet()) {
                    fwe.getValue().addTextWatcher();
                }

                if (context instanceof DrawerActivity) {
                    ((DrawerActivity) context).dismissProgressDialog();
                }
                // The evaluation timestamp is set just before showResult(0, null, true) starts the
                // expression run.
                ExpressionEvaluationLoader.setTimestamp(System.currentTimeMillis());
                ((CustEditTicketCallback2) context).showResult(0, null,
                        true);

            } else if (context instanceof DrawerActivity) {
                ((DrawerActivity) context).dismissProgressDialog();
            }
        }, 2000L);
    }

    /**
     * Resets the widgets registered as dependent on the given key and collects their member names.
     *
     * @param key      the key the widgets depend on
     * @param excluded field id that is skipped
     * @return the member names of the reset widgets
     */
    public final Set<String> getDependentWidgetNames(String key, String excluded) {
        // An empty set is returned when nothing is registered for the key.
        Set<String> datas = new HashSet<>();
        if (dependentWidgetIds == null || dependentWidgetIds.isEmpty()) {
            return datas;
        }

        ArrayList<String> fieldIds = dependentWidgetIds.get(key);
        if (fieldIds == null || fieldIds.isEmpty()) {
            return datas;
        }

        for (String fieldId : fieldIds) {
            // The excluded id is the widget whose change triggered the reset, so it does not reset
            // itself. For example, if a customer PersonWidget "f1" and an email widget "f2" are
            // both under key "customer", excluding "f1" resets only "f2".
            if (fieldId.equalsIgnoreCase(excluded)) {
                continue;
            }

            FlyWidget widget = widgetsById.get(fieldId);

            if (widget != null) {
                widget.onReset();
                // The result is the union of the reset widgets' member names, so duplicate names
                // across widgets appear once.
                datas.addAll(widget.getWidgetMembers());
            }
        }
        return datas;
    }

    /**
     * A deselected asset is passed to addConfigurationItem on the scheduled dates widget, and
     * collisions are then refreshed. Nothing happens while that widget has not been built.
     */
    @Override
    public void onAssetDeselected(AssetItemObject object) {
        if (object != null && scheduledDatesWidget != null) {
            scheduledDatesWidget.addConfigurationItem(object);

            if (scheduledDatesWidget == null) {
                scheduledDatesWidget = getScheduledDatesWidget();
            }
            if (scheduledDatesWidget != null) {
                scheduledDatesWidget.refreshCollisions();
            }
        }
    }

    /**
     * Takes effect for date and impacted area widgets built after this call, and for every later
     * updateScheduleDates call.
     */
    public void setScheduleMode(boolean isOn) {
        scheduleMode = isOn;
    }

    /**
     * A null status shows the "none set" label, which the validation methods treat as missing.
     * Otherwise the label is looked up among the ticket type's metadata statuses by the status
     * value. statusValueView must already exist.
     */
    public final void showStatus(Status status) {
        if (status == null) {
            statusValueView.setText(R.string.label_none_set);
        } else {
            statusValueView.setText(
                    MetadataRepository.getLabelOrName(
                            MetadataRepository.getTicketMetadataByType(
                                    ticketType).getStatuses()
                            , status.getValue())
            );
        }
    }

    /**
     * The error appears when the length reaches the limit, not only when it exceeds it. With a
     * limit of 100, 99 characters clear the error and 100 show it.
     */
    public final void updateMaxLengthError(TextView editText, int maxLength) {
        if (editText == null)
            return;

        if (editText.getText().length() >= maxLength) {
            editText.setError(context.getResources().getString(
                    R.string.field_max_length_reached));
        } else {
            editText.setError(null);
        }
    }

    /**
     * Fields are sorted in place by display order before being built. A panel id with no metadata
     * adds nothing.
     */
    public final void addPanelFields(ViewGroup parentLayout, String panelId, String groupName, int orientation) {
        CustomPanelMetadata customPanelMetadata = findPanelById(panelId);

        if (customPanelMetadata == null) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info("{} Adding fields customPanelMetadata = null   to panel {}",
                        "ScreenLayoutUtil", groupName);
            return;
        }

        //sort fields according to display order
        CustomFieldMetadata[] fields = customPanelMetadata.getFields();
        if (fields != null && fields.length > 0) {
            List<CustomFieldMetadata> fieldsList = Arrays.asList(fields);
            Collections.sort(fieldsList, fieldOrderComparator);
            fields = fieldsList.toArray(new CustomFieldMetadata[]{});
        }

        addFieldsToGroup(fields, parentLayout, groupName, orientation);
    }

    /**
     * One row container is created per call and tagged with the first field's id. All fields of
     * the call go into it in the given order.
     */
    public final void addFieldsToGroup(CustomFieldMetadata[] customFieldMetadatas,
                                       ViewGroup parentLayout,
                                       String groupName,
                                       int orientation) {
        if (customFieldMetadatas != null && customFieldMetadatas.length > 0) {
            if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("{} Adding fields {}  to panel {}",
                    "ScreenLayoutUtil", customFieldMetadatas.length, groupName);

            LinearLayout rowContainer = createTaggedLayout(context, customFieldMetadatas[0].getId());
            rowContainer.setOrientation(orientation);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // paramsTablet is handed to the widgets, while params sizes the row container itself.
            ConstraintLayout.LayoutParams paramsTablet = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);

            // Horizontal rows wrap their height, and their widgets wrap both dimensions, so fields
            // sit side by side instead of each filling the width.
            if (orientation == LinearLayout.HORIZONTAL) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsTablet = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            }
            params.weight = 1.0f;
            int margin = (int) context.getResources().getDimension(R.dimen.default_margin);
            rowContainer.setPadding(margin, 0, margin, 0);
            rowContainer.setLayoutParams(params);
            parentLayout.addView(rowContainer);
            for (CustomFieldMetadata cfm : customFieldMetadatas) {
                if (cfm == null) {
                    continue;
                }

                String fieldId = cfm.getId();
                if (SmartItUtils.loggingEnabled)
                    SmartItUtils.logger.info("{} Field name: {}  ,type: {}  ,fieldId= {}", "ScreenLayoutUtil",
                            cfm.getName(), cfm.getDataType(), fieldId);

                // A field id already in widgetsById is skipped, which keeps a field that appears
                // in two panels from being built twice.
                View presentField = widgetsById.get(fieldId);
                if (presentField != null) {
                    if (SmartItUtils.loggingEnabled)
                        SmartItUtils.logger.info("{}, addFields: field/widget view  is already present  so skipping adding field", "ScreenLayoutUtil");
                    continue;
                } else {
                    if (SmartItUtils.loggingEnabled)
                        SmartItUtils.logger.info("ScreenLayoutUtil, addFields: field/widget view  is not present  so adding it now");
                }

                // Fields marked as widget members are not built as standalone widgets here.
                if (cfm.isWidgetMember()) {
                    continue;
                }

                // A failure while building one field is logged and skipped, so the remaining
                // fields of the row are still built.
                try {
                    FlyWidget widget = createFieldWidget(fieldId, groupName, cfm, paramsTablet);

                    if (widget != null) {
                        // Actions are found by the ITSM field id, while the widget map uses the
                        // metadata id.
                        addFieldWithAction(cfm.getItsmFieldId(), widget, rowContainer);
                        widgetsById.put(fieldId, widget);

                        // For change tickets every built widget is added to the required list,
                        // which addScreenLayout then copies into widgetIdsByPanel.
                        if ("change".equalsIgnoreCase(ticketType)) {
                            requiredWidgetIds.add(widget.getFieldID());
                        }
                    }

                } catch (Exception e) {
                    if (SmartItUtils.loggingEnabled)
                        SmartItUtils.logger.error("ScreenLayoutUtil, " + cfm.getName() + ", " + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * With no action for the field, or in copy mode, the widget is added as it is. In edit mode
     * any action wraps it. In view mode it is wrapped only when the action mode is "both", "view"
     * or "edit".
     */
    public final void addFieldWithAction(int fieldId, FlyWidget widget, LinearLayout targetLayout) {
        Action item = actionsByFieldId.get(fieldId);
        if (item == null || isCopyMode) {
            targetLayout.addView(widget);
            return;
        }

        if (item.getMode().equals("both") ||
                (item.getMode().equals("view") && !isEditMode) ||
                isEditMode || item.getMode().equals("edit")) {

            LinearLayout actionLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.provider_action_icon, null, false);
            FontIconTextView actionIcon = (FontIconTextView) actionLayout.findViewById(R.id.action_provider_icon);
            Resources res = context.getResources();

            String iconName = "";
            // The icon comes from the mapped field whose id matches. Its "icon-" prefix becomes
            // "icon_" to form a string resource name. When no mapped field matches, the name stays
            // empty and getIdentifier returns 0.
            for (ActionMappedField mappedField : item.getMappedFields()) {
                if (mappedField.getFieldId() == fieldId) {
                    iconName = mappedField.getIconName();
                    iconName = iconName.replace("icon-", "icon_");
                    break;
                }
            }
            // The icon glyph is looked up as a string resource in the application's package.
            int iconId = res.getIdentifier(iconName, "string", "com.zaldetra.myitsm");
            actionIcon.setIcon(iconId);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            // The widget loses its own layout params and fills the width inside the action layout.
            widget.setLayoutParams(layoutParams);
            actionLayout.addView(widget);
            // The widget is told about its wrapper, then the wrapper rather than the widget goes
            // into the row.
            widget.setActionField(actionLayout);
            // Clicking the icon sends a "providerAction" bundle that carries the action. This cast
            // requires the context to be a ValueListener.
            actionIcon.setOnClickListener(v -> {
                if (context != null) {
                    Bundle data = new Bundle();
                    data.putString(ACTION_TYPE, "providerAction");
                    data.putSerializable("extraAction", item);
                    ((ValueListener) context).onValue(data);
                }
            });
            targetLayout.addView(actionLayout);
        } else {
            targetLayout.addView(widget);
        }
    }

    /**
     * Column panels sit side by side only in view mode on tablets. In edit mode or on phones they
     * stack vertically.
     */
    public final void addColumnPanels(LinearLayout parent, ScreenLayout[] panels) {
        if (panels != null && panels.length > 0) {
            if (isEditMode) {
                parent.setOrientation(LinearLayout.VERTICAL);
            } else {
                if (SmartItUtils.isTablet(context)) {
                    parent.setOrientation(LinearLayout.HORIZONTAL);
                } else {
                    parent.setOrientation(LinearLayout.VERTICAL);
                }
            }
            for (ScreenLayout panel : panels) {

                LinearLayout panelLayout = createTaggedLayout(context, panel.getId());
                // Every panel gets weight 1, so side-by-side columns share the width equally.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                panelLayout.setLayoutParams(params);
                parent.addView(panelLayout);

                if (panel.getLayout() != null && panel.getLayout().equalsIgnoreCase("fixed")) {
                    addFixedLayout(panelLayout, panel);
                } else if (panel.getLayout() != null && panel.getLayout().equalsIgnoreCase("row")) {
                    addRowPanels(panelLayout, panel.getPanels(), false);
                } else if (panel.getLayout() != null && panel.getLayout().equalsIgnoreCase("column")) {
                    addColumnPanels(panelLayout, panel.getPanels());
                } else if (panel.getLayout() == null) {
                    addPanelFields(panelLayout, panel.getId(), panel.getName(), LinearLayout.VERTICAL);
                }
            }
        }
    }

    /**
     * The checks run in a fixed order: widget, group and textField first, then menu types, and
     * only then the simple, date, radio, checkbox, change reason and drop-down types. A type
     * matching an earlier check never reaches the later ones.
     */
    public final FlyWidget createFieldWidget(String fieldId, String panelId, CustomFieldMetadata cfm, ConstraintLayout.LayoutParams params) {
        FlyWidget genericFlyWidget = null;
        if (cfm != null && cfm.getDataType() != null) {
            String type = cfm.getDataType();
            if ("widget".equalsIgnoreCase(type)) {
                genericFlyWidget = createWidgetByType(fieldId, panelId, cfm);
            } else if ("group".equalsIgnoreCase(type)) {
                genericFlyWidget = createGroupWidget(fieldId, cfm);
            } else if ("textField".equalsIgnoreCase(type)) {
                genericFlyWidget = createGenericField(fieldId, cfm);
            } else if (MenuFlyField.isMenuType(type)) {
                // Dynamic selection menus can depend on other fields; plain menus register no
                // dependency.
                if (DynamicMenuFlyField.isDynamicSelectionType(cfm.getType())) {
                    DynamicMenuFlyField dynamicFlyWidget = new DynamicMenuFlyField(context, isEditMode, fieldId);
                    // Product fields are registered under "company", so a location company change
                    // resets them. Group members are also registered under each dependency name,
                    // which lets applyMenuSelection clear them when the field they depend on
                    // changes.
                    if (ViewStyler.isProductField(cfm)) {
                        dynamicFlyWidget.setGroupPanelName(panelId);
                        addDependentWidget("company", fieldId);
                        if (cfm.isGroupMember()) {
                            Dependency[] dependencies = cfm.getDependency();
                            for (Dependency dependency : dependencies) {
                                addDependentWidget(dependency.getName(), cfm.getId());
                            }
                        }
                    }
                    genericFlyWidget = dynamicFlyWidget;
                } else {
                    genericFlyWidget = new MenuFlyField(context, isEditMode, fieldId);
                }
            } else if (KeyValueFlyField.isSimpleType(type)) { //Key-Value type fields
                genericFlyWidget = new KeyValueFlyField(context, isEditMode, fieldId);
                genericFlyWidget.setLayoutParams(params);
            } else if (DateTimeFlyField.isDateType(type)) { //time and date field
                genericFlyWidget = new DateTimeFlyField(context, isEditMode, fieldId);
                genericFlyWidget.setLayoutParams(params);
            } else if (RadioFlyField.isRadioType(type)) { //radio widget
                genericFlyWidget = new RadioFlyField(context, isEditMode, fieldId);
                genericFlyWidget.setLayoutParams(params);
            } else if (CheckBoxFlyField.isCheckboxType(type)) { //checkbox field
                genericFlyWidget = new CheckBoxFlyField(context, isEditMode, fieldId);
                genericFlyWidget.setLayoutParams(params);
            } else if (cfm.getName().equalsIgnoreCase("changeReason")) { //change class field
                genericFlyWidget = new ChangeClassWidget(context, isEditMode, fieldId);
                genericFlyWidget.setLayoutParams(params);
            } else if (DropDownFlyField.isDropDownType(type)) { //drop down field
                genericFlyWidget = new DropDownFlyField(context, isEditMode, fieldId);
                genericFlyWidget.setLayoutParams(params);
            } else {
                if (SmartItUtils.loggingEnabled)
                    SmartItUtils.logger.info("{} No specific field found , so using generic way  for the {} , datatype={}",
                            "ScreenLayoutUtil", cfm.getName(), type);
                // An unknown type falls back to a read-only generic field even in edit mode.
                genericFlyWidget = createGenericField(fieldId, cfm);
                genericFlyWidget.setLayoutParams(params);
            }

        }
        // setData, setListener and refresh are also applied to widgets that createWidgetByType
        // returns early, such as the affected, email, phone and date widgets.
        if (genericFlyWidget != null) {
            genericFlyWidget.setData(cfm, ticket, ticketType);
            genericFlyWidget.setListener(actionCallback);
            genericFlyWidget.refresh();
        }

        return genericFlyWidget;
    }

    /**
     * The group's members are built into its main layout through addFieldsToGroup, so they are
     * also registered in widgetsById. When the main layout is null, an empty group is returned.
     */
    public final FlyWidget createGroupWidget(String fieldId, CustomFieldMetadata customFieldMetadata) {
        GroupWidget groupWidget = new GroupWidget(context, isEditMode, fieldId);
        LinearLayout groupLayout = groupWidget.getMainLayout();
        String groupName = "group" + customFieldMetadata.getName();

        if (groupLayout != null) {
            List<CustomFieldMetadata> fields = customFieldMetadata.getMembers();
            // Collections.sort reorders the metadata's own members list in place.
            Collections.sort(fields, fieldOrderComparator);
            addFieldsToGroup(fields.toArray(new CustomFieldMetadata[]{}), groupLayout, groupName,
                    LinearLayout.VERTICAL);
        }
        return groupWidget;
    }

    /**
     * Dispatch is mostly by metadata type. Organization and priority are matched by name, and only
     * after the earlier type checks fail. Several branches return early; the caller still binds,
     * sets the listener on and refreshes whatever is returned.
     */
    public final FlyWidget createWidgetByType(String fieldId, String panelId, final CustomFieldMetadata customFieldMetadata) {
        FlyWidget flyWidget = null;
        final String type = customFieldMetadata.getType();
        if ("description".equalsIgnoreCase(type)) {
            //Description Widget
            descriptionWidget = new DescriptionWidget(context, isEditMode, fieldId);
            flyWidget = descriptionWidget;
        } else if ("category".equalsIgnoreCase(type)) {
            //Categorization Widget
            String typeName = customFieldMetadata.getName();
            // Every categorization widget is registered under "status", so a status change resets
            // it.
            addDependentWidget("status", fieldId);
            // A category name other than product, operational, resolution, resolutionOperational
            // or resolutionProduct leaves flyWidget null, and no widget is built.
            if (typeName.equalsIgnoreCase("product")) {
                productWidget = new CategorizationWidget(context, isEditMode, fieldId, "product");
                flyWidget = productWidget;
            } else if (typeName.equalsIgnoreCase("operational")) {
                operationalWidget =
                        new CategorizationWidget(context, isEditMode, fieldId, "operational");
                flyWidget = operationalWidget;
            } else if (typeName.equalsIgnoreCase("resolutionOperational") ||
                    typeName.equalsIgnoreCase("resolution")) {
                resolutionWidget = new CategorizationWidget(context, isEditMode, fieldId, "resolution");
                flyWidget = resolutionWidget;
            } else if (typeName.equalsIgnoreCase("resolutionProduct")) {
                resolutionProductWidget = new CategorizationWidget(context, isEditMode, fieldId, "resolutionProduct");
                flyWidget = resolutionProductWidget;
            }
        } else if ("personName".equalsIgnoreCase(type)) {
            //Person Widget
            flyWidget = new PersonWidget(context, isEditMode, fieldId);
            addDependentWidget(customFieldMetadata.getName(), fieldId);
        } else if ("personSite".equalsIgnoreCase(type)) {
            //Site Widget
            Site site;
            // The panel id decides between the customer and contact site. When the person has no
            // site, no widget is returned, although the SiteWidget field has already been
            // replaced.
            if (panelId.equalsIgnoreCase("customerSiteDetails")) {
                customerSiteWidget = new SiteWidget(context, isEditMode, arguments, "", "customerSiteDetails");
                site = ticket.getCustomer().getSite();
                if (site != null) {
                    customerSiteWidget.setFieldID(fieldId);
                    customerSiteWidget.bindSite(site, customFieldMetadata, ticket, ticketType);
                    flyWidget = customerSiteWidget;
                    addDependentWidget("customer", fieldId);
                    Bundle data = new Bundle();
                    data.putString("extra_text", site.getAddress().getAddress());
                    // The loader is started only when a fragment was given. Its result arrives in
                    // onLoadFinished, which uses id 1 to find the customer site widget.
                    if (fragment != null)
                        fragment.getLoaderManager().initLoader(1, data, this);
                }
            } else {
                contactSiteWidget = new SiteWidget(context, isEditMode, arguments, "", "contactSiteDetails");
                site = ticket.getContact().getSite();
                if (site != null) {
                    contactSiteWidget.setFieldID(fieldId);
                    contactSiteWidget.bindSite(site, customFieldMetadata, ticket, ticketType);
                    flyWidget = contactSiteWidget;
                    addDependentWidget("contact", fieldId);
                    Bundle data = new Bundle();
                    data.putString("extra_text", site.getAddress().getAddress());
                    if (fragment != null) {
                        fragment.getLoaderManager().initLoader(2, data, this);
                    }
                }
            }
        } else if ("categoryCompany".equalsIgnoreCase(type)
                && "locationCompany".equalsIgnoreCase(customFieldMetadata.getName())) {
            // The location company field exists only in edit mode; in view mode this branch
            // returns null.
            if (isEditMode) {
                //Location company field
                locationWidget = new LocationWidget(context, isEditMode, fieldId);
                String org = null;
                if (ticket.getLocationCompany() != null) {
                    org = ticket.getLocationCompany().getName();
                }
                // The org name is null when the ticket has no location company. productWidget is
                // null unless the product category was built earlier in the layout.
                locationWidget.initialize(customFieldMetadata, ticketType, ticket, org, productWidget);
                if (context instanceof ValueListener) {
                    locationWidget.setListener(actionCallback);
                }
                flyWidget = locationWidget;
            }
        } else if ("ticketLocation".equalsIgnoreCase(type)) {
            //Ticket Location Widget
            flyWidget = new TicketLocationFlyField(context, isEditMode, fieldId);
            // The ticket location is reset whenever the requested-for person changes.
            addDependentWidget("requestedFor", fieldId);
        } else if ("poiLocation".equalsIgnoreCase(type)) {
            // Work order location from poi field
            flyWidget = new WOLocationWidget(context, isEditMode, fieldId);
        } else if ("assignToMe".equalsIgnoreCase(type)) {
            // assignee to me
            flyWidget = new AssigneeWidget(context, isEditMode, fieldId);
        } else if ("affectedAsset".equalsIgnoreCase(type)) {
            //Affected Asset Widget
            String fieldName = customFieldMetadata.getName();
            // Only the "impactedService" name marks the widget as the impacted service variant.
            boolean isImpactedService = fieldName.equalsIgnoreCase(
                    "impactedService");
            AffectedWidget affectedWidget = new AffectedWidget(context, isEditMode, fieldId,
                    isImpactedService);
            // Affected widgets are registered under "change", so status and date changes on change
            // tickets reset them.
            addDependentWidget("change", fieldId);
            boolean isRequired = false;
            // impactedService follows the rule's service CI flag. causalCI is required only when
            // the ticket status value is exactly "Resolved" and the rule requires a CI on resolve.
            // Any other field name stays optional.
            if (incidentRule != null) {
                if (TextUtils.equals(fieldName, "impactedService")) {
                    isRequired = incidentRule.getServiceCIRequired();
                } else if (TextUtils.equals(
                        fieldName, "causalCI")) {
                    boolean isResolved =
                            ticket != null &&
                                    ticket.getStatus() != null &&
                                    TextUtils.equals(ticket.getStatus().getValue(), "Resolved");

                    isRequired = isResolved && incidentRule.getCIRequiredOnResolved();
                }
            }
            // The required rule applies only to incident tickets. onReset runs right after the
            // flag is set, so the widget shows its required state.
            if ("incident".equals(ticketType) && isRequired) {
                affectedWidget.setPermanentRequired(true);
                affectedWidget.onReset();
            }
            affectedWidget.setIsFromCopyChange(isCopyMode);
            return affectedWidget;
        } else if ("emailField".equalsIgnoreCase(type)) {
            //Email Widget
            String fieldName = customFieldMetadata.getName();
            EmailWidget emailWidget = new EmailWidget(context, isEditMode, fieldId, fieldName);
            // Contact and customer email widgets are registered under the matching person key, so
            // changing that person resets them.
            if (fieldName.equalsIgnoreCase("contactEmail")) {
                addDependentWidget("contact", fieldId);
            } else if (fieldName.equalsIgnoreCase("customerEmail")) {
                addDependentWidget("customer", fieldId);
            }
            return emailWidget;
        } else if ("phoneField".equalsIgnoreCase(type)) {
            //Phone Widget
            String fieldName = customFieldMetadata.getName();
            PhoneNumberWidget phoneWidget = new PhoneNumberWidget(context, isEditMode, fieldId, fieldName);
            // Phone widgets follow the same person-key registration as the email widgets.
            if (fieldName.equalsIgnoreCase("contactPhone")) {
                addDependentWidget("contact", fieldId);
            } else if (fieldName.equalsIgnoreCase("customerPhone")) {
                addDependentWidget("customer", fieldId);
            }
            return phoneWidget;
        } else if ("organization".equalsIgnoreCase(customFieldMetadata.getName())) {
            return new OrganizationWidget(context, isEditMode, fieldId);
        } else if ("priority".equalsIgnoreCase(customFieldMetadata.getName())) {
            return new PriorityWidget(context, isEditMode, fieldId);
        } else if ("supportGroups".equalsIgnoreCase(type)) {
            SupportGroupWidget supportGroupWidget =
                    new SupportGroupWidget(context, isEditMode, fieldId);
            if ("assigneeSupportGroups".equalsIgnoreCase(customFieldMetadata.getName())) {
                supportGroupWidget.bindWithKey(customFieldMetadata, ticket, ticketType,
                        "assignee");
                addDependentWidget("assignee", fieldId);
                return supportGroupWidget;
            }
            if ("changeCoordinatorSupportGroups".equalsIgnoreCase(customFieldMetadata.getName())) {
                supportGroupWidget.bindWithKey(customFieldMetadata, ticket, ticketType,
                        "coordinator");
                addDependentWidget("changeCoordinator", fieldId);
                return supportGroupWidget;
            }
            if ("changeManagerSupportGroups".equalsIgnoreCase(customFieldMetadata.getName())) {
                supportGroupWidget.bindWithKey(customFieldMetadata, ticket, ticketType,
                        "manager");
                addDependentWidget("changeManager", fieldId);
                return supportGroupWidget;
            }
            if ("requestManagerSupportGroups".equalsIgnoreCase(customFieldMetadata.getName())) {
                supportGroupWidget.bindWithKey(customFieldMetadata, ticket, ticketType,
                        "manager");
                addDependentWidget("requestManager", fieldId);
                return supportGroupWidget;
            }
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info("ScreenLayoutUtil, not adding this support group yet: " + customFieldMetadata.getName());
            return null;
        } else if ("ticketType".equalsIgnoreCase(type)) {
            // Only the "serviceType" name gets a widget; any other ticketType field returns null.
            if ("serviceType".equalsIgnoreCase(customFieldMetadata.getName())) {
                flyWidget = new ServiceTypeFlyField(context, isEditMode, fieldId);
            }
        } else if ("ticketClass".equalsIgnoreCase(type)) {
            //change class
            return new ChangeClassWidget(context, isEditMode, fieldId);
        } else if ("ticketRisk".equalsIgnoreCase(type)
                && "changeRiskBadge".equalsIgnoreCase(customFieldMetadata.getName())) {
            //risk field
            return isEditMode ? null : new RiskViewWidget(context, false, fieldId);
        } else if ("ticketDate".equalsIgnoreCase(type)) {
            //Change date widget
            addDependentWidget("change", fieldId);

            ChangeDateWidget dateWidget = new ChangeDateWidget(context, isEditMode, scheduleMode, fieldId, customFieldMetadata.getName());
            if ("scheduledDates".equalsIgnoreCase(customFieldMetadata.getName())) {
                scheduledDatesFieldId = fieldId;
                scheduledDatesWidget = dateWidget;
            } else if ("actualDates".equalsIgnoreCase(customFieldMetadata.getName())) {
                actualDatesWidget = dateWidget;
            } else if ("targetDate".equalsIgnoreCase(customFieldMetadata.getName())) {
                targetDateWidget = dateWidget;
                targetDateWidget.setNeedByDateListener(this);
            }

            return dateWidget;
        } else if ("impactedAreas".equalsIgnoreCase(type)) {
            impactedAreaWidget = new ImpactedAreaWidget(context, isEditMode, scheduleMode, fieldId
            );
            return impactedAreaWidget;

        } else if ("personLocationMap".equalsIgnoreCase(type)) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info("ScreenLayoutUtil FIXME . This widget is not implemented yet "
                        + customFieldMetadata.getName());
            return null;
        } else if (isEditMode
                && "ticketTemplate".equalsIgnoreCase(type)) {
            return new TaskTemplateWidget(context, isEditMode, fieldId,
                    sourceTicket, parentType, templateName);
        } else if (isEditMode && "taskPhase".equalsIgnoreCase(type)
                && "change".equalsIgnoreCase(parentType)
                && sourceTicket.getTaskPhaseId() != null) {
            taskPhaseWidget = new TaskPhaseWidget(context, isEditMode, fieldId);
            taskPhaseWidget.bind(taskPhase, customFieldMetadata, ticket, ticketType);
            return taskPhaseWidget;
        } else {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info("ScreenLayoutUtil No specific widget found , so using generic way  for the "
                        + customFieldMetadata.getName());
            String name = customFieldMetadata.getName();
            // Fields named changeRisk or taskPhase that reach this fallback produce no widget.
            if ("changeRisk".equalsIgnoreCase(name)
                    || "taskPhase".equalsIgnoreCase(name)) {
                //show nothing
            } else {
                flyWidget = createGenericField(fieldId, customFieldMetadata);
            }
        }
        return flyWidget;
    }

    /**
     * The list for a key is created on first use, and ids are appended in call order without a
     * duplicate check.
     */
    public final void addDependentWidget(String key, String fieldId) {
        if (dependentWidgetIds != null) {
            ArrayList<String> dependentFieldIds = dependentWidgetIds.get(key);
            if (dependentFieldIds == null) {
                dependentFieldIds = new ArrayList<>();
                dependentWidgetIds.put(key, dependentFieldIds);
            }
            dependentFieldIds.add(fieldId);
        }
    }

    /**
     * The required list is cleared on every call, while widgets are cleared only when clearWidgets
     * is true. Fixed "datesSection" and "riskSection" layouts are built as titled rows instead of
     * fixed layouts.
     */
    public void addScreenLayout(LinearLayout parentLayout, ScreenLayout screenLayout, boolean clearWidgets) {
        requiredWidgetIds.clear();
        if (clearWidgets && widgetsById != null) {
            widgetsById.clear();
        }

        if (screenLayout.getLayout() != null && screenLayout.getLayout().equalsIgnoreCase("fixed")) {
            if ("datesSection".equalsIgnoreCase(screenLayout.getName()) ||
                    "riskSection".equalsIgnoreCase(screenLayout.getName())) {
                addRowPanels(parentLayout, screenLayout.getPanels(), true);
            } else {
                addFixedLayout(parentLayout, screenLayout);
            }
        } else if (screenLayout.getLayout() != null && screenLayout.getLayout().equalsIgnoreCase("row")) {
            addRowPanels(parentLayout, screenLayout.getPanels(), true);
        } else if (screenLayout.getLayout() != null && screenLayout.getLayout().equalsIgnoreCase("column")) {
            addColumnPanels(parentLayout, screenLayout.getPanels());
        } else if (screenLayout.getLayout() == null) {
            addPanelFields(parentLayout, screenLayout.getId(), screenLayout.getName(), LinearLayout.VERTICAL);
        }

        // A clone is stored, so the next addScreenLayout clearing requiredWidgetIds does not empty
        // the saved list for this panel.
        if ("change".equalsIgnoreCase(ticketType)) {
            @SuppressWarnings("unchecked") ArrayList<String> requiredWidgetIdsClone = (ArrayList<String>) requiredWidgetIds.clone();
            widgetIdsByPanel.put(currentPanelId, requiredWidgetIdsClone);
        }

    }

    /**
     * This cast requires the context to be a CustEditTicketCallback2. The false flag distinguishes
     * this call from the initial run that addLayoutWithExpressions starts.
     */
    public void refreshField(int action, String value) {
        ((CustEditTicketCallback2) context).showResult(action, value, false);
    }

    /**
     * A widget matches when its own metadata name or any member's name equals the name exactly,
     * case included. The first match in HashMap order is returned, and null means no match.
     */
    public FlyWidget findWidgetByName(String name) {

        for (Map.Entry<String, FlyWidget> fwe : widgetsById.entrySet()) {
            FlyWidget widget = fwe.getValue();
            if (widget == null) {
                continue;
            }
            CustomFieldMetadata metadata = widget.getCustomFieldMetadata();
            if (metadata == null) {
                continue;
            }

            if (TextUtils.equals(metadata.getName(), name)) {
                return widget;
            }

            List<CustomFieldMetadata> members = metadata.getMembers();
            if (members != null && !members.isEmpty()) {
                for (CustomFieldMetadata member : members) {
                    if (TextUtils.equals(member.getName(), name)) {
                        return widget;
                    }
                }
            }
        }

        return null;
    }

    /**
     * The tag holds the panel or field id the layout was built for, so callers can find the layout
     * again by that id.
     */
    public final LinearLayout createTaggedLayout(Context context, String tag) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setTag(tag);
        return linearLayout;
    }

    /**
     * Stored for updateScheduleDates, which clears dates on it.
     */
    public void setUpdateObject(UpdateIncidentObject object) {
        if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info(" {} onUpdate",
                "ScreenLayoutUtil");
        updateObject = object;
    }


    /**
     * Dispatches on "extraEditOperationType". The returned set contains the refreshed widget's
     * name. Only the person branch of the assignee cases also puts the dependents' member names
     * into it; the other getDependentWidgetNames calls are made for their reset side effect.
     */
    public Set<String> handleActionResult(Object data) {
        Set<String> dependentWidgets = new HashSet<>();

        if (data == null) {
            return dependentWidgets;
        }

        if (!(data instanceof Bundle)) {
            return dependentWidgets;
        }

        Bundle bundle = (Bundle) data;

        String editOperationType = bundle.getString("extraEditOperationType");
        if (editOperationType == null) {
            return dependentWidgets;
        }

        // widgetType is only reassigned and read in the support group branch.
        String widgetType = "assignee";
        FlyWidget widget = null;

        switch (editOperationType) {
            // The category cases redraw the named categorization widget. They leave the local
            // widget null, so no final refresh runs and no name is returned.
            case "product":
                if (productWidget != null) {
                    CategoryMetaData categoryMetaData = (CategoryMetaData)
                            bundle.getSerializable("ticketMetadata");
                    Categorization categorization =
                            (Categorization) bundle.getSerializable("action_edit_category");
                    productWidget.showCategory(categoryMetaData, categorization);
                }
                break;
            case "operational":
                if (operationalWidget != null) {
                    CategoryMetaData categoryMetaData = (CategoryMetaData)
                            bundle.getSerializable("ticketMetadata");
                    Categorization categorization =
                            (Categorization) bundle.getSerializable("action_edit_category");
                    operationalWidget.showCategory(categoryMetaData, categorization);
                }
                break;
            case "resolution":
                if (resolutionWidget != null) {
                    CategoryMetaData categoryMetaData = (CategoryMetaData)
                            bundle.getSerializable("ticketMetadata");
                    Categorization categorization =
                            (Categorization) bundle.getSerializable("action_edit_category");
                    resolutionWidget.showCategory(categoryMetaData, categorization);
                }
                break;
            case "resolutionProduct":
                if (resolutionProductWidget != null) {
                    CategoryMetaData categoryMetaData = (CategoryMetaData)
                            bundle.getSerializable("ticketMetadata");
                    Categorization categorization =
                            (Categorization) bundle.getSerializable("action_edit_category");
                    resolutionProductWidget.showCategory(categoryMetaData, categorization);
                }
                break;
            // The status label is updated only in edit mode. Widgets under "status", the category
            // widgets, are always reset. For change tickets the widgets under "change" are reset
            // as well, and the schedule dates are reapplied from the target date's need-by
            // checkbox.
            case "status":
                Status status = (Status) bundle.getSerializable("extra_status");
                if (isEditMode) {
                    showStatus(status);
                }

                getDependentWidgetNames("status", "");

                if ("change".equalsIgnoreCase(ticketType)) {
                    getDependentWidgetNames("change", "");
                    if (targetDateWidget != null) {
                        updateScheduleDates(targetDateWidget.isNeededDateChecked());
                    }
                }
                break;
            // The person widget is rebound to the ticket, then the widgets under its metadata name
            // are reset, excluding itself.
            case "contact":
            case "customer":
                String personFieldId = bundle.getString("extraId");
                widget = widgetsById.get(personFieldId);
                if (widget instanceof PersonWidget) {
                    widget.setData(widget.getCustomFieldMetadata(), ticket, ticketType);
                    getDependentWidgetNames(widget.getCustomFieldMetadata().getName(), widget.getFieldID());
                }
                break;
            case "action_support_group":
            case "assignee":
            case "manager":

                // extraId selects the changed widget. A person widget rebinds, while a support
                // group resets itself and then resets the person key it belongs to.
                String isNewAssigneeId = bundle.getString("extraId");
                widget = widgetsById.get(isNewAssigneeId);
                if (widget instanceof PersonWidget) {
                    widget.setData(widget.getCustomFieldMetadata(), ticket, ticketType);
                    dependentWidgets = getDependentWidgetNames(widget.getCustomFieldMetadata().getName(),
                            widget.getFieldID());
                } else if (widget instanceof SupportGroupWidget) {
                    widget.onReset();
                    CustomFieldMetadata customFieldMetadata = widget.getCustomFieldMetadata();
                    if (customFieldMetadata == null) {
                        widgetType = "";
                    } else if ("assigneeSupportGroups".equalsIgnoreCase(customFieldMetadata.getName())) {
                        widgetType = "assignee";
                    } else if ("changeCoordinatorSupportGroups".equalsIgnoreCase(customFieldMetadata.getName())) {
                        widgetType = "changeCoordinator";
                    } else if ("changeManagerSupportGroups".equalsIgnoreCase(customFieldMetadata.getName())) {
                        widgetType = "changeManager";
                    } else if ("requestManagerSupportGroups".equalsIgnoreCase(customFieldMetadata.getName())) {
                        widgetType = "requestManager";
                    } else {
                        widgetType = null;
                    }
                    getDependentWidgetNames(widgetType, widget.getFieldID());
                }
                break;
            // The date picker's calendar, or its cleared flag, is applied to the date-time field
            // named by extraId.
            case "getTime":
                Calendar calendar = (Calendar) bundle.getSerializable("extra_calendar");
                boolean isDateCleared = bundle.getBoolean("extra_date_cleared");
                String fieldID = bundle.getString("extraId");
                widget = widgetsById.get(fieldID);
                if (widget instanceof DateTimeFlyField) {
                    ((DateTimeFlyField) widget).applyCalendar(calendar, isDateCleared);
                }
                break;
            case "changeSite":
                fieldID = bundle.getString("extraId");
                widget = widgetsById.get(fieldID);
                Site site = (Site) bundle.getSerializable("extraParams");
                if (widget instanceof SiteWidget) {
                    ((SiteWidget) widget).setSite(site);
                }
                break;
            // This case is also reached from applyMenuSelection, which passes the grid value id as
            // extraId.
            case "operation_change_menu":
                String value = bundle.getString("extra_selected_value");
                String fldName = bundle.getString("extraCurrentVal");
                fieldID = bundle.getString("extraId");
                widget = widgetsById.get(fieldID);
                if (widget instanceof DynamicMenuFlyField) {
                    ((DynamicMenuFlyField) widget).setValueOf(value, fldName);
                }
                break;
            case "priority":
                fieldID = bundle.getString("extraId");
                widget = widgetsById.get(fieldID);
                String priority = bundle.getString("extraPriority");
                if (widget instanceof PriorityWidget) {
                    widget.setValue(priority);
                }
                break;
            case "action_servicetype_selection":
                fieldID = bundle.getString("extraId");
                widget = widgetsById.get(fieldID);
                value = bundle.getString("extra_selected_value");
                if (widget instanceof ServiceTypeFlyField) {
                    widget.setValue(value);
                }
                break;
            // A date range is applied to a change date widget. Any widget found then resets the
            // "change" dependents except itself, and the target date's need-by state is reapplied.
            case "changeDate":
                fieldID = bundle.getString("extraId");
                widget = widgetsById.get(fieldID);
                DateRange dateRange = (DateRange) bundle.getSerializable("extraParams");
                if (widget instanceof ChangeDateWidget) {
                    ((ChangeDateWidget) widget).applyDateRange(dateRange);
                }

                if (widget != null) {
                    getDependentWidgetNames("change",
                            widget.getFieldID());
                    if (targetDateWidget != null) {
                        updateScheduleDates(targetDateWidget.isNeededDateChecked());
                    }
                }
                break;
            case "changeLocation":
                fieldID = bundle.getString("extraId");
                widget = widgetsById.get(fieldID);
                if (widget instanceof TicketLocationFlyField) {
                    widget.onReset();
                }
                break;
            // Resets every product field registered under "company" when the location company
            // changes.
            case "changeLocationCompany":
                getDependentWidgetNames("company", "");
                break;

            case "taskPhase":
                fieldID = bundle.getString("extraId");
                widget = widgetsById.get(fieldID);
                TaskPhaseItem taskPhase = (TaskPhaseItem) bundle.getSerializable("extraPhase");
                if (widget instanceof TaskPhaseWidget) {
                    ((TaskPhaseWidget) widget).bind(taskPhase, widget.getCustomFieldMetadata(),
                            ticket, ticketType);
                }
                break;
            case "impactedLocation":
                String fldId = bundle.getString("extraId");
                widget = widgetsById.get(fldId);
                if (widget instanceof ImpactedAreaWidget) {
                    ((ImpactedAreaWidget) widget).addAreaFromBundle(bundle);
                }
                break;
        }

        // The single widget touched by the case is refreshed last, and its name is added to the
        // result.
        if (widget != null) {
            widget.refresh();
            dependentWidgets.add(widget.getName());
        }

        return dependentWidgets;
    }


    /**
     * Records the menu choice in changedEntries under the base field name and, when the metadata
     * has a value field, also under that name. For example, with base "b" and value field "v",
     * picking label "High" with value "H" when the original was "Low" stores v="H" and b="High".
     */
    public void applyMenuSelection(Context context, Bundle data, Map<String, Object> changedEntries, String gridValueId) {
        QueryMenuItem selectedMenu = (QueryMenuItem) data.getSerializable("extraParams");
        String baseField = data.getString("extraFldName");
        String origSelectedValue = data.getString("extraCurrentVal");

        CustomFieldMetadata baseMetaData = (CustomFieldMetadata) data.getSerializable("custom_field");
        if (baseField == null || baseMetaData == null) {
            return;
        }

        String fieldTranslateName = baseMetaData.getValueField();
        boolean isTranslated = !TextUtils.isEmpty(fieldTranslateName);

        // With no menu item, both entries become null, and the displayed value is the "none
        // selected" text.
        String newlySelectedValue = context.getString(R.string.none_selected);
        if (selectedMenu == null) {
            if (isTranslated) {
                changedEntries.put(fieldTranslateName, null);
            }
            changedEntries.put(baseField, null);
        } else {
            newlySelectedValue = selectedMenu.getLabel();
            // Picking the same label as the original removes both entries, so the field no longer
            // counts as changed.
            if (!newlySelectedValue.equals(origSelectedValue)) {
                // A menu item with an empty label clears both entries and shows a null value.
                if (!"".equalsIgnoreCase(newlySelectedValue)) {
                    if (isTranslated) {
                        changedEntries.put(fieldTranslateName, selectedMenu.getValue());
                        changedEntries.put(baseField, selectedMenu.getLabel());
                    } else {
                        // Without a value field, the item's value is stored and shown instead of
                        // its label.
                        newlySelectedValue = selectedMenu.getValue();
                        changedEntries.put(baseField, selectedMenu.getValue());
                    }
                } else {
                    changedEntries.put(baseField, null);
                    if (isTranslated) {
                        changedEntries.put(fieldTranslateName, null);
                    }
                    newlySelectedValue = null;
                }
            } else {
                changedEntries.remove(baseField);
                if (isTranslated) {
                    changedEntries.remove(fieldTranslateName);
                }
            }
        }
        // The operation bundle is routed through handleActionResult's "operation_change_menu" case
        // to update the widget.
        Bundle operationData = new Bundle();
        operationData.putSerializable(
                "extra_field", baseMetaData);
        operationData.putString("extra_selected_value", newlySelectedValue);
        operationData.putString("extraCurrentVal", origSelectedValue);
        operationData.putString("extraId", gridValueId);
        operationData.putString(GRP_LAYOUT_ID, data.getString(GRP_LAYOUT_ID));
        operationData.putString("extraEditOperationType",
                "operation_change_menu");

        handleActionResult(operationData);
        CustomFieldMetadata cfm = (CustomFieldMetadata) operationData
                .getSerializable("extra_field");
        // operationValue is the original value from before the selection, and dependents are
        // compared against it.
        String operationValue = operationData.getString("extraCurrentVal");

        if (cfm != null) {
            // For a group member, when the stored value is null or differs from the original,
            // every field registered under this field's name is cleared. A dynamic menu is also
            // emptied and refreshed, and each dependent's name is stored as null in
            // changedEntries.
            if (cfm.isGroupMember()) {
                String key = cfm.getName();
                Object val = changedEntries.get(key);
                ArrayList<String> fieldIds = dependentWidgetIds.get(key);
                if ((val == null || !val.equals(operationValue)) && fieldIds != null) {
                    for (String fieldId : fieldIds) {
                        FlyWidget fieldWidget = widgetsById.get(fieldId);
                        if (fieldWidget != null) {
                            if (fieldWidget instanceof DynamicMenuFlyField) {
                                String fldName = (fieldWidget.getValue() == null) ? null
                                        : fieldWidget.getValue().toString();

                                ((DynamicMenuFlyField) fieldWidget).setValueOf(null, fldName);
                                fieldWidget.refresh();
                            }
                            changedEntries.put(fieldWidget.getName(), null);
                        }
                    }
                }
            } else {
                // For a field outside a group that has a value field, the value now stored under
                // that name is pushed into the widget of that name, unless its metadata is out of
                // the box.
                if (!TextUtils.isEmpty(cfm.getValueField())) {
                    String values = cfm.getValueField();
                    Object currValue = changedEntries.get(values);
                    if (!TextUtils.isEmpty(values)) {
                        FlyWidget widget = findWidgetByName(values);
                        if (widget != null && !widget.getCustomFieldMetadata().isOotb()) {
                            widget.setValue(currValue);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the title text watcher to the summary field in edit mode.
     */
    public final void attachTitleWatcher(EditText titleText) {
        // Does nothing in view mode or for a null field. Calling it twice adds the same watcher
        // twice.
        if (isEditMode && titleText != null) {
            titleText.addTextChangedListener(titleWatcher);
        }
    }

    /**
     * A widget that is not required is never empty. A required one is empty when its value is
     * null, an empty string, the "none selected" text, an Integer of -1, the EMPTYITEM metadata
     * item, or anything whose toString is empty. Categorization values are checked against the
     * ticket.
     */
    public final boolean isWidgetEmpty(FlyWidget widget) {
        if (!widget.isRequired()) {
            return false;
        }
        Object value = widget.getValue();
        if (value == null) {
            return true;
        }

        if (value instanceof String) {
            if (TextUtils.isEmpty(value.toString()) ||
                    value.toString().equalsIgnoreCase(context.getString(R.string.none_selected))) {
                return true;
            }
        }

        if (value instanceof Integer) {
            if (Integer.parseInt(value.toString()) == -1) {
                return true;
            }
        }

        if (value instanceof TicketMetadataItem) {
            if (value.equals(TicketMetadataItem.EMPTYITEM)) {
                return true;
            }
        }

        if (value instanceof CategoryMetaData) {
            // A categorization value is judged by the ticket's categorization with the widget's
            // name. It is empty only when that entry has a non-null, empty tier list; no list, no
            // match or null tiers count as filled.
            List<Categorization> categories = ticket.getCategorizations();

            if (categories == null) {
                return false;
            }

            for (int i = 0; i < categories.size(); i++) {
                Categorization cat = categories.get(i);
                if (cat != null) {
                    if (widget.getName().equalsIgnoreCase(cat.getName())) {
                        if (cat.getTiers() != null) {
                            if (cat.getTiers().isEmpty()) {
                                return true;
                            }
                        }
                        return false;
                    }
                }
            }
            return false;
        }

        return TextUtils.isEmpty(value.toString());
    }

    /**
     * A selected asset is passed to removeConfigurationItem on the scheduled dates widget, and
     * collisions are then refreshed. Nothing happens before that widget exists.
     */
    @Override
    public void onAssetSelected(AssetItemObject object) {
        if (object != null && scheduledDatesWidget != null) {
            scheduledDatesWidget.removeConfigurationItem(object);

            if (scheduledDatesWidget == null) {
                scheduledDatesWidget = getScheduledDatesWidget();
            }

            if (scheduledDatesWidget != null) {
                scheduledDatesWidget.refreshCollisions();
            }
        }
    }

    /**
     * When the scheduled dates widget was not kept yet, it is looked up by field id. Collisions
     * are dropped when no such widget exists.
     */
    public void setCollisions(Collision[] data) {
        if (scheduledDatesWidget == null) {
            scheduledDatesWidget = getScheduledDatesWidget();
        }
        if (scheduledDatesWidget != null) {
            scheduledDatesWidget.setCollisions(data);
        }
    }

    /**
     * Returns null when the form has no impacted areas widget.
     */
    public ImpactedLocationHolder getImpactedLocations() {
        if (impactedAreaWidget != null) {
            return impactedAreaWidget.getImpactedLocationHolder();
        }

        return null;
    }


    /**
     * In schedule mode with updateChanges, the ticket's dates and the update object's dates are
     * cleared, and both date widgets are filled with the maximum date and locked. Schedule mode
     * without updateChanges unlocks them and clears the update object's target date. Outside
     * schedule mode all three date widgets are unlocked. The scheduled and actual date widgets,
     * and the target date widget outside schedule mode, must exist.
     */
    public void updateScheduleDates(boolean updateChanges) {
        if (scheduleMode) {
            if (updateChanges) {
                ticket.setScheduledStartDate(null);
                ticket.setScheduledEndDate(null);
                ticket.setActualEndDate(null);
                ticket.setActualStartDate(null);
                if (updateObject != null) {
                    updateObject.setScheduledStartDate(null);
                    updateObject.setScheduledEndDate(null);
                    updateObject.setActualEndDate(null);
                    updateObject.setActualStartDate(null);
                }

                // The same maximum calendar is used for both the start and the end of the range.
                Calendar maxCal = DateFormatUtils.maxCalendar();
                DateRange maxDate = new DateRange(maxCal, maxCal);

                scheduledDatesWidget.applyDateRange(maxDate);
                scheduledDatesWidget.setEnabled(false);
                scheduledDatesWidget.setEditable(false);

                actualDatesWidget.applyDateRange(maxDate);
                actualDatesWidget.setEnabled(false);
                actualDatesWidget.setEditable(false);
            } else {
                scheduledDatesWidget.setEnabled(true);
                scheduledDatesWidget.setEditable(true);

                actualDatesWidget.setEnabled(true);
                actualDatesWidget.setEditable(true);

                if (updateObject != null) {
                    updateObject.setTargetDate(null);
                }
            }
        } else {
            scheduledDatesWidget.setEnabled(true);
            scheduledDatesWidget.setEditable(true);

            actualDatesWidget.setEnabled(true);
            actualDatesWidget.setEditable(true);

            targetDateWidget.setEnabled(true);
            targetDateWidget.setEditable(true);
        }
    }

    /**
     * Static accessors that read the given builder's fields.
     */
    public static Context getContext(TicketFormBuilder builder) { return builder.context; }
    public static Handler getMessageHandler(TicketFormBuilder builder) { return builder.messageHandler; }
    public static String getTicketType(TicketFormBuilder builder) { return builder.ticketType; }
    public static EditText getTitleField(TicketFormBuilder builder) { return builder.titleField; }
    /**
     * Delegates to the protected instance checkMaxLength.
     */
    public static void checkMaxLength(TicketFormBuilder builder, TextView v, int maxLength) { builder.checkMaxLength(v, maxLength); }
}
