/*
 * Static helpers that the test classes call to set up state and read results. Most end with
 * idle(), because the app's database listeners, map callbacks and Tasks post to the main looper
 * and run only when it is drained; a helper that returns a value captured in a callback depends on
 * that drain. signedIn, grantAll and gps prepare the device before an activity starts, while fix,
 * map, read, photoShown and row are used once one is running. Preferences live in the "Najaf"
 * file.
 */
package com.dortania.findphonelost;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a signed-in user with saved preferences, granted permissions, location fixes, the map. */
public final class TestApp {
    private TestApp() {
    }

    public static SharedPreferences prefs() {
        // The file name must match the app's own preferences so that tests seed and see the same
        // keys.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Najaf", Context.MODE_PRIVATE);
    }

    /** Lets posted work (database events, map callbacks, Tasks) run. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user signed in through the Google stand-in, policy accepted, own number saved, push token known. */
    public static void signedIn(String me, String name) {
        // The id token is taken from a picker result built the same way LoginTest answers the
        // picker, so Firebase accepts the credential.
        String idToken = GoogleSignIn.getSignedInAccountFromIntent(
                GoogleSignIn.pickerResult("id-" + me, me + "@example.com", name, "http://photos.example/" + me))
                .getResult().getIdToken();
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken, null));
        // commit writes synchronously, so an activity started right after sees these keys; the
        // push token key is spelled as the app reads it.
        prefs().edit().putBoolean("ischecked", true).putString("trustedcontact", me).putString("username", name)
                .putString("photourl", "http://photos.example/" + me).putString("senderdevicetken", "token-" + me).commit();
        idle();
    }

    public static void grantAll() {
        // Only these three permissions are granted; tests that need a refusal deny them again
        // afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    public static void gps(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Sets only the GPS provider and leaves the network provider as it was.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** A GPS fix, far enough in time from the last one that every request's fastest interval lets it through. */
    public static void fix(double latitude, double longitude) {
        // Advancing the looper clock by 30 seconds also runs any delayed work that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Time and elapsed realtime are read after the advance, so the fix carries the moved
        // clock.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(location);
        idle();
    }

    /** The activity's map, as its SupportMapFragment (R.id.map) hands it out. */
    public static GoogleMap map(Activity activity) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        // The array lets the anonymous callback hand out the map; it stays null if
                        // the callback has not run by the time of the idle.
                        map[0] = googleMap;
                    }
                });
        idle();
        return map[0];
    }

    /** The value at a database path, read as the app reads it. */
    public static Object read(String path) {
        final Object[] value = new Object[1];
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference(path);
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Removing the listener after the first snapshot means later writes to the path
                // cannot change the returned value.
                ref.removeEventListener(this);
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        // Null both when the path holds no value and when no event arrived during the idle.
        return value[0];
    }

    /** A photo URL that Glide can load here. */
    public static String photo() {
        // A resource URI from the app's own package, so loading it needs no network.
        return "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.drawable.pegman;
    }

    /** Whether Glide's load into the view completes within five seconds. */
    public static boolean photoShown(ImageView view) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            // Glide keeps its current request on the view under this tag, and isComplete turns
            // true once the load has finished successfully.
            Request request = (Request) view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            if (request != null && request.isComplete()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** A list row, once the list is laid out. */
    public static View row(RecyclerView list, int position) {
        idle();
        // A RecyclerView creates view holders only once it has a size, so it is measured at
        // exactly 1080 by 1920 pixels and laid out before the lookup.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        idle();
        // The holder is null for a position outside the laid-out area, and the lookup then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
