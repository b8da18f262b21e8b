// Stand-in for Firebase Storage (not served here): an upload, which stores the bytes under the stand-in's folder.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the stream into the file while constructing, unlike Firebase, which uploads
 * asynchronously after returning.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    public static final class TaskSnapshot {
        private TaskSnapshot() {
        }
    }

    UploadTask(File target, InputStream stream) {
        target.getParentFile().mkdirs();
        try (InputStream in = stream; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) out.write(buffer, 0, read);
        } catch (IOException e) {
            setException(new StorageException(e.toString()));
            return;
        }
        setResult(new TaskSnapshot());
    }
}
