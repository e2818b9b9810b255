// Stand-in for Firebase Realtime Database's DatabaseError (server not reachable here; the in-memory tree never cancels a listener).
package com.google.firebase.database;

/**
 * Has no getMessage or getCode, unlike Firebase's DatabaseError.
 */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
