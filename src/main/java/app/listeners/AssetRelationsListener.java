package app.listeners;

import com.zaldetra.myitsm.activities.AssetActionsWizardActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.AssetRelation;
import com.zaldetra.myitsm.data.model.response.AssetRelationsResponse;

/**
 * Listener class for receiving <strong>relations</strong> results.
 */
public class AssetRelationsListener extends
		DataListener<AssetRelationsResponse[]> {

	/**
	 * The <code>activity</code> that created this listener instance.
	 */
	public final AssetActionsWizardActivity activity;

	/**
	 * Creates the listener.
	 *
	 * @param activity
	 *            The <code>activity</code> that created this listener instance.
	 */
	public AssetRelationsListener(AssetActionsWizardActivity activity) {
		this.activity = activity;
	}

	/**
	 * Processes the data received from the <code>relations</code> operation.
	 * Checks to see if there's anything of interest in the response and if so
	 * updates the UI accordingly.
	 */
	@Override
	public void onDataReceived(AssetRelationsResponse[] data) {
		// A null or empty response leaves the relations data and sections untouched.
		if (data != null && data.length > 0) {
			AssetRelation[] relations = data[0].getRelations();

			// Divide relations by type
			AssetActionsWizardActivity.setRelationsData(activity, AssetRelation.groupByType(relations));

			// Setup sections binding the data
			AssetActionsWizardActivity.setupSections(activity);
		}
	}

	@Override
	public boolean onError(Throwable error) {
		return false;
	}

	@Override
	public void onFinished() {
		// The dialog is dismissed only when it is showing and a support group is set; otherwise it
		// stays on screen.
		if (AssetActionsWizardActivity.getProgressDialog(activity).isShowing()
				&& activity.supportGroup != null) {
			AssetActionsWizardActivity.getProgressDialog(activity).dismiss();
		}
	}

}
