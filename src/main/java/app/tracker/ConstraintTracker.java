package app.tracker;

import androidx.work.Logger;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 *  Śledzi stan i powiadamia słuchaczy o jego zmianach.
 * Uwaga:
 *  Wszystkie porównania i przypisania muszą być objęte kontrolą {@link #lock}.
 *
 */
@SuppressWarnings("WeakerAccess")
public abstract class ConstraintTracker<T> {
    private static final String TAG = Logger.tagWithPrefix("ConstraintTracker");

    protected final Context context;
    protected final TaskExecutor taskExecutor;
    private final Object lock = new Object();

    /**
     * A set ignores duplicate listeners. Insertion order fixes the order in which listeners are
     * notified.
     */
    private final Set<ConstraintListener<T>> listeners = new LinkedHashSet<>();

    T currentState;

    ConstraintTracker(Context context, TaskExecutor taskExecutor) {
        // Keeps the application context so the tracker never holds a shorter-lived one.
        this.context = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    /**
     * Zaczyna śledzić stan; wywoływana po dodaniu pierwszego słuchacza.
     */
    public abstract void startTracking();

    /**
     * Przestaje śledzić stan; wywoływana po usunięciu ostatniego słuchacza.
     */
    public abstract void stopTracking();

    /**
     * Zwraca bieżący stan; używana do ustalenia stanu początkowego po dodaniu pierwszego słuchacza.
     */
    public abstract T computeState();

    /**
     * This method adds the specified listener to {@link #listeners} and
     * immediately notifies it with the current state.
     * <p>
     * There is a special case. When the {@link #listeners} set is empty:
     * <ul>
     *     <li>first, an initial state is obtained by calling {@link #computeState()}</li>
     *     <li>second, tracking is started by calling {@link #startTracking()}</li>
     *     <li>third, listener is notified</li>
     * </ul>
     *
     * @param listener Listener to be added.
     */
    public void addListener(ConstraintListener<T> listener) {
        synchronized (lock) {
            // Re-adding an existing listener neither restarts tracking nor notifies it again.
            if (listeners.add(listener)) {
                if (listeners.size() == 1) {
                    currentState = computeState();
                    Logger.get().debug(TAG, String.format("%s: initial state = %s", getClass().getSimpleName(),
                            currentState));
                    startTracking();
                }
                // Later listeners get the cached state without recomputing. The call runs on the
                // caller's thread while the lock is held.
                listener.onConstraintChanged(currentState);
            }
        }
    }

    /**
     * This method removes the specified listener from {@link #listeners}.
     * <p>
     * There is a special case. When {@link #listeners} set becomes empty,
     * {@link #stopTracking()} is called.
     *
     * @param listener Listener to be removed.
     */
    public void removeListener(ConstraintListener<T> listener) {
        synchronized (lock) {
            // Removing an unknown listener does nothing. Tracking stops only when the set goes
            // from one listener to none.
            if (listeners.remove(listener) && listeners.isEmpty()) {
                stopTracking();
            }
        }
    }

    /**
     * Ustawia nowy stan i powiadamia o nim słuchaczy za pośrednictwem wykonawcy zadań.
     * <p>
     * Stan {@code newState} jest uznawany za różny, jeśli nie jest tym samym obiektem co
     * {@code currentState} i {@code currentState} jest {@code null} albo {@code !currentState.equals(newState)}
     *
     * @param newState Nowy stan wysyłany do słuchaczy.
     */
    public void setState(final T newState) {
        synchronized (lock) {
            // An equal state produces no notification. A null state followed by null is caught by
            // the identity check.
            if (currentState == newState || (currentState != null && currentState.equals(newState))) {
                return;
            }
            currentState = newState;

            // The copy is taken under the lock, so adds or removes made before the task runs don't
            // change this delivery or break the iteration.
            final List<ConstraintListener<T>> snapshot = new ArrayList<>(listeners);
            taskExecutor.getMainThreadExecutor()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            for (ConstraintListener<T> listener : snapshot) {
                                listener.onConstraintChanged(currentState);
                            }
                        }
                    });
        }
    }

}
