/*
 * Robolectric tests for the first screens: how SplashActivity routes by saved preferences, the
 * policy accept button, and the permissions screen that stores the trusted number and asks for
 * permissions. open builds an activity through setup and then calls TestApp.idle. next takes the
 * next started intent off that screen's queue and returns its class name. Preferences carry state
 * from step to step within a test, so each later open sees the keys written before it.
 */
package com.dortania.findphonelost;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.dortania.findphonelost.activities.activities.FamilyLocationTracker;
import com.dortania.findphonelost.activities.activities.MyPosition;
import com.dortania.findphonelost.activities.activities.PermissionsActivity;
import com.dortania.findphonelost.activities.activities.PrivacyPolicy;
import com.dortania.findphonelost.activities.activities.SplashActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static <T extends Activity> T open(Class<T> c) {
        T a = Robolectric.buildActivity(c).setup().get();
        TestApp.idle();
        return a;
    }

    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Routing by ischecked and trustedcontact, the two buttons, the push token saved. */
    @Test
    public void homeRoutesAndButtons() {
        // With no ischecked, the splash goes to PrivacyPolicy. With ischecked but no
        // trustedcontact, it goes to PermissionsActivity. With both set, it starts nothing and
        // stays.
        assertEquals(PrivacyPolicy.class.getName(), next(open(SplashActivity.class)));
        TestApp.prefs().edit().putBoolean("ischecked", true).commit();
        assertEquals(PermissionsActivity.class.getName(), next(open(SplashActivity.class)));
        TestApp.prefs().edit().putString("trustedcontact", "5550001").commit();
        SplashActivity a = open(SplashActivity.class);
        assertNull(shadowOf(a).getNextStartedActivity());
        // The push token is saved under the key senderdevicetken.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), TestApp.prefs().getString("senderdevicetken", null));
        // Each click starts one screen, read and consumed by next before the second click.
        a.findViewById(R.id.btn_family_tracker).performClick();
        assertEquals(FamilyLocationTracker.class.getName(), next(a));
        a.findViewById(R.id.btn_my_position).performClick();
        assertEquals(MyPosition.class.getName(), next(a));
    }

    /** Accepting the policy sets ischecked and moves on to the permissions screen. */
    @Test
    public void policyAccepted() {
        PrivacyPolicy a = open(PrivacyPolicy.class);
        a.findViewById(R.id.granted).performClick();
        assertTrue(TestApp.prefs().getBoolean("ischecked", false));
        assertEquals(PermissionsActivity.class.getName(), next(a));
        // Accepting also finishes the policy screen, so back does not return to it.
        assertTrue(a.isFinishing());
    }

    /** An empty number is refused; a number is saved, the permissions are asked and the answer closes the screen. */
    @Test
    public void numberSavedAndPermissionsAsked() {
        PermissionsActivity a = open(PermissionsActivity.class);
        ShadowActivity s = shadowOf(a);
        EditText number = a.findViewById(R.id.phone_number);
        // Spaces alone count as empty: no number is saved and no permission is asked.
        number.setText("  ");
        a.findViewById(R.id.btn_save_number).performClick();
        assertEquals("Enter your phone number", ShadowToast.getTextOfLatestToast());
        assertFalse(TestApp.prefs().contains("trustedcontact"));
        assertNull(s.getLastRequestedPermission());

        // The surrounding spaces are trimmed before saving, as the next assertion shows.
        number.setText(" 5550001 ");
        a.findViewById(R.id.btn_save_number).performClick();
        assertEquals("5550001", TestApp.prefs().getString("trustedcontact", null));
        ShadowActivity.PermissionsRequest asked = s.getLastRequestedPermission();
        // assertArrayEquals checks order too, so the permissions must be requested in this order.
        String[] wanted = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE};
        assertArrayEquals(wanted, asked.requestedPermissions);
        // The screen stays open until the permission answer arrives.
        assertFalse(a.isFinishing());
        int[] denied = new int[3];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Even when all three permissions are denied, the answer closes the screen.
        a.onRequestPermissionsResult(asked.requestCode, wanted, denied);
        assertTrue(a.isFinishing());
    }
}
