// Stand-in for Firebase Realtime Database (server not reachable here): one in-memory tree per process, with live listeners.
package com.google.firebase.database;

import android.app.AppGlobals;
import android.app.Application;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * The tree is made of TreeMaps (inner nodes, ordered by key) and String, Long, Double and Boolean leaves; an empty node is
 * no node. A stored node is never changed: a write copies the maps along its path, so a snapshot may keep the nodes it is
 * given. After each write, every listener whose view (the node at its path, cut to its limit) changed gets its events,
 * posted to the main looper; a listener removed before an event runs does not get it.
 */
public class FirebaseDatabase {

    /** Keys that are 32-bit integers come first, in numeric order; then the other keys, in string order. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = intKey(a), y = intKey(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null || y != null) return x != null ? -1 : 1;
            return a.compareTo(b);
        }
    };

    private static final int VALUE = 0, ADDED = 1, CHANGED = 2, REMOVED = 3;

    /** One per process; the running application stands for the process (each Robolectric test has its own). */
    private static final Map<Application, FirebaseDatabase> instances = new WeakHashMap<>();

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        // Needs no FirebaseApp set up first, where Firebase throws IllegalStateException when no
        // default app exists.
        Application process = AppGlobals.getInitialApplication();
        if (!instances.containsKey(process)) instances.put(process, new FirebaseDatabase());
        return instances.get(process);
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Puts node (already converted; null removes) at path and raises the events of that change. */
    synchronized void write(String path, Object node) {
        // Every write is accepted; no security rules here can refuse one and cancel listeners, as
        // Firebase's server can.
        Object before = root;
        root = replace(root, path.isEmpty() ? new String[0] : path.split("/"), 0, node);
        for (Registration r : new ArrayList<>(registrations)) {
            r.raise(view(before, r.query), view(root, r.query), false);
        }
    }

    /** valueListener: added as a ValueEventListener, else as a ChildEventListener (an object may be both). */
    synchronized void addListener(Query query, Object listener, boolean valueListener) {
        Registration r = new Registration(query, listener, valueListener);
        registrations.add(r);
        r.raise(null, view(root, query), true);
    }

    /** A reference without a limit removes the listener from every query at its path, a limited query only from its own. */
    synchronized void removeListener(Query query, Object listener, boolean valueListener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener == listener && r.valueListener == valueListener && r.query.path.equals(query.path)
                    && (query.limit == 0 || query.limit == r.query.limit)) {
                r.active = false;
                registrations.remove(r);
            }
        }
    }

    /** The node under node at a relative path ('/'-separated, empty segments skipped), or null. */
    static Object at(Object node, String path) {
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    private static Object view(Object root, Query query) {
        Object node = at(root, query.path);
        if (query.limit <= 0 || !(node instanceof Map) || ((Map<?, ?>) node).size() <= query.limit) return node;
        TreeMap<String, Object> first = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> e : children(node).entrySet()) {
            if (first.size() == query.limit) break;
            first.put(e.getKey(), e.getValue());
        }
        return first;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    private static Object replace(Object node, String[] path, int i, Object value) {
        if (i == path.length) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        copy.putAll(children(node));
        Object child = replace(copy.get(path[i]), path, i + 1, value);
        if (child == null) copy.remove(path[i]);
        else copy.put(path[i], child);
        return copy.isEmpty() ? null : copy;
    }

    private static Integer intKey(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long v = Long.parseLong(key);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? Integer.valueOf((int) v) : null;
    }

    /** One listener added to one query. */
    private static final class Registration {
        final Query query;
        final Object listener;
        final boolean valueListener;
        boolean active = true;

        Registration(Query query, Object listener, boolean valueListener) {
            this.query = query;
            this.listener = listener;
            this.valueListener = valueListener;
        }

        /** Posts the events that take a listener from view before to view after (first: the events of adding it). */
        void raise(Object before, Object after, boolean first) {
            DatabaseReference ref = query.getRef();
            if (valueListener) {
                if (first || !Objects.equals(before, after)) post(VALUE, new DataSnapshot(ref, after), null);
                return;
            }
            Map<String, Object> was = children(before), now = children(after);
            for (Map.Entry<String, Object> e : was.entrySet()) {
                if (!now.containsKey(e.getKey())) post(REMOVED, new DataSnapshot(ref.child(e.getKey()), e.getValue()), null);
            }
            String previous = null;
            for (Map.Entry<String, Object> e : now.entrySet()) {
                Object old = was.get(e.getKey());
                if (old == null) post(ADDED, new DataSnapshot(ref.child(e.getKey()), e.getValue()), previous);
                else if (!old.equals(e.getValue())) post(CHANGED, new DataSnapshot(ref.child(e.getKey()), e.getValue()), previous);
                previous = e.getKey();
            }
        }

        private void post(final int type, final DataSnapshot snapshot, final String previous) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!active) return;
                    if (type == VALUE) {
                        ((ValueEventListener) listener).onDataChange(snapshot);
                        return;
                    }
                    ChildEventListener l = (ChildEventListener) listener;
                    if (type == ADDED) l.onChildAdded(snapshot, previous);
                    else if (type == CHANGED) l.onChildChanged(snapshot, previous);
                    else l.onChildRemoved(snapshot);
                }
            });
        }
    }
}
