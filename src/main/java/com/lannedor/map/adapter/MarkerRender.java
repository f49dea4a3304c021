/*
 * Chooses the icon for each clustered point just before its marker is drawn. A descriptor
 * registered through addMarker under the point's marker image URL wins. Otherwise the point's
 * default image name is looked up in userDefaultMarkerMap, then loaded from assets, and finally
 * the bundled ic_map_marker is used. Whatever is chosen goes to the IMapAdapter, which writes it
 * into the MarkerOptions.
 */
package com.lannedor.map.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.lannedor.map.R;
import com.lannedor.map.model.Point;
import com.lannedor.map.util.IMapAdapter;
import com.lannedor.map.util.MapUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class MarkerRender extends DefaultClusterRenderer<Point> {
    private Context context;
    /**
     * Keyed by marker image URL and filled only by addMarker.
     */
    private HashMap<String, BitmapDescriptor> customMarkerMap;
    private HashMap<String, BitmapDescriptor> userDefaultMarkerMap;
    public BitmapDescriptor defaultBitmapDescriptor;
    private IMapAdapter mapInterface;
    private final int markerSize;

    public MarkerRender(Context context, GoogleMap map, ClusterManager<Point> clusterManager, IMapAdapter mapInterface) {
        super(context, map, clusterManager);
        this.context = context;
        this.mapInterface = mapInterface;
        customMarkerMap = new HashMap<>();
        userDefaultMarkerMap = new HashMap<>();

        DisplayMetrics m = context.getResources().getDisplayMetrics();
        // 48 dp converted to pixels for the current display metrics, and passed to the adapter as
        // the intended icon size.
        markerSize = MapUtil.getInstance().dpToPx(48, m);

        defaultBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker);
    }

    /**
     * Only points rendered after this call pick up the icon, because the lookup happens in
     * onBeforeClusterItemRendered.
     */
    public void addMarker(String url, Bitmap iconBitmap) {
        customMarkerMap.put(url, BitmapDescriptorFactory.fromBitmap(iconBitmap));
    }

    @Override
    public void onBeforeClusterItemRendered(Point item, MarkerOptions markerOptions) {
        BitmapDescriptor markerBitmapDescriptor = customMarkerMap.get(item.getMarkerImageUrl());

        if (markerBitmapDescriptor!=null) {
            mapInterface.getMarkerIcon(context,item, markerBitmapDescriptor,markerSize,markerOptions);
        }else{
            markerBitmapDescriptor = userDefaultMarkerMap.get(item.getMarkerDefaultImageUrl());
            if (markerBitmapDescriptor==null){
                InputStream bmp = null;
                AssetManager assets = context.getAssets();
                try {
                    // The default name is an asset file name without its extension, so for example
                    // bank opens bank.png from the assets root. A missing file is logged, and the
                    // code falls through to the bundled drawable.
                    bmp = assets.open(item.getMarkerDefaultImageUrl()+".png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bmp!=null) {
                    Bitmap bmpFromAssets = BitmapFactory.decodeStream(bmp);
                    try {
                        bmp.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    markerBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bmpFromAssets);
                }else{
                    markerBitmapDescriptor = defaultBitmapDescriptor;
                }
            }
            mapInterface.getMarkerIcon(context,item, markerBitmapDescriptor,markerSize,markerOptions);
        }
    }
}
