/*
 * Holds an action definition read from JSON and runs it against a ticket-like data object. Gson
 * maps the Type constants from their `@SerializedName` values. `execute` picks a path by
 * `actionType`. CLIENT actions fill bracketed placeholders in `url` from the data and open the
 * result with a view intent. PROVIDER actions read the data's "id" field and send a `ServerAction`
 * through the connection's provider asynchronously. LAUNCH and unknown types only log. Placeholder
 * values come from `resolveParameterValue`, which falls back to an OOTB field mapping that is
 * fetched lazily for `resource` and cached in `mOotbMapping`.
 */
package com.zaldetra.myitsm.data.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.response.ActionMappedField;
import com.zaldetra.myitsm.data.model.response.Scope;
import com.google.gson.annotations.SerializedName;

import app.util2.DataServiceConnection;
import app.util2.TicketFieldAccessor;
import app.util2.MetadataRepository;
import app.util2.MessageToaster;
import app.util.SmartItUtils;

import java.io.Serializable;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class Action implements Serializable, Comparable<Action> {

    /**
     * Matches a placeholder such as "[summary]": group() is the whole token "[summary]" and
     * group(1) is "summary". Only word characters may appear between the brackets, so "[a-b]" is
     * left alone, while "[]" matches with an empty name.
     */
    public static final Pattern URL_PARAMETER_PATTERN = Pattern.compile("\\[([\\w]*)\\]");
    public static final String TAG = Action.class.getSimpleName();

    /**
     * The wire values "client", "provider" and "launch" map to these constants, and `execute`
     * switches on them.
     */
    public enum Type {

        @SerializedName("client")
        CLIENT,
        @SerializedName("provider")
        PROVIDER,
        @SerializedName("launch")
        LAUNCH
    }

    public String id;

    public String templateId;

    public String tenantId;

    public String actionName;

    public String[] fields;

    public String url;

    public Type actionType;

    public String actionSubType;

    public int sequenceNo;

    public String name;

    public String order;

    public List<ActionMappedField> mappedFields;

    public Scope scope;

    public boolean isSynchronous;

    public boolean newWindowToOpen;

    public String mode;

    public TicketType resource;

    public String entryId;

    public Platform[] supportedPlatforms;

    public HashMap<String, String> labels;

    public List<ProviderActionIOMap> mappings;

    public List<ProviderActionExpressions> expressions;

    public GregorianCalendar modifiedDate;

    public Action[] subActions;

    /**
     * Cache filled on the first `getOotbMapping` call; assigning this public field directly skips
     * the metadata lookup.
     */
    public Map<String, String[]> mOotbMapping;

    /**
     * Never returns null: a missing `actionName` comes back as "".
     */
    public String getActionName() {
        return actionName == null ? "" : actionName;
    }

    public Type getActionType() {
        return actionType;
    }

    public List<ProviderActionExpressions> getExpressions() {
        return expressions;
    }

    public String[] getFields() {
        return fields;
    }

    public String getId() {
        return id;
    }

    /**
     * Prefers the label keyed by the device language code (e.g. "de"), then the "default" key, and
     * throws if neither exists. A null `labels` map fails with NullPointerException at
     * `containsKey`.
     */
    public String getLabel() {
        final String defLanguage = Locale.getDefault().getLanguage();

        if (labels.containsKey(defLanguage)) {
            return labels.get(defLanguage);
        } else if (labels.containsKey("default")) {
            return labels.get("default");
        }

        throw new IllegalStateException("Action {" + id + ", " + resource + "}" +
                " has no 'default' language label set.");
    }

    public Map<String, String> getLabels() {
        return labels;
    }

    public List<ActionMappedField> getMappedFields() {
        return mappedFields;
    }

    public List<ProviderActionIOMap> getMappings() {
        return mappings;
    }

    public String getMode() {
        return mode;
    }

    public GregorianCalendar getModifiedDate() {
        return modifiedDate;
    }

    public String getName() {
        return this.name;
    }

    public TicketType getResource() { return resource; }

    public Scope getScope() {
        return scope;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public Action[] getSubAction() {
        return subActions;
    }

    public Platform[] getSupportedPlatforms() {
        return supportedPlatforms;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNewWindowToOpen() {
        return newWindowToOpen;
    }

    public boolean isSynchronous() {
        return isSynchronous;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setFields(String[] fields) {
        this.fields = fields;
    }

    public void setMappedFields(List<ActionMappedField> mappedFields) {
        this.mappedFields = mappedFields;
    }

    public void setMappings(List<ProviderActionIOMap> mappings) {
        this.mappings = mappings;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setScope(Scope scope) {
        this.scope = scope;
    }

    public void setSubAction(Action[] subActions) {
        this.subActions = subActions;
    }

    public void setSynchronous(boolean synchronous) {
        isSynchronous = synchronous;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * Only CLIENT actions run here. Each loop pass fills placeholders in url; the template is
     * restored afterwards, so a second call sees the template, not the filled URL.
     */
    private void clientExecute(Context context, Object data) {
        if (actionType != Type.CLIENT) {
            throw new IllegalStateException("Illegal action type: " + actionType);
        }

        // `replaceUrlParameterIfAny` rewrites the `url` field in place, so the template is saved
        // and put back. Without this, the placeholders would be gone after the first run.
        final String template = url;
        while (replaceUrlParameterIfAny(data));
        final String filledUrl = url;
        url = template;

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(filledUrl));

        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://" + filledUrl));
        }

        // When neither form resolves, a toast shows the filled URL and no activity is started.
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            MessageToaster.showShortToast(String.format(context.getString(R.string.no_app_to_view_template), filledUrl));
            return;
        }

        context.startActivity(intent);
    }

    /**
     * Looks up the local-to-global field mapping in the ticket metadata for `resource`, so
     * `resource` must be set before the first call.
     */
    private Map<String, String[]> getOotbMapping() {
        if (mOotbMapping == null) {
            mOotbMapping = MetadataRepository.getTicketMetadata(resource).getOotbMapping();
        }

        return mOotbMapping;
    }

    /**
     * Wraps this action and the ticket id in a `ServerAction`, starts it asynchronously and
     * returns the in-progress handle; a "done" toast is shown when data comes back. Only PROVIDER
     * actions are accepted.
     */
    private InProgress<?> providerExecute(DataServiceConnection connection, String id) {
        if (actionType != Type.PROVIDER) {
            throw new IllegalStateException("Illegal action type: " + actionType);
        }

        return connection.getProvider().executeAction(new ServerAction(this, id))
                .executeAsync(new DataListener<Object>() {
                    @Override
                    public void onDataReceived(Object result) {
                        MessageToaster.showShortToastRes(R.string.done);
                    }
                });
    }

    /**
     * Fills the first placeholder found in `url` and returns true, or returns false when none is
     * left; `clientExecute` loops until false. `String.replace` swaps every copy of the same token
     * in one pass, so in "[id]/x/[id]" both are filled at once.
     */
    private boolean replaceUrlParameterIfAny(Object data) {
        Matcher matcher = URL_PARAMETER_PATTERN.matcher(url);
        if (matcher.find()) {
            String filledGroup = matcher.group();
            String localFieldName = matcher.group(1);
            try {
                Object fieldValue = resolveParameterValue(data, localFieldName);
                String parameter;

                // A null value becomes an empty string, which empties the placeholder.
                if (fieldValue == null) {
                    parameter = "";
                } else {
                    parameter = fieldValue.toString();
                    if (parameter == null) {
                        parameter = "";
                    }

                    // Only non-empty values are passed through `MetadataRepository` localization,
                    // keyed by `resource` and field name.
                    if (!TextUtils.isEmpty(parameter)) {
                        parameter = MetadataRepository.getLocalizedValue(resource, localFieldName, parameter);
                    }
                }

                url = url.replace(filledGroup, parameter);
            } catch (NoSuchFieldException e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(TAG + e.getLocalizedMessage(), e);
                }

                // An unresolvable field still removes its token, so the loop moves on instead of
                // matching the same placeholder again.
                url = url.replace(filledGroup, "");
            }

            return true;
        }

        return false;
    }

    /**
     * Returns an in-progress handle only for PROVIDER; CLIENT, LAUNCH and other types return null.
     * A null `actionType` makes the switch throw NullPointerException.
     */
    public InProgress<?> execute(Context context, DataServiceConnection connection, Object data) {
        switch (actionType) {
            case CLIENT:
                clientExecute(context, data);
                return null;
            case PROVIDER:
                try {
                    // The data must expose an "id" field holding a String. A missing field is
                    // logged and rethrown as IllegalArgumentException.
                    String ticketId = (String) TicketFieldAccessor.getFieldValue(data, "id");
                    return providerExecute(connection, ticketId);
                } catch (NoSuchFieldException e) {
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.error(TAG + e.getLocalizedMessage(), e);
                    }

                    throw new IllegalArgumentException(e);
                }

            case LAUNCH:
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info(TAG + ",Launch action execute " + actionType);
                }
                return null;
            default:
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(TAG + ", Unimplemented actionType to perform action: " +
                             actionType);
                }

                return null;
        }
    }

    /**
     * Tries sources in order: categorized value (used only if non-null), plain field, custom
     * field, and finally the OOTB mapping's list of nested paths. The first non-null nested value
     * wins. If every mapped path yields null, the method returns null instead of throwing. The
     * result is an unchecked cast to T, so a wrong T fails as ClassCastException at the caller.
     */
    public <T> T resolveParameterValue(Object data, String localFieldName) throws NoSuchFieldException {
        try {
            String result = TicketFieldAccessor.getCategorizedValue(data, localFieldName);
            if (result != null) {
                return (T) result;
            }
        } catch (NoSuchFieldException e) {
            //Let's ignore the omitted string field.
        }

        try {
            return (T) TicketFieldAccessor.getFieldValue(data, localFieldName);
        } catch (NoSuchFieldException e) {
            try {
                return (T) TicketFieldAccessor.getCustomFieldValue(data, localFieldName);
            } catch (NoSuchFieldException e1) {
                // Fall back to the OOTB mapping below.
            }
        }

        String[] globalFields = getOotbMapping().get(localFieldName);
        // A name absent from the mapping is unknown for this ticket type, so the lookup stops
        // here.
        if (globalFields == null) {
            throw new NoSuchFieldException("Field {" + localFieldName + "} not mapped in MetaData" +
                                                    " for TicketType {" + resource + "}");
        }

        try {
            Object value = null;
            // A `NoSuchFieldException` on any path skips the remaining paths and ends in the "not
            // found" exception below.
            for (String globalField : globalFields) {
                value = TicketFieldAccessor.getNestedFieldValue(data, globalField);
                if (value != null) {
                    break;
                }
            }

            return (T) value;
        } catch (NoSuchFieldException e1) {
        }

        throw new NoSuchFieldException("Field {" + localFieldName + "} not found in " + data);
    }

    /**
     * Orders by ascending `sequenceNo`: 3 against 5 gives -2, so 3 sorts first. A null argument
     * gives -1, which places it after this action.
     */
    @Override
    public int compareTo(Action another) {
        if (another == null) {
            return -1;
        }

        return sequenceNo - another.sequenceNo;
    }
}
