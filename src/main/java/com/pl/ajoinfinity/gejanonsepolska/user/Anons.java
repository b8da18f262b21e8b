/*
 * Models a classified ad that is stored as a whole object at several Firebase Realtime Database
 * paths, with its images kept in Firebase Storage. sendAnons drives everything: it regenerates the
 * server image names and stamps the time. It then writes the user-list copy (which assigns aid
 * when it is missing), the user's last-ad slot, the admin copy and eight index copies. Deleting
 * and publishing reuse the same index loop to null the copies or to set their status. Each index
 * and admin path ends with aid, so aid must exist before any path is built. Each method resets
 * mDatabase to the database root.
 */
package com.pl.ajoinfinity.gejanonsepolska.user;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;

import app.filter.FilterSettings;
import app.anons.CountryUtils;
import app.anons.FileNameGenerator;
import app.logging.AppLog;

@Keep
public class Anons extends User implements Serializable {
    /**
     * Names of the local files in the app's files directory that hold the full image and the
     * thumbnail; both uploads and server-name generation read these files.
     */
    public static final String UPLOAD_IMAGE_FILE = "uploadImageFile.jpg";
    public static final String UPLOAD_THUMBNAIL_FILE = "uploadThumbnailFile.jpg";
    /**
     * Values stored in PUBLISH_STATUS. A new ad starts as "u", and publish_anons or
     * unpublish_anons change only the stored copies, not this field.
     */
    public static final String PUBLISHED = "p";
    private final static String UNPUBLISHED = "u";
    /**
     * Set once by sendAnonsToUserAnonsList. It is the last segment of every index and admin path
     * and the key under imageRequest.
     */
    public String aid; // anons id
    public String text; // treść
    public String kategoria;
    public String PUBLISH_STATUS = UNPUBLISHED;
    /**
     * Filled by unpublish_anons with the signed-in user's uid just before the admin copy is
     * written.
     */
    public String zgloszenie_uid;  //uid osoby zgłaszającej anons do wycofania z publikacji
    public boolean hasImage;
    /**
     * Generated by updateImageFileName on each save or delete and used by StoreImage as the
     * storage object names.
     */
    public String serverImageFile, serverThumbnailFile;
    /**
     * Set as a side effect by getAnonsDatabaseReferenceString and left set there. The user-list
     * and last-ad writes set it only around their own setValue and then reset it to null.
     */
    public String anons_country = null;
    public enum ImageFileType {
        SERVER_IMAGE_FILE,
        SERVER_THUMBNAIL_FILE
    }
    /**
     * getImageStorageString concatenates the constant itself, so the path segment is the
     * constant's name (PUBLISHED or NOT_PUBLISHED), not imageStatus.
     */
    public enum ImageVisibility {
        PUBLISHED ("public"),
        NOT_PUBLISHED ("not_public");
        String imageStatus;

        ImageVisibility(String s) {
            imageStatus = s;
        }
    }
    private static final String TAG = "Anons";
    /**
     * Set by sendAnons before any write. It feeds the aid prefix and is written with the object
     * through getTimestamp.
     */
    private long timestamp;
    /**
     * Kept only in memory: the database mapper writes public fields and get-prefixed getters, and
     * dajBitmap is neither.
     */
    private Bitmap bitmap = null;
    private DatabaseReference mDatabase;

    public Anons() {
    }

    /**
     * Strings are trimmed, and nulls stay null. aid is left null, so the first save creates it.
     */
    public Anons(String uid, String imie, int wiek, String text, String email, String telefon, String kategoria, String region,
                 String miasto, boolean hasImage) {

        this.uid = uid;
        this.imie = myTrim(imie);
        this.wiek = wiek;
        this.email = myTrim(email);
        this.telefon = myTrim(telefon);
        this.region = myTrim(region);
        this.miasto = myTrim(miasto);
        this.kategoria = myTrim(kategoria);
        this.text = myTrim(text);
        this.hasImage = hasImage;
        this.PUBLISH_STATUS = UNPUBLISHED;
    }

    private String myTrim(String s) {
        if (s==null) {
            return null;
        }
        else {
            return s.trim();
        }
    }

