package app.blocking

/**
 * The two ways a uid can be blocked, each stored under its own preferences key.
 */
enum class BlockDirection(val preferencesString: String) {
    BLOCKED_BY_ME("blocked_by_me"),
    BLOCKING_ME("blocking_me")
}
