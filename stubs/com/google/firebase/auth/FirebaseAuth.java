// Stand-in for Firebase Authentication (not served here): accounts by email, kept in this process; sign-in
// is plain (no password, no provider), done by the stand-in sign-in screen or by signInWithEmail directly.
package com.google.firebase.auth;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final Random random = new Random();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /**
     * Signs in the account of this email, making a new account (with a new uid) for an email not seen
     * before. Returns whether the account is new.
     */
    public synchronized boolean signInWithEmail(String email) {
        FirebaseUser user = accounts.get(email);
        boolean isNewUser = user == null;
        if (isNewUser) {
            StringBuilder uid = new StringBuilder();
            for (int i = 0; i < 28; i++) uid.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
            user = new FirebaseUser(uid.toString(), email);
            accounts.put(email, user);
        }
        currentUser = user;
        return isNewUser;
    }

    synchronized void deleteAccount(FirebaseUser user) {
        accounts.remove(user.getEmail());
        if (currentUser == user) currentUser = null;
    }
}
