package com.alnotec.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import shop.ShopServer;

/**
 * Android's and Firebase's part for runs and tests under Robolectric: the stand-in server, the main
 * looper run while calls complete, the pushed key handed to MyFirebaseMessagingService, and the
 * activities that the app starts launched.
 */
class Host {
    static ShopServer server;
    static volatile String pushedKey;

    static void start() throws Exception {
        if (server == null) {
            server = new ShopServer(0);
            server.pushListener = (token, key) -> pushedKey = key;
        }
        System.setProperty("api.url", server.url());
        pushedKey = null;
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers the key that the server pushed, as Firebase Cloud Messaging would. */
    static void deliverPushedKey(String token) throws InterruptedException {
        waitFor(() -> pushedKey != null);
        new MyFirebaseMessagingService().onMessageReceived(new RemoteMessage.Builder(token).addData("key", pushedKey).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the app started, as an intent. */
    static Intent started() throws InterruptedException {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        assertNotNull(intent);
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Launches the app at SplashScreen and returns MainActivity once the launch calls are in. */
    static MainActivity launchApp() throws Exception {
        start();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> splash.gotToken);
        deliverPushedKey(splash.firebaseToken);
        return launch(MainActivity.class, started());
    }
}
