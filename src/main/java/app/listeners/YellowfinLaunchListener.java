/*
 * Launches an external reporting app with single sign-on details. The server URL, access token and
 * this app's package name go into a JSON object. Its text is passed as an extra, with a fixed
 * action, on the launch intent of a hard-coded package. If that package has no launch intent, an
 * error toast is shown instead.
 */
package app.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.SmartReportingItem;
import com.zaldetra.myitsm.data.model.response.SmartReportingResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class YellowfinLaunchListener extends DataListener<SmartReportingResponse[]> {

    public final DrawerActivity mTarget;

    public YellowfinLaunchListener(DrawerActivity target) {
        super();
        mTarget = target;
    }

    @Override
    public void onDataReceived(SmartReportingResponse[] data) {
        String params;
        JSONObject jsonObject = new JSONObject();

        try {
            SmartReportingItem item = data[0].items[0];
            jsonObject.put("YF_URL", item.getReportingServerURL());
            jsonObject.put("YF_TOKEN", item.getAccessToken());
            jsonObject.put("YF_RETURN_TO", mTarget.getApplicationContext().getPackageName());
        } catch (JSONException e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(DrawerActivity.TAG, e);
            }
        }

        params = jsonObject.toString();

        PackageManager pm = mTarget.getPackageManager();
        Intent yellowfinIntent = pm.getLaunchIntentForPackage("com.hof.yellowfin.ui");
        if (yellowfinIntent == null) {
            Toast.makeText(mTarget, R.string.error_reports, Toast.LENGTH_SHORT).show();
        } else {
            yellowfinIntent.putExtra("YF_PARAMS", params);
            yellowfinIntent.setAction("LOGON_SSO");
            // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task rather than on this
            // app's back stack.
            yellowfinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mTarget.startActivity(yellowfinIntent);
        }
    }

}
