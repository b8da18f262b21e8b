package app.filter;

import Y4.c_2;

import androidx.lifecycle.v_2;

import j5.l_2;

import java.util.Objects;

import k5.h_2;

/**
 * Adapts a function into an observer. Equality and hashing go through the wrapped function, so two
 * wrappers of the same function count as one observer.
 */
final class FunctionObserver implements v_2, h_2 {
    private final l_2 function;

    FunctionObserver(l_2 function) {
        this.function = function;
    }

    @Override
    public final void b(Object data) {
        function.c(data);
    }


    @Override
    public final c_2 a() {
        return function;
    }

    @Override
    public final boolean equals(Object other) {
        // Only objects implementing both interfaces can be equal.
        return other instanceof v_2 && other instanceof h_2 && Objects.equals(a(), ((h_2) other).a());
    }

    @Override
    public final int hashCode() {
        return a().hashCode();
    }
}
