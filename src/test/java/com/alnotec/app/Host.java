package com.alnotec.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import shop.ShopServer;

/**
 * Android's and Firebase's part for runs and tests under Robolectric: the stand-in server, the main
 * looper run while calls complete, the pushed key handed to MyFirebaseMessagingService, and the
 * activities that the app starts launched.
 */
class Host {
    /**
     * Made once and kept for the whole run; start resets its failing path and the pushed key
     * instead.
     */
    static ShopServer server;
    /**
     * Written by the push listener and polled in waitFor, perhaps on another thread.
     */
    static volatile String pushedKey;
    static String token;
    static String key;

    static void start() throws Exception {
        if (server == null) {
            server = new ShopServer(0);
            server.pushListener = (token, key) -> pushedKey = key;
        }
        // Set on every start, because a test points api.url at an unreachable address.
        System.setProperty("api.url", server.url());
        server.failing = null;
        pushedKey = null;
        // A user signed in by an earlier test would otherwise carry into this one.
        FirebaseAuth.getInstance().signOut();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * A new device's session, made through Api as SplashScreen makes it; with signIn, a new user
     * signed up on it (as UserInfo does) and signed in to the sign-in stand-in.
     */
    static void session(boolean signIn) throws Exception {
        start();
        token = UUID.randomUUID().toString();
        Api.getClient().requestToken(token).execute();
        // The server pushes the key in answer to requestToken; this takes it as SplashScreen takes
        // it from messaging.
        key = pushedKey;
        if (signIn) {
            String uid = UUID.randomUUID().toString();
            Api.getClient().newUser(token, key, uid, "Asha", "+919800000001", "12 Market Road", "77.2", "28.6").execute();
            FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser(uid, "+919800000001"));
        }
    }

    /** An intent for a screen with the session's key and token, as the app's screens pass them. */
    static Intent keyed(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("token", token).putExtra("key", key);
    }

    /** Grants the location permission, as the user would. */
    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Gives the device a fix, which goes to the app's pending location request. */
    static void fix(double latitude, double longitude) {
        android.location.Location location = new android.location.Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Runs the location callback on the main looper so the screen shows the fix when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result that a finished screen set back to the screen that started it. */
    static void returnResult(Activity caller, Intent request, Activity finished) {
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screen as Android makes it again after it killed the app's process: a new one from the
     * old one's intent and its saved state, passed through a parcel. Tests clear the static
     * hand-offs first, as the new process has none.
     */
    static <T extends Activity> T restarted(Class<T> screen, T old) {
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(old, saved);
        Parcel parcel = Parcel.obtain();
        // The round trip through a parcel fails on saved values that can't be parcelled, as a real
        // restart would.
        parcel.writeBundle(saved);
        // Rewinds so the bundle is read from the start.
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(screen, old.getIntent()).setup(parcel.readBundle(screen.getClassLoader())).get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 10 seconds; each round idles the main looper so results posted from
        // network threads are handled.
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
        // Peeking keeps the intent; getNextStartedActivity then takes it, so each call returns the
        // next one in order.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Launches the screen that the intent names, or that the manifest resolves it to. */
    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ComponentName component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        // Checks that the manifest sends this intent to the expected class.
        assertEquals(screen.getName(), component.getClassName());
        return Robolectric.buildActivity(screen, new Intent(intent)).setup().get();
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
