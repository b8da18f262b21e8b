/*
 * Keeps one Firebase child listener on a per-user reference and forwards its added, changed, moved
 * and removed children, read as Anons, to an FbEventListener. Callers first set a reference with
 * setUser or setDatabaseReference, then call ensureAttached; attaching with no reference does
 * nothing. Each attach records a reference and listener pair in a registry list keyed by the
 * listener's path, and starts a repeating poll that stamps the last active time. Disconnect and
 * network cancellations schedule a detach-then-attach cycle. All delayed work runs on one Handler,
 * so detaching clears the poll and any pending reattach together.
 */
package database;

import android.os.Handler;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;
import com.pl.ajoinfinity.gejanonsepolska.user.User;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import tracking.LastActiveTracker;

public final class RealtimeDatabaseHelper {
    private final String TAG;
    /**
     * Non-null exactly while a listener is attached; attachListener does nothing unless this is
     * null, and detachListener resets it.
     */
    private ChildEventListener attachedListener;
    private DatabaseReference dbReference;
    private final FbEventListener fbEventListener;
    /**
     * Obtained from ListMultiMap by the listener's path, so helpers built with the same provider
     * and path share it; entries are Pair(reference, listener), and this class only appends to it.
     */
    private final List registry;
    private final Handler handler;
    /**
     * Interval between last active stamps; the defaults constructor uses 300000 ms.
     */
    private final long retryDelayMs;
    private final long resetIntervalMs;
    private final Runnable pollRunnable;

    public RealtimeDatabaseHelper(FbEventListener fbEventListener, RegistryProvider viewModel, long retryDelayMs, long resetIntervalMs) {
        Intrinsics.checkNotNullParameter(fbEventListener, "fbEventListener");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        this.TAG = "FBRTDatabaseHelper";
        this.fbEventListener = fbEventListener;
        this.retryDelayMs = retryDelayMs;
        this.resetIntervalMs = resetIntervalMs;
        this.registry = viewModel.getRegistryHolder().getRegistry().getList(fbEventListener.getPath());
        // The no-argument Handler binds to the calling thread's Looper, so construction must
        // happen on a thread that has one, and every posted runnable runs there.
        this.handler = new Handler();
        // Updates the last active time and reschedules itself
        this.pollRunnable = new Runnable() {
            public void run() {
                runUpdateLastActive(RealtimeDatabaseHelper.this);
                // Reposting itself makes the poll repeat every retryDelayMs until
                // removeCallbacksAndMessages clears it.
                getHandler(RealtimeDatabaseHelper.this).postDelayed(this, getRetryDelayMs(RealtimeDatabaseHelper.this));
            }
        };
    }

    /**
     * These static accessors let the anonymous listener and runnable reach the helper's private
     * state and methods.
     */
    public static final FbEventListener getFbEventListener(RealtimeDatabaseHelper helper) {
        return helper.fbEventListener;
    }

    public static final Handler getHandler(RealtimeDatabaseHelper helper) {
        return helper.handler;
    }

    public static final long getRetryDelayMs(RealtimeDatabaseHelper helper) {
        return helper.retryDelayMs;
    }

    public static final long getResetIntervalMs(RealtimeDatabaseHelper helper) {
        return helper.resetIntervalMs;
    }

    public static final String getTag(RealtimeDatabaseHelper helper) {
        return helper.TAG;
    }

    public static final void runUpdateLastActive(RealtimeDatabaseHelper helper) {
        helper.updateLastActiveTime();
    }

    public static final void runReattach(RealtimeDatabaseHelper helper) {
        helper.reattachListener();
    }

    private final void attachListener() {
        // The guard keeps repeated ensureAttached calls from adding duplicate listeners or
        // stacking extra polls.
        if (this.attachedListener == null) {
            // Only the last registry entry is unregistered; because the list may be shared, this
            // can remove a listener another helper on the same path added last.
            this.removeFromRegistry();
            Query reference = this.dbReference;
            // With no reference nothing is recorded and attachedListener stays null, so a later
            // call can still attach.
            if (reference != null) {
                ChildEventListener listener = this.createChildListener();
                this.registry.add(new Pair(reference, listener));
                reference.addChildEventListener(listener);
                this.fbEventListener.onAttached();
                this.attachedListener = listener;
                // The first stamp comes one full interval after attaching, for example 300000 ms
                // by default, and then every 300000 ms.
                this.handler.postDelayed(this.pollRunnable, this.retryDelayMs);
            }

        }
    }

    /**
     * dbReference is kept; only the listener, the poll and a pending reattach are dropped, so
     * attachListener can start afresh on the same reference.
     */
    private final void detachListener() {
        this.removeFromRegistry();
        this.attachedListener = null;
        // Drops the poll and any reattach that a disconnect scheduled.
        this.handler.removeCallbacksAndMessages(null);
    }

