package app.viewmodel;

import androidx.lifecycle.ViewModel;

import kotlin.reflect.KClass;

/**
 * Creates view models for {@link ViewModelFactories#create}, which tries create(KClass, extras), then
 * create(Class, extras), then create(Class).
 */
public interface ViewModelFactory {

    /**
     * Creates a model of the given class.
     */
    ViewModel create(Class<?> modelClass);

    /**
     * Creates a model of the given class with the given extras.
     */
    ViewModel create(KClass<?> modelClass, ViewModelExtras extras);

    /**
     * Creates a model of the given class with the given extras.
     */
    ViewModel create(Class<?> modelClass, ViewModelExtras extras);
}