    public Bitmap dajBitmap() {
        return bitmap;
    }

    @Override
    public String getEmail() {
        return email;
    }

    /**
     * Nulls the eight index copies, then the user-list entry. The admin copy, last-ad slot, image
     * request and stored images are left to their own methods. With hasImage set, the server names
     * are regenerated first, because delete does not count as publish.
     */
    public void deleteAnons(Context context) {
        sendAnons(context, true, false, UNPUBLISHED);
        delAnonsFromUserAnonsList();
    }

    /**
     * The upload name is unused when deleting, so a filler string is passed. Both the
     * NOT_PUBLISHED and the PUBLISHED object are removed.
     */
    public void deleteFile(Context context, ImageFileType fileType) {
        StoreImage(context, "bez_znaczenia", fileType,  true);
    }

    /**
     * Writes only the PUBLISH_STATUS child as "p" on the eight index copies. The rest of each
     * copy, the local field and the image names stay as they are.
     */
    public void publish_anons(Context context) {
        sendAnons(context, false, true, PUBLISHED);
    }

    /**
     * With a signed-in user, records that user and writes the whole ad to the admin path. In every
     * case it then sets "u" on the eight index copies.
     */
    public void unpublish_anons(Context context) {
        FirebaseAuth mAuth;
        mAuth = FirebaseAuth.getInstance();
        FirebaseUser user = mAuth.getCurrentUser();
        if(user!=null){
            zgloszenie_uid = user.getUid();
            sendAnonsToAdminAnonsList(context);
        }
        sendAnons(context, false, true, UNPUBLISHED);
    }

    /**
     * One slot per user, overwritten on every full save.
     */
    private void sendAnonsToUserLastAnons(Context context) {
        DatabaseReference anonsDatabaseReference;
        mDatabase = FirebaseDatabase.getInstance().getReference();
        if (mDatabase != null && uid != null) {
            String DBRS = getDatabaseReferenceString(DatabasePath.USER_LAST_ANONS);
            anonsDatabaseReference = mDatabase.child(DBRS);
            anons_country = CountryUtils.getFbPrefix(context);
            anonsDatabaseReference.setValue(this);
            anons_country = null;
        }

    }

    /**
     * Uses the same path as sendAnonsToAdminAnonsList, for example
     * "admin_anonse/dowolny/dowolne/dowolna/" followed by aid.
     */
    public void removeFromAdminList(Context context) {
        DatabaseReference anonsDatabaseReference;
        mDatabase = FirebaseDatabase.getInstance().getReference();
        anonsDatabaseReference = mDatabase.child(getAnonsDatabaseReferenceString(CountryUtils.getFbPrefix(context),
                context, true, true, true, true));
        AppLog.d(TAG, "sendAnonsToAdminAnonsList: removefromadminlist:" + anonsDatabaseReference);
        anonsDatabaseReference.setValue(null);
    }

    /**
     * All three ignore flags plus admin=true give a path with placeholder segments and the
     * "admin_" prefix. Building the path also sets anons_country, so the written copy carries it.
     */
    private void sendAnonsToAdminAnonsList(Context context){
        DatabaseReference anonsDatabaseReference;
        mDatabase = FirebaseDatabase.getInstance().getReference();
        anonsDatabaseReference = mDatabase.child(getAnonsDatabaseReferenceString(CountryUtils.getFbPrefix(context), context,
                true, true, true, true));
        AppLog.d(TAG, "sendAnonsToAdminAnonsList: addtoadminlist: " + anonsDatabaseReference);
        AppLog.d(TAG, "sendAnonsToAdminAnonsList: PUBLISH_STATUS: " + PUBLISH_STATUS);
        AppLog.d(TAG, "sendAnonsToAdminAnonsList: zgloszenie_uid: " + zgloszenie_uid);
        AppLog.d(TAG, "sendAnonsToAdminAnonsList: aid: " + aid);
        anonsDatabaseReference.setValue(this);
    }

