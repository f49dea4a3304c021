/*
 * Fills a marker's info window and handles a tap on it by finding the point behind the marker in
 * the cluster renderer and handing it to the map adapter. Markers that stand for no point (a
 * cluster) get the default window and ignore taps.
 */
package com.lannedor.map.adapter;

import android.app.Activity;
import android.view.View;

import com.lannedor.map.model.Point;
import com.lannedor.map.util.IMapAdapter;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MapMarkerContentAdapter implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {

    private final Activity activity;
    private final MarkerRender markerRender;
    private final IMapAdapter mapAdapter;

    public MapMarkerContentAdapter(Activity activity, MarkerRender markerRender, IMapAdapter mapAdapter) {
        this.activity = activity;
        this.markerRender = markerRender;
        this.mapAdapter = mapAdapter;
    }

    /**
     * Null keeps the default window frame; the content comes from getInfoContents.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        Point point = markerRender.getClusterItem(marker);
        if (point == null || activity == null)
            return null;
        return mapAdapter.getInfoContent(activity.getLayoutInflater(), marker, point);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Point point = markerRender.getClusterItem(marker);
        if (point != null)
            mapAdapter.onInfoWindowClick(activity, point);
    }
}
