package app.util2;

import android.text.TextUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.ProviderActionIOMap;
import com.google.gson.internal.LinkedTreeMap;

import app.listeners.ticket.CustEditTicketCallback2;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the server reply when a provider action is executed. It hides the progress indicator
 * first, then takes one of two paths. In direct-mapping mode it turns the reply's field-id keys
 * into values keyed by each mapping's target and hands them to the host through
 * ProviderActionController. Otherwise it shows a success toast and refreshes the activity when it
 * supports refreshing. On errors it shows validation errors and hides progress.
 */
public class ProviderActionExecuteListener extends DataListener<Object> {

    public final ProviderActionController fragment;
    public final boolean useDirectMapping;
    public final Action action;

    public ProviderActionExecuteListener(ProviderActionController fragment, boolean useDirectMapping, Action action) {
        this.fragment = fragment;
        this.useDirectMapping = useDirectMapping;
        this.action = action;
    }

    @Override
    public void onDataReceived(Object data) {
        ProviderActionController.hideProgress(fragment);
        if (useDirectMapping) {
            // The reply is expected to be a Gson LinkedTreeMap, which is what Gson produces for an
            // untyped JSON object.
            LinkedTreeMap map = (LinkedTreeMap) data;
            HashMap valueMap = new HashMap<>();

            for (Object entryObj : map.entrySet()) {
                Map.Entry entry = (Map.Entry) entryObj;
                for (ProviderActionIOMap mapping : action.getMappings()) {
                    // Null values are replaced with "" in the reply map itself before matching, so
                    // valueMap never holds null.
                    if (entry.getValue() == null) {
                        entry.setValue("");
                    }
                    // Keys are compared as strings. For example, key "1000" matches a mapping
                    // whose field id is 1000 and stores the value under that mapping's mapped
                    // field value; if two mappings share a target, the later one overwrites.
                    if (((String) entry.getKey()).equals(String.valueOf(mapping.getMappedFieldId()))) {
                        valueMap.put(mapping.getMappedFieldValue(), entry.getValue());
                    }
                }
            }

            ProviderActionController.notifyHostActivity(fragment,fragment.ticketItem, fragment.recordId, fragment.extraType, fragment.parentTicketItem, valueMap, action);
        } else {
            String label = action.getLabel();
            // Falls back to the action name when the label is empty, so the toast always names the
            // action.
            if (TextUtils.isEmpty(label)) {
                label = action.getActionName();
            }
            MessageToaster.showSuccess(ProviderActionController.getActivity(fragment), ProviderActionController.getActivity(fragment).getString(R.string.provider_action_execute, label));

            // Only activities that implement CustEditTicketCallback2 are refreshed after a
            // successful run.
            if (ProviderActionController.getActivity(fragment) instanceof CustEditTicketCallback2) {
                ((CustEditTicketCallback2) ProviderActionController.getActivity(fragment)).refresh();
            }
        }
    }

    @Override
    public boolean onError(Throwable t) {
        MessageToaster.showIfValidationError(ProviderActionController.getActivity(fragment), t);
        ProviderActionController.hideProgress(fragment);
        return false;
    }

}
