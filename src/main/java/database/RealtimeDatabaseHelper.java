package database;

import Y4.m_2;

import android.os.Handler;

import com.pl.ajoinfinity.gejanonsepolska.user.Anons;
import com.pl.ajoinfinity.gejanonsepolska.user.User;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import k5.l_2;

import tracking.LastActiveTracker;

public final class RealtimeDatabaseHelper {
    private final String TAG;
    private y3.a_2 attachedListener;
    private com.google.firebase.database.b_2 dbReference;
    private final FbEventListener fbEventListener;
    private final List registry;
    private final Handler handler;
    private final long retryDelayMs;
    private final long resetIntervalMs;
    private final Runnable pollRunnable;

    /**
     * Helpers sharing one RegistryProvider and one listener path share the same registry list.
     */
    public RealtimeDatabaseHelper(FbEventListener fbEventListener, RegistryProvider viewModel, long retryDelayMs, long resetIntervalMs) {
        l_2.f(fbEventListener, "fbEventListener");
        l_2.f(viewModel, "viewModel");
        this.TAG = "FBRTDatabaseHelper";
        this.fbEventListener = fbEventListener;
        this.retryDelayMs = retryDelayMs;
        this.resetIntervalMs = resetIntervalMs;
        this.registry = viewModel.getRegistryHolder().getRegistry().getList(fbEventListener.getPath());
        // The no-argument Handler binds to the current thread's Looper, so the helper must be
        // built on a thread that has one; every posted task runs there.
        this.handler = new Handler();
        // Updates the last active time and reschedules itself
        this.pollRunnable = new Runnable() {
            public void run() {
                runUpdateLastActive(RealtimeDatabaseHelper.this);
                getHandler(RealtimeDatabaseHelper.this).postDelayed(this, getRetryDelayMs(RealtimeDatabaseHelper.this));
            }
        };
        new StringBuilder().append("Helper: ").append(this);
    }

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
        return database.TAG;
    }

    public static final void runUpdateLastActive(RealtimeDatabaseHelper helper) {
        helper.updateLastActiveTime();
    }

    public static final void runReattach(RealtimeDatabaseHelper helper) {
        helper.reattachListener();
    }

    /**
     * Does nothing while a listener is attached, so ensureAttached can be called repeatedly.
     */
    private final void attachListener() {
        y3.a_2 childEventListener = this.attachedListener;
        new StringBuilder().append("childEventListener: ").append(childEventListener);
        int registrySize = this.registry.size();
        new StringBuilder().append("registry: size: ").append(registrySize);
        if (this.attachedListener == null) {
            // Runs before a new entry is added, so an earlier registry entry is dealt with before
            // this helper registers its own.
            this.removeFromRegistry();
            com.google.firebase.database.g_2 reference = this.dbReference;
            // With no reference set, nothing is attached and attachedListener stays null, so a
            // later call tries again.
            if (reference != null) {
                y3.a_2 listener = this.createValueListener();
                this.registry.add(new m_2(reference, listener));
                reference.a(listener);
                this.fbEventListener.onAttached();
                // Set only after the listener has been added, so if adding throws, the null guard
                // lets the next attach retry.
                this.attachedListener = listener;
                // The poll starts only after a successful attach, so it never runs without a
                // listener.
                this.handler.postDelayed(this.pollRunnable, this.retryDelayMs);
            }

            y3.a_2 attached = this.attachedListener;
            new StringBuilder().append("after attaching: childEventListener: ").append(attached);
        }
    }

    /**
     * dbReference is kept; only the listener and the poll are dropped, so attachListener can start
     * afresh on the same reference.
     */
    private final void detachListener() {
        int registrySize = this.registry.size();
        new StringBuilder().append("registry: size: ").append(registrySize);
        this.removeFromRegistry();
        registrySize = this.registry.size();
        new StringBuilder().append("registry: size after removing all: ").append(registrySize);
        this.attachedListener = null;
        this.handler.removeCallbacks(this.pollRunnable);
    }

    private final y3.a_2 createValueListener() {
        return new y3.a_2() {
            private static final void reattach(RealtimeDatabaseHelper helper) {
                l_2.f(helper, "this$0");
                RealtimeDatabaseHelper.runReattach(helper);
            }

            @Override
            public void a(y3.b_2 error) {
                l_2.f(error, "error");
                String tag = RealtimeDatabaseHelper.this.TAG;
                RealtimeDatabaseHelper.getFbEventListener(RealtimeDatabaseHelper.this).onCancelled(error);
                // The listener hears every cancellation; only codes -4 and -24 also schedule a
                // reattach after resetIntervalMs (5000 ms by default).
                if (error.f() == -4 || error.f() == -24) {
                    Handler handler = RealtimeDatabaseHelper.getHandler(RealtimeDatabaseHelper.this);
                    RealtimeDatabaseHelper helper = RealtimeDatabaseHelper.this;
                    handler.postDelayed(() -> {
                        reattach(helper);
                    }, RealtimeDatabaseHelper.getResetIntervalMs(RealtimeDatabaseHelper.this));
                }
            }

            // b, c, d and e forward added, changed, moved and removed children to the matching
            // FbEventListener callback with the child key and its Anons value; previousChildName
            // is not passed on.
            @Override
            public void b(com.google.firebase.database.a_2 snapshot, String previousChildName) {
                l_2.f(snapshot, "snapshot");
                String tag = RealtimeDatabaseHelper.this.TAG;
                RealtimeDatabaseHelper.getFbEventListener(RealtimeDatabaseHelper.this).onChildAdded(
                        snapshot.e(),
                        snapshot.h(Anons.class)
                );
            }

            @Override
            public void c(com.google.firebase.database.a_2 snapshot, String previousChildName) {
                l_2.f(snapshot, "snapshot");
                String tag = RealtimeDatabaseHelper.this.TAG;
                RealtimeDatabaseHelper.getFbEventListener(RealtimeDatabaseHelper.this).onChildChanged(
                        snapshot.e(),
                        snapshot.h(Anons.class)
                );
            }

            @Override
            public void d(com.google.firebase.database.a_2 snapshot, String previousChildName) {
                l_2.f(snapshot, "snapshot");
                String tag = RealtimeDatabaseHelper.this.TAG;
                RealtimeDatabaseHelper.getFbEventListener(RealtimeDatabaseHelper.this).onChildMoved(
                        snapshot.e(),
                        snapshot.h(Anons.class)
                );
            }

            @Override
            public void e(com.google.firebase.database.a_2 snapshot) {
                l_2.f(snapshot, "snapshot");
                String tag = RealtimeDatabaseHelper.this.TAG;
                RealtimeDatabaseHelper.getFbEventListener(RealtimeDatabaseHelper.this).onChildRemoved(
                        snapshot.e(),
                        snapshot.h(Anons.class)
                );
            }
        };
    }

    /**
     * Uses wall-clock milliseconds.
     */
    private final void updateLastActiveTime() {
        LastActiveTracker.INSTANCE.getSession().setLastActive(System.currentTimeMillis());
    }

    /**
     * Detach must come first: attachListener does nothing while attachedListener is still set.
     */
    private final void reattachListener() {
        this.detachListener();
        this.attachListener();
    }

    private final void removeFromRegistry() {
        // Entries are read as a reference paired with its listener.
        m_2 entry = (m_2)Z4.l_2.n(this.registry);
        if (entry != null) {
            com.google.firebase.database.g_2 reference = (com.google.firebase.database.b_2)entry.c();
            y3.a_2 listener = (y3.a_2)entry.d();
            new StringBuilder().append("Removing ").append(entry).append(".first ").append(entry).append(".second");
            reference.o(listener);
        }
    }

    public final void setDatabaseReference(com.google.firebase.database.b_2 newDatabaseReference) {
        l_2.f(newDatabaseReference, "newDatabaseReference");
        // Setting the same reference again changes nothing and keeps the current listener.
        if (!l_2.a(this.dbReference, newDatabaseReference)) {
            if (this.dbReference != null) {
                this.detachListener();
            }
            // The new reference is only stored; nothing listens on it until ensureAttached is
            // called.
            this.dbReference = newDatabaseReference;
        }
    }

    public final void setUser(User user) {
        l_2.f(user, "user");
        // A user without a uid leaves the current reference as it is.
        if (user.uid != null) {
            com.google.firebase.database.b_2 rootReference = com.google.firebase.database.c_2.c().f();
            l_2.e(rootReference, "getReference(...)");
            com.google.firebase.database.b_2 userReference = rootReference.x(user.getDatabaseReferenceString(User.DatabasePath.USER_ANONSE_LIST));
            l_2.e(userReference, "child(...)");
            this.setDatabaseReference(userReference);
        }
    }

    public final void ensureAttached() {
        this.attachListener();
    }

    public final void detachAndLog() {
        int registrySize = this.registry.size();
        new StringBuilder().append("registry: size before detaching: ").append(registrySize);
        this.detachListener();
        registrySize = this.registry.size();
        new StringBuilder().append("registry: size after detaching: ").append(registrySize);
    }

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
     * Bit 4 of mask selects the default retry delay of 300000 ms (five minutes), bit 8 the default
     * reset interval of 5000 ms; other bits and the marker are not read.
     */
    public RealtimeDatabaseHelper(FbEventListener fbEventListener, RegistryProvider viewModel, long retryDelayMs, long resetIntervalMs, int mask, DefaultConstructorMarker constructor) {
        this(fbEventListener,
                viewModel,
                (mask & 4) != 0 ? 300000L : retryDelayMs,
                (mask & 8) != 0 ? 5000L : resetIntervalMs);
    }

}
