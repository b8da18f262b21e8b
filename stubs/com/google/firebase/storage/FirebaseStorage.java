// Stand-in for Firebase Storage (not served here): files kept under a folder of this machine
// (<java.io.tmpdir>/storage-stand-in).
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private final File root = new File(System.getProperty("java.io.tmpdir"), "storage-stand-in");

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(root, "");
    }

    /** The reference at this path. */
    public StorageReference getReference(String path) {
        return getReference().child(path);
    }
}
