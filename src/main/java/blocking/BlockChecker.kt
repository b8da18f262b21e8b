package blocking

import android.app.Activity
import app.anons.AnnouncementViewModel
import app.blocking.BlockDirection
import app.blocking.BlockedUidStore

/**
 * Answers whether an author is blocked, in either direction, from the uids stored on this device.
 */
class BlockChecker(activity: Activity, viewModel: AnnouncementViewModel) {
    private val blockedUidStore = BlockedUidStore(activity)

    fun isBlocked(uid: String): Boolean =
        BlockDirection.values().any { blockedUidStore.loadBlockedUids(it).contains(uid) }
}
