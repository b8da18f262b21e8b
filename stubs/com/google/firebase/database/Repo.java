// Stand-in for Firebase Realtime Database (not served here): the in-process tree, its writes, queries and
// listeners. Events are delivered on the main looper, as the real library does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

final class Repo {
    /** The real library's key order: keys that are 32-bit integers first, by value, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer intA = intKey(a);
        Integer intB = intKey(b);
        if (intA != null && intB != null) return intA.compareTo(intB);
        if (intA != null) return -1;
        if (intB != null) return 1;
        return a.compareTo(b);
    };

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    /** Nodes are TreeMaps (KEY_ORDER) or leaves; a node is never changed once stored, writes copy the path. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Set<String> adminUids = new HashSet<>();
    private final Random random = new Random();
    private long lastPushTime;
    private final int[] lastRandomChars = new int[12];

    private static final class Registration {
        final Query query;
        final Object listener;
        Object view;
        volatile boolean active = true;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int) value : null;
    }

    synchronized void addAdminUid(String uid) {
        adminUids.add(uid);
    }

    Task<Void> setValue(List<String> path, Object value) {
        Object node = CustomClassMapper.toTree(value);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        // A denied write here fails at once and raises no events; the real library first applies
        // it locally, raising events, and reverts it when the server refuses it.
        if (!path.isEmpty() && path.get(0).equals("admin") && !isAdmin()) {
            source.setException(DatabaseError.fromCode(DatabaseError.PERMISSION_DENIED).toException());
            return source.getTask();
        }
        synchronized (this) {
            root = withChild(root, path, 0, node);
            for (Registration registration : new ArrayList<>(registrations)) {
                Object view = view(registration.query);
                if (!Objects.equals(view, registration.view)) {
                    Object old = registration.view;
                    registration.view = view;
                    post(registration, old, view);
                }
            }
        }
        // The task succeeds as soon as the local tree changes; the real library completes it only
        // when the server acknowledges the write.
        source.setResult(null);
        return source.getTask();
    }

    private synchronized boolean isAdmin() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user != null && adminUids.contains(user.getUid());
    }

    private static Object withChild(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) copy.putAll(CustomClassMapper.asTree(node));
        String key = path.get(index);
        Object child = withChild(copy.get(key), path, index + 1, value);
        if (child == null) copy.remove(key);
        else copy.put(key, child);
        return copy.isEmpty() ? null : copy;
    }

    Task<DataSnapshot> get(Query query) {
        TaskCompletionSource<DataSnapshot> source = new TaskCompletionSource<>();
        DataSnapshot snapshot;
        synchronized (this) {
            snapshot = new DataSnapshot(query.getRef().getKey(), view(query));
        }
        // The read is served at once from the in-process tree; the real library's get() asks the
        // server when it is connected.
        source.setResult(snapshot);
        return source.getTask();
    }

    synchronized void addListener(Query query, Object listener, boolean once) {
        Registration registration = new Registration(query, listener);
        registration.view = view(query);
        if (!once) registrations.add(registration);
        post(registration, null, registration.view);
    }

    /** Removes the listener from the query's path (on a plain reference, also where it listens through a query there). */
    synchronized void removeListener(Query query, Object listener) {
        boolean plainReference = query.orderByChild == null && query.startAt == null && query.endAt == null && query.limit == null;
        for (Registration registration : new ArrayList<>(registrations)) {
            Query other = registration.query;
            if (registration.listener == listener && other.path.equals(query.path) && (plainReference
                    || (Objects.equals(other.orderByChild, query.orderByChild) && Objects.equals(other.startAt, query.startAt)
                    && Objects.equals(other.endAt, query.endAt) && Objects.equals(other.limit, query.limit)))) {
                registration.active = false;
                registrations.remove(registration);
            }
        }
    }

    private Object valueAt(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** What the query sees now: the node, or its children ordered, filtered and limited as the query asks. */
    private Object view(Query query) {
        Object node = valueAt(root, query.path);
        boolean plain = query.orderByChild == null && query.startAt == null && query.endAt == null && query.limit == null;
        if (!(node instanceof Map) || plain) return node;
        List<String> orderPath = new ArrayList<>();
        if (query.orderByChild != null) {
            for (String segment : query.orderByChild.split("/")) if (!segment.isEmpty()) orderPath.add(segment);
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<String, Object> child : CustomClassMapper.asTree(node).entrySet()) {
            // Without an ordered child every child orders as null (the real library's empty priority).
            Object orderValue = query.orderByChild == null ? null : valueAt(child.getValue(), orderPath);
            if (query.startAt != null && compareValues(orderValue, query.startAt) < 0) continue;
            if (query.endAt != null && compareValues(orderValue, query.endAt) > 0) continue;
            children.add(child);
        }
        children.sort((a, b) -> {
            int order = query.orderByChild == null ? 0
                    : compareValues(valueAt(a.getValue(), orderPath), valueAt(b.getValue(), orderPath));
            return order != 0 ? order : KEY_ORDER.compare(a.getKey(), b.getKey());
        });
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            if (query.limit != null && result.size() >= query.limit) break;
            result.put(child.getKey(), child.getValue());
        }
        return result.isEmpty() ? null : result;
    }

