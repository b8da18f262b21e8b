package com.ajoinfinity.lib.ads.adsmanager;

import android.app.Application;

import app.ads.AdViewModel;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.List;

/**
 * Application base that sets up ads: test device ids are set before onCreate, initAds() hands them
 * to the ads SDK, and one AdViewModel serves the whole app.
 */
public abstract class AdsApp extends Application {
    private List<String> testDeviceIds;
    private AdViewModel adViewModel;

    public final void setTestDeviceIds(List<String> ids) {
        this.testDeviceIds = ids;
    }

    public final void initAds() {
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
        MobileAds.initialize(this);
    }

    public final AdViewModel getAdViewModel() {
        if (adViewModel == null) {
            adViewModel = new AdViewModel(this);
        }
        return adViewModel;
    }
}
