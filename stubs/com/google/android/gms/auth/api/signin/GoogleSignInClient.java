// Stand-in for Google Sign-In's GoogleSignInClient (Play services sign-in not here): makes the intent for Google's account picker.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Only getSignInIntent exists here; the real client also offers signOut, revokeAccess and
 * silentSignIn.
 */
public class GoogleSignInClient {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** For the account picker (not here): see GoogleSignIn for how its result comes back. */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage("com.google.android.gms")
                .putExtra("serverClientId", options.serverClientId).putExtra("requestEmail", options.requestEmail);
    }
}
