/*
 * Runs a provider action against a ticket, sending it either directly or through its template's
 * field mappings. execute() scans the action's mapping types; with none it runs the action at
 * once, otherwise it fetches the template asynchronously through ProviderTemplateListener.
 * executeMappedAction() turns each mapping into a parameter keyed by field id, reading
 * input-ticket values from ticketItem, and sends a ServerAction whose result goes to
 * ProviderActionExecuteListener. recordId, extraType and ticketItem are set by execute() or
 * restoreFromBundle() and must be set before the later steps read them. unbind() cancels the three
 * subscriptions.
 */
package app.util2;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.ticket.callback.TicketActionCallback;
import app.util.SmartItUtils;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.ProviderActionIOMap;
import com.zaldetra.myitsm.data.model.ServerAction;
import com.zaldetra.myitsm.data.model.response.ActionProviderFieldMap;
import com.zaldetra.myitsm.data.model.response.ActionProviderTemplate;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import java.util.HashMap;
import java.util.List;

public class ProviderActionController extends DataServiceConnection {

    public static final String TAG = ProviderActionController.class.getName();
    public String extraType;
    public String recordId;
    public TicketItem parentTicketItem;
    public TicketItem ticketItem;
    public Activity activity;
    public InProgress<ActionProviderTemplate[]> templateSubscription;
    public InProgress<?> executeSubscription;
    public InProgress<?> executeActionSubscription;
    public ProgressDialog progressDialog;

    public ProviderActionController(Activity activity) {
        // The bind callback does nothing, so no step here starts when the service finishes
        // binding.
        super(activity, new BindingCallback() {
            @Override
            public void onServiceBound() {
            }
        });
        this.activity = activity;
    }

    @Override
    public void unbind() {
        if (isBound()) {
            // All three subscriptions are cancelled before the service is unbound, so their
            // listeners get no results after unbind; binder is then cleared.
            getProvider().unsubscribe(executeSubscription);
            getProvider().unsubscribe(executeActionSubscription);
            getProvider().unsubscribe(templateSubscription);
            appContext.unbindService(this);
            binder = null;
        }
    }

    public void execute(Action action, String recordId, String extraType, TicketItem ticketItem, String prefilter,
                        TicketItem parentTicketItem) {
        this.recordId = recordId;
        this.extraType = extraType;
        this.ticketItem = ticketItem;
        this.parentTicketItem = parentTicketItem;

        boolean hasInput = false;
        boolean hasOutput = false;
        boolean requireInput = false;

        // Mapping types set the flags: input-prompt sets requireInput, input-default and
        // input-ticket set hasInput, output sets hasOutput, and other types are ignored. A mapping
        // type must not be null, because a string switch on null throws NullPointerException.
        if (action.getMappings() != null) {
            for (int idx = 0; idx < action.getMappings().size(); idx++) {
                final String type = action.getMappings().get(idx).getType();
                switch (type) {
                    case "input-prompt": {
                        requireInput = true;
                        break;
                    }
                    case "input-default":
                    case "input-ticket": {
                        hasInput = true;
                        break;
                    }
                    case "output": {
                        hasOutput = true;
                        break;
                    }
                }
            }
        }

        // Any one mapping of a known type, for example a lone output mapping, is enough to go
        // through the template.
        boolean hasMapping = requireInput || hasInput || hasOutput;

        if (!hasMapping) {
            executeSubscription = action.execute(activity,this, ticketItem);
        } else {
            if (action.isSynchronous()) {
                String message = activity.getString(R.string.please_wait);
                // The existing dialog is dismissed first, because the field is about to be
                // overwritten and the old dialog would otherwise stay on screen with no reference
                // to dismiss it.
                hideProgress();
                progressDialog = ProgressDialog.show(activity, "", message);
            }

            // hasInput is not passed on; the listener only gets requireInput, hasOutput and the
            // action.
            templateSubscription =
                getProvider().getProviderActionTemplateById(new ProviderTemplateListener(this, requireInput, action, hasOutput),
                    action.getTemplateId());
        }
    }

