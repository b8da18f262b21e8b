package app.viewmodel;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

/**
 * The default key under which a model is stored, and the extras key that carries it to the
 * factory.
 */
public final class ViewModelKeys {

    public static final ViewModelKeys INSTANCE = new ViewModelKeys();

    private ViewModelKeys() {
    }

    /**
     * The default key of a model class, made from its canonical name; local and anonymous classes
     * have none and are refused.
     */
    public String getDefaultKey(KClass<?> modelClass) {
        String name = JvmClassMappingKt.getJavaClass(modelClass).getCanonicalName();
        if (name == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        return "androidx.lifecycle.ViewModelProvider.DefaultKey:" + name;
    }

    /**
     * Holds the extras key under which the model's key is passed to the factory.
     */
    public static final class ViewModelKey {

        public static final ViewModelExtras.Key KEY = new ViewModelExtras.Key() {
        };

        private ViewModelKey() {
        }
    }
}
