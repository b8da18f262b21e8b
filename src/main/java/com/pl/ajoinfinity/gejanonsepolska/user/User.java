/*
 * Holds a user's profile fields and maps uid to database paths through FirebasePaths. Every path
 * lookup returns null until uid is set, which init_uid does from the signed-in user. sendUserInfo
 * and the reference getters build on getDatabaseReferenceString, and subclasses reuse it for their
 * own writes.
 */
package com.pl.ajoinfinity.gejanonsepolska.user;

import androidx.annotation.Keep;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.Serializable;

import app.firebase.FirebasePaths;
import app.logging.AppLog;

@Keep
public class User implements Serializable {
    static final String TAG = "User";

    /**
     * Key for every user path. While it is null, getDatabaseReferenceString returns null and
     * sendUserInfo writes nothing.
     */
    public String uid;    // database child

    public enum DatabasePath {
        USER,
        USER_ANONSE_LIST,
        USER_LAST_ANONS,
    }

    public String imie;
    public String email;
    public String region;
    public String miasto;
    public int wiek;
    public String telefon;

    public User() {
    }

    public User(String uid, String imie, int wiek, String email, String telefon, String region,
                String miasto){
        this.uid = uid;
        this.imie = imie;
        this.wiek = wiek;
        this.email = email;
        this.telefon = telefon;
        this.region = region;
        this.miasto = miasto;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean uid_not_null(){
        return(this.uid != null);
    }

    /**
     * Leaves uid unchanged when nobody is signed in.
     */
    public void init_uid(FirebaseAuth mAuth) {
        if (mAuth.getCurrentUser() != null) {
            uid = mAuth.getCurrentUser().getUid();
        }
    }

    /**
     * Returns null for a null uid, so callers should set uid first.
     */
    public String getDatabaseReferenceString(DatabasePath DBRT) {
        if (uid == null) return(null);

        switch (DBRT) {
            case USER:
                return(FirebasePaths.INSTANCE.userPath(uid));
            case USER_ANONSE_LIST:
                return(FirebasePaths.INSTANCE.anonsListPath(uid));
            case USER_LAST_ANONS:
                return(FirebasePaths.INSTANCE.lastAnonsPath(uid));
        }
        // Reached only for a constant that none of the cases above handles.
        AppLog.e(TAG, "getDatabaseReferenceString: DBRT not correct. DBRT: " + DBRT);
        return(null);
    }

    /**
     * Needs uid set, otherwise the child path passed in is null.
     */
    public DatabaseReference getUserDatabaseReference(DatabaseReference mDatabase) {
        AppLog.d(TAG, "getUserDatabaseReference: mDatabase: " + mDatabase);
        return(mDatabase.child(getDatabaseReferenceString(DatabasePath.USER)));
    }

    public DatabaseReference getUserAnonseListDatabaseReference(DatabaseReference mDatabase) {
        AppLog.d(TAG, "getUserDatabaseReference: mDatabase: " + mDatabase);
        return(mDatabase.child(getDatabaseReferenceString(DatabasePath.USER_ANONSE_LIST)));
    }

    DatabaseReference getLastAnonsDataDatabaseReference(DatabaseReference mDatabase) {
        return(mDatabase.child(getDatabaseReferenceString(User.DatabasePath.USER_LAST_ANONS)));
    }

    /**
     * Writes the whole object, its public fields and getters, at the user path, and only when uid
     * is set.
     */
    public void sendUserInfo() {
        DatabaseReference mDatabase;


        if (uid!=null) {
            mDatabase = FirebaseDatabase.getInstance().getReference();
            getUserDatabaseReference(mDatabase).setValue(this);
        }
    }

    public int getWiek() {
        return wiek;
    }

    public String getImie() {
        return imie;
    }

    public String getTelefon() {
        return telefon;
    }

    public String getRegion() {
        return region;
    }

    public String getMiasto() {
        return miasto;
    }

    public void setImie(String imie) {
        this.imie = imie;
    }

    public void setWiek(int wiek) {
        this.wiek = wiek;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setMiasto(String miasto) {
        this.miasto = miasto;
    }

}