    /**
     * Resumes a mapped action after the host is recreated, using the template, parameter values
     * and output flag saved in the bundle.
     */
    public void restoreFromBundle(Bundle savedInstanceState, String recordId, String extraType, TicketItem ticketItem,
                                  String prefilter, TicketItem parentTicketItem) {
        this.recordId = recordId;
        this.extraType = extraType;
        this.ticketItem = ticketItem;
        this.parentTicketItem = parentTicketItem;

        if (savedInstanceState != null) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> values = (HashMap<String, Object>) savedInstanceState
                .getSerializable("providerActionPromptOutput");
            Action action = (Action) savedInstanceState.getSerializable("extraAction");
            boolean isOutput = savedInstanceState.getBoolean("providerActionPromptIsOutput");
            ActionProviderTemplate template =
                (ActionProviderTemplate) savedInstanceState.getSerializable("providerActionTemplate");

            // The action only runs again if both the template and the action were saved.
            if (template != null && action != null) {
                // Removing these keys means a later restore with the same bundle finds no template
                // and does not run the action a second time.
                savedInstanceState.remove("providerActionTemplate");
                savedInstanceState.remove("providerActionPromptOutput");
                executeMappedAction(template, values, action, this.recordId, isOutput);
            }
        }
    }

    /**
     * Opens the prompt for a provider action. It passes the action, the template, the record id
     * and type, and the output flag in one Bundle.
     */
    public final void showPrompt(ActionProviderTemplate template, Action action, boolean isOutput) {
        String type = "providerActionPrompt";
        Bundle params = new Bundle();
        params.putString("extraEditOperationType", type);
        params.putSerializable("extraAction", action);

        params.putString("extraType", extraType);
        params.putString("extraId", recordId);
        params.putBoolean("providerActionPromptIsOutput", isOutput);
        params.putSerializable("providerActionTemplate", template);
        // Tablets show the prompt as a dialog fragment and phones as a full activity. If
        // createFragment returns null, no prompt is shown.
        if (activity.getResources().getBoolean(R.bool.is_tablet)) {
            DialogFragment promptDialog = TicketUpdateBaseActivity.createFragment(params);
            if (promptDialog != null) {
                promptDialog.setArguments(params);
                promptDialog.show(activity.getFragmentManager(), type);
            }
        } else {
            Intent intent = new Intent(activity, TicketUpdateBaseActivity.class);
            intent.putExtras(params);
            // The prompt's result returns to the activity's onActivityResult under request code
            // 60301.
            activity.startActivityForResult(intent, 60301);
        }
    }

    /**
     * Adds each mapping's parameter to values, then sends the action. values already holds any
     * entries supplied by the caller, such as prompt answers.
     */
    public final void executeMappedAction(ActionProviderTemplate template, HashMap<String, Object> values, Action action,
                                     String id, boolean isOutput) {
        HashMap<Integer, String> fieldTypes = new HashMap<>();
        // Builds a map from field id to data type, skipping template mappings with no mapped field
        // or no data type.
        for (ActionProviderFieldMap mappings : template.getMappings()) {
            if (mappings != null && mappings.getMappedField() != null && mappings.getMappedField().getDataType() != null) {
                fieldTypes.put(mappings.getMappedFieldId(), mappings.getMappedField().getDataType());
            }
        }

        for (ProviderActionIOMap iomap : action.getMappings()) {
            String value = iomap.getMappedFieldValue();
            int fieldId = iomap.getMappedFieldId();
            // Null when the template has no type for this field; such values skip the numeric
            // conversion below and are sent as strings.
            String dataType = fieldTypes.get(fieldId);

            String fieldValueAtServer = null;
            boolean sendToServer = true;
            if ("output".equalsIgnoreCase(iomap.getType())) {
                // Output mappings carry no input, so they add nothing.
                continue;
            } else if ("input-default".equalsIgnoreCase(iomap.getType())) {
                // Default inputs are stored as the mapping's own string value, with no type
                // conversion.
                values.put(String.valueOf(fieldId), value);
                continue;
            } else if ("input-prompt".equalsIgnoreCase(iomap.getType()) && "dropdown"
                .equalsIgnoreCase(dataType)) {
                // Prompted dropdowns keep whatever values already holds for them. Other prompted
                // types fall through with no server value and add nothing.
                continue;
            } else {
                if ("input-ticket".equalsIgnoreCase(iomap.getType())) {
                    try {
                        // Ticket lookup order: categorized value first, then custom field value,
                        // then the type-specific field paths.
                        fieldValueAtServer = TicketFieldAccessor.getCategorizedValue(ticketItem, value);
                    } catch (NoSuchFieldException e) {
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger.error(TAG + " field not found in categorizationTierValues fields " + value, e);
                        }
                    }
                    // A null result from the categorized lookup moves on to the custom fields.
                    if (fieldValueAtServer == null) {
                        try {
                            Object fieldValueAtServerObj = TicketFieldAccessor.getCustomFieldValue(ticketItem, value);
                            if (fieldValueAtServerObj != null) {
                                fieldValueAtServer = String.valueOf(fieldValueAtServerObj);
                            }
                        } catch (NoSuchFieldException e) {
                            if (SmartItUtils.loggingEnabled) {
                                SmartItUtils.logger.error(TAG + " field not found in custom fields " + value, e);
                            }

                            // Field paths are only tried when the custom field lookup throws
                            // NoSuchFieldException; a custom field that exists with a null value
                            // leaves the result null.
                            String[] fieldParts = TicketFieldAccessor.getMappedFieldPaths(value, extraType);
                            if (fieldParts != null) {
                                // The first path that yields a non-null value is used.
                                for (String part : fieldParts) {
                                    fieldValueAtServer = TicketFieldAccessor.getFieldValueAsString(extraType, ticketItem, part, value);
                                    if (fieldValueAtServer != null) {
                                        break;
                                    }
                                }
                            } else {
                                fieldValueAtServer = TicketFieldAccessor.getFieldValueAsString(extraType, ticketItem, null, value);
                            }
                        }
                    }
                    // The missing value is only logged; the sendToServer check below then adds
                    // nothing for this field.
                    if (fieldValueAtServer == null) {
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger.info("{} field not found in fields {}", TAG, value);
                        }
                    }
                }
            }

            // If the mapped field is a Dropdown
            if ("dropdown".equalsIgnoreCase(dataType)) {
                // The helper may store the raw value itself for dropdown and radio fields and
                // return false, so that the conversion below is skipped.
                sendToServer = doMapActionForDropdownFields(extraType, values, value, fieldId, fieldValueAtServer);
            }
            if (sendToServer && fieldValueAtServer != null) {
                // Numeric-like types whose value looks numeric are sent as Double; "42" becomes
                // 42.0. Anything else is sent as the string.
                if (dataType != null && (dataType.equals("integer") ||
                    dataType.equals("decimal") ||
                    dataType.equals("real") ||
                    dataType.equals("currency") ||
                    dataType.equals("datetime") || dataType
                    .equals("date") || dataType.equals("time") ||
                    dataType.equals("dropdown")) &&
                    MetadataRepository.isNumeric(fieldValueAtServer)) {
                    try {
                        values.put(String.valueOf(fieldId), Double.valueOf(fieldValueAtServer));
                    } catch (NumberFormatException e) {
                        // If isNumeric accepts text that Double.valueOf rejects, the whole action
                        // is abandoned: no request is sent and later mappings are not processed.
                        MessageToaster
                            .showDebugToast(activity.getString(R.string.provider_action_typecast_map_error));
                        return;
                    }
                } else {
                    values.put(String.valueOf(fieldId), fieldValueAtServer);
                }
            }
        }

        // The collected values become the action's parameters, sent for record id.
        ServerAction serverAction = new ServerAction(action, id);
        serverAction.setParameters(values);
        if (action.isSynchronous()) {
            String message = activity.getString(R.string.please_wait);
            // Same dialog replacement as in execute(), for synchronous actions only.
            hideProgress();
            progressDialog = ProgressDialog.show(activity, "", message);
        }
        // Whether this was an output run is passed to the result listener with the action.
        executeActionSubscription = getProvider()
            .executeAction(serverAction)
            .executeAsync(new ProviderActionExecuteListener(this, isOutput, action))
        ;
    }

    /**
     * Looks up the custom field metadata of a dropdown mapping, by name if a value is given, else by field id.
     * For dropdown and radio fields the ticket value is stored directly.
     *
     * @return whether the value still has to be added to the parameters
     */
    private boolean doMapActionForDropdownFields(String type, HashMap<String, Object> values, String value, int fieldId,
                                                 String fieldValueAtServer) {
        // Stays null when no metadata matches, in which case the method returns true.
        CustomFieldMetadata customFieldMetadata = null;
        // With a value, matches by name, ignoring case, against each top-level field and then its
        // members; the first match ends the search.
        if (!TextUtils.isEmpty(value)) {
            List<CustomFieldMetadata> fields = MetadataRepository.getCustomFieldsForType(type);
            if (fields != null && !fields.isEmpty() && !TextUtils.isEmpty(value)) {
                for (CustomFieldMetadata fieldMetadata : fields) {
                    if (fieldMetadata != null && fieldMetadata.getName() != null &&
                        !fieldMetadata.getName().isEmpty()) {
                        if (fieldMetadata.getName().equalsIgnoreCase(value)) {
                            customFieldMetadata = fieldMetadata;
                            break;
                        } else {
                            List<CustomFieldMetadata> insideFields = fieldMetadata.getMembers();
                            if (insideFields != null && !insideFields.isEmpty() && !TextUtils.isEmpty(value)) {
                                for (CustomFieldMetadata customFieldMetadata2 : insideFields) {
                                    if (customFieldMetadata2 != null && customFieldMetadata2.getName() != null &&
                                        !customFieldMetadata2.getName().isEmpty() && customFieldMetadata2
                                        .getName().equalsIgnoreCase(value)) {
                                        customFieldMetadata = customFieldMetadata2;
                                        break;
                                    }
                                }
                                if (customFieldMetadata != null) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Without a value, matches by itsmFieldId instead. A top-level field is checked before
            // its own members, and the first match ends both loops.
            List<CustomFieldMetadata> fields = MetadataRepository.getCustomFieldsForType(type);
            if (fields != null && !fields.isEmpty()) {
                mainLoop:
                for (CustomFieldMetadata customFieldMetadata1 : fields) {
                    if (customFieldMetadata1 == null) {
                        continue;
                    }
                    if (customFieldMetadata1.getItsmFieldId() == fieldId) {
                        customFieldMetadata = customFieldMetadata1;
                        break;
                    }
                    CustomFieldMetadata member = null;
                    List<CustomFieldMetadata> childMembers = customFieldMetadata1.getMembers();
                    if (childMembers != null && !childMembers.isEmpty()) {
                        for (CustomFieldMetadata childMember : childMembers) {
                            if (childMember != null && childMember.getItsmFieldId() == fieldId) {
                                member = childMember;
                                break;
                            }
                        }
                    }
                    if (member != null) {
                        customFieldMetadata = member;
                        break mainLoop;
                    }
                }
            }
        }

        boolean sendToServer = true;
        // For a matched dropdown or radio field, the server value is stored as is, even when it is
        // null, and no Double conversion is done.
        if (customFieldMetadata != null && (("dropdown".equalsIgnoreCase(customFieldMetadata.getDataType()))
            || ("radio".equalsIgnoreCase(customFieldMetadata.getDataType())))) {
            values.put(String.valueOf(fieldId), fieldValueAtServer);
            sendToServer = false;
        }
        return sendToServer;
    }

    public void notifyHostActivity(TicketItem ticket, String type, String id, TicketItem parentItem,
                                    HashMap<String, String> values,
                                    Action action) {
        // If the host activity does not implement TicketActionCallback, the result is dropped
        // silently; the last argument is always false.
        if (activity instanceof TicketActionCallback) {
            TicketActionCallback callback = (TicketActionCallback) activity;
            callback.handleAction(ticket, type, id, parentItem, values, action, false);
        }
    }

    public final void hideProgress() {
        // The field is only cleared when the dialog was showing; a dialog that is no longer
        // showing stays referenced until the next call replaces it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Static forwarders that let other classes reach this controller's activity, dialog, prompt,
     * execution and notification methods.
     */
    public static Activity getActivity(ProviderActionController controller) { return controller.activity; }
    public static void hideProgress(ProviderActionController controller) { controller.hideProgress(); }
    public static void showPromptFor(ProviderActionController controller, ActionProviderTemplate template, Action action, boolean isOutput) { controller.showPrompt(template, action, isOutput); }
    /**
     * The string map is copied into a new Object map, so the parameters added during execution do
     * not change the caller's map.
     */
    public static void executeWithValues(ProviderActionController controller, ActionProviderTemplate template, HashMap<String, String> values, Action action, String id, boolean isOutput) { controller.executeMappedAction(template, new HashMap<String, Object>(values), action, id, isOutput); }
    public static void notifyHostActivity(ProviderActionController controller, TicketItem ticket, String type, String id, TicketItem parentItem, HashMap<String, String> values, Action action) { controller.notifyHostActivity(ticket, type, id, parentItem, values, action); }
}
