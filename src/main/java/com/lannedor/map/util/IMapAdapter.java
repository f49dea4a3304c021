/*
 * What a host app decides about the map: the info-window content of a point and what a tap on it
 * does, the marker icon, whether dialogs are shown, whether it handles a disabled location itself,
 * and hooks for the map's lifecycle and camera events. It travels in the fragment's arguments, so
 * it is Serializable.
 */
package com.lannedor.map.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lannedor.map.model.Point;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;

public interface IMapAdapter extends Serializable {
    View getInfoContent(LayoutInflater inflater, Marker marker, Point point);

    void onInfoWindowClick(Context context, Point point);

    boolean showDialog();

    void getMarkerIcon(Context context, Point point, BitmapDescriptor markerIcon, int size, MarkerOptions markerOptions);

    boolean handleDisabledLocation();

    void onMapReady(GoogleMap googleMap);

    void onCameraMove();

    void onCameraIdle();

    void onCameraMoveStarted(int reason);

    void onCameraMoveCanceled();
}
