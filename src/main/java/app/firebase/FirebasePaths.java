package app.firebase;

/**
 * Database paths kept per user: under users/<uid> the user's own fields, anons list and last anons
 * side by side (writing the user's fields replaces their node only), and the registration and
 * record nodes, all keyed by uid.
 */
public final class FirebasePaths {
    public static final FirebasePaths INSTANCE = new FirebasePaths();

    private FirebasePaths() {
    }

    public String userPath(String uid) {
        return "users/" + uid + "/info";
    }

    public String anonsListPath(String uid) {
        return "users/" + uid + "/anonse";
    }

    public String lastAnonsPath(String uid) {
        return "users/" + uid + "/lastAnons";
    }

    public String userRegistrationPath(String uid) {
        return "registrations/" + uid;
    }

    public String userRecordPath(String uid) {
        return "records/" + uid;
    }
}
