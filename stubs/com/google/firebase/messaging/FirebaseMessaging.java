// Stand-in for Firebase Cloud Messaging's client (Play services not here): this install's push token.
package com.google.firebase.messaging;

import android.app.AppGlobals;
import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/** The token is made once per install; here an install lasts as long as the process. */
public class FirebaseMessaging {

    /** One per process; the running application stands for the process (each Robolectric test has its own). */
    private static final Map<Application, FirebaseMessaging> instances = new WeakHashMap<>();

    /**
     * A random UUID, where a real FCM token is issued by the FCM backend.
     */
    private final String token = UUID.randomUUID().toString();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        Application process = AppGlobals.getInitialApplication();
        if (!instances.containsKey(process)) instances.put(process, new FirebaseMessaging());
        return instances.get(process);
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
