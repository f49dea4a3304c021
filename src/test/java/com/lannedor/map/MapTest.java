/*
 * Robolectric tests of the branch map: fetching points from the map service, the nearby-points
 * dialog, the current-location lookup and the marker info window. Apart from the service test,
 * which gets its points from BankServer, the tests build their points from POINTS through
 * points(). That helper parses a new list on each call, so a test that reorders its list leaves
 * the others alone. The dialog tests show NearByDialogFragment in a plain FragmentActivity and
 * drive it through its views.
 */
package com.lannedor.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannedor.map.adapter.DefaultMapAdapter;
import com.lannedor.map.model.Point;
import com.lannedor.map.model.PointListResponse;
import com.lannedor.map.service.MapService;
import com.lannedor.map.util.MapUtil;
import com.lannedor.map.util.ViewsDecorator;
import com.lannedor.mbank.common.BranchesMapUtil;
import com.lannedor.standin.BankServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * additionalData is itself a JSON object held as a string; the address shown in a row is read
     * from it.
     */
    private static final String POINTS = "["
            + "{\"id\":1,\"name\":\"Central\",\"tag\":\"central branch\",\"latitude\":35.6892,\"longitude\":51.3890,"
            + "\"additionalData\":\"{\\\"city\\\":\\\"Tehran\\\",\\\"address\\\":\\\"Ferdowsi sq\\\",\\\"branchCode\\\":\\\"101\\\"}\"},"
            + "{\"id\":2,\"name\":\"North\",\"tag\":\"north atm\",\"latitude\":35.7800,\"longitude\":51.4200,"
            + "\"additionalData\":\"{\\\"address\\\":\\\"Tajrish\\\",\\\"branchCode\\\":\\\"102\\\"}\"},"
            + "{\"id\":3,\"name\":\"Karaj\",\"tag\":\"karaj branch\",\"latitude\":35.8400,\"longitude\":50.9390,"
            + "\"additionalData\":\"{\\\"address\\\":\\\"Azadi st\\\",\\\"branchCode\\\":\\\"103\\\"}\"}]";

    /**
     * The TypeToken keeps the List<Point> element type, which Gson needs at runtime.
     */
    private static List<Point> points() {
        return new Gson().fromJson(POINTS, new TypeToken<List<Point>>() {}.getType());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** M1: the branch points load from the map server (the app's map base URL) for a radius around a position. */
    @Test
    public void pointsLoadFromMapServer() throws Exception {
        BankServer server = BankServer.start(RuntimeEnvironment.getApplication().getString(com.lannedor.mbank.R.string.base_server_url));
        try {
            MapService.setBaseUrl(BranchesMapUtil.getMapBaseUrl());
            // execute() runs the call on the test thread, so no waiting is needed; the server is
            // asked for a radius of 30 around 35.7, 51.4.
            PointListResponse body = MapService.getMapPoints(30, 35.7, 51.4).execute().body();
            assertEquals(2, body.getPoints().size());
            assertEquals("Central branch", body.getPoints().get(0).getName());
        } finally {
            server.stop();
        }
    }

    /** M2: the nearby list is sorted nearest first, searchable, and a chosen row jumps to its point. */
    @Test
    public void nearbyListSortsSearchesAndJumps() throws Exception {
        List<Point> points = points();
        AtomicReference<Point> shown = new AtomicReference<>();
        // getInstance sorts the given list in place by distance from 35.78, 51.42. North sits
        // exactly there (distance 0), Central is about 0.09° of latitude away and Karaj 0.48° of
        // longitude away, so the order becomes North, Central, Karaj.
        NearByDialogFragment dialog = NearByDialogFragment.getInstance(points, shown::set, new ViewsDecorator(), new LatLng(35.78, 51.42));
        assertEquals("North", points.get(0).getName());
        assertEquals("Karaj", points.get(2).getName());
        assertEquals(0.0, points.get(0).getDistanceFromCurrentLocation(), 0.05);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        idle();
        ListView list = dialog.getDialog().findViewById(R.id.nearByDialogFragment_listView);
        assertEquals(3, list.getAdapter().getCount());

        ((EditText) dialog.getDialog().findViewById(R.id.nearByDialogFragment_editText)).setText("KARAJ");
        for (int i = 0; i < 100 && list.getAdapter().getCount() != 1; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        // The row is built directly through the adapter, which checks the address from
        // additionalData without laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Azadi st", ((TextView) row.findViewById(R.id.pointItemRow_address)).getText().toString());
        row.findViewById(R.id.pointItemRow_rootView).performClick();
        idle();
        assertEquals("Karaj", shown.get().getName());
        // A chosen row passes its point to the callback and closes the dialog; a dismissed dialog
        // and a null one both pass.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }

    /** A nearby list the system recreates (a rotation) closes instead of crashing the map's screen. */
    @Test
    public void nearbyListRecreatedBySystemCloses() {
        NearByDialogFragment dialog = NearByDialogFragment.getInstance(points(), point -> { }, new ViewsDecorator(), new LatLng(35.78, 51.42));
        org.robolectric.android.controller.ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        dialog.show(controller.get().getSupportFragmentManager(), "dialog");
        idle();
        // After the activity is destroyed and rebuilt, no fragment may remain under the dialog's
        // tag.
        controller.recreate();
        idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    /** M3: my location comes from the first enabled provider; with none enabled there is no fix. */
    @Test
    public void myLocationFromFirstEnabledProvider() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationListener listener = location -> { };
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        // With all three providers off, no fix is returned.
        assertNull(MapUtil.getInstance().getCurrentLocation(context, listener, 1000, 10));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.75);
        fix.setLongitude(51.41);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Location found = MapUtil.getInstance().getCurrentLocation(context, listener, 1000, 10);
        assertEquals(35.75, found.getLatitude(), 1e-9);
        assertTrue(shadowOf(manager).getRequestLocationUpdateListeners().contains(listener));
    }

    /** M4: a marker's info window shows the branch name and description. */
    @Test
    public void markerInfoWindowShowsBranch() {
        Point point = points().get(0);
        point.setDescription("Open 8-14");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The info window is inflated with no parent; its title shows the point's name and its
        // description the value set above.
        View content = new DefaultMapAdapter().getInfoContent(LayoutInflater.from(activity), null, point);
        assertEquals("Central", ((TextView) content.findViewById(R.id.mapMarkerContent_title)).getText().toString());
        assertEquals("Open 8-14", ((TextView) content.findViewById(R.id.mapMarkerContent_description)).getText().toString());
    }
}
