package provider;

/**
 * Holds a value that a {@link TaskProvider} made available.
 */
public interface TaskResult {
    Object get();
}
