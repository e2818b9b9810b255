// Stand-in for Firebase Auth's AuthCredential (sign-in service not reachable here): a Google ID token to sign in with.
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
