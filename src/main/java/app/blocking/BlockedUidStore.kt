package app.blocking

import android.app.Activity
import app.preferences.PreferenceSaver

class BlockedUidStore(private val activity: Activity) {

    private val preferenceSaver = PreferenceSaver(activity, "preferences_block")
    private val prefKey: String = "BlockedInfoInPref"

    // Save new blocked UIDs for the given block direction
    fun saveBlockedUids(blockDirection: BlockDirection, uids: Set<String>) {
        // Merges with what is already stored, so saving only ever adds UIDs; the set drops
        // duplicates before joining.
        val currentBlocked = loadBlockedUids(blockDirection) // Get current blocked UIDs
        currentBlocked.addAll(uids) // Add new UIDs to the existing set
        // Stored as one comma-joined string per direction, e.g. {"a", "b"} is saved as "a,b".
        val blockedInfo = currentBlocked.joinToString(",")
        val editor = preferenceSaver.preferences.edit()
        editor.putString(blockDirection.preferencesString, blockedInfo)
        editor.apply()
    }

    // Load blocked UIDs for a specific block direction
    fun loadBlockedUids(blockDirection: BlockDirection): MutableSet<String> {
        val blockedInfo = preferenceSaver.preferences.getString(blockDirection.preferencesString, "") as String
        // Blank pieces are dropped, so nothing stored gives an empty set rather than {""}.
        return blockedInfo.split(",").filter { it.isNotEmpty() }.toMutableSet()
    }
}