    /**
     * Full save. Returns the full-image upload task, or null when there is no image, uid is null
     * or the local file is missing.
     */
    public UploadTask sendAnons(Context context) {
        return sendAnons(context, false, false, UNPUBLISHED);
    }

    /**
     * For each index path, delete writes null, publish sets the PUBLISH_STATUS child to
     * publish_status and a plain save writes the whole object. publish_status is read only in the
     * publish branch.
     */
    private UploadTask sendAnons(Context context, boolean delete, boolean publish, String publish_status) {

        DatabaseReference anonsDatabaseReference;
        mDatabase = FirebaseDatabase.getInstance().getReference();
        AppLog.d(TAG, "sendAnons: uid: " + uid);

        // The names are refreshed before any write so that every stored copy carries them.
        // Publishing skips this so the names keep matching the files already uploaded.
        if (!publish) {
            updateImageFileName(context, Anons.UPLOAD_THUMBNAIL_FILE, ImageFileType.SERVER_THUMBNAIL_FILE);
            updateImageFileName(context, Anons.UPLOAD_IMAGE_FILE, ImageFileType.SERVER_IMAGE_FILE);
        }

        if (mDatabase != null && uid != null) {
            // Must be set before sendAnonsToUserAnonsList, which derives a new aid from it.
            timestamp = System.currentTimeMillis();

            // The user list comes first because it assigns aid when it is null, and every later
            // path ends with aid.
            if (!delete && !publish) {
                sendAnonsToUserAnonsList(context);
                sendAnonsToUserLastAnons(context);
                sendAnonsToAdminAnonsList(context);
            }

            AppLog.d(TAG, "sendAnons: for?");
            // Eight combinations, each true flag replacing its segment with the placeholder.
            // Example: region "r", city "c", category "k" gives
            // prefix+"anonse/dowolny/dowolne/dowolna/"+aid, and so on, up to
            // prefix+"anonse/r/c/k/"+aid. A field that is "" always gets the placeholder, so both
            // flag values hit the same path and it is written twice.
            for(boolean checkRegion : new boolean[]{true,false}) {
                for(boolean checkCity : new boolean[]{true,false}) {
                    for(boolean checkKategoria : new boolean[]{true,false}) {
                        AppLog.d(TAG, "sendAnons: for. ");
                        anonsDatabaseReference = mDatabase.child(getAnonsDatabaseReferenceString(CountryUtils.getFbPrefix(context),
                                context,checkRegion,checkCity, checkKategoria));
                        if (delete) {
                            anonsDatabaseReference.setValue(null);
                        }
                        else if (publish) {
                            AppLog.d(TAG, "sendAnons: publish_anons: " + publish);
                            anonsDatabaseReference.child("PUBLISH_STATUS").setValue(publish_status);
                            AppLog.d(TAG, "sendAnons: anonsDatabaseReference: " + anonsDatabaseReference);
                            AppLog.d(TAG, "sendAnons: anonsDatabaseReference.child(publish_status): " + anonsDatabaseReference.child("PUBLISH_STATUS"));
                        } else {
                            anonsDatabaseReference.setValue(this);
                        }
                    }
                }
            }
            // Only a full save touches images. The request entry comes first, then the thumbnail
            // upload, whose task is dropped. Only the full image's task is returned.
            if (hasImage && !delete && !publish)  {
                AppLog.d(TAG, "sendAnons: hasImage = true");
                requestImagePublic();
                StoreImage(context, Anons.UPLOAD_THUMBNAIL_FILE, Anons.ImageFileType.SERVER_THUMBNAIL_FILE);
                return StoreImage(context, Anons.UPLOAD_IMAGE_FILE, Anons.ImageFileType.SERVER_IMAGE_FILE);
            }
        }
        AppLog.d(TAG, "sendAnons: mDatabase: " + mDatabase);
        AppLog.d(TAG, "sendAnons: uid: " + uid);
        return null;
    }

