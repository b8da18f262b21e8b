/*
 * Callback contract for a database path listener: getPath names the path, the four child callbacks
 * get each child's key and Anons value, and the last two report cancellation and attachment.
 */
package database;

import com.google.firebase.database.DatabaseError;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

public interface FbEventListener {
    String getPath();
    void onChildAdded(String key, Anons anons);
    void onChildChanged(String key, Anons anons);
    void onChildRemoved(String key, Anons anons);
    void onChildMoved(String key, Anons anons);
    void onCancelled(DatabaseError error);
    void onAttached();

    /**
     * Default implementation that does nothing.
     */
    abstract class Defaults {
        public static void handleDefault(FbEventListener listener, String key, Anons anons) {
        }
    }
}
