/*
 * Robolectric shadow for FirebaseInstanceId: getInstance hands back a shadow-backed instance, and
 * getInstanceId on it answers with an already completed task holding a fixed id and TOKEN, so code
 * waiting for a push token gets one without any network call.
 */
package com.zaldetra.myitsm;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * The test host's push registration (the device's Play services): hands out a fixed device token
 * instead of registering with the push service. Set for all app tests in robolectric.properties.
 */
@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {

    /**
     * Every getToken below returns this value, while getId returns its own separate string.
     */
    public static final String TOKEN = "test-device-token";

    @Implementation
    protected static FirebaseInstanceId getInstance() {
        return Shadow.newInstanceOf(FirebaseInstanceId.class);
    }

    @Implementation
    protected Task<InstanceIdResult> getInstanceId() {
        // Tasks.forResult gives a task that is already complete, so listeners added later run
        // straight away with this result.
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return "test";
            }

            @Override
            public String getToken() {
                return TOKEN;
            }
        });
    }
}
