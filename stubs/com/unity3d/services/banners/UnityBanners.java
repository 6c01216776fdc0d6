/* Stand-in for Unity Ads banners (an ad service is not rebuilt here): banners never fill, so nothing is shown and no listener is called. */
package com.unity3d.services.banners;

import android.app.Activity;

public final class UnityBanners {

    private UnityBanners() {
    }

    public static void loadBanner(Activity activity, String placementId) {
    }

    public static void setBannerListener(IUnityBannerListener listener) {
    }
}
