/*
 * Supplies the default map behaviour. The info window shows a point's name, its description and an
 * image loaded through ImageLoaderHelper. The marker icon is passed through unchanged, the dialog
 * is enabled, and disabled location is reported as not handled. The info-window click and all
 * camera callbacks do nothing.
 */
package com.lannedor.map.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannedor.map.R;
import com.lannedor.map.model.Point;
import com.lannedor.map.util.IMapAdapter;
import com.lannedor.map.util.ImageLoaderHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class DefaultMapAdapter implements IMapAdapter {
    @Override
    public View getInfoContent(LayoutInflater inflater, final Marker marker, Point point) {
        // Inflated without a parent because Google Maps draws the returned view into the info
        // window itself.
        View root = inflater.inflate(R.layout.map_marker_content,null);
        ((TextView)root.findViewById(R.id.mapMarkerContent_title)).setText(point.getName());
        ((TextView)root.findViewById(R.id.mapMarkerContent_description)).setText(point.getDescription());

        // The image may finish loading after this view has already been returned and drawn.
        ImageLoaderHelper.configureCacheAbleImage(inflater.getContext(),(ImageView) root.findViewById(R.id.mapMarkerContent_image),point.getImageUrl(),null,new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Google Maps draws an info window once as a snapshot, so a late image appears
                // only after the window is hidden and shown again. The check skips markers whose
                // window has already closed.
                if (marker != null && marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                    marker.showInfoWindow();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        },false,false);

        return root;
    }

    @Override
    public void onInfoWindowClick(Context context, Point point) {

    }

    @Override
    public boolean showDialog() {
        return true;
    }

    @Override
    public void getMarkerIcon(Context context, Point point, BitmapDescriptor markerIcon, int size, MarkerOptions markerOptions) {
        // Applies the descriptor the renderer chose as it is. The size argument is not used here.
        markerOptions.icon(markerIcon);
    }

    @Override
    public boolean handleDisabledLocation() {
        // Returns false, so this adapter claims no handling of disabled location services.
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }

    @Override
    public void onCameraMove() {

    }

    @Override
    public void onCameraIdle() {

    }

    @Override
    public void onCameraMoveStarted(int reason) {

    }

    @Override
    public void onCameraMoveCanceled() {

    }
}