    /**
     * Writes the ad under the user's list keyed by aid, creating aid on the first save. The
     * country prefix is present only for this write.
     */
    private void sendAnonsToUserAnonsList(Context context) {
        DatabaseReference anonsDatabaseReference, anonsListDatabaseReference, anonsIdDatabaseRef;
        mDatabase = FirebaseDatabase.getInstance().getReference();

        if (mDatabase != null && uid != null) {
            String DBRS = getDatabaseReferenceString(DatabasePath.USER_ANONSE_LIST);
            anonsListDatabaseReference = mDatabase.child(DBRS);
            if (aid==null) {
                anonsIdDatabaseRef = anonsListDatabaseReference.push();
                // Example: timestamp 1,700,000,000,000 gives "98300000000000" plus the push key.
                // Later times give smaller prefixes, so while the digit count stays the same,
                // newer ads sort first by key.
                aid = String.valueOf(100000000000000L - timestamp) + anonsIdDatabaseRef.getKey();
                // push() only supplies a unique key, and writing null there leaves nothing behind.
                // The ad itself is stored under aid.
                anonsIdDatabaseRef.setValue(null);
                anonsDatabaseReference = anonsListDatabaseReference.child(aid);
            }
            else {
                anonsDatabaseReference = anonsListDatabaseReference.child(aid);
            }
            anons_country = CountryUtils.getFbPrefix(context);
            anonsDatabaseReference.setValue(this);
            anons_country = null;
        }
    }

    /**
     * Builds the read path for a filter with the same layout as the index paths minus aid. A
     * filter with an empty region and city "c" reads "dowolny/c/...", which matches ads written
     * with only the region ignored. The filter fields must be non-null because equals is called on
     * them.
     */
    public static String getAnonsListDatabaseReferencesString(String anons_country,
                                                       FilterSettings currentUserFilter) {
        String region, miasto, kategoria;

        AppLog.d(TAG, "getAnonsListDatabaseReferencesString: filter: region: " + currentUserFilter.region);
        AppLog.d(TAG, "getAnonsListDatabaseReferencesString: filter: miasto: " + currentUserFilter.city);
        AppLog.d(TAG, "getAnonsListDatabaseReferencesString: filter: kategoria: " +
                currentUserFilter.category);


        region = currentUserFilter.region;
        miasto = currentUserFilter.city;
        kategoria = currentUserFilter.category;
        // Empty filter values map to the same placeholders the writer uses, so read and write
        // paths line up.
        if (currentUserFilter.region.equals("")) {
            region = "dowolny";
        }
        if (currentUserFilter.city.equals("")) {
            miasto = "dowolne";
        }
        if (currentUserFilter.category.equals("")) {
            kategoria = "dowolna";
        }

        AppLog.d(TAG, "getAnonsListDatabaseReferencesString: " +
                "BuildConfig.FLAVOR: menwomendating");
        AppLog.d(TAG, "getAnonsListDatabaseReferencesString: fbPrefix: " + anons_country);

        String rString =
                anons_country +
                        "anonse/" +
                        region+"/" +
                        miasto+"/" +
                        kategoria+"/";
        AppLog.d(TAG, "getAnonsListDatabaseReferencesString: returnString: " + rString);
        return(rString);
    }

    private String getAnonsDatabaseReferenceString(String anons_country, Context context, boolean ignoreRegion, boolean ignoreCity, boolean ignoreCategory) {
        return getAnonsDatabaseReferenceString(anons_country,context,ignoreRegion, ignoreCity, ignoreCategory, false);
    }

    /**
     * region, miasto and kategoria must be non-null because equals is called on them. admin
     * replaces the country prefix with "admin_", and a null prefix becomes "error/".
     */
    private String getAnonsDatabaseReferenceString(String anons_country, Context context, boolean ignoreRegion, boolean ignoreCity, boolean ignoreCategory, boolean admin) {
        String region, miasto, kategoria;

        region = this.region;
        miasto = this.miasto;
        kategoria = this.kategoria;
        if (ignoreRegion || this.region.equals("")) {
            region = "dowolny";
        }
        if (ignoreCity || this.miasto.equals("")) {
            miasto = "dowolne";
        }
        if (ignoreCategory || this.kategoria.equals("")) {
            kategoria = "dowolna";
        }

        AppLog.d(TAG, "getAnonsDatabaseReferencesString: " +
                "BuildConfig.FLAVOR: menwomendating");
        AppLog.d(TAG, "getAnonsDatabaseReferencesString: fbPrefix: " + anons_country);

        // Stored so that the object written right after the path is built carries its country.
        this.anons_country = anons_country;

        String rString;
        if (admin) {
            rString = "admin_";
        }
        else if (anons_country==null) {
            rString = "error/";
        }
        else {
            rString = anons_country;
        }

        rString += "anonse/" +
                        region+"/" +
                        miasto+"/" +
                        kategoria+"/" +
                        aid;
        return(rString);
    }

