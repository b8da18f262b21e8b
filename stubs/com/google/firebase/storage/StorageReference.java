// Stand-in for Firebase Storage (not served here): one file path under the storage stand-in's folder.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

public class StorageReference {
    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) continue;
            if (childPath.length() > 0) childPath.append('/');
            childPath.append(segment);
        }
        return new StorageReference(root, childPath.toString());
    }

    private File file() {
        return new File(root, path);
    }

    /** Removes the file; fails when there is none. */
    public Task<Void> delete() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (file().isFile() && file().delete()) source.setResult(null);
        else source.setException(new StorageException("Object does not exist at location."));
        return source.getTask();
    }

    /** Writes the file to destinationFile; fails when there is none. */
    public FileDownloadTask getFile(File destinationFile) {
        return new FileDownloadTask(file(), destinationFile);
    }

    /** Stores the stream's bytes as this file (and closes the stream). */
    public UploadTask putStream(InputStream stream) {
        return new UploadTask(file(), stream);
    }

    public UploadTask putBytes(byte[] bytes) {
        return putStream(new ByteArrayInputStream(bytes));
    }

    @Override
    public String toString() {
        return "gs://storage-stand-in/" + path;
    }
}
