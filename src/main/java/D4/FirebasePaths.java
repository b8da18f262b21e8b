package D4;

/**
 * Database paths kept per user: the user's own node with its anons list and last anons under it,
 * and the registration and record nodes, all keyed by uid.
 */
public final class FirebasePaths {
    public static final FirebasePaths INSTANCE = new FirebasePaths();

    private FirebasePaths() {
    }

    public String userPath(String uid) {
        return "users/" + uid;
    }

    public String anonsListPath(String uid) {
        return userPath(uid) + "/anonse";
    }

    public String lastAnonsPath(String uid) {
        return userPath(uid) + "/lastAnons";
    }

    public String userRegistrationPath(String uid) {
        return "registrations/" + uid;
    }

    public String userRecordPath(String uid) {
        return "records/" + uid;
    }
}
