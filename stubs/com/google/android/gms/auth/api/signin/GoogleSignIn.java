// Stand-in for Google Sign-In (Play services sign-in not here): the account picker's result is handed in by the host, and ID tokens are issued here.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * How a run signs in: the app starts GoogleSignInClient.getSignInIntent() for a result; that intent is for Google's account
 * picker, which is not here. The host (or a test) plays the picker by handing the app, as that activity's result,
 *     GoogleSignIn.pickerResult(id, email, displayName, photoUrl)
 * e.g. shadowOf(activity).receiveResult(startedIntent, Activity.RESULT_OK, GoogleSignIn.pickerResult("1001",
 * "ann@example.com", "Ann", "https://example.com/ann.png")). That intent carries the account and a new ID token issued for
 * it; FirebaseAuth.signInWithCredential accepts only ID tokens issued here (issuedAccount). A result without an account
 * (null data, as on cancel) makes getSignedInAccountFromIntent fail with ApiException status 12501 (sign-in cancelled).
 */
public final class GoogleSignIn {

    static final String EXTRA_ID = "googleSignInAccount.id";
    static final String EXTRA_ID_TOKEN = "googleSignInAccount.idToken";
    static final String EXTRA_EMAIL = "googleSignInAccount.email";
    static final String EXTRA_DISPLAY_NAME = "googleSignInAccount.displayName";
    static final String EXTRA_PHOTO_URL = "googleSignInAccount.photoUrl";

    private static final int SIGN_IN_CANCELLED = 12501;
    /**
     * Tokens stay issued for the life of the process; nothing here removes them.
     */
    private static final Map<String, GoogleSignInAccount> issued = new HashMap<>();

    private GoogleSignIn() {
    }

    /**
     * The context is ignored; the client holds only the options.
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** Complete at once: the picked account, or failed with ApiException(12501) when data holds none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        // The token and email come back whenever the picker gave them, whatever the options asked
        // for, unlike the real account, which has them only if requestIdToken or requestEmail was
        // set.
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_ID_TOKEN),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_DISPLAY_NAME), photo == null ? null : Uri.parse(photo)));
    }

    /** The picker's result intent for the account it picked (photoUrl may be null); issues the account a new ID token. */
    public static Intent pickerResult(String id, String email, String displayName, String photoUrl) {
        // A random opaque string, unlike Google's ID tokens, which are signed JWTs; it can be
        // checked only through issuedAccount.
        String idToken = "idtoken-" + UUID.randomUUID();
        synchronized (issued) {
            issued.put(idToken, new GoogleSignInAccount(id, idToken, email, displayName, photoUrl == null ? null : Uri.parse(photoUrl)));
        }
        return new Intent().putExtra(EXTRA_ID, id).putExtra(EXTRA_ID_TOKEN, idToken).putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_DISPLAY_NAME, displayName).putExtra(EXTRA_PHOTO_URL, photoUrl);
    }

    /** The account an ID token was issued to here, or null for a token not issued here. */
    public static GoogleSignInAccount issuedAccount(String idToken) {
        synchronized (issued) {
            return idToken == null ? null : issued.get(idToken);
        }
    }
}
