// Stand-in for Firebase Auth's AuthResult (sign-in service not reachable here).
package com.google.firebase.auth;

/**
 * Lacks getAdditionalUserInfo and getCredential.
 */
public interface AuthResult {

    FirebaseUser getUser();
}
