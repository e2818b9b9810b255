// Stand-in for Firebase Auth (sign-in service not reachable here): accepts Google ID tokens issued by the Google Sign-In stand-in.
package com.google.firebase.auth;

import android.app.AppGlobals;
import android.app.Application;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.WeakHashMap;

/** One per process; the signed-in user lasts until signOut() or the end of the process. The uid is the Google account id. */
public class FirebaseAuth {

    /** One per process; the running application stands for the process (each Robolectric test has its own). */
    private static final Map<Application, FirebaseAuth> instances = new WeakHashMap<>();

    /**
     * Held in memory only, unlike Firebase Auth, which saves the signed-in user on disk so it
     * survives a restart.
     */
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    /**
     * Needs no FirebaseApp.initializeApp first, unlike Firebase Auth, which throws when no default
     * app exists.
     */
    public static synchronized FirebaseAuth getInstance() {
        Application process = AppGlobals.getInitialApplication();
        if (!instances.containsKey(process)) instances.put(process, new FirebaseAuth());
        return instances.get(process);
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Complete at once: signed in as the token's account, or failed when the ID token was not issued by Google Sign-In. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = GoogleSignIn.issuedAccount(credential.idToken);
        if (account == null) {
            return Tasks.forException(new Exception("The supplied auth credential is malformed or has expired."));
        }
        final FirebaseUser user = new FirebaseUser(account.getId(), account.getDisplayName(), account.getPhotoUrl());
        currentUser = user;
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
