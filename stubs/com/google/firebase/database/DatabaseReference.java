// Stand-in for Firebase Realtime Database's DatabaseReference (server not reachable here): a place in the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path, 0);
    }

    /** pathString may hold several keys separated by '/'. */
    public DatabaseReference child(String pathString) {
        // Any characters are taken as keys, where Firebase throws on '.', '#', '$', '[' or ']'.
        StringBuilder b = new StringBuilder(path);
        for (String key : pathString.split("/")) {
            if (key.isEmpty()) continue;
            if (b.length() > 0) b.append('/');
            b.append(key);
        }
        return new DatabaseReference(db, b.toString());
    }

    /** The last key of the path; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Replaces the node here; the write is applied at once, so the task is complete. */
    public Task<Void> setValue(Object value) {
        db.write(path, BeanMapper.toNode(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
