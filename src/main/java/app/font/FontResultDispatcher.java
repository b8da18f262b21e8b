/*
 * Delivers a font fetch result to a callback through an executor. deliverResult checks whether the
 * result succeeded, then hands either its typeface or its result code to the matching callback
 * method. Each call is wrapped in a Runnable, so the callback runs on the executor's thread rather
 * than the caller's.
 */
package app.font;

import android.graphics.Typeface;

import java.util.concurrent.Executor;

class FontResultDispatcher {
    private final FontCallbacks.Callback callback;
    private final Executor executor;

    FontResultDispatcher(FontCallbacks.Callback callback, Executor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    private void notifyFailure(final int result) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                FontResultDispatcher.this.callback.onFailure(result);
            }
        });
    }

    private void notifySuccess(final Typeface typeface) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                FontResultDispatcher.this.callback.onSuccess(typeface);
            }
        });
    }

    /**
     * Exactly one of the two callback methods is scheduled per result, chosen by isSuccess.
     */
    void deliverResult(FontResultHolder.Result fontFetchResult) {
        if (fontFetchResult.isSuccess()) {
            notifySuccess(fontFetchResult.typeface);
        } else {
            notifyFailure(fontFetchResult.resultCode);
        }
    }
}
