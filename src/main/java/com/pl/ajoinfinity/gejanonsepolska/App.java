/*
 * Application class that sets up ads and the Firebase Realtime Database client, and also serves as
 * a ViewModelStoreOwner with a single lazily created store. onCreate sets the test device list,
 * calls the superclass, calls initAds, and then applies the database settings. The static
 * initialized flag stops those settings from being applied a second time.
 */
package com.pl.ajoinfinity.gejanonsepolska;

import kotlin.collections.CollectionsKt;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.ajoinfinity.lib.ads.adsmanager.AdsApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Logger;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class App extends AdsApp implements ViewModelStoreOwner {
    private static boolean initialized;
    public static final Companion Companion = new Companion(null);
    /**
     * Created on the first getViewModelStore call and reused after that, so every caller on this
     * App instance shares one ViewModelStore.
     */
    private final Lazy storeLazy = LazyKt.lazy(App::createStore);

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    private static final ViewModelStore createStore() {
        return new ViewModelStore();
    }

    @Override
    public ViewModelStore getViewModelStore() {
        return getStore();
    }

    private final ViewModelStore getStore() {
        return (ViewModelStore) storeLazy.getValue();
    }

    @Override
    public void onCreate() {
        setTestDeviceIds(CollectionsKt.listOf("36E1D5D0F55FCA85DCD32439D9518B25"));
        super.onCreate();
        initAds();
        // The database is configured only once per process
        if (!initialized) {
            // Persistence settings must be applied before the database is first used. If any of
            // these calls throws, the exception is dropped and initialized stays false, so a later
            // onCreate in the same process tries again.
            try {
                FirebaseDatabase.getInstance().setLogLevel(Logger.Level.NONE);
                FirebaseDatabase.getInstance().setPersistenceEnabled(true);
                // Allows 100,000,000 bytes of on-disk cache for persisted data.
                FirebaseDatabase.getInstance().setPersistenceCacheSizeBytes(100000000L);
                initialized = true;
            } catch (Exception e) {
            }
        }
    }
}
