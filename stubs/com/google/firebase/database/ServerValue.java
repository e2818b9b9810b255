// Stand-in for Firebase Realtime Database's ServerValue (server not reachable here): a placeholder the in-memory tree turns into its time in ms.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
