/*
 * Exercises the MyPosition map screen: the map-type buttons and traffic toggle, the camera
 * following a GPS fix, typed place autocomplete, and spoken place search. The Geocoder is shadowed
 * by DeviceGeocoder, whose static table the tests fill to decide which names resolve; every other
 * name yields an empty list. Each test starts from open(), which clears MyPosition's static
 * coordinates and the table, signs in, grants permissions, builds and resumes the activity and
 * captures its GoogleMap. Location fixes come through TestApp.fix, which also advances the main
 * looper.
 */
package com.dortania.findphonelost;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.speech.RecognizerIntent;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortania.findphonelost.activities.activities.MyPosition;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyPositionTest.DeviceGeocoder.class)
public class MyPositionTest {

    /**
     * Replaces Geocoder.getFromLocationName for every activity in this class, so lookups never
     * depend on a real geocoding backend.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static so that the shadow instance Robolectric creates can see what a test put in;
         * entries live until open() clears them.
         */
        static final Map<String, List<Address>> found = new HashMap<>();

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // The max argument is ignored, so a test gets back every address it registers under a
            // name.
            return found.containsKey(name) ? found.get(name) : new ArrayList<Address>();
        }
    }

    private ActivityController<MyPosition> c;
    private MyPosition a;
    private GoogleMap map;

    @Before
    public void open() {
        // These coordinates are static on MyPosition and would otherwise carry a previous test's
        // fix into this one.
        MyPosition.latitude = MyPosition.longitude = MyPosition.placeLatitude = MyPosition.PlaceLongitude = null;
        DeviceGeocoder.found.clear();
        TestApp.signedIn("5550001", "Ann");
        TestApp.grantAll();
        c = Robolectric.buildActivity(MyPosition.class).setup();
        a = c.get();
        TestApp.idle();
        // Taken after the idle so that the asynchronous getMapAsync callback has already delivered
        // the map.
        map = TestApp.map(a);
    }

    /** Map-type buttons, night style, the blinking traffic toggle, a fix moving the camera after a pause; the client disconnects at the end. */
    @Test
    public void mapButtonsAndFix() throws Exception {
        int[] buttons = {R.id.btnhybrid, R.id.satellite, R.id.terrain, R.id.nightmode};
        // The night-mode button is expected to leave the map on MAP_TYPE_NORMAL; the two arrays
        // pair up by index.
        int[] types = {GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_NORMAL};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            assertEquals(types[i], map.getMapType());
        }
        TextView traffic = a.findViewById(R.id.trafficenable);
        traffic.performClick();
        assertTrue(map.isTrafficEnabled());
        // Turning traffic on starts an animation on the toggle, and the second click turns traffic
        // off and must clear that animation.
        assertNotNull(traffic.getAnimation());
        traffic.performClick();
        assertFalse(map.isTrafficEnabled());
        assertNull(traffic.getAnimation());
        // A pause and resume before the fix checks that location updates still reach the camera
        // after the screen returns to the foreground.
        c.pause().resume();
        TestApp.fix(48.853, 2.3499);
        assertEquals(new LatLng(48.853, 2.3499), map.getCameraPosition().target);
        // mGoogleApiClient is private, so it is read by reflection after destroy to check that
        // teardown disconnected it.
        Field client = MyPosition.class.getDeclaredField("mGoogleApiClient");
        client.setAccessible(true);
        c.pause().stop().destroy();
        assertFalse(((GoogleApiClient) client.get(a)).isConnected());
    }

    /** A typed place name gives Places suggestions; picking one marks it and shows its name and address. */
    @Test
    public void typedPlacePicked() throws Exception {
        AutoCompleteTextView ed = a.findViewById(R.id.autoCompleteTextView_cu);
        ed.setText("Eiffel");
        // Suggestions arrive off the main thread, so this polls up to 200 times at 10 ms, about
        // two seconds, idling each time so the adapter's results get published.
        for (int i = 0; i < 200 && ed.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            TestApp.idle();
        }
        assertEquals(1, ed.getAdapter().getCount());
        TextView row = (TextView) ed.getAdapter().getView(0, null, new FrameLayout(a));
        assertTrue(row.getText().toString().startsWith("Eiffel Tower"));
        // The listener is called directly with position 0 and null views, so the activity must
        // take the pick from the position, not from the clicked view.
        ed.getOnItemClickListener().onItemClick(null, null, 0, 0);
        TestApp.idle();
        Marker m = map.getMarkers().get(0);
        assertEquals("Eiffel Tower", m.getTitle());
        assertEquals(new LatLng(48.8584, 2.2945), m.getPosition());
        // The response view joins the place name and its address with a newline.
        assertEquals("Eiffel Tower\nChamp de Mars, 5 Avenue Anatole France, 75007 Paris, France",
                ((TextView) a.findViewById(R.id.response)).getText().toString());
    }

    /** A spoken place is geocoded, marked and its distance shown; an unknown one or no recogniser gives a toast. */
    @Test
    public void spokenPlace() {
        Address tower = new Address(Locale.US);
        tower.setLatitude(48.8584);
        tower.setLongitude(2.2945);
        DeviceGeocoder.found.put("Eiffel Tower", Arrays.asList(tower));
        // A fix is needed first, because the distance line is computed from it to the geocoded
        // place.
        TestApp.fix(48.853, 2.3499);
        ShadowActivity s = shadowOf(a);
        a.findViewById(R.id.btnSpeak).performClick();
        Intent speech = s.getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        s.receiveResult(speech, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Eiffel Tower"))));
        TestApp.idle();
        assertEquals(new LatLng(48.8584, 2.2945), map.getMarkers().get(0).getPosition());
        // Worked: from 48.853, 2.3499 to 48.8584, 2.2945 is about 0.60 km north and 4.06 km west
        // (0.0554 degrees of longitude times cos 48.85 times 111.3 km), about 4.1 km in all, shown
        // to one decimal.
        assertEquals("Distance :4.1 Km", ((TextView) a.findViewById(R.id.response)).getText().toString());
        assertEquals(new LatLng(48.8584, 2.2945), map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);

        a.findViewById(R.id.btnSpeak).performClick();
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Atlantis"))));
        assertEquals("Try Again Later", ShadowToast.getTextOfLatestToast());

        // With activity checking on, starting an intent that no installed activity handles throws,
        // which here means there is no speech recogniser; the screen must catch that and show a
        // different toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        a.findViewById(R.id.btnSpeak).performClick();
        assertEquals("Try Again ", ShadowToast.getTextOfLatestToast());
    }
}
