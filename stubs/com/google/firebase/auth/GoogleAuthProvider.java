// Stand-in for Firebase Auth's GoogleAuthProvider (sign-in service not reachable here).
package com.google.firebase.auth;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    /** accessToken is not needed when signing in with an ID token. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        // Drops accessToken, which Firebase's own credential keeps beside the ID token.
        return new AuthCredential(idToken);
    }
}
