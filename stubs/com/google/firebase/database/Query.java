// Stand-in for Firebase Realtime Database's Query (server not reachable here): a path of the in-memory tree, maybe cut to its first children.
package com.google.firebase.database;

public class Query {

    final FirebaseDatabase db;
    /** "" at the root, else keys joined by '/'. */
    final String path;
    /** How many first children the query holds; 0 for all. */
    final int limit;

    Query(FirebaseDatabase db, String path, int limit) {
        this.db = db;
        this.path = path;
        this.limit = limit;
    }

    public Query limitToFirst(int limit) {
        // Here 0 or less means no limit and a second call replaces the first, where Firebase
        // throws IllegalArgumentException for both.
        return new Query(db, path, limit);
    }

    /** The whole tree is in this process already, so there is nothing to keep. */
    public void keepSynced(boolean keepSynced) {
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.addListener(this, listener, true);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.addListener(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.removeListener(this, listener, true);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.removeListener(this, listener, false);
    }
}
