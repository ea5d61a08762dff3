/*
 * Takes the DLP event lookup result, stores its first item on the details activity and binds it to
 * the screen, then switches the progress toggle to content.
 */
package app.dlp.listeners;

import com.zaldetra.myitsm.activities.dlp.DLPEventDetailsActivity;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.dlp.DLPObjectResponse;

public class DlpEventDetailsListener extends DataListener<DLPObjectResponse[]> {

	public final DLPEventDetailsActivity activity;
	
	public DlpEventDetailsListener(DLPEventDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDataReceived(DLPObjectResponse[] response) {
		
		// Each level is checked in turn, so an empty or partial response leaves the activity's
		// current object and views unchanged.
		if(response != null && response.length > 0 && response[0] != null && response[0].items != null && response[0].items.length > 0) {
			DLPEventDetailsActivity.setDlpObject(activity, response[0].items[0]);
			DLPEventDetailsActivity.bindDetails(activity);
		}
	
	}
	
	@Override
	public void onFinished() {
		DLPEventDetailsActivity.getProgressToggle(activity).setState(ProgressShowToggle.State.CONTENT);
	}
	
	@Override
	public boolean onError(Throwable error) {
		return false;
	}
}
