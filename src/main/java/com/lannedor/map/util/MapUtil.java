/*
 * Gathers map helpers behind one lazily created shared instance: marker sizes from screen density,
 * great-circle distance in metres, registering location updates on the first enabled provider, and
 * turning bitmaps into marker icons. loadMarkerImage links image loading to marker placement. It
 * loads one image per marker URL, gives the bitmap to MarkerRender under that URL, then asks
 * IAddMapMarkers to add the points of that group. Point.setDistanceFromCurrentLocation relies on
 * distance returning metres.
 */
package com.lannedor.map.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

import com.lannedor.map.adapter.MarkerRender;
import com.lannedor.map.model.Point;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

public class MapUtil {

    private static MapUtil instance = null;

    private MapUtil() {
    }

    private int calculateMarkerSizeInDp(Context context) {
        return (int) Util.dp2pixel(context, 300);
    }

    /**
     * Creates the instance on first call and returns the same one afterwards; the private
     * constructor stops other code from making more.
     */
    public static MapUtil getInstance() {
        if (instance == null) {
            instance = new MapUtil();
        }


        return instance;
    }

    private int pxToDp(int px, DisplayMetrics displayMetrics) {

        float dpi = displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round(px / dpi);
    }

    /**
     * Picks a marker width in dp from the screen size bucket and converts it with dpToPx;
     * extra-large and undefined screens fall to the default of 30 dp. For example, a normal screen
     * with xdpi 320 gives 45 × 2 = 90 px.
     */
    public int calculateMarkerSizeInPx(Context c) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        int screenSize = c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        int width = 0;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                width = dpToPx(60, dm);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                width = dpToPx(45, dm);
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
            default:
                width = dpToPx(30, dm);
                break;
        }
        return width;
    }

    public double distance(double lat1, double lon1, double lat2,
                           double lon2) {
        // Earth radius in kilometres for the haversine formula; the result is multiplied by 1000
        // at the end so callers get metres. Two points on the equator one degree of longitude
        // apart give about 111195 m.
        double R = 6371;
        lat1 = Math.toRadians(lat1);
        lon1 = Math.toRadians(lon1);
        lat2 = Math.toRadians(lat2);
        lon2 = Math.toRadians(lon2);
        double dlat = lat2 - lat1;
        double dlon = lon2 - lon1;

        double a = Math.sin(dlat / 2) * Math.sin(dlat / 2) + Math.cos(lat1)
                * Math.cos(lat2) * Math.sin(dlon / 2) * Math.sin(dlon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return 1000 * R * c;
    }

    public int dpToPx(int dp, DisplayMetrics displayMetrics) {
        // The factor is xdpi divided by the 160 dpi baseline; with xdpi 480, 30 dp becomes 90 px,
        // rounded to the nearest pixel.
        float dpi = displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round(dp * dpi);
    }

    @Nullable
    @SuppressLint("MissingPermission")
    public Location getCurrentLocation(Context context, LocationListener listener, long minTime, float minDistanceM) {

        LocationManager locationManager;
        String provider = null;

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Tries network, then GPS, then passive, and registers the listener on the first enabled
        // one only; the registration stays in place after this method returns, so the caller must
        // remove it through the LocationManager when done.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistanceM, listener);
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistanceM, listener);
            provider = LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, minTime, minDistanceM, listener);
            provider = LocationManager.PASSIVE_PROVIDER;
        } else return null;
        // Returns the last fix stored for the chosen provider, which can be null even though
        // updates were requested; null is also returned when no provider is enabled.
        return locationManager.getLastKnownLocation(provider);


    }

    @Nullable
    @SuppressLint("MissingPermission")
    public LocationManager getLocationManager(Context context, LocationListener listener, long minTime, float minDistanceM) {

        // Uses the same provider order as getCurrentLocation but returns the manager itself, so
        // the caller can later remove the listener. If no provider is enabled, the manager is
        // still returned with nothing registered; a null context gives null.
        if (context != null) {
            LocationManager locationManager;

            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistanceM, listener);

            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistanceM, listener);

            } else if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, minTime, minDistanceM, listener);

            }


            return locationManager;

        }
        return null;

    }

    public BitmapDescriptor getMapPointIcon(Bitmap bitmap, int dimensionInPx) {
        // Scales to a square dimensionInPx on each side without filtering, so non-square bitmaps
        // are stretched.
        return BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, dimensionInPx, dimensionInPx, false));
    }

    public LatLng getTehranLatLng() {
        return new LatLng(35.6892, 51.389);
    }

    public void loadMarkerImage(Context context, HashMap<String, List<Point>> groupPoints, MarkerRender markerRender, ImageLoader imageLoader, DisplayImageOptions options, IAddMapMarkers addMapMarkers) {
        int dimensionInPx = calculateMarkerSizeInDp(context);

        // Each key of groupPoints is a marker image URL, and its list holds the points drawn with
        // that image. One asynchronous load runs per key, so groups reach addMapMarkers in
        // whatever order their loads finish.
        for (final String markerUrl: groupPoints.keySet()) {
            imageLoader.loadImage(markerUrl, new ImageSize(200, 500), options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {


                    // The points are still added when their image fails, but no bitmap is stored
                    // for that URL in markerRender.
                    addMapMarkers.addMapMarkers(groupPoints.get(markerUrl));

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The bitmap is stored under the URL before the group's points are added.
                    markerRender.addMarker(markerUrl, loadedImage);

                    addMapMarkers.addMapMarkers(groupPoints.get(markerUrl));

                }

                // A cancelled load adds nothing for its group.
                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }


}
