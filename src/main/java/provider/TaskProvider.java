package provider;

/**
 * Delivers a value that becomes available later.
 */
public interface TaskProvider {

    /**
     * Calls handler with the value's holder once it is available (at once if it already is).
     */
    void whenAvailable(Handler handler);

    /**
     * Receives the holder of the available value.
     */
    interface Handler {
        void handle(TaskResult task);
    }
}
