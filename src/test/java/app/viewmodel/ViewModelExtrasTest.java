/*
 * Checks ViewModelProviderImpl and ViewModelFactories against a recording factory. The provider
 * builds a model once under a key, stores it in the ViewModelStore, and passes the factory a copy
 * of the caller's extras that also carries the key. A stored model of the requested type is reused
 * and reported through onRequery. ViewModelFactories.create tries the KClass overload, then the
 * Class-with-extras overload, then the plain Class overload.
 */
package app.viewmodel;

import static org.junit.Assert.*;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

import org.junit.Test;

public class ViewModelExtrasTest {

    public static class Model extends ViewModel {
        final ViewModelExtras extras;
        Model(ViewModelExtras extras) { this.extras = extras; }
    }

    public static class Other extends ViewModel {
    }

    private static final ViewModelExtras.Key NAME = new ViewModelExtras.Key() { };

    /** The caller's factory. */
    static class Factory extends ViewModelProvider.OnRequeryFactory implements ViewModelFactory {
        final List<String> calls = new ArrayList<>();
        final boolean hasB, hasC;
        Factory(boolean hasB, boolean hasC) { this.hasB = hasB; this.hasC = hasC; }
        @Override public ViewModel create(Class<?> c) { calls.add("a"); return new Model(null); }
        @Override public ViewModel create(KClass<?> c, ViewModelExtras e) {
            if (!hasB) throw new AbstractMethodError();
            calls.add("b");
            // Returns a Model only when Model is requested; any other class gets an Other.
            return kc(Model.class).equals(c) ? new Model(e) : new Other();
        }
        @Override public ViewModel create(Class<?> c, ViewModelExtras e) {
            if (!hasC) throw new AbstractMethodError();
            calls.add("c:" + c.getSimpleName());
            return new Model(e);
        }
        @Override public void onRequery(ViewModel vm) { calls.add("requery"); }
    }

    private static KClass<?> kc(Class<?> c) {
        return JvmClassMappingKt.getKotlinClass(c);
    }

    /**
     * Converts the Java class to a KClass and asks the provider for it under the default key for
     * that class.
     */
    @SuppressWarnings("unchecked")
    private static ViewModel get(ViewModelProviderImpl provider, Class<? extends ViewModel> c) {
        KClass<? extends ViewModel> k = (KClass<? extends ViewModel>) kc(c);
        return provider.getViewModel(k, ViewModelKeys.INSTANCE.getDefaultKey(k));
    }

    @Test
    public void providerCreatesOnceWithExtrasThenReusesStoredModel() {
        ViewModelStore store = new ViewModelStore();
        MutableExtras extras = new MutableExtras();
        extras.set(NAME, "feed");
        Factory factory = new Factory(true, true);
        ViewModelProviderImpl provider = new ViewModelProviderImpl(store, factory, extras);

        Model first = (Model) get(provider, Model.class);
        // The default key is a fixed prefix plus the nested class name written with dots.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:app.viewmodel.ViewModelExtrasTest.Model";
        assertSame(first, store.get(key));
        assertEquals("feed", first.extras.get(NAME));
        assertEquals(key, first.extras.get(ViewModelKeys.ViewModelKey.KEY));
        // the caller's extras are copied, not changed
        assertNull(extras.get(ViewModelKeys.ViewModelKey.KEY));

        assertSame(first, get(provider, Model.class));
        // The second lookup makes no factory call; it only triggers onRequery on the stored model.
        assertEquals(List.of("b", "requery"), factory.calls);
    }

    @Test
    public void providerReplacesStoredModelOfAnotherTypeAndRefusesLocalClasses() {
        ViewModelStore store = new ViewModelStore();
        Factory factory = new Factory(true, true);
        ViewModelProviderImpl provider = new ViewModelProviderImpl(store, factory, ViewModelExtras.EmptyExtras.EMPTY);
        Other other = new Other();
        // A model of a different type is already stored under "k".
        store.put("k", other);
        @SuppressWarnings("unchecked")
        ViewModel made = provider.getViewModel((KClass<? extends ViewModel>) kc(Model.class), "k");
        assertTrue(made instanceof Model);
        // The new Model replaces the Other under the same key.
        assertSame(made, store.get("k"));

        class Local extends ViewModel { }
        // A local class has no canonical name, so no default key can be built for it.
        assertThrows(IllegalArgumentException.class, () -> get(provider, Local.class));
    }

    @Test
    public void factoriesCreateFallsBackToOlderOverloads() {
        MutableExtras extras = new MutableExtras();
        Factory onlyC = new Factory(false, true);
        Model viaC = (Model) ViewModelFactories.create(onlyC, kc(Model.class), extras);
        // On this fallback the extras object is passed through as is, with no copy.
        assertSame(extras, viaC.extras);
        assertEquals(List.of("c:Model"), onlyC.calls);

        Factory onlyA = new Factory(false, false);
        assertTrue(ViewModelFactories.create(onlyA, kc(Model.class), extras) instanceof Model);
        // With both extras overloads failing, only the plain create(Class) runs.
        assertEquals(List.of("a"), onlyA.calls);
    }
}
