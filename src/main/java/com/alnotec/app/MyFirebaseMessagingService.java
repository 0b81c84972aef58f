package com.alnotec.app;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the communication key that the server pushes after users/token and hands it to the
 * waiting SplashScreen on the main thread.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Set by SplashScreen before it requests the key.
     */
    static SplashScreen splashScreen;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only messages with a "key" data entry count. A key is dropped if no SplashScreen is
        // waiting.
        final String key = remoteMessage.getData().get("key");
        System.out.println("aaa message received");
        if (key != null && splashScreen != null) {
            // onMessageReceived runs off the main thread, so the hand-off is posted to the main
            // looper before it touches the activity.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    splashScreen.keysReceived(key);
                }
            });
        }
    }
}
