package com.obnonex.passenger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.dorvivia.library.app.storage.prefs.DefaultPrefs;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.amap.map.amp.AMapFragment;
import com.obnonex.passenger.bean.Payload;
import com.obnonex.passenger.bean.RoadLatLngBean;
import com.obnonex.passenger.main.view.home.HomeView;
import com.obnonex.passenger.main.welcome.WelcomeActivity;
import com.obnonex.passenger.util.Constants;
import com.obnonex.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The start: the splash activates the device, then the main page shows the home page with the near cars. */
@RunWith(StandInRunner.class)
public class MainActivityTest {

    /**
     * Depth-first, v itself included. Returns the first view of the type, or null.
     */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void splashOpensTheHomePage() throws Exception {
        // a new install: no passenger that an earlier test of this JVM left logged in
        DefaultPrefs.getInstance().clear();
        BackendServer server = StandIn.start();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The splash starts the main page only after its own work, so the test waits for the
        // intent.
        StandIn.waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // the splash activated the device with the stand-in, which remembers the finger it made
        StandIn.waitFor(() -> !Constants.INSTANCE.getDeviceFinger().isEmpty());
        assertTrue(server.devices.activated.containsKey(Constants.INSTANCE.getDeviceFinger()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        StandIn.waitFor(() -> find(main.getWindow().getDecorView(), HomeView.class) != null);
        HomeView home = find(main.getWindow().getDecorView(), HomeView.class);
        // the user drags the map; the map (drawn natively, not under Robolectric) reports where it stopped
        ((AMapFragment) main.getMapFragment()).onCameraChangeFinish(new CameraPosition(new LatLng(31.2304, 121.4737), 16, 0, 0));
        // the near cars get markers, and move on the map as their MQTT positions come
        StandIn.waitFor(() -> {
            try {
                // Reads private fields by name, so renaming mPresenter or markerMaps breaks this
                // test. The checked exception is rethrown as an error so a failed lookup fails the
                // test.
                Map<?, ?> markers = StandIn.field(StandIn.field(home, "mPresenter"), "markerMaps");
                return markers != null && !markers.isEmpty();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        Map<?, ?> markers = StandIn.field(StandIn.field(home, "mPresenter"), "markerMaps");
        // Every marker is keyed by the topic of a car the server knows.
        for (Object topic : markers.keySet()) {
            assertTrue(server.devices.cars.stream().anyMatch(car -> car.topic.equals(topic)));
        }
        Map<?, ?> moved = StandIn.field(home, "lastPayloads");
        StandIn.waitFor(() -> !moved.isEmpty());
        // Positions arrive only for cars that already have markers.
        assertTrue(markers.keySet().containsAll(moved.keySet()));
        // a car's message without points leaves it where it was, and it moves on with the next one
        String topic = (String) moved.keySet().iterator().next();
        // "c" is the list of points, empty in this first message.
        server.mqtt.publish(topic, 0, Map.of("t", "loc", "payload", Map.of("t", "01", "c", List.of(), "p", 0)));
        server.mqtt.publish(topic, 0, Map.of("t", "loc", "payload",
            Map.of("t", "01", "c", List.of(Map.of("lat", 31.2311, "lon", 121.4741)), "p", 1000)));
        // The wait ends only when the stored payload holds the one point of the second message.
        StandIn.waitFor(() -> {
            List<RoadLatLngBean> points = ((Payload) moved.get(topic)).getC();
            // An exact == compare works because the value read is the number that was published.
            return points.size() == 1 && points.get(0).getLat() == 31.2311;
        });
        // nothing on the way asked the user for anything (such as a library that the build lacks)
        assertEquals(0, shadowOf(main.getApplication()).getShownToasts().size());
        // low memory leaves the network listener that reconnects MQTT when the network comes back
        main.getApplication().onLowMemory();
        assertTrue(shadowOf(main.getApplication()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }
}