    /** The real library's value order: null, false, true, numbers, strings, objects. */
    private static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) return Integer.compare(rankA, rankB);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }

    /** Posts to the main looper the events that take a listener from the old view to the new one. */
    private void post(Registration registration, Object oldView, Object newView) {
        String key = registration.query.getRef().getKey();
        List<Runnable> events = new ArrayList<>();
        if (registration.listener instanceof ValueEventListener) {
            ValueEventListener listener = (ValueEventListener) registration.listener;
            DataSnapshot snapshot = new DataSnapshot(key, newView);
            events.add(() -> listener.onDataChange(snapshot));
        } else {
            ChildEventListener listener = (ChildEventListener) registration.listener;
            Map<String, Object> oldChildren = children(oldView);
            Map<String, Object> newChildren = children(newView);
            List<String> oldKeys = new ArrayList<>(oldChildren.keySet());
            List<String> newKeys = new ArrayList<>(newChildren.keySet());
            for (String childKey : oldKeys) {
                if (!newChildren.containsKey(childKey)) {
                    DataSnapshot snapshot = new DataSnapshot(childKey, oldChildren.get(childKey));
                    events.add(() -> listener.onChildRemoved(snapshot));
                }
            }
            for (int i = 0; i < newKeys.size(); i++) {
                String childKey = newKeys.get(i);
                if (!oldChildren.containsKey(childKey)) {
                    DataSnapshot snapshot = new DataSnapshot(childKey, newChildren.get(childKey));
                    String previous = i == 0 ? null : newKeys.get(i - 1);
                    events.add(() -> listener.onChildAdded(snapshot, previous));
                }
            }
            List<String> oldCommon = new ArrayList<>(oldKeys);
            oldCommon.retainAll(newChildren.keySet());
            List<String> newCommon = new ArrayList<>(newKeys);
            newCommon.retainAll(oldChildren.keySet());
            List<Runnable> changes = new ArrayList<>();
            for (int i = 0; i < newKeys.size(); i++) {
                String childKey = newKeys.get(i);
                if (!oldChildren.containsKey(childKey) || Objects.equals(oldChildren.get(childKey), newChildren.get(childKey))) continue;
                DataSnapshot snapshot = new DataSnapshot(childKey, newChildren.get(childKey));
                String previous = i == 0 ? null : newKeys.get(i - 1);
                int oldIndex = oldCommon.indexOf(childKey);
                int newIndex = newCommon.indexOf(childKey);
                String oldPrevious = oldIndex == 0 ? null : oldCommon.get(oldIndex - 1);
                String newPrevious = newIndex == 0 ? null : newCommon.get(newIndex - 1);
                if (!Objects.equals(oldPrevious, newPrevious)) events.add(() -> listener.onChildMoved(snapshot, previous));
                changes.add(() -> listener.onChildChanged(snapshot, previous));
            }
            events.addAll(changes);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Runnable event : events) {
                if (registration.active) event.run();
            }
        });
    }

    private static Map<String, Object> children(Object view) {
        return view instanceof Map ? CustomClassMapper.asTree(view) : new LinkedHashMap<>();
    }

    /** The real library's push id: 8 characters of time, then 12 random ones (counted up within one millisecond). */
    synchronized String nextPushId() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] timeChars = new char[8];
        for (int i = 7; i >= 0; i--) {
            timeChars[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        StringBuilder id = new StringBuilder().append(timeChars);
        if (!sameTime) {
            for (int i = 0; i < 12; i++) lastRandomChars[i] = random.nextInt(64);
        } else {
            int i = 11;
            while (i >= 0 && lastRandomChars[i] == 63) lastRandomChars[i--] = 0;
            if (i >= 0) lastRandomChars[i]++;
        }
        for (int randomChar : lastRandomChars) id.append(PUSH_CHARS.charAt(randomChar));
        return id.toString();
    }
}
