package com.alnotec.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Gets one fix from the platform's LocationManager and hands it to the callback. Without the
 * permission it asks for it and reports the failure; with location turned off it opens the
 * location settings with request code 100, whose result the calling screen routes back to retry,
 * and reports "6: RESOLUTION_REQUIRED".
 */
public class Location {
    static final int REQUEST_CHECK_SETTINGS = 100;
    static final int REQUEST_PERMISSION = 101;

    public Location(Activity activity, Context context, final LocationCallback callback) {
        // Without the permission, the request starts and the callback fails at once. The user's
        // answer arrives under REQUEST_PERMISSION, and a new Location must be made then.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION);
            callback.onFailed("Location permission not granted");
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked and used. Other providers are not considered.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CHECK_SETTINGS);
            // This exact text stands for "location is off" and matches the class comment. Keep it
            // unchanged together with anything that compares against it.
            callback.onFailed("6: RESOLUTION_REQUIRED");
            return;
        }
        // This asks for one update only, delivered on the main looper, so the callback may touch
        // views.
        manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, new LocationListener() {
            @Override
            public void onLocationChanged(android.location.Location fix) {
                // The argument order is longitude, then latitude, as LocationCallback declares.
                callback.onLocationReceived(fix.getLongitude(), fix.getLatitude(), Location.this);
            }
        }, Looper.getMainLooper());
    }
}
