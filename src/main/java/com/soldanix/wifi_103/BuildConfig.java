package com.soldanix.wifi_103;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
