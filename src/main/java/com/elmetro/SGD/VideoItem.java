/*
 * Holder that pairs any object with an ads flag and an interstitial string; all three are set once
 * in the constructor and read through getters.
 */
package com.elmetro.SGD;

class VideoItem {

    private Object object;
    private boolean ads;
    private String interstitial;

    VideoItem(Object object, boolean isAds, String interstitial) {
        this.object = object;
        this.ads = isAds;
        this.interstitial = interstitial;
    }

    Object getObject() {
        return object;
    }

    boolean isAds() {
        return ads;
    }

    String getInterstitial() {
        return interstitial;
    }
}
