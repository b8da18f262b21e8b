/*
 * Wraps the Firebase Realtime Database root reference for plain writes, one-shot reads and an
 * admin probe. It also caches the remote start_new_anons_now flag in preferences so that
 * isAnonsEnabled can answer synchronously. syncStartNewAnons has to finish successfully before
 * isAnonsEnabled can return true, since an unsynced cache reads as "unknown".
 */
package app.firebase

import android.app.Activity
import app.anons.CountryUtils
import app.preferences.PreferenceSaver
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

object FirebaseHelper {
    private val logTag = "MyFirebaseDB"

    private val unknownValue = "unknown"

    /**
     * Serves both as the preferences key and as the last segment of the remote path
     * INFO/start_new_anons_now.
     */
    private val startNewAnonsKey = "start_new_anons_now"



    fun writeChild(path: String, childName: String, value: Any?) {
        val ref = FirebaseDatabase.getInstance().reference
        val currentGetRef = ref.child(path).child(childName)
        // The write is fire-and-forget; a null value removes the node at path/childName.
        currentGetRef.setValue(value)
    }

    fun checkAdmin(callback: (Boolean) -> Unit) {
        val ref = FirebaseDatabase.getInstance().reference
        val currentGetRef = ref.child("admin/checkadmin")
        // The callback gets true when this write of 1 to admin/checkadmin succeeds and false when
        // it fails, so the answer depends on whether the database accepts the write.
        currentGetRef.setValue(1)
            .addOnSuccessListener { onAdminCheckSuccess(callback, it) }
            .addOnFailureListener { onAdminCheckFailure(callback, it) }
    }

    fun fetchChildOnComplete(path: String, onCompleteListener: OnCompleteListener<DataSnapshot>) {
        val ref = FirebaseDatabase.getInstance().reference
        val currentGetRef = ref.child(path)
        // The listener gets the task on both success and failure and must check it.
        currentGetRef.get().addOnCompleteListener(onCompleteListener) // Fetch once
    }

    fun childReference(path: String): DatabaseReference {
        val ref = FirebaseDatabase.getInstance().reference
        return ref.child(path)
    }

    fun isAnonsEnabled(activity: Activity): Boolean =
        when (PreferenceSaver(activity).preferences
            .getString(startNewAnonsKey, unknownValue) as String) {
            "true" -> true
            "true_without_otindia" -> CountryUtils.getFbPrefix(activity)
                .contains("OTindia") == false
            else -> false
        }

    fun syncStartNewAnons(activity: Activity) {
        val preferenceSaver = PreferenceSaver(activity)
        val ref = FirebaseDatabase.getInstance().reference
        ref.child("INFO/$startNewAnonsKey")
            .get()
            .addOnSuccessListener { onAnonsSuccess(preferenceSaver, it) }
            .addOnFailureListener { onAnonsFailure(it) }
    }

    private fun onAdminCheckSuccess(callback: (Boolean) -> Unit, result: Void?) {
        callback(true)
    }

    private fun onAdminCheckFailure(callback: (Boolean) -> Unit, exception: Exception) {
        callback(false)
    }

    private fun onAnonsSuccess(preferenceSaver: PreferenceSaver, snapshot: DataSnapshot) {
        val editor = preferenceSaver.preferences.edit()
        // The value is stored as its string form, so a missing remote node (value null) is stored
        // as "null", which isAnonsEnabled treats as false.
        editor.putString(startNewAnonsKey, "${snapshot.value}")
        editor.apply()
    }

    /**
     * The cached value is left as it was, so the last synced flag stays in effect.
     */
    private fun onAnonsFailure(exception: Exception) {
    }
}
