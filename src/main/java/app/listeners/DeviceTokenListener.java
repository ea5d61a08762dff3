/*
 * Copies the device token and model from a sender-id response into the current session info,
 * together with the default locale's language code and a fixed app name. Nothing is written when
 * there is no session or no response.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.LoginActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.DeviseSenderIdResponse;
import com.zaldetra.myitsm.data.model.SessionInfo;

import app.SessionState;

import java.util.Locale;

public class DeviceTokenListener extends DataListener<DeviseSenderIdResponse> {

    public DeviceTokenListener(LoginActivity activity) {
    }

    @Override
    public void onDataReceived(DeviseSenderIdResponse response) {
        if (SessionState.getInstance().sessionInfo == null || response == null) {
            return;
        }
        SessionInfo sessionInfo = SessionState.getInstance().sessionInfo;
        sessionInfo.setDeviceToken(response.getDeviceToken());
        sessionInfo.setModel(response.getDeviceModel());
        sessionInfo.setLocale(Locale.getDefault().getLanguage());
        sessionInfo.setAppName("Galileo");
    }
}
