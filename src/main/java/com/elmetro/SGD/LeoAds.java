package com.elmetro.SGD;

public class LeoAds {

    // Unity ads run in test mode only in debug builds
    public static boolean isTestMode = BuildConfig.DEBUG;
}
