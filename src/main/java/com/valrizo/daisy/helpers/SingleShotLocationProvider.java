/*
 * Obtains one location for a caller without keeping a listener afterwards. requestSingleUpdate
 * tries the last known GPS fix, then the last known network fix. Only if both are null does it ask
 * LocationManager for a single coarse-accuracy update. The result reaches the caller through
 * LocationCallback, possibly after the method has returned, and GPSCoordinates stores it as
 * floats.
 */
package com.valrizo.daisy.helpers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

public class SingleShotLocationProvider {

    /**
     * The -1 field defaults are overwritten by both constructors.
     */
    public static class GPSCoordinates {
        public float longitude = -1;
        public float latitude = -1;

        /**
         * Both constructors take latitude first and longitude second, the reverse of the field
         * order; the double version narrows each value to float.
         */
        public GPSCoordinates(double theLatitude, double theLongitude) {
            longitude = (float) theLongitude;
            latitude = (float) theLatitude;
        }

        public GPSCoordinates(float theLatitude, float theLongitude) {
            longitude = theLongitude;
            latitude = theLatitude;
        }
    }

    // Delivers one location: the last known GPS or network fix, otherwise a single requested update
    public static void requestSingleUpdate(final Context context, final LocationCallback callback) {

        // Without coarse location permission the method returns without ever calling the callback.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            try {
                // A last known fix is delivered as it is, with no check of its age or accuracy.
                Location lastKnownLocationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (lastKnownLocationGPS != null) {
                    System.out.println("LOCATION: LastKnownLocation GPS found");
                    // Here the callback runs synchronously, before requestSingleUpdate returns.
                    callback.onNewLocationAvailable(new GPSCoordinates(lastKnownLocationGPS.getLatitude(), lastKnownLocationGPS.getLongitude()));
                } else {

                    Location loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if(loc != null){
                        System.out.println("LOCATION: LastKnownLocation NETWORK found");
                        callback.onNewLocationAvailable(new GPSCoordinates(loc.getLatitude(), loc.getLongitude()));
                    } else {
                        System.out.println("LOCATION: requestSingleUpdate");
                        Criteria criteria = new Criteria();
                        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                        // With a null Looper the update is delivered on the calling thread's
                        // Looper, so the caller's thread must have one.
                        locationManager.requestSingleUpdate(criteria, new LocationListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                System.out.println("LOCATION: onNewLocationAvailable");
                                // Only this path calls the callback asynchronously, once, after
                                // the method has returned.
                                callback.onNewLocationAvailable(new GPSCoordinates(location.getLatitude(), location.getLongitude()));
                            }

                            @Override
                            public void onStatusChanged(String provider, int status, Bundle extras) {
                            }

                            @Override
                            public void onProviderEnabled(String provider) {
                            }

                            @Override
                            public void onProviderDisabled(String provider) {
                            }
                        }, null);
                    }

                }
            } catch (Exception ex) {
                // Any exception, including one thrown by the callback itself, is only printed.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Each call to requestSingleUpdate delivers at most one location to its callback.
     */
    public interface LocationCallback {
        void onNewLocationAvailable(GPSCoordinates location);
    }
}