    private final ChildEventListener createChildListener() {
        return new ChildEventListener() {
            // Runs on the handler after resetIntervalMs; detaching first clears every pending
            // callback, so several queued reattaches collapse into the first one that runs.
            private static final void reattach(RealtimeDatabaseHelper helper) {
                Intrinsics.checkNotNullParameter(helper, "this$0");
                RealtimeDatabaseHelper.runReattach(helper);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Intrinsics.checkNotNullParameter(error, "error");
                RealtimeDatabaseHelper.getFbEventListener(RealtimeDatabaseHelper.this).onCancelled(error);
                // The listener hears every cancellation; only DISCONNECTED and NETWORK_ERROR also
                // schedule a reattach after resetIntervalMs (5000 ms by default).
                if (error.getCode() == DatabaseError.DISCONNECTED || error.getCode() == DatabaseError.NETWORK_ERROR) {
                    RealtimeDatabaseHelper.getHandler(RealtimeDatabaseHelper.this).postDelayed(() -> {
                        reattach(RealtimeDatabaseHelper.this);
                    }, RealtimeDatabaseHelper.getResetIntervalMs(RealtimeDatabaseHelper.this));
                }
            }

            // onChildAdded, onChildChanged, onChildMoved and onChildRemoved forward added, changed,
            // moved and removed children to the matching FbEventListener callback with the child key
            // and its Anons value; previousChildName is not passed on.
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                Intrinsics.checkNotNullParameter(snapshot, "snapshot");
                RealtimeDatabaseHelper.getFbEventListener(RealtimeDatabaseHelper.this).onChildAdded(
                        snapshot.getKey(),
                        snapshot.getValue(Anons.class)
                );
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                Intrinsics.checkNotNullParameter(snapshot, "snapshot");
                RealtimeDatabaseHelper.getFbEventListener(RealtimeDatabaseHelper.this).onChildChanged(
                        snapshot.getKey(),
                        snapshot.getValue(Anons.class)
                );
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
                Intrinsics.checkNotNullParameter(snapshot, "snapshot");
                RealtimeDatabaseHelper.getFbEventListener(RealtimeDatabaseHelper.this).onChildMoved(
                        snapshot.getKey(),
                        snapshot.getValue(Anons.class)
                );
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                Intrinsics.checkNotNullParameter(snapshot, "snapshot");
                RealtimeDatabaseHelper.getFbEventListener(RealtimeDatabaseHelper.this).onChildRemoved(
                        snapshot.getKey(),
                        snapshot.getValue(Anons.class)
                );
            }
        };
    }

    /**
     * Stores the current wall-clock time in milliseconds in the shared tracker session.
     */
    private final void updateLastActiveTime() {
        LastActiveTracker.INSTANCE.getSession().setLastActive(System.currentTimeMillis());
    }

    /**
     * Order matters: attachListener only proceeds when attachedListener is null, which
     * detachListener ensures; the reverse order would make the attach a no-op.
     */
    private final void reattachListener() {
        this.detachListener();
        this.attachListener();
    }

    private final void removeFromRegistry() {
        Pair entry = (Pair)CollectionsKt.lastOrNull(this.registry);
        if (entry != null) {
            // The entry's first element is the reference and its second the listener, as
            // attachListener stored them.
            Query reference = (DatabaseReference)entry.getFirst();
            ChildEventListener listener = (ChildEventListener)entry.getSecond();
            reference.removeEventListener(listener);
        }
    }

    public final void setDatabaseReference(DatabaseReference newDatabaseReference) {
        Intrinsics.checkNotNullParameter(newDatabaseReference, "newDatabaseReference");
        // An equal reference changes nothing, so the current listener stays attached; a new one
        // detaches the old listener but does not attach, leaving that to ensureAttached.
        if (!Intrinsics.areEqual(this.dbReference, newDatabaseReference)) {
            // On the first call there is no previous reference, so there is nothing to detach.
            if (this.dbReference != null) {
                this.detachListener();
            }
            this.dbReference = newDatabaseReference;
        }
    }

    public final void setUser(User user) {
        Intrinsics.checkNotNullParameter(user, "user");
        // A user without a uid is ignored, and the previous reference and listener stay as they
        // were.
        if (user.uid != null) {
            DatabaseReference rootReference = FirebaseDatabase.getInstance().getReference();
            Intrinsics.checkNotNullExpressionValue(rootReference, "getReference(...)");
            // The child path comes from the user's own USER_ANONSE_LIST path string, resolved
            // under the database root.
            DatabaseReference userReference = rootReference.child(user.getDatabaseReferenceString(User.DatabasePath.USER_ANONSE_LIST));
            Intrinsics.checkNotNullExpressionValue(userReference, "child(...)");
            this.setDatabaseReference(userReference);
        }
    }

    public final void ensureAttached() {
        this.attachListener();
    }

    /**
     * Delegates to detachListener; the reference is kept, so a later ensureAttached resumes on it.
     */
    public final void detachAndLog() {
        this.detachListener();
    }

    /**
     * Each provider owns its own registry, so helpers share registry lists only when they get the
     * same provider and path.
     */
    public static final class RegistryProviderImpl implements RegistryProvider {
        private final ListenerRegistry registryHolder = new ListenerRegistry();

        public RegistryProviderImpl() {
        }

        public ListenerRegistry getRegistryHolder() {
            return this.registryHolder;
        }
    }

    public interface RegistryProvider {
        ListenerRegistry getRegistryHolder();
    }

    public static final class ListenerRegistry {
        private final ListMultiMap registry = new ListMultiMap();

        public final ListMultiMap getRegistry() {
            return this.registry;
        }
    }

    /**
     * Mask bit 4 replaces retryDelayMs with 300000 ms and bit 8 replaces resetIntervalMs with 5000
     * ms; mask 12 takes both defaults, while mask 4 keeps the passed resetIntervalMs.
     */
    public RealtimeDatabaseHelper(FbEventListener fbEventListener, RegistryProvider viewModel, long retryDelayMs, long resetIntervalMs, int mask, DefaultConstructorMarker marker) {
        this(fbEventListener,
                viewModel,
                (mask & 4) != 0 ? 300000L : retryDelayMs,
                (mask & 8) != 0 ? 5000L : resetIntervalMs);
    }

}
