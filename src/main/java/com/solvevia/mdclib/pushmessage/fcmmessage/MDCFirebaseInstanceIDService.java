package com.solvevia.mdclib.pushmessage.fcmmessage;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.solvevia.mdclib.b.Logger;
import com.solvevia.mdclib.mpmetrics.MDCApi;
import com.solvevia.mdclib.pushmessage.PushLogger;

/**
 * Receives Firebase token refreshes and mirrors each new token onto the current people profile, so
 * pushes reach this install.
 */
public class MDCFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MDCFirebaseInstanceIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.log("Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Stores the token as the push registration id of the current people profile,
     * or clears it when the token is empty.
     *
     * @param token The registration token.
     */
    private void sendRegistrationToServer(String token) {
        // TextUtils.isEmpty treats both null and "" as empty, so a null token from getToken()
        // clears the stored id rather than storing null.
        if (!TextUtils.isEmpty(token)) {
            PushLogger.log("Registering GCM ID: " + token);
            MDCApi.shared().getPeople().setPushRegistrationId(token);
        } else {
            PushLogger.log("Unregistering from GCM");
            MDCApi.shared().getPeople().clearPushRegistrationId();
        }
    }
}
