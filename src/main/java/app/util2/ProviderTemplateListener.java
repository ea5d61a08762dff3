/*
 * Receives the provider-action templates from the server and decides the next step. Only the first
 * template is used. A null or empty result shows an error and stops. With useDirectTemplate set,
 * the user is prompted for values; otherwise the action runs at once with an empty value map for
 * the controller's record id. In every case the progress indicator is hidden first.
 */
package app.util2;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.response.ActionProviderTemplate;

import java.util.HashMap;

public class ProviderTemplateListener extends DataListener<ActionProviderTemplate[]> {

    public final ProviderActionController fragment;
    public final boolean useDirectTemplate;
    public final Action action;
    public final boolean executeFlag;

    public ProviderTemplateListener(ProviderActionController fragment, boolean useDirectTemplate, Action action, boolean executeFlag) {
        this.fragment = fragment;
        this.useDirectTemplate = useDirectTemplate;
        this.action = action;
        this.executeFlag = executeFlag;
    }

    @Override
    public void onDataReceived(ActionProviderTemplate[] templates) {
        ProviderActionController.hideProgress(fragment);
        if (templates == null || templates.length == 0) {
            MessageToaster.showError(ProviderActionController.getActivity(fragment), ProviderActionController.getActivity(fragment).getString(R.string.provider_action_template_error));
            return;
        }

        // Any further templates in the array are ignored.
        ActionProviderTemplate actionTemplate = templates[0];
        if (useDirectTemplate) {
            ProviderActionController.showPromptFor(fragment, actionTemplate, action, executeFlag);
        } else {
            // The empty map means no user-entered values are sent; executeFlag is passed through
            // unchanged.
            ProviderActionController.executeWithValues(fragment, actionTemplate, new HashMap<String, String>(), action, fragment.recordId, executeFlag);
        }
    }

    @Override
    public boolean onError(Throwable t) {
        // Shows the throwable's message directly as the error text.
        MessageToaster.showError(ProviderActionController.getActivity(fragment), t.getMessage());
        ProviderActionController.hideProgress(fragment);
        return false;
    }

}
