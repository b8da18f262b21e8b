// Stand-in for Firebase Realtime Database (not served here): a query over the children of one path
// (order by key or by a child, start/end on that order, first n).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.List;

public class Query {
    final Repo repo;
    final List<String> path;
    final String orderByChild;
    final Double startAt;
    final Double endAt;
    final Integer limit;

    Query(Repo repo, List<String> path, String orderByChild, Double startAt, Double endAt, Integer limit) {
        this.repo = repo;
        this.path = path;
        this.orderByChild = orderByChild;
        this.startAt = startAt;
        this.endAt = endAt;
        this.limit = limit;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(repo, path);
    }

    public Query orderByChild(String child) {
        return new Query(repo, path, child, startAt, endAt, limit);
    }

    public Query startAt(double value) {
        return new Query(repo, path, orderByChild, value, endAt, limit);
    }

    public Query endAt(double value) {
        return new Query(repo, path, orderByChild, startAt, value, limit);
    }

    public Query limitToFirst(int limit) {
        return new Query(repo, path, orderByChild, startAt, endAt, limit);
    }

    // Everything is held in this process, so every path is always in sync.
    public void keepSynced(boolean keepSynced) {
    }

    public Task<DataSnapshot> get() {
        return repo.get(this);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.addListener(this, listener, false);
        return listener;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.addListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.addListener(this, listener, true);
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.removeListener(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.removeListener(this, listener);
    }
}
