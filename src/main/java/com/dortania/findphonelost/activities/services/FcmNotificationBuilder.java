/*
 * Collects the fields of one push message and posts them as JSON from a new thread. initialize is
 * the only way to get an instance. Each setter stores one value and returns the same builder, so
 * the setters can be chained in any order before send. send builds the body on the calling thread,
 * so a JSON error returns before any thread starts. It also reads the endpoint and key at that
 * moment.
 */
package com.dortania.findphonelost.activities.services;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Builds a push request for one receiver device and posts it to the push endpoint. The endpoint
 * URL and server key come from the system properties "fcm.url" and "fcm.server.key".
 */
public class FcmNotificationBuilder {

    private static final String TAG = "FcmNotificationBuilder";
    private static final String FCM_URL = "https://fcm.googleapis.com/fcm/send";
    private static final String SERVER_KEY = "YOUR_SERVER_KEY";

    private String mTitle;
    private String mMessage;
    private String mUsername;
    private String mUid;
    private String mFirebaseToken;
    private String mReceiverFirebaseToken;

    private FcmNotificationBuilder() {
    }

    public static FcmNotificationBuilder initialize() {
        return new FcmNotificationBuilder();
    }

    public FcmNotificationBuilder title(String title) {
        mTitle = title;
        return this;
    }

    public FcmNotificationBuilder message(String message) {
        mMessage = message;
        return this;
    }

    public FcmNotificationBuilder username(String username) {
        mUsername = username;
        return this;
    }

    public FcmNotificationBuilder uid(String uid) {
        mUid = uid;
        return this;
    }

    public FcmNotificationBuilder firebaseToken(String firebaseToken) {
        mFirebaseToken = firebaseToken;
        return this;
    }

    public FcmNotificationBuilder receiverFirebaseToken(String receiverFirebaseToken) {
        mReceiverFirebaseToken = receiverFirebaseToken;
        return this;
    }

    /**
     * Posts the request on a background thread. The response code is logged; a failure is only
     * logged.
     */
    public void send() {
        final String body;
        try {
            // The fields are read here, on the calling thread. Setters called after send do not
            // change a request already started.
            body = buildJson().toString();
        } catch (JSONException e) {
            Log.e(TAG, "Could not build the push request", e);
            return;
        }
        // The properties are read on every send, so a property set later takes effect on the next
        // call.
        final String url = System.getProperty("fcm.url", FCM_URL);
        final String key = System.getProperty("fcm.server.key", SERVER_KEY);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Authorization", "key=" + key);
                    // The declared length counts UTF-8 bytes, not characters, so text outside
                    // ASCII still matches it; "é" is one character but two bytes.
                    byte[] bytes = body.getBytes("UTF-8");
                    // A streamed body is sent once, never repeated on a dropped connection.
                    connection.setFixedLengthStreamingMode(bytes.length);
                    OutputStream out = connection.getOutputStream();
                    out.write(bytes);
                    out.close();
                    // getResponseCode waits for the reply, so this line is logged only after the
                    // server answers.
                    Log.d(TAG, "Push request answered with " + connection.getResponseCode());
                    connection.disconnect();
                } catch (IOException e) {
                    Log.e(TAG, "Push request failed", e);
                }
            }
        }).start();
    }

    /**
     * {"to": receiver token, "notification": {"title", "body"}, "data": {"text", "username",
     * "uid", "fcm_token"}}. A null value leaves its key out.
     */
    JSONObject buildJson() throws JSONException {
        // org.json drops a key whose value is null. With only the receiver token and the message
        // set, notification holds just "body" and data holds just "text".
        JSONObject notification = new JSONObject();
        notification.put("title", mTitle);
        notification.put("body", mMessage);

        JSONObject data = new JSONObject();
        // The message goes out twice: as the notification body and as the data text.
        data.put("text", mMessage);
        data.put("username", mUsername);
        data.put("uid", mUid);
        data.put("fcm_token", mFirebaseToken);

        JSONObject root = new JSONObject();
        root.put("to", mReceiverFirebaseToken);
        root.put("notification", notification);
        root.put("data", data);
        return root;
    }
}
