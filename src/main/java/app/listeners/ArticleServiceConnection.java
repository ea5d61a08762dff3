/*
 * Connects the activity to the data service. On connect it marks search active, hands over the
 * binder, loads relations and, when none are held yet, attachment info. On disconnect it only
 * clears the search flag.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaldetra.myitsm.activities.ArticleMetadataActivity;
import com.zaldetra.myitsm.data.DataService;

/**
 * Used to receive callbacks from the DataService in the context of operations 
 * against a selected Knowledge Article.
 */
public class ArticleServiceConnection implements ServiceConnection {

    public final ArticleMetadataActivity activity;

    public ArticleServiceConnection(ArticleMetadataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        ArticleMetadataActivity.setSearchActive(activity, true);
        // The binder is set on the activity before the loads below are started.
        ArticleMetadataActivity.setDataBinder(activity, (DataService.DataBinder)binder);
        ArticleMetadataActivity.loadRelationsFor(activity);
        // Attachments are loaded only when the activity has none yet.
        if(!ArticleMetadataActivity.hasAttachmentsFor(activity)){
        	activity.loadAttachmentInfo();
        } 
      }


    @Override
    public void onServiceDisconnected(ComponentName className)
    {
        // The stored binder is left in place; only the search flag changes.
        ArticleMetadataActivity.setSearchActive(activity, false);
    }

}
