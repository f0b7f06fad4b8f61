/*
 * Handles Firebase instance-ID token refresh callbacks: it reads the current registration token
 * and passes it to sendRegistrationToServer, catching any exception so it is logged instead of
 * thrown out of the callback.
 */
package com.meldemex.mypa.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {

        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Logs only the refresh event, not the token value itself.
        Log.v("refresh_token", "token refreshed");

        try {
            sendRegistrationToServer(refreshedToken);
        } catch (Exception e) {
            Log.e("test", "Failed to complete token refresh", e);
        }
    }

    private void sendRegistrationToServer(String token) {
    }
}
