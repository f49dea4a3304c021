/*
 * Reads the device's last known location once, at construction, and exposes it as coordinates,
 * accuracy, time and geocoded address parts. getLocation prefers the network provider over GPS and
 * stores the last known fix in lastLocation. updateGPSCoordinates then copies that fix into
 * latitude and longitude. When an IUpdateLocation callback was supplied, it receives those
 * coordinates, and location updates are removed afterwards. The listener callbacks do nothing, so
 * lastLocation changes only when getLocation runs again.
 */
package com.lannedor.mbank.util;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GPSTracker extends Service implements LocationListener {

    /**
     * Used for the LocationManager lookup and the permission checks in getLocation.
     */
    private final Context mContext;
    public Location lastLocation;
    public boolean isGpsEnabled = false;
    public boolean isNetworkEnabled = false;
    public boolean canGetLocation = false;
    public double latitude;
    public double longitude;
    /**
     * Upper bound on the results asked from the Geocoder; the address getters read only the first
     * one.
     */
    public int maxResults = 1;
    public LocationManager locationManager;
    /**
     * Minimum distance in meters between updates, passed together with MIN_TIME_BW_UPDATES to
     * requestLocationUpdates.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1;
    /**
     * Provider name chosen in getLocation; it stays unset when neither provider is enabled.
     */
    private String provider_info;
    private IUpdateLocation updateLocation;

    /**
     * Runs getLocation immediately, so the fields are filled, or left at their defaults, before
     * the constructor returns.
     */
    public GPSTracker(Context context) {
        mContext = context;
        getLocation();
    }

    public GPSTracker(Context context, IUpdateLocation updateLocation) {
        mContext = context;
        this.updateLocation = updateLocation;
        getLocation();
    }

    public float getAccuracy() {
        if (lastLocation != null) {
            return lastLocation.getAccuracy();
        }
        return 0.0f;
    }

    /**
     * Returns the first address line of the first geocoder result, or null when there is no
     * location, the lookup fails or nothing is found.
     */
    public String getAddressLine(Context context) {
        List<Address> addresses = getGeocoderAddress(context);
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            return address.getAddressLine(0);
        } else {
            return null;
        }
    }

    public String getCountryName(Context context) {
        List<Address> addresses = getGeocoderAddress(context);
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            return address.getCountryName();
        } else {
            return null;
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public List<Address> getGeocoderAddress(Context context) {
        // Geocodes the latitude and longitude fields that updateGPSCoordinates sets, in English;
        // an IOException from the lookup is swallowed and null is returned.
        if (lastLocation != null) {
            Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
            try {
                return geocoder.getFromLocation(latitude, longitude, maxResults);
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    public boolean getIsGPSTrackingEnabled() {
        return canGetLocation;
    }

    /**
     * Refreshes the cached latitude from lastLocation when one exists; otherwise it returns the
     * last stored value, which is 0.0 if none was ever set.
     */
    public double getLatitude() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }

        return latitude;
    }

    public String getLocality(Context context) {
        List<Address> addresses = getGeocoderAddress(context);
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            return address.getLocality();
        } else {
            return null;
        }
    }

    public void getLocation() {
        // Any exception, including a SecurityException from the location calls, is swallowed,
        // which leaves the fields at their previous values.
        try {
            locationManager = (LocationManager) mContext
                    .getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // The network provider is preferred: GPS is chosen only when network is disabled, and
            // canGetLocation becomes true if either provider is enabled.
            if (isNetworkEnabled) {
                canGetLocation = true;
                provider_info = LocationManager.NETWORK_PROVIDER;
            } else {
                if (isGpsEnabled) {
                    canGetLocation = true;
                    provider_info = LocationManager.GPS_PROVIDER;
                }
            }
            if (!provider_info.isEmpty()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    locationManager.requestLocationUpdates(provider_info, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                }
                // Reads the cached fix, which may be null if the provider has none, and pushes it
                // into the coordinate fields and the callback.
                if (locationManager != null) {
                    lastLocation = locationManager
                            .getLastKnownLocation(provider_info);
                    updateGPSCoordinates();
                }
            }
        } catch (Exception ignore) {

        }
    }

    public double getLongitude() {
        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
        }

        return longitude;
    }

    public String getPostalCode(Context context) {
        List<Address> addresses = getGeocoderAddress(context);
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            return address.getPostalCode();
        } else {
            return null;
        }
    }

    /**
     * Time of the last fix in milliseconds since the epoch, or 0 when there is none.
     */
    public long getTime() {
        if (lastLocation != null) {
            return lastLocation.getTime();
        }
        return 0;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Function to stop the GPS_ACTIVITY listener
     */
    public void stopUsingGPS() {
        // Unregisters this tracker as a location listener.
        if (locationManager != null) {
            locationManager.removeUpdates(GPSTracker.this);
        }
    }

    public void updateGPSCoordinates() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            // Updates stop right after the callback is notified, so each run notifies it at most
            // once.
            if (updateLocation != null) {
                updateLocation.onUpdate(latitude, longitude);
                stopUsingGPS();
            }
        }
    }

    public interface IUpdateLocation {
        void onUpdate(double latitude, double longitude);
    }

}
