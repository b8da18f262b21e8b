package tracking;

/**
 * Holds when the app last saw the database active, in wall-clock milliseconds.
 */
public final class LastActiveTracker {
    public static final LastActiveTracker INSTANCE = new LastActiveTracker();

    private final Session session = new Session();

    private LastActiveTracker() {
    }

    public Session getSession() {
        return session;
    }

    public static final class Session {
        private long lastActive;

        public long getLastActive() {
            return lastActive;
        }

        public void setLastActive(long lastActive) {
            this.lastActive = lastActive;
        }
    }
}
