/*
 * One shared instance reports, once and synchronously, the first non-null last known location
 * among the enabled providers, in the order LocationManager lists them. Nothing is reported with a
 * null listener, without fine-location permission, or when no provider holds a fix; no location
 * updates are requested.
 */
package com.elritix.taiwanlodge.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.elritix.taiwanlodge.ElritixApplication;

/**
 * Location: reports the last known position, if the device has one and permission is granted.
 */
public class GPSUtils {

    public interface OnLocationListener {
        void onLocation(Location location);
    }

    private static final GPSUtils INSTANCE = new GPSUtils();

    public static GPSUtils getInstance() {
        return INSTANCE;
    }

    public void activate(OnLocationListener listener) {
        ElritixApplication app = ElritixApplication.getInstance();
        if (listener == null || ContextCompat.checkSelfPermission(app,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // getProviders(true) lists only the enabled providers.
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null) {
                listener.onLocation(l);
                // Stops at the first fix, so the listener is called at most once.
                return;
            }
        }
    }
}
