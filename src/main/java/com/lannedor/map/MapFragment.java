/*
 * Shows a Google map of points from the server as clustered markers, and reloads the points for an
 * area around the camera when the camera drifts or zooms out far enough. Setup runs as a chain:
 * onCreateView checks Play services and location permission, initMap requests the map
 * asynchronously, and onMapReady builds the cluster manager, renderer and info-window adapter,
 * picks a starting location and sends the first requests. Each camera idle event compares the
 * camera target with currentLocation, the center of the last loaded area, to decide whether to
 * send a new request. renderedMarkers is the shared record of points already given to the cluster
 * manager, so repeated responses add only new points. An IMapAdapter passed in the fragment
 * arguments receives camera and map-ready callbacks, and it decides whether dialogs are shown and
 * how a missing location fix is handled.
 */
package com.lannedor.map;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lannedor.map.adapter.DefaultMapAdapter;
import com.lannedor.map.adapter.MapMarkerContentAdapter;
import com.lannedor.map.adapter.MarkerRender;
import com.lannedor.map.model.IShowPointOnMap;
import com.lannedor.map.model.Point;
import com.lannedor.map.model.PointListResponse;
import com.lannedor.map.service.MapService;
import com.lannedor.map.util.IAddMapMarkers;
import com.lannedor.map.util.IMapAdapter;
import com.lannedor.map.util.IViewsDecorator;
import com.lannedor.map.util.MapUtil;
import com.lannedor.map.util.PermissionUtil;
import com.lannedor.map.util.Util;
import com.lannedor.map.util.ViewsDecorator;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The map registers this fragment as its camera listener, and MapUtil receives it as the location
 * listener, so all of those callbacks arrive here.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback,
        LocationListener,
        GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraMoveCanceledListener,
        GoogleMap.OnCameraIdleListener,
        GoogleMap.OnCameraMoveListener {
    /**
     * keys to put values to bundle as arguments for map fragment
     */
    public static final String MAP_INTERFACE = "MAP_INTERFACE";
    /**
     * onCreate reads these keys back; the values stored under them are whatever getInstance was
     * given, or its defaults.
     */
    public static final String VIEWS_DECORATOR = "VIEWS_DECORATOR";

    /**
     * permissions
     */
    public static final String ACCESS_FINE_LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String ACCESS_COARSE_LOCATION_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code is ignored there.
     */
    public static final int PERMISSIONS_REQUEST_LOCATION = 100;

    /**
     * ui parts
     */
    public GoogleMap googleMap;
    /**
     * Inner map view found by id in the child fragment manager; it stays null until initMap runs
     * and is null-checked before getMapAsync.
     */
    public SupportMapFragment mapFragment;

    /**
     * cluster variable
     */
    private ClusterManager<Point> clusterManager;
    /**
     * Points already added to the cluster manager. filterPoints subtracts this set from each
     * incoming list, so a point returned by several overlapping area requests is added only once,
     * as judged by Point's equals and hashCode. showPointOnMap clears it together with the cluster
     * items.
     */
    public HashSet<Point> renderedMarkers = new HashSet<>();
    /**
     * Keyed by point id, so a later point with the same id replaces the earlier entry.
     */
    public HashMap<Long, Point> loadedPointsHashMap = new HashMap<>();


    /**
     * manage all getMapPoints request runtime variable to control this request
     * for more detail see the OnCameraIdle method
     */
    private boolean canGetData;
    /**
     * The nearby dialog's callback sets this before the camera moves to the chosen point; the next
     * idle event consumes it, skipping the area reload and opening that point's info window.
     */
    private boolean showSelectedPointOnMap;
    /**
     * Zoom at which the last area was loaded; onCameraIdle compares its floor with the current
     * zoom, and getMapPoints sizes the request radius from it.
     */
    public float prevCameraZoom;
    public float defaultCameraZoom;
    /**
     * Center of the last requested area, which is not always the user's position. It starts at the
     * device fix or the fallback, then moves to the camera target on each reload, or to the
     * selected point.
     */
    public LatLng currentLocation;
    /**
     * Position handed to the nearby dialog; it is set only in onMapReady.
     */
    public LatLng userCurrentLocation;
    public CameraPosition cameraPosition;
    /**
     * When true, onCameraIdle consumes one idle event by clearing it instead of reloading.
     */
    public boolean firstLoad;
    /**
     * Every getAllowedDistanceInLoadedArea call overwrites this with the distance it just
     * computed.
     */
    private float baseDistance;

    /**
     * object to display marker on map
     */
    public MapMarkerContentAdapter mapMarkerContentAdapter;
    public MarkerRender markerRender;

    /**
     * Instances
     */
    public IViewsDecorator viewsDecorator;
    public IMapAdapter mapInterface;

    /**
     * image loader to load marker image
     */
    private DisplayImageOptions displayImageOptions;
    public ImageLoader imageLoader;

    /**
     * all points
     */
    public List<Point> pointList;

    /**
     * class config
     */
    private static final long MIN_TIME = 1000;
    private static final float MIN_DISTANCE = 10;


    /**
     * Built once in initViews and reused by every getMapPoints call that asks for a progress
     * indicator.
     */
    private MaterialDialog progressDialog;


    public MapFragment() {
    }

    /**
     * Null arguments are replaced by DefaultMapAdapter and ViewsDecorator, so a fragment created
     * here always gets non-null instances back in onCreate. Both must be Serializable because they
     * travel in the arguments Bundle.
     */
    public static MapFragment getInstance(@Nullable IMapAdapter mapInterface,
                                          @Nullable IViewsDecorator viewsDecorator) {

        MapFragment fragment = new MapFragment();
        Bundle b = new Bundle();

        mapInterface = mapInterface == null ? new DefaultMapAdapter() : mapInterface;
        viewsDecorator = viewsDecorator == null ? new ViewsDecorator() : viewsDecorator;

        b.putSerializable(MAP_INTERFACE, mapInterface);
        b.putSerializable(VIEWS_DECORATOR, viewsDecorator);

        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (getArguments() != null) {
            // onCreate runs before onCreateView, so these fields are set before initViews and
            // onMapReady use them. A fragment built with the bare constructor and no arguments
            // leaves both null.
            mapInterface = (IMapAdapter) getArguments().getSerializable(MAP_INTERFACE);
            viewsDecorator = (IViewsDecorator) getArguments().getSerializable(VIEWS_DECORATOR);
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // don't save instance state
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        // Views are wired here because the Play services check decides which containers are
        // visible before the view is returned.
        initViews(view);

        return view;
    }

    /**
     * initialize all view
     * ** map fragment
     * ** click listener on list icon
     * ** play service container
     */
    private void initViews(View view) {

        // Base zoom for camera moves and for the radius formula. showPointOnMap raises it to 15
        // for a single animation, and animateToLocation puts it back.
        defaultCameraZoom = 14.0F;
        // Starts empty, so the nearby dialog has a list before getPoints answers, or if it fails.
        pointList = new ArrayList<>();

        progressDialog = new MaterialDialog.Builder(view.getContext())
                .title(R.string.loading)
                .content(R.string.wait)
                .progress(true, 0)
                .build();

        // Map setup, image loading and permission checks happen only when Play services report
        // SUCCESS; any other result code shows the install prompt instead of the map.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity());
        if (resultCode == ConnectionResult.SUCCESS) {
            firstLoad = false;

            initImageLoader();

            // When permissions are missing, checkAndRequestPermissions requests them and returns
            // false, and initMap runs later from onRequestPermissionsResult.
            if (checkAndRequestPermissions())
                initMap();

        } else { //play services not success

            view.findViewById(R.id.mapFragment_map)
                    .setVisibility(View.GONE);

            view.findViewById(R.id.mapFragment_toolbar)
                    .setVisibility(View.GONE);

            view.findViewById(R.id.fragmentMap_playServiceContainer)
                    .setVisibility(View.VISIBLE);

            Button playServiceButton = view.findViewById(R.id.fragmentMap_playServiceButton);
            playServiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first Intent uses playServiceUri; if no activity can handle it,
                    // ActivityNotFoundException leads to the second Intent with playServiceUrl.
                    try {
                        // Open Google Play
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(getString(R.string.playServiceUri)));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Google Play is not installed , open in URL
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(getString(R.string.playServiceUrl)));
                        startActivity(intent);
                    }
                }
            });

        }

        view.findViewById(R.id.mapFragment_toolbar)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getFragmentManager returns null when the fragment is detached, and the
                        // click then does nothing.
                        if (getFragmentManager() != null) {
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            // Any dialog still registered under the "dialog" tag is removed in the
                            // same transaction, so only one nearby dialog shows, and
                            // addToBackStack lets the back button undo the transaction.
                            Fragment dialog = getFragmentManager().findFragmentByTag("dialog");
                            if (dialog != null) {
                                transaction.remove(dialog);
                            }
                            transaction.addToBackStack(null);
                            // Choosing a point raises showSelectedPointOnMap before showPointOnMap
                            // moves the camera, so the idle event that follows the move does not
                            // reload the area around the point.
                            IShowPointOnMap iShowPointOnMap = new IShowPointOnMap() {
                                @Override
                                public void showPoint(Point point) {
                                    showSelectedPointOnMap = true;
                                    showPointOnMap(point);
                                }
                            };
                            // Receives pointList as it is at this moment: the full list from
                            // getPoints if it has answered, otherwise the empty list from
                            // initViews.
                            NearByDialogFragment.getInstance(
                                    pointList,
                                    iShowPointOnMap,
                                    viewsDecorator,
                                    userCurrentLocation
                            ).show(transaction, "dialog");
                        }
                    }
                });
    }

    /**
     * create map object from map fragment
     */
    private void initMap() {
        // The inner map is nested in this fragment's layout, so it is found in the child fragment
        // manager; getMapAsync then calls onMapReady on this fragment. onResume also calls
        // initMap, so onMapReady can run more than once.
        mapFragment = (SupportMapFragment) getChildFragmentManager().
                findFragmentById(R.id.mapFragment_map);

        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before the null check, so mapInterface.onMapReady below receives the same value
        // even when it is null.
        this.googleMap = googleMap;
        if (googleMap != null && getContext() != null) {

            // Clearing first matters because onMapReady can run again on each resume; the
            // listeners and the cluster manager below are then replaced with new ones.
            googleMap.clear();
            renderedMarkers.clear();

            // call back to handle map state like zoom and ...
            googleMap.setOnCameraMoveStartedListener(this);
            googleMap.setOnCameraMoveListener(this);
            googleMap.setOnCameraMoveCanceledListener(this);
            googleMap.setOnCameraIdleListener(this);

            // The cluster manager, its renderer and the info-window adapter are created in this
            // order because each later object takes the earlier ones in its constructor.
            clusterManager = new ClusterManager<>(getContext(), googleMap);
            // render marker
            markerRender = new MarkerRender(getContext(), googleMap, clusterManager, mapInterface);
            clusterManager.setRenderer(markerRender);
            // add content view to marker and send click event to adapter
            mapMarkerContentAdapter = new MapMarkerContentAdapter(getActivity(), markerRender, mapInterface);
            googleMap.setInfoWindowAdapter(mapMarkerContentAdapter);
            googleMap.setOnInfoWindowClickListener(mapMarkerContentAdapter);

            // Marker clicks go to the cluster manager, which passes cluster taps on to the cluster
            // click listener below.
            googleMap.setOnMarkerClickListener(clusterManager);

            // zoom to cluster
            clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<Point>() {
                @Override
                public boolean onClusterClick(Cluster<Point> cluster) {
                    // Builds the smallest bounds containing every item in the tapped cluster. The
                    // 100 is the padding in pixels around those bounds, and returning true
                    // consumes the click so the default marker behavior does not run.
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    for (ClusterItem item : cluster.getItems()) {
                        builder.include(item.getPosition());
                    }
                    // Get the LatLngBounds
                    final LatLngBounds bounds = builder.build();

                    // Animate camera to the bounds
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                    return true;
                }
            });


            // The my-location layer needs both permissions; without them, both location fields
            // start at MapUtil's fallback coordinates.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                this.googleMap.setMyLocationEnabled(true);
                // getCurrentLocation is called twice, and each call asks MapUtil for a fix. Either
                // call returns null when there is no fix and the adapter's handleDisabledLocation
                // returns true.
                currentLocation = getCurrentLocation();
                userCurrentLocation = getCurrentLocation();

            } else {
                currentLocation = MapUtil.getInstance().getTehranLatLng();
                userCurrentLocation = MapUtil.getInstance().getTehranLatLng();
            }

            // A top padding of 70dp, converted to pixels, shifts the map's controls and camera
            // centering below that strip.
            this.googleMap.setPadding(0, (int) Util.dp2pixel(getContext(), 70), 0, 0);


            // move camera to the user location, warn first if gps is off
            this.googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                // Replaces the default my-location behavior; returning true stops the map from
                // also running its own camera move.
                @Override
                public boolean onMyLocationButtonClick() {
                    // Reset because showPointOnMap may have left the value at 15.
                    defaultCameraZoom = 14.0F;
                    cameraPosition = googleMap.getCameraPosition();
                    Location location = MapUtil.getInstance().getCurrentLocation(getActivity(), MapFragment.this, MIN_TIME, MIN_DISTANCE);
                    // The target is chosen in this order: a fresh fix from MapUtil, then
                    // currentLocation (the center of the last loaded area), then the fallback
                    // coordinates, so latLng is never null.
                    final LatLng latLng;
                    if (location != null) {
                        latLng = new LatLng(location.getLatitude(), location.getLongitude());

                    } else if (currentLocation != null) {
                        latLng = new LatLng(currentLocation.latitude, currentLocation.longitude);
                    } else {
                        latLng = MapUtil.getInstance().getTehranLatLng();
                    }


                    // With GPS off, the camera moves only after the user taps the dialog's button;
                    // with GPS on, it moves at once.
                    if (!isGpsEnabled()) {
                        new AlertDialog.Builder(getContext())
                                .setMessage(R.string.locationPermissionRequired)
                                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, defaultCameraZoom);
                                        googleMap.animateCamera(cameraUpdate);
                                    }
                                })
                                .show();
                    } else {
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, defaultCameraZoom);
                        googleMap.animateCamera(cameraUpdate);
                    }

                    return true;
                }
            });
        }
        // Records the starting zoom as the zoom of the first load, so the first idle check
        // compares against 14.
        prevCameraZoom = defaultCameraZoom;

        baseDistance = 1500.0F;
        // A null currentLocation here means the adapter chose to handle a missing fix, so no
        // requests are sent; onCameraIdle's reload branch also requires a non-null
        // currentLocation.
        if (currentLocation != null) {
            firstLoad = false;
            // Opens the reload gate in onCameraIdle. getPoints fetches the full list for the
            // nearby dialog, and getMapPoints fetches the area around currentLocation.
            canGetData = true;
            getPoints();
            getMapPoints(mapInterface.showDialog());
        }

        // The adapter is always notified, whether or not the setup above ran.
        mapInterface.onMapReady(googleMap);
    }

    private boolean isGpsEnabled() {
        // Needs an attached context; any exception from the provider check leaves the result
        // false.
        LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean isEnabledGps = false;

        try {
            isEnabledGps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnabledGps;

    }

    /**
     * try to get user location
     * if user location is not available and the map interface doesn't handle it,
     * show default tehran location
     *
     * @return user location, tehran location or null
     */
    @Nullable
    private LatLng getCurrentLocation() {
        // Returns the device fix when MapUtil has one. Without a fix, the adapter's
        // handleDisabledLocation decides: false means the fallback coordinates are used and the
        // camera animates there, and true means null is returned and the adapter owns that case.
        Location location = MapUtil.getInstance().getCurrentLocation(getActivity(), this, MIN_TIME, MIN_DISTANCE);
        LatLng latLng = null;
        if (location != null) {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
        } else {
            // if user disable the location detect show tehran location as default
            if (!mapInterface.handleDisabledLocation()) {
                latLng = MapUtil.getInstance().getTehranLatLng();
                animateToLocation(latLng);
            }
        }

        return latLng;
    }


    @Override
    public void onCameraMoveStarted(int i) {
        // Camera callbacks are forwarded unchanged to the adapter; onCameraIdle forwards only
        // after its own work.
        mapInterface.onCameraMoveStarted(i);
    }

    @Override
    public void onCameraMoveCanceled() {
        mapInterface.onCameraMoveCanceled();
    }

    @Override
    public void onCameraMove() {
        mapInterface.onCameraMove();
    }

    @Override
    public void onCameraIdle() {
        LatLng currentLatLng;

        // The reload logic runs only after the gate is open, when no selected point is being
        // shown, and when a previous area center exists.
        if (canGetData && !showSelectedPointOnMap && currentLocation != null) {
            cameraPosition = googleMap.getCameraPosition();


            float[] distance = new float[1];
            // Straight-line distance in meters between the camera target and the center of the
            // last loaded area.
            Location.distanceBetween(cameraPosition.target.latitude, cameraPosition.target.longitude,
                    currentLocation.latitude,
                    currentLocation.longitude,
                    distance);

            if (!firstLoad) {
                // Parsed as (far enough AND zoom floor not above the last load's floor) OR zoomed
                // out by more than one level. Example with prevCameraZoom 14: at zoom 14.5 the
                // allowed distance is 2^(14-13)*1500 = 3000 m, so a target 4000 m away reloads. At
                // zoom 15.2 the first part fails at any distance. At zoom 12.7, floor 12 < 13, so
                // it reloads even without moving.
                if (distance[0] > getAllowedDistanceInLoadedArea(cameraPosition.zoom) &&
                        Math.floor(googleMap.getCameraPosition().zoom) <= Math.floor(prevCameraZoom) ||
                        Math.floor(googleMap.getCameraPosition().zoom) < Math.floor(prevCameraZoom) - 1) {
                    // The new zoom and camera target become the reference for the next comparison
                    // and for the request radius.
                    prevCameraZoom = googleMap.getCameraPosition().zoom;
                    currentLatLng = cameraPosition.target;
                    currentLocation = new LatLng(currentLatLng.latitude, currentLatLng.longitude);
                    getMapPoints(false);
                }

                // Re-clusters on every checked idle event so the grouping matches the new zoom,
                // whether or not a reload started.
                clusterManager.cluster();
            } else {
                firstLoad = false;
            }
        } else if (showSelectedPointOnMap) {

            showSelectedPointOnMap = false;
            // Copies the cluster manager's individual markers; the info window opens only when
            // exactly one is on the map, as after showPointOnMap.
            List<Marker> markerList = new ArrayList<>(clusterManager.getMarkerCollection().getMarkers());
            if (markerList.size() == 1)
                markerList.get(0).showInfoWindow();
        }
        // Set on every idle event, so the gate is open from the first idle event on, even if
        // onMapReady did not open it.
        canGetData = true;
        mapInterface.onCameraIdle();
    }

    /**
     * load all points from server
     */
    private void getPoints() {
        // Called with all three arguments 0. A successful response with a body replaces pointList;
        // a failure leaves the previous list in place.
        MapService.getMapPoints(0, 0, 0).enqueue(new Callback<PointListResponse>() {
            @Override
            public void onResponse(Call<PointListResponse> call, Response<PointListResponse> response) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    pointList = new ArrayList<>(response.body().getPoints());
                }
            }

            @Override
            public void onFailure(Call<PointListResponse> call, Throwable t) {
            }
        });
    }

    /**
     * call api to getMapPoints set of marker according to location
     * and add it to the map
     */
    private void getMapPoints(final boolean showProgressDialog) {
        // Requires an attached context for the dialogs. When offline, the adapter's showDialog
        // decides whether the non-cancelable error dialog appears, and no request is sent either
        // way.
        if (getContext() == null) {
            return;
        }
        if (!Util.isNetworkAvailable(getContext())) {

            if (mapInterface.showDialog()) {
                MaterialDialog errorDialog = new MaterialDialog.Builder(getContext())
                        .title(R.string.internetConnectionNotFound)
                        .positiveText(R.string.ok)
                        .build();

                errorDialog.setCancelable(false);
                errorDialog.show();
            }

            return;
        }

        // Precondition: currentLocation is non-null, which both callers check before calling.
        if (showProgressDialog) {
            progressDialog.show();
        }

        // The request radius comes from prevCameraZoom; with the default 14 and zoom 14, this is
        // 3000 / 100 = 30.
        float distance = getLoadingArea(prevCameraZoom);
        MapService.getMapPoints(distance, currentLocation.latitude, currentLocation.longitude)
                .enqueue(new Callback<PointListResponse>() {
                    @Override
                    public void onResponse(Call<PointListResponse> call, Response<PointListResponse> response) {
                        if (showProgressDialog) {
                            progressDialog.dismiss();
                        }
                        if (response.isSuccessful() && response.body() != null) {
                            // Points are added only if Play services still report SUCCESS when the
                            // response arrives.
                            int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity());
                            if (resultCode == ConnectionResult.SUCCESS) {
                                addPointsToMap(response.body().getPoints(), false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PointListResponse> call, Throwable t) {
                        progressDialog.dismiss();
                    }
                });


    }

    /**
     * according to zoom scale retrieve the area that marker return
     * from server .
     * for retrieve the area use this formula:
     * 1500 * 2^(int)(defaultCameraZoom - (Math.floor(zoomLevel) - 1)) / 100
     *
     * @param zoomLevel current camera zoom
     * @return area
     */
    private float getLoadingArea(float zoomLevel) {
        // Divides the idle-check distance by 100; for example, 12000 m at zoom 12 gives 120.
        return getAllowedDistanceInLoadedArea(zoomLevel) / 100f;
    }

    /**
     * zoom levels range from 0 to 21.
     * @param zoomLevel the amount of zoom
     * @return the allowed distance to get request data from server  according to zoom level
     */
    private float getAllowedDistanceInLoadedArea(float zoomLevel) {
        // The exponent is 15 - floor(zoom) when defaultCameraZoom is 14, so each whole level of
        // zooming out doubles the distance. Zoom 14.x gives 2^1*1500 = 3000, zoom 12.x gives
        // 2^3*1500 = 12000, and zoom 16.x gives 2^-1*1500 = 750. The int cast does not change the
        // exponent, which is already whole because zoomLevel is floored.
        baseDistance = (float) (Math.pow(2, (int) (defaultCameraZoom - (Math.floor(zoomLevel) - 1))) * 1500);
        return baseDistance;
    }


    private void initImageLoader() {
        // The loader is a process-wide singleton; init runs only when a context is attached.
        imageLoader = ImageLoader.getInstance(); // Get singleton instance
        if (getContext() != null) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
        }

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Images are cached in memory and on disk, the target view is reset before each load, and
        // decoding subsamples by a whole-number factor.
        builder.cacheOnDisk(true)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        displayImageOptions = builder.build();
    }

    private void addPointsToMap(List<Point> points, final boolean showPointInfoWindow) {
        // Markers are added first, so points appear before their images load. Images are then
        // requested per marker image URL, and the loader callback re-enters addMapMarkers with the
        // same info-window flag.
        // load marker images grouped by image url
        final HashMap<String, List<Point>> photoUrlListPointsMap = groupPoints(points);
        addMapMarkers(points, showPointInfoWindow);

        MapUtil.getInstance().
                loadMarkerImage(
                        getContext(),
                        photoUrlListPointsMap,
                        markerRender,
                        imageLoader,
                        displayImageOptions,
                        new IAddMapMarkers() {
                            @Override
                            public void addMapMarkers(List<Point> points) {
                                MapFragment.this.addMapMarkers(points, showPointInfoWindow);
                            }
                        });
    }

    /**
     * add marker to the cluster and cluster it
     *
     * @param points                  marker list
     * @param showPointInfoWindowFlag if true and the list is not empty,
     *                                the camera animates to the first point.
     */
    private void addMapMarkers(List<Point> points, boolean showPointInfoWindowFlag) {

        // don't add duplicate marker
        filterPoints(points);

        /*
          add items to cluster
         */
        for (Point point : points) {
            // filterPoints has already removed rendered points from this list in place, so only
            // new points reach the cluster, and the caller's list is changed as well.
            clusterManager.addItem(point);
            loadedPointsHashMap.put(point.getId(), point);
        }
        // One cluster call after the loop rather than one per item.
        clusterManager.cluster();
        // Records the new points so later calls filter them out.
        renderedMarkers.addAll(points);

        // for empty list don't animate anywhere
        if (points.size() > 0 && showPointInfoWindowFlag)
            animateToLocation(points.get(0).getPosition());
    }


    /**
     * this is private method to group all point according to the image url. points with
     * equal url are in one group
     *
     * @param points points
     * @return hash map The map of points that grouped by url
     */
    private HashMap<String, List<Point>> groupPoints(List<Point> points) {
        // Rendered points are removed from the list in place before grouping. Each distinct marker
        // image URL, null included, gets one list holding its points in their original order.
        filterPoints(points);
        HashMap<String, List<Point>> photoUrlListPointsMap = new HashMap<>();
        photoUrlListPointsMap.clear();
        List<Point> mapPoints;
        for (Point point : points) {
            mapPoints = photoUrlListPointsMap.get(point.getMarkerImageUrl());
            if (mapPoints == null) {
                mapPoints = new ArrayList<>();
                photoUrlListPointsMap.put(point.getMarkerImageUrl(), mapPoints);
            }

            mapPoints.add(point);
        }
        return photoUrlListPointsMap;
    }

    /**
     * remove already added point
     *
     * @param points points
     */

    private void filterPoints(List<Point> points) {
        /*
          don't cluster already clustered point
         */
        points.removeAll(renderedMarkers);
    }

    /**
     * animate the camera to the given location and reset the default zoom
     *
     * @param latLng latitudeAndLongitude argument
     */
    private void animateToLocation(LatLng latLng) {
        // animate camera to location
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, defaultCameraZoom);
        // Uses the current defaultCameraZoom and then resets it to 14, so a raised zoom such as
        // the 15 set by showPointOnMap applies to this one animation only.
        googleMap.animateCamera(cameraUpdate);

        defaultCameraZoom = 14.0F;
    }

    /**
     * for each permissions that is not granted execute this method
     * to request permission.
     *
     * @param permissions not granted permission that have to request
     */
    private void requestPermission(String[] permissions) {
        // Android returns the outcome to onRequestPermissionsResult with this request code.
        requestPermissions(permissions, PERMISSIONS_REQUEST_LOCATION);
    }

    /**
     * check location permissions and request the missing ones
     */
    private boolean checkAndRequestPermissions() {

        List<String> requiredPermissionList = Arrays.asList(
                ACCESS_FINE_LOCATION_PERMISSION,
                ACCESS_COARSE_LOCATION_PERMISSION);

        List<String> optionalPermissionList = Arrays.asList(
                ACCESS_FINE_LOCATION_PERMISSION,
                ACCESS_COARSE_LOCATION_PERMISSION);

        // PermissionUtil returns the permissions still missing; an empty array means everything is
        // granted and the map can be created now.
        String[] fewRequiredPermission = PermissionUtil.getInstance()
                .checkRequiredPermissions(
                        getActivity(),
                        requiredPermissionList,
                        optionalPermissionList);

        if (fewRequiredPermission.length > 0) {
            requestPermission(fewRequiredPermission);
            // False tells initViews not to create the map yet.
            return false;
        } else {
            return true;
        }
    }

    /**
     * check location permissions status and init the map if granted
     *
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_LOCATION: {

                // Both permissions start as granted, so a permission absent from the result arrays
                // does not count as denied. An empty grantResults, as when the request is
                // interrupted, does nothing.
                Map<String, Integer> perms = new HashMap<>();

                // Initial
                perms.put(ACCESS_COARSE_LOCATION_PERMISSION, PackageManager.PERMISSION_GRANTED);
                perms.put(ACCESS_FINE_LOCATION_PERMISSION, PackageManager.PERMISSION_GRANTED);

                if (grantResults.length > 0) {
                    // Fill with results
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION
                    if (perms.get(ACCESS_COARSE_LOCATION_PERMISSION) == PackageManager.PERMISSION_GRANTED &&
                            perms.get(ACCESS_FINE_LOCATION_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                        initMap();
                    } else {
                        // When both rationale checks return false, as after the user chose not to
                        // be asked again, only a toast points to settings. Otherwise the map is
                        // created anyway, and onMapReady falls back to fixed coordinates.
                        if (getActivity() != null) {

                            // Permission is denied by the user
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                    ACCESS_COARSE_LOCATION_PERMISSION) &&
                                    !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                            ACCESS_FINE_LOCATION_PERMISSION)) {
                                Toast.makeText(getActivity(), R.string.goToSettingAndActiveLocation, Toast.LENGTH_LONG).show();
                            } else {
                                initMap();
                            }
                        }

                    }
                }
            }
            break;
        }
    }

    /**
     * show only the selected point on the map
     *
     * @param point selected point
     */
    private void showPointOnMap(Point point) {

        // Clears both the rendered record and the cluster items, so the chosen point becomes the
        // only marker and is not filtered out as already rendered.
        renderedMarkers.clear();
        clusterManager.clearItems();
        // Applies to the animation that addMapMarkers starts for this point; animateToLocation
        // then restores 14.
        defaultCameraZoom = 15;
        addPointsToMap(new ArrayList<Point>() {{
            add(point);
        }}, true);
        // Moving the area center to the point makes later idle checks measure distance from it.
        currentLocation = new LatLng(point.getLatitude(), point.getLongitude());


    }


    //
    // Location callbacks
    //

    @Override
    public void onLocationChanged(Location location) {

        // Ignores fixes that arrive before the map exists.
        if (googleMap == null) return;

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), defaultCameraZoom);
        googleMap.animateCamera(cameraUpdate);
        // The animation uses defaultCameraZoom, so that zoom becomes the reference for the next
        // idle check.
        prevCameraZoom = defaultCameraZoom;
        // Unregistering this listener after a fix means the camera follows the device only once
        // per registration.
        LocationManager locationManager = MapUtil.getInstance().getLocationManager(getActivity(), this, MIN_TIME, MIN_DISTANCE);
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume with GPS on requests the map again, which reruns onMapReady. With GPS off,
        // only a toast is shown and the existing map is left as it is.
        if (isGpsEnabled()) {
            initMap();
        } else {
            Toast.makeText(getActivity(), R.string.location_is_off, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            // Removes the inner map fragment through the activity's fragment manager.
            // commitAllowingStateLoss lets the commit run after state is saved, and any exception
            // is printed and ignored.
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.mapFragment_map);
            if (fragment != null && getActivity() != null)
                getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

    }
}
