// Stand-in for Google Play services Tasks (com.google.android.gms.tasks, not served here): completion listener.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
