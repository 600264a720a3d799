package com.talsatra.market.ads;

import android.text.TextUtils;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.lite.R;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Lazily created singleton. Building it starts loading up to 25 native ads with their images
 * cached.
 */
public class NativeAdManager implements NativeAdsManager.Listener {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile NativeAdManager instance;
    private String placementId;
    private List<AdReadyListener> listeners = new ArrayList<AdReadyListener>();
    NativeAdsManager adsManager;
    private NativeAdManager() {
        placementId = MarketApplication.getInstance().getString(R.string.facebook_placement_id);
        // Activities started through this AdAwareContext go through its startActivity override.
        adsManager = new NativeAdsManager(new AdAwareContext(MarketApplication.getInstance()),placementId,25);
        adsManager.setListener(this);
        adsManager.loadAds(EnumSet.of(NativeAd.MediaCacheFlag.IMAGE));
    }

    public static NativeAdManager getInstance() {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
            	if (instance == null) {
            		instance = new NativeAdManager();
            	}
            }
        }
        return instance;
    }

    /**
     * A duplicate registration is ignored. The immediate callback still fires whenever ads are
     * already loaded.
     */
    public final void addListener(AdReadyListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        
        if (adsManager.isLoaded()) {
        	listener.onAdReady();
        }
    }

    public final void removeListener(AdReadyListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns null before loading finishes, and also for an ad that is null, not loaded, or has an
     * empty title.
     */
    public final NativeAd getNextAd() {
        NativeAd nativeAd = null;
        if (adsManager.isLoaded()) {
        	nativeAd = adsManager.nextNativeAd();
            if (nativeAd == null 
                    || !nativeAd.isAdLoaded() 
                    || TextUtils.isEmpty(nativeAd.getAdTitle())) {
                nativeAd = null;
            } 
        } 
        return nativeAd;
    }

    /**
     * A null ad is ignored. Otherwise the view and listener are detached from the ad.
     */
    public static void releaseAd(NativeAd ad) {
        if(ad != null){
            ad.unregisterView();
            ad.setAdListener(null);
        }
    }

    public final boolean isAdLoaded() {
        return adsManager.isLoaded();
    }

    @Override
    public void onAdError(AdError error) {
    	System.out.println("jdoe fb error=" + error.getErrorMessage());
    }

    @Override
    public void onAdsLoaded() {
    	System.out.println("jdoe fb success count="+adsManager.getUniqueNativeAdCount());
    	DeviceInfo.getInstance(MarketApplication.getInstance()).setFbCount(adsManager.getUniqueNativeAdCount());
        // Every registered listener is notified each time a load completes.
        for (AdReadyListener listener : listeners) {
            listener.onAdReady();
        }
    }
}
