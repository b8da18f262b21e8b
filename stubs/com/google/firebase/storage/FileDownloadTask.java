// Stand-in for Firebase Storage (not served here): a download, which writes the stored file to a local file
// when the main looper runs it; cancel() cancels it before then.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileDownloadTask extends Task<FileDownloadTask.TaskSnapshot> {
    private boolean canceled;

    public static final class TaskSnapshot {
        private TaskSnapshot() {
        }
    }

    FileDownloadTask(File source, File destination) {
        new Handler(Looper.getMainLooper()).post(() -> download(source, destination));
    }

    private void download(File source, File destination) {
        synchronized (this) {
            if (canceled) return;
        }
        if (!source.isFile()) {
            setException(new StorageException("Object does not exist at location."));
            return;
        }
        try {
            Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            setException(new StorageException(e.toString()));
            return;
        }
        setResult(new TaskSnapshot());
    }

    /** Cancels the download if it has not run yet (the task then fails); returns whether it did. */
    public boolean cancel() {
        synchronized (this) {
            if (canceled || isComplete()) return false;
            canceled = true;
        }
        setException(new StorageException("The operation was cancelled."));
        return true;
    }

    @Override
    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        super.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        super.addOnFailureListener(listener);
        return this;
    }

}
