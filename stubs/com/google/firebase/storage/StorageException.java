// Stand-in for Firebase Storage (not served here): why a storage task failed.
package com.google.firebase.storage;

public class StorageException extends Exception {
    StorageException(String message) {
        super(message);
    }
}
