/*
 * Adapts a Kotlin one-argument function into a LiveData Observer by passing each changed value to
 * it.
 */
package app.filter;

import kotlin.Function;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

import java.util.Objects;

import kotlin.jvm.internal.FunctionAdapter;

final class FunctionObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    FunctionObserver(Function1 function) {
        this.function = function;
    }

    @Override
    public final void onChanged(Object data) {
        // The function's return value is discarded.
        function.invoke(data);
    }


    @Override
    public final Function getFunctionDelegate() {
        return function;
    }

    @Override
    public final boolean equals(Object other) {
        // Equality and hashCode follow the wrapped function, so two adapters around the same
        // function compare equal.
        return other instanceof Observer && other instanceof FunctionAdapter && Objects.equals(getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
