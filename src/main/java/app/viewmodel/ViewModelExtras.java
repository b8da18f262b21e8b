package app.viewmodel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds values keyed by {@link Key}, to be passed to a factory.
 */
public abstract class ViewModelExtras {

    /**
     * Identifies a value in {@link ViewModelExtras}.
     */
    public interface Key {
    }

    /**
     * Insertion-ordered. getData returns this live map, so writes through it change these extras.
     */
    private final Map data = new LinkedHashMap<>();

    /**
     * @return the value for the requested key
     */
    public abstract Object get(Key key);

    public final Map getData() {
        return data;
    }

    /**
     * An empty instance that holds no values.
     */
    public static final class EmptyExtras extends ViewModelExtras {

        public static final EmptyExtras EMPTY = new EmptyExtras();

        private EmptyExtras() {
        }

        @Override
        public Object get(Key key) {
            // Returns null for every key without consulting the map.
            return null;
        }
    }
}
