/*
 * Checks separate pieces: marker clustering on a real map object, the last-seen text, the battery
 * percentage and the push request. Clustering builds PhoneLocationActivity only to obtain a
 * GoogleMap from its fragment, then drives ClusterManager directly and idles the main looper so
 * its deferred render runs. The last-seen and battery checks are static calls against the
 * application context. The push check starts a local FcmServer, sets the server key as a system
 * property, sends through FcmNotificationBuilder and inspects the JSON body and Authorization
 * header the server recorded, restoring both in a finally block.
 */
package com.dortania.findphonelost;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.dortania.findphonelost.activities.activities.PhoneLocationActivity;
import com.dortania.findphonelost.activities.clustering.Cluster;
import com.dortania.findphonelost.activities.clustering.ClusterManager;
import com.dortania.findphonelost.activities.modelUser.Person;
import com.dortania.findphonelost.activities.services.FcmNotificationBuilder;
import com.dortania.findphonelost.activities.util.GPSTracker;
import com.dortania.findphonelost.activities.util.UserLastSeenTime;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.FcmServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** Close items share one cluster marker at the map's zoom, the render is deferred past map.clear(), taps reach the listeners. */
    @Test
    public void clusteringGroupsAndTaps() {
        GoogleMap map = TestApp.map(Robolectric.buildActivity(PhoneLocationActivity.class).setup().get());
        // The zoom decides which items are close enough to share a cluster: at 10 the two Paris
        // items, about 0.001 degrees apart, merge while the New York one stays alone.
        map.moveCamera(CameraUpdateFactory.zoomTo(10));
        ClusterManager<Person> manager = new ClusterManager<>(RuntimeEnvironment.getApplication(), map);
        // The manager itself is the marker click listener, which is how map.tapMarker reaches the
        // cluster and item listeners below.
        map.setOnMarkerClickListener(manager);
        final Person far = new Person(new LatLng(40.7, -74.0), "Cy", null);
        manager.addItem(new Person(new LatLng(48.85, 2.35), "Ann", null));
        manager.addItem(new Person(new LatLng(48.851, 2.351), "Bob", null));
        manager.addItem(far);
        final Object[] tapped = new Object[2];
        manager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<Person>() {
            @Override
            public boolean onClusterClick(Cluster<Person> cluster) {
                tapped[0] = cluster;
                return true;
            }
        });
        manager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<Person>() {
            @Override
            public boolean onClusterItemClick(Person item) {
                tapped[1] = item;
                return true;
            }
        });
        manager.cluster();
        // Clearing right after cluster() returns shows that the markers are added by later posted
        // work, which the idle then runs.
        map.clear();
        TestApp.idle();
        List<Marker> markers = map.getMarkers();
        assertEquals(2, markers.size());
        // Markers come back in no fixed order, so the cluster is taken to be the marker that is
        // not at the lone item's position.
        Marker cluster = markers.get(0).getPosition().equals(far.getPosition()) ? markers.get(1) : markers.get(0);
        Marker single = markers.get(0) == cluster ? markers.get(1) : markers.get(0);
        // The cluster marker is expected at the first added item's position, not at an average of
        // its members.
        assertEquals(new LatLng(48.85, 2.35), cluster.getPosition());
        assertTrue(map.tapMarker(cluster));
        assertEquals(2, ((Cluster<?>) tapped[0]).getSize());
        assertTrue(map.tapMarker(single));
        assertSame(far, tapped[1]);
        // Registering the manager as the camera idle listener makes a zoom change re-cluster; at
        // 20 the Paris items split, giving three markers.
        map.setOnCameraIdleListener(manager);
        map.moveCamera(CameraUpdateFactory.zoomTo(20));
        TestApp.idle();
        assertEquals(3, map.getMarkers().size());
    }

    /** Last-seen thresholds, null for a future or non-positive time, a seconds timestamp scaled. */
    @Test
    public void lastSeenText() {
        // Times are built from the current clock with margin on both sides of each threshold: 90 s
        // lies between one and two minutes, and 30 h between one and two days.
        long now = System.currentTimeMillis(), min = 60000, hour = 60 * min;
        Application c = RuntimeEnvironment.getApplication();
        assertEquals("just now", UserLastSeenTime.getTimeAgo(now - 10000, c));
        assertEquals("a minute ago", UserLastSeenTime.getTimeAgo(now - 90000, c));
        assertEquals("5 minutes ago", UserLastSeenTime.getTimeAgo(now - 5 * min, c));
        assertEquals("an hour ago", UserLastSeenTime.getTimeAgo(now - 60 * min, c));
        assertEquals("3 hours ago", UserLastSeenTime.getTimeAgo(now - 3 * hour, c));
        assertEquals("yesterday", UserLastSeenTime.getTimeAgo(now - 30 * hour, c));
        assertEquals("2 days ago", UserLastSeenTime.getTimeAgo(now - 50 * hour, c));
        // Divided by 1000, the value is in seconds and still reads as five minutes; the extra 500
        // ms keeps the truncation from landing exactly on the boundary.
        assertEquals("5 minutes ago", UserLastSeenTime.getTimeAgo((now - 5 * min - 500) / 1000, c));
        // A time in the future, zero or a negative value gives null rather than text.
        assertNull(UserLastSeenTime.getTimeAgo(now + min, c));
        assertNull(UserLastSeenTime.getTimeAgo(0, c));
        assertNull(UserLastSeenTime.getTimeAgo(-5, c));
    }

    /** The battery percent comes from the sticky battery broadcast; none gives 0. */
    @Test
    public void batteryPercent() {
        Application c = RuntimeEnvironment.getApplication();
        // Before any battery broadcast there is no sticky intent, and the method yields 0.
        assertEquals(0, GPSTracker.getBatteryPercentage(c));
        c.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // Worked: level 37 on a scale of 50 is 37 * 100 / 50 = 74 percent.
        assertEquals(74, GPSTracker.getBatteryPercentage(c));
    }

    /** The push request's JSON and server key reach the push endpoint. */
    @Test
    public void pushRequestJson() throws Exception {
        FcmServer server = FcmServer.start();
        // The builder reads the key from this property, and the server records the Authorization
        // header the request arrives with.
        System.setProperty("fcm.server.key", "k1");
        try {
            FcmNotificationBuilder.initialize().title("Be active").message("Open the app").username("Me").uid("111")
                    .firebaseToken("token-111").receiverFirebaseToken("token-222").send();
            // Sending happens off the test thread, so this waits up to 50 times at 100 ms for the
            // server to log a body.
            for (int i = 0; i < 50 && server.received().isEmpty(); i++) Thread.sleep(100);
            JSONObject body = new JSONObject(server.received().get(0));
            assertEquals("token-222", body.getString("to"));
            assertEquals("Be active", body.getJSONObject("notification").getString("title"));
            assertEquals("Open the app", body.getJSONObject("notification").getString("body"));
            assertEquals("111", body.getJSONObject("data").getString("uid"));
            assertEquals("token-111", body.getJSONObject("data").getString("fcm_token"));
            // The header carries the property value after the "key=" prefix.
            assertEquals("key=k1", server.lastAuthorization());
        } finally {
            // Cleared in finally so that a failed assertion does not leak the key or a running
            // server into later tests.
            System.clearProperty("fcm.server.key");
            server.stop();
        }
    }
}
