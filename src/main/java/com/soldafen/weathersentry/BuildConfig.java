package com.soldafen.weathersentry;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
