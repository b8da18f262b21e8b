package app.account

import android.app.Activity
import app.anons.AnnouncementViewModel
import app.firebase.FirebaseHelper
import com.google.firebase.auth.FirebaseAuth
import com.pl.ajoinfinity.gejanonsepolska.user.Anons
import app.firebase.FirebasePaths

/**
 * Deletes the signed-in user's anonses, own database nodes and account.
 */
class AccountDeleter(private val viewModel: AnnouncementViewModel) {

    /**
     * Each anons in the user's list is deleted everywhere it was copied and taken off the admin
     * list, with its server image, thumbnail and image request; then the user's nodes go, then
     * the account; the user is signed out and the login button shows. Does nothing when no one is
     * signed in.
     */
    fun deleteAccount(activity: Activity) {
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser ?: return
        val uid = user.uid
        val paths = FirebasePaths.INSTANCE
        FirebaseHelper.fetchChildOnComplete(paths.anonsListPath(uid)) { task ->
            if (task.isSuccessful) {
                for (child in task.result!!.children) {
                    val anons = child.getValue(Anons::class.java) ?: continue
                    if (anons.hasImage) {
                        anons.deleteFile(activity, Anons.ImageFileType.SERVER_IMAGE_FILE)
                        anons.deleteFile(activity, Anons.ImageFileType.SERVER_THUMBNAIL_FILE)
                        anons.removeImagePublicRequest()
                    }
                    anons.deleteAnons(activity)
                    anons.removeFromAdminList(activity)
                }
            }
            for (path in listOf(paths.userPath(uid), paths.anonsListPath(uid), paths.lastAnonsPath(uid), paths.userRegistrationPath(uid), paths.userRecordPath(uid))) {
                FirebaseHelper.childReference(path).removeValue()
            }
            user.delete()
            auth.signOut()
            viewModel.setShowLoginButton(true)
        }
    }
}