    /**
     * Root node under which image-publication requests are keyed by aid.
     */
    public static String getAdminListDatabaseReferencesString() {
        String s;
        s = "imageRequest";
        return(s);
    }

    public void ustawBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getKategoria() {
        return kategoria;
    }

    @Override
    public String getMiasto() {
        return miasto;
    }

    @Override
    public String getRegion() {
        return region;
    }

    @Override
    public String getTelefon() {
        return telefon;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUid() {
        return uid;
    }

    private UploadTask StoreImage(Context context, String uploadFileName, ImageFileType fileType) {
        return StoreImage(context, uploadFileName, fileType, false);
    }
    private UploadTask StoreImage(Context context, String uploadFileName, ImageFileType fileType,
                                 boolean deleteImage) {
        return StoreImage(context,uploadFileName,fileType,deleteImage,
                ImageVisibility.NOT_PUBLISHED);
    }

    /**
     * Picks the stored server name for the type and does nothing when it is null. Delete removes
     * the object at the given visibility and at PUBLISHED. Otherwise it streams the local file to
     * the given visibility and returns null if that file is missing.
     */
    private UploadTask StoreImage(Context context, String uploadFileName, ImageFileType fileType,
                                 boolean deleteImage, ImageVisibility imageVisibility) {
        String serverFileName;
        StorageReference imageRef;
        UploadTask uploadTask;

        switch (fileType) {
            case SERVER_IMAGE_FILE:
                serverFileName = serverImageFile;
                break;
            case SERVER_THUMBNAIL_FILE:
                serverFileName = serverThumbnailFile;
                break;
            default:
                AppLog.e(TAG, "StoreImage: wrong fileType: " + fileType);
                serverFileName = null;
        }

        AppLog.d(TAG, "StoreImage: uploadFileName: " + uploadFileName);
        AppLog.d(TAG, "StoreImage: fileType: " + fileType);
        AppLog.d(TAG, "StoreImage: deleteFile: " + deleteImage);
        AppLog.d(TAG, "StoreImage: serverFileName: " + serverFileName);

        if (serverFileName != null) {
            imageRef = FirebaseStorage.getInstance().
                    getReference(getImageStorageString(serverFileName,imageVisibility));
            AppLog.d(TAG, "StoreImage: imageRef: " + imageRef);
            if (deleteImage) {
                // delete both the unpublished and the published copy
                imageRef.delete();
                imageRef = FirebaseStorage.getInstance().getReference(getImageStorageString(serverFileName,ImageVisibility.PUBLISHED));
                imageRef.delete();
                return null;
            }
            else {
                FileInputStream fileinputstream;
                // In sendAnons the local file is the fixed upload file. In publishImage it is the
                // file named like the server name.
                File file = new File(context.getFilesDir(), uploadFileName);
                try {
                    fileinputstream = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    fileinputstream = null;
                }
                if (fileinputstream != null) {
                    uploadTask = imageRef.putStream(fileinputstream);
                    return uploadTask;
                }
            }
        }
        return null;
    }

    /**
     * Writes the whole ad under imageRequest/aid. publishImage removes the entry again.
     */
    private void requestImagePublic() {
        DatabaseReference adminAnonsReference;
        mDatabase = FirebaseDatabase.getInstance().getReference();
        adminAnonsReference = mDatabase.child(getAdminListDatabaseReferencesString());
        adminAnonsReference = adminAnonsReference.child(aid);
        adminAnonsReference.setValue(this);
    }

    public void removeImagePublicRequest() {
        DatabaseReference imageDatabaseReference;
        mDatabase = FirebaseDatabase.getInstance().getReference();
        imageDatabaseReference = mDatabase.child(getAdminListDatabaseReferencesString());
        imageDatabaseReference = imageDatabaseReference.child(aid);
        imageDatabaseReference.setValue(null);
    }

    /**
     * Example: "NOT_PUBLISHED/images/" + uid + "/" + name. aid is not part of the path, but a null
     * aid still yields null.
     */
    public String getImageStorageString(String serverFileName, ImageVisibility imageVisibility) {
        if (aid==null) {
            AppLog.d(TAG, "getImageStorageString: ERROR: aid == null.");
            return(null);
        }

        return(
             imageVisibility +
            "/images/" +
                uid +
                "/" +
                serverFileName
        );
    }

    /**
     * Uploads local files named after the server names to the PUBLISHED paths, so those files must
     * exist in the files directory. Null or empty names are skipped, and the request is removed
     * whatever the uploads do.
     */
    public void publishImage(Context context) {
        AppLog.d(TAG, "publishImage: serverImageFile: " + serverImageFile);
        AppLog.d(TAG, "publishImage: serverThumbnailFile: " + serverThumbnailFile);

        if (serverImageFile!=null && !serverImageFile.equals("")) {
            StoreImage(context, serverImageFile, Anons.ImageFileType.SERVER_IMAGE_FILE, false,
                    ImageVisibility.PUBLISHED);
        }
        if (serverThumbnailFile!=null && !serverThumbnailFile.equals("")) {
            StoreImage(context, serverThumbnailFile, Anons.ImageFileType.SERVER_THUMBNAIL_FILE,
                    false, ImageVisibility.PUBLISHED);
        }
        removeImagePublicRequest();
    }

    /**
     * Does nothing when hasImage is false, so earlier names stay.
     */
    private void updateImageFileName(Context context, String uploadFileName, ImageFileType fileType) {
        File uploadFile;
        if (hasImage) {
            AppLog.d(TAG, "updateImageFileName: updating filenames.");
            uploadFile = new File(context.getFilesDir(), uploadFileName);

            String serverFileName = FileNameGenerator.generate(uploadFile) + ".jpg";
            switch (fileType) {
                case SERVER_IMAGE_FILE:
                    serverImageFile = serverFileName;
                    break;
                case SERVER_THUMBNAIL_FILE:
                    serverThumbnailFile = serverFileName;
                    break;
                default:
                    AppLog.e(TAG, "updateImageFileName: wrong fileType: " + fileType);
            }
            AppLog.d(TAG, "updateImageFileName: serverFileName: " + serverFileName);
        }
    }

    /**
     * Returns the stored server name for the type, which may be null before the first save with an
     * image.
     */
    public String getFileName(ImageFileType fileType) {
        AppLog.d(TAG, "getFileName: fileType: " + fileType);
        String serverFileName;

        switch (fileType) {
            case SERVER_IMAGE_FILE:
                AppLog.d(TAG, "getFileName: serverImageFile: " + serverImageFile);
                serverFileName = serverImageFile;
                break;
            case SERVER_THUMBNAIL_FILE:
                AppLog.d(TAG, "getFileName: serverThumbnailFile: " + serverThumbnailFile);
                serverFileName = serverThumbnailFile;
                break;
            default:
                AppLog.e(TAG, "getFileName: wrong fileType: " + fileType);
                serverFileName = null;
        }
        return(serverFileName);
    }

    /**
     * Removes only the user-list entry keyed by aid. It needs both uid and aid.
     */
    private void delAnonsFromUserAnonsList() {
        DatabaseReference anonsDatabaseReference, anonsListDatabaseReference;
        mDatabase = FirebaseDatabase.getInstance().getReference();
        if (mDatabase != null && uid != null) {
            String DBRS = getDatabaseReferenceString(User.DatabasePath.USER_ANONSE_LIST);
            anonsListDatabaseReference = mDatabase.child(DBRS);
            anonsDatabaseReference = anonsListDatabaseReference.child(aid);
            anonsDatabaseReference.setValue(null);
        }
    }
}
