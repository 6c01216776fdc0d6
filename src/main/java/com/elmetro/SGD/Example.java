package com.elmetro.SGD;

class Example {

    private Object object;
    private boolean Ads;
    private String interstial;

    Example(Object object, boolean isAds, String interstial) {
        this.object = object;
        this.Ads = isAds;
        this.interstial = interstial;
    }

    Object getObject() {
        return object;
    }

    boolean isAds() {
        return Ads;
    }

    String getInterstial() {
        return interstial;
    }
}
