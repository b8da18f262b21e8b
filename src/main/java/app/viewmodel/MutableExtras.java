package app.viewmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A {@link ViewModelExtras} that allows for mutation amongst the stored objects
 */
public final class MutableExtras extends ViewModelExtras {

    @Override
    public Object get(ViewModelExtras.Key key) {
        return getData().get(key);
    }

    /**
     * Sets a value by the specified key
     *
     * @param key   the key
     * @param value value to be stored
     */
    public final void set(Key key, Object value) {
        // Replaces any existing value for the key.
        getData().put(key, value);
    }

    public MutableExtras(ViewModelExtras initialExtras) {
        super();
        // Entries are copied once, so later changes to initialExtras are not seen here.
        // initialExtras must not be null.
        getData().putAll(initialExtras.getData());
    }

    public MutableExtras() {
        this(null, 1, null);
    }

    public MutableExtras(ViewModelExtras initialExtras, int mask, DefaultConstructorMarker marker) {
        // When bit 0 of mask is set, the argument was omitted and EMPTY is used instead.
        this((mask & 1) != 0 ? ViewModelExtras.EmptyExtras.EMPTY : initialExtras);
    }
}
