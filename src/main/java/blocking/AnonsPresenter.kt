package blocking

import app.anons.AnnouncementViewModel
import app.firebase.FirebaseHelper
import app.ui.anons.AnonsDetailsBinder
import com.pl.ajoinfinity.gejanonsepolska.activities.showAnons.ShowAnonsActivity
import com.pl.ajoinfinity.gejanonsepolska.user.Anons
import app.firebase.FirebasePaths

/**
 * Refreshes the anons shown on the details screen from its owner's list.
 */
class AnonsPresenter(
    private val activity: ShowAnonsActivity,
    private val anons: Anons?,
    blockChecker: BlockChecker,
    viewModel: AnnouncementViewModel
) {

    /**
     * Reads the owner's copy again, copies its fields into the shown anons and binds the screen
     * again; a blocked author closes the screen as on start. Nothing happens without an anons or
     * when the copy is gone.
     */
    fun reload() {
        val shown = anons ?: return
        val path = FirebasePaths.INSTANCE.anonsListPath(shown.uid) + "/" + shown.aid
        FirebaseHelper.fetchChildOnComplete(path) { task ->
            val stored = if (task.isSuccessful) task.result?.getValue(Anons::class.java) else null
            if (stored != null) {
                copyFields(stored, shown)
                // The screen's own start check: a blocked author gets its message and a delayed close.
                if (!activity.isUserBlocked()) {
                    AnonsDetailsBinder.bindAnonsDetails(activity)
                }
            }
        }
    }

    private fun copyFields(from: Anons, to: Anons) {
        to.uid = from.uid
        to.imie = from.imie
        to.wiek = from.wiek
        to.email = from.email
        to.telefon = from.telefon
        to.region = from.region
        to.miasto = from.miasto
        to.text = from.text
        to.kategoria = from.kategoria
        to.PUBLISH_STATUS = from.PUBLISH_STATUS
        to.zgloszenie_uid = from.zgloszenie_uid
        to.hasImage = from.hasImage
        to.serverImageFile = from.serverImageFile
        to.serverThumbnailFile = from.serverThumbnailFile
        to.anons_country = from.anons_country
    }
}
