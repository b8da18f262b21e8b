// Stand-in for Google Play services Tasks (com.google.android.gms.tasks, not served here): success listener.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
