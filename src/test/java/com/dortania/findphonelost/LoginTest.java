/*
 * Drives the sign-in launcher activity through its outcomes: a picked account, an account without
 * a photo, a cancelled pick, a credential the auth backend refuses, and a user already signed in.
 * Each test starts the activity through launch(), clicks the sign-in button, answers the captured
 * picker intent with receiveResult, then idles the main looper so the asynchronous sign-in
 * finishes before anything is checked. The shared preferences from TestApp.prefs() are the
 * observable state: success writes username and photourl, and failure leaves them absent.
 */
package com.dortania.findphonelost;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dortania.findphonelost.activities.activities.SplashActivity;
import com.dortania.findphonelost.activities.loginview.GoogleSignInActivity;
import com.dortania.findphonelost.activities.loginview.MyApplication;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Starts the activity from the manifest's launch intent rather than building it directly, so
     * the test also fails if the launcher entry points elsewhere; setup() runs create, start and
     * resume, and the idle lets any check posted during startup run before the caller looks at the
     * result.
     */
    private GoogleSignInActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(GoogleSignInActivity.class.getName(), intent.getComponent().getClassName());
        GoogleSignInActivity a = Robolectric.buildActivity(GoogleSignInActivity.class, intent).setup().get();
        TestApp.idle();
        return a;
    }

    /** The launcher opens with its button and the StartApp banner; a picked account is saved and home starts. */
    @Test
    public void signsInWithPickedAccount() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        GoogleSignInActivity a = launch();
        assertEquals(View.VISIBLE, a.findViewById(R.id.signInButton).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.startAppBanner).getVisibility());
        // The banner slot shows while the other ad view is expected to stay gone on this screen.
        assertEquals(View.GONE, a.findViewById(R.id.adView_current).getVisibility());
        a.findViewById(R.id.signInButton).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        // The click must start the picker with this action, and its intent is reused below as the
        // request that the result answers.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", picker.getAction());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                GoogleSignIn.pickerResult("1001", "ann@example.com", "Ann", "http://photos.example/ann"));
        TestApp.idle();
        // The photo URL and display name from the picker result are what end up in preferences;
        // they are read back with a null default so a missing key fails the assertion.
        assertEquals("http://photos.example/ann", TestApp.prefs().getString("photourl", null));
        assertEquals("Ann", TestApp.prefs().getString("username", null));
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Moving on to SplashActivity finishes the sign-in screen, so Back does not return to it.
        assertTrue(a.isFinishing());
    }

    /** An account with no profile photo signs in and goes home too. */
    @Test
    public void signsInWithoutPhoto() {
        GoogleSignInActivity a = launch();
        a.findViewById(R.id.signInButton).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                GoogleSignIn.pickerResult("1003", "cy@example.com", "Cy", null));
        TestApp.idle();
        // A null photo is saved as the empty string rather than left unset, so readers of
        // "photourl" get a non-null value.
        assertEquals("", TestApp.prefs().getString("photourl", null));
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A cancelled pick shows the button again; a credential Firebase refuses shows "Authentication Failed.". */
    @Test
    public void cancelAndRefusal() {
        GoogleSignInActivity a = launch();
        ShadowActivity s = shadowOf(a);
        a.findViewById(R.id.signInButton).performClick();
        Intent picker = s.getNextStartedActivity();
        // A cancelled result carries no data intent; the screen must survive it without saving
        // anything or navigating.
        s.receiveResult(picker, Activity.RESULT_CANCELED, null);
        TestApp.idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.signInButton).getVisibility());
        assertFalse(TestApp.prefs().contains("username"));
        assertNull(s.getNextStartedActivity());

        a.findViewById(R.id.signInButton).performClick();
        picker = s.getNextStartedActivity();
        // The same picker result, but with its id token replaced through the extra so that
        // Firebase rejects the credential; the picker step itself still reports RESULT_OK.
        Intent forged = GoogleSignIn.pickerResult("1002", "bob@example.com", "Bob", null)
                .putExtra("googleSignInAccount.idToken", "forged-token");
        s.receiveResult(picker, Activity.RESULT_OK, forged);
        TestApp.idle();
        // The snackbar text view is looked up in the decor view by the Material library's id,
        // because the snackbar is attached to the window and not to the activity's layout.
        TextView bar = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Authentication Failed.", bar.getText().toString());
        assertFalse(TestApp.prefs().contains("username"));
        assertNull(s.getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    /** A user still signed in skips the button and goes home. */
    @Test
    public void signedInSkipsToHome() {
        // Puts a Firebase session and the preferences in place before the activity exists, so its
        // startup check sees the user as signed in.
        TestApp.signedIn("5550001", "Ann");
        GoogleSignInActivity a = launch();
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
