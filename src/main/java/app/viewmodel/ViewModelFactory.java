package app.viewmodel;

import androidx.lifecycle.ViewModel;

import kotlin.reflect.KClass;

/**
 * Creates view models for {@link ViewModelFactories#create}, which tries b, then c, then a.
 */
public interface ViewModelFactory {

    /**
     * Creates a model of the given class.
     */
    ViewModel a(Class<?> modelClass);

    /**
     * Creates a model of the given class with the given extras.
     */
    ViewModel b(KClass<?> modelClass, ViewModelExtras extras);

    /**
     * Creates a model of the given class with the given extras.
     */
    ViewModel c(Class<?> modelClass, ViewModelExtras extras);
}
