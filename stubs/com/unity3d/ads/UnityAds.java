/*
 * Stand-in for the Unity Ads SDK (an ad service is not rebuilt here): no network and no ad is played.
 * Once initialized, every placement is ready; show() tells every added listener that the ad started and
 * then that it was watched to the end, posted to the main thread as the real service reports later.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    // this stand-in reports no errors
    public enum UnityAdsError { }

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static boolean initialized;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId) {
        initialized = true;
    }

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        initialized = true;
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static boolean isReady() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return initialized;
    }

    // every placement is ready once initialized: nothing to fetch
    public static void load(String placementId) {
    }

    public static void show(Activity activity) {
        show(activity, null);
    }

    public static void show(Activity activity, final String placementId) {
        final List<IUnityAdsListener> told = new ArrayList<>(listeners);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener listener : told) {
                    listener.onUnityAdsStart(placementId);
                }
                for (IUnityAdsListener listener : told) {
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
    }
}
